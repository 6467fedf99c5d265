/*
 * Evaluates trees of filters on background worker threads and stores each node's result in a
 * shared cache keyed by SHA1. A request enters through eval, which answers from the cache or
 * queues a PreEval. PreEval estimates the cost of the tree and may first run a low-resolution
 * preview pass at one of the PREVIEW_SIZES. It then queues a PrepareEval for the root, which
 * gathers argument values and queues child PrepareEvals for missing ones. Once every argument is
 * in, a FinishEval computes the node, caches it and passes the result up through a chain of
 * wrapped listeners. All tasks of one request share and mutate one EvalContext, and QueueHandler
 * workers retry tasks that hit OutOfMemoryError after freeing cache memory.
 */
package com.bravotec.paplib.filter;

import com.bravotec.util.Log;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import app.render2.BitmapUtils;
import com.bravotec.paplib.ui.PapActivity;

import com.bravotec.paplib.engine.CancelledException;
import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.type.Type;
import com.bravotec.paplib.model.Model;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MultithreadedEvaluator {

   public final static String TAG = MultithreadedEvaluator.class.toString();

   /**
    * Length in ints of freememPlaceHolder, so 128000 ints or 512,000 bytes of reserve that a
    * worker drops when it catches OutOfMemoryError and then tries to allocate again.
    */
   protected final static int FREEMEM_WORK_MEMORY_SIZE = 128000;

   // amount of computation required below which we never prefer preview
   protected final static double MAX_COMPUTE_TIME_WITHOUT_PREVIEW = 0.03;

   /**
    * Each task wraps its parent's listener, so a result climbs from FinishEval through the
    * PrepareEval listeners and PreEval to the caller of eval. Callbacks run on a worker thread,
    * except for eval's cache hit, which calls back on the caller's thread. onEvalPartialResult is
    * a no-op unless overridden, and only PreEval's preview path calls it.
    */
   public abstract static class EvalListener {
      /**
       * Called on evaluation completion.
       *
       * @param filter Optional associated filter, particularly for notifying error on a specific filter.
       * @param argName Optional name of subfilter argument that is being evaluated.
       * @param result Result value of evaluation.
       */
      public abstract void onEvalResult(Filter filter, String argName, Value result);
      /**
       * Called on evaluation error.
       *
       * @param filter Optional associated filter, particularly for notifying error on a specific filter.
       * @param argName Optional name of subfilter argument that is being evaluated.
       * @param message an error message.
       */
      public abstract void onEvalError(Filter filter, String argName, String message);
      /**
       * Called with a quick preview result before the full evaluation completes.
       *
       * @param filter Optional associated filter, particularly for notifying error on a specific filter.
       * @param argName Optional name of subfilter argument that is being evaluated.
       * @param value Value returned from evaluation.
       */
      public void onEvalPartialResult(Filter filter, String argName, Value value) {}
   }

   /**
    * One unit of work taken from a queue. It is an inner class, so it is tied to this evaluator's
    * defaultCache and helpers.
    */
   public abstract class EvalTask {
      public EvalListener evalListener;
      public EvalContext evalContext;

      public EvalTask(EvalContext evalContext, EvalListener evalListener) {
         this.evalContext = evalContext;
         this.evalListener = evalListener;
      }

      /**
       * Receives the queue it was taken from, so any follow-up tasks it creates run on the same
       * queue and its workers.
       */
      public abstract void run(BlockingQueue<EvalTask> queue);

   }

   /**
    * Traverse entire filter tree to understand the workload
    */
   public class PreEval extends EvalTask {

      /**
       * Fast-forwarded in the constructor, and reported as the filter in every listener call this
       * task makes, whatever a nested task reports.
       */
      public Filter filter;
      /**
       * Sum of the full-resolution estimates, set by run.
       */
      public float totalComputationTime;

      public PreEval(Filter filter, EvalContext evalContext, EvalListener evalListener) {
         super(evalContext, evalListener);

         this.filter = fastForward(filter);
      }

      /**
       * The wrapper listener reports the root filter and a null argName in place of whatever the
       * nested task reports.
       */
      private void queuePrepareEval(final BlockingQueue<EvalTask> queue) {
         queue.offer(new PrepareEval(filter, evalContext, null, new EvalListener() {
            @Override
            public void onEvalResult(Filter filter, String argName, Value result) {
               evalListener.onEvalResult(PreEval.this.filter, null, result);
            }

            @Override
            public void onEvalError(Filter filter, String argName, String message) {
               evalListener.onEvalError(PreEval.this.filter, null, message);
            }
         }));
      }

      @Override
      public void run(final BlockingQueue<EvalTask> queue) {
         // Each task uses the context's own cache when it has one, and otherwise falls back to the
         // evaluator-wide defaultCache.
         Cache cache = evalContext.cache;
         if (cache == null)
            cache = defaultCache;

         long t0 = System.nanoTime();

         // construct hash of full resolution pre values and thus get the total time
         HashMap<Filter, PreValue> fullValues = new HashMap<Filter, PreValue>();
         // This first pass passes the task, so preEval declares one progress item per visited node
         // with its estimated time. Nodes already in the cache count as 0.0.
         preEval(filter, fullValues, evalContext.task, evalContext);
         totalComputationTime = getTotalComputationTime(fullValues);
         // The map is reused by the preview-size search below, so it must start empty.
         fullValues.clear();

         // Test if we can skip preview - lots of small tests.
         if (
                 evalContext.preview ||
                         !filter.isPreviewable() ||
                         totalComputationTime <= MAX_COMPUTE_TIME_WITHOUT_PREVIEW
                 ) {

            // Standard single stage evaluation
            long t1 = System.nanoTime();
            // A single full pass is used when the context is already in preview, when the filter
            // is not previewable, or when the estimated total is no more than
            // MAX_COMPUTE_TIME_WITHOUT_PREVIEW.
            queuePrepareEval(queue);

         } else {

            // The preview pass overwrites the shared evalContext.maxBitmapSize. The preview's
            // result callback restores it from this value before the full pass.
            int originalMaxBitmapSize = evalContext.maxBitmapSize; // Save requested maximum bitmap size
            // Starts at the largest size, 512000 pixels, and steps towards smaller areas.
            int previewSizeIndex = PREVIEW_SIZES.length - 1;
            boolean canPreview = false;

            // evalContext.context must be a PapActivity here, or the cast throws
            // ClassCastException.
            float permittedComputationTime =
                    ((PapActivity)evalContext.context).getModel().getSettings().maxPreviewComputationTime;
            float totalPreviewTime;
            // Sizes are tried from index 3 (512000) down to index 1 (32000). With a permitted time
            // of 0.5 and estimates of 2.0, 0.9 and 0.3, the loop stops at 32000 with canPreview
            // set. Index 0 (4000) is never estimated; it is assigned below only when no tried size
            // came in strictly under the limit. An estimate exactly equal to the limit also ends
            // the loop without setting canPreview.
            do {
               evalContext.maxBitmapSize = PREVIEW_SIZES[previewSizeIndex];

               fullValues.clear();
               // The null task keeps these preview-size estimates from declaring progress items,
               // so progress reflects the full-resolution figures from the first pass.
               preEval(filter, fullValues, null, evalContext);
               totalPreviewTime = getTotalComputationTime(fullValues);
               if (totalPreviewTime < permittedComputationTime) {
                  canPreview = true;
               }
               previewSizeIndex--;

            } while ((totalPreviewTime > permittedComputationTime) && (previewSizeIndex > 0));

            // Set preview size, and evaluate
            if (!canPreview)
               evalContext.maxBitmapSize = PREVIEW_SIZES[0];
            // The preview flag makes PrepareEval and preEval look up size-capped cache keys, and
            // makes transformIfNeeded tag results with those keys.
            evalContext.preview = true;

            long t1 = System.nanoTime();

            // Now run the preview
            queue.offer(
               new PrepareEval(filter, evalContext, null, new EvalListener() {
                  @Override
                  public void onEvalResult(Filter filter, String argName, Value result) {

                     // The task is read from PreEval's own context, which is the same object the
                     // preview pass used.
                     Task reporter = PreEval.this.evalContext.task;
                     long t1b = System.nanoTime();

                     // Mark the progress reporter as no longer active
                     if (reporter != null && reporter.activeCount <= 0) {
                        reporter.activeCount = -1;
                     }

                     // The preview result goes out before the full pass is queued, so the caller
                     // sees it first.
                     evalListener.onEvalPartialResult(PreEval.this.filter, null, result);

                     // Restore the requested size and run the full evaluation
                     evalContext.maxBitmapSize = originalMaxBitmapSize;
                     // These fields live on the context shared by every task of this request. They
                     // must be reset before queuePrepareEval, or the full pass would run capped at
                     // the preview size.
                     evalContext.preview = false;

                     // Timing is restarted so the reported compute and transform times cover only
                     // the full pass.
                     evalContext.startTime = System.nanoTime();
                     evalContext.transformTime = 0;
                     evalContext.computeTime = 0;

                     // Clear values so that they are recalculated
                     evalContext.evaluatedFilterNames.clear();
                     evalContext.evaluatedFilterSHA1s.clear();

                     // Called from the worker thread that finished the preview, so the full pass
                     // joins the same queue.
                     queuePrepareEval(queue);
                  }

                  @Override
                  public void onEvalError(Filter filter, String argName, String message) {
                     evalListener.onEvalError(PreEval.this.filter, null, message);
                  }

               })
            );
         }
      }
   }

   /**
    * Gathers the argument values for one filter node. argValues is filled both by run and by child
    * listeners that may run on other worker threads, and all access to it goes through this
    * object's monitor. The finishing flag makes sure FinishEval is queued once.
    */
   public class PrepareEval extends EvalTask {

      public Filter filter;
      /**
       * finish sets this to null, and allArgsComputed treats null as incomplete.
       */
      public HashMap<String, Value> argValues = new HashMap<String, Value>();
      public String argName;
      /**
       * Once true, run returns at once and the completion checks no longer call finish.
       */
      public boolean finishing = false;
      /**
       * Set from getArgCount at the start of run, before any child is queued, so child callbacks
       * always compare against the real count.
       */
      public int n;

      /**
       * Evaluate a node and compute the key of the result. Consults cache.
       *
       * @param argName optional name of this argument within parent filter
       */
      public PrepareEval(Filter filter, EvalContext evalContext, String argName, EvalListener evalListener) {
         super(evalContext, evalListener);
         this.filter = fastForward(filter);
         this.argName = argName;
      }

      /**
       * Entries are keyed by argument name, so a second result for the same name replaces the
       * first and does not inflate the count. For example, n = 3 with two names present gives
       * false.
       */
      public boolean allArgsComputed() {
         return !(argValues == null || (argValues.size() != n));
      }

      /**
       * Both callers hold this object's monitor. The map is handed to FinishEval, and this task's
       * reference is dropped.
       */
      public final void finish(BlockingQueue<EvalTask> queue) {
         queue.offer(new FinishEval(filter, evalContext, argName, argValues, evalListener));
         finishing = true;
         argValues = null;
      }

      @Override
      public void run(BlockingQueue<EvalTask> queue) {

         Cache cache = evalContext.cache;
         if (cache == null)
            cache = defaultCache;

         // A task that has already queued its FinishEval does nothing if run again.
         if (finishing)
            return;

         if (argValues == null)
            argValues = new HashMap<String,Value>();

         // A filter with no arguments gives n = 0, so the empty map counts as complete and the
         // final check below finishes the node at once.
         n = filter.getArgCount();

         // Empty map passed as the argument values to Constant.eval.
         final HashMap<String,Value> constantArgs = new HashMap<String, Value>();

         HashMap<String, PreEval> platform = new HashMap<String, PreEval>();

         // Child callbacks lock this same object, so a child that completes on another worker
         // waits until the whole scan has added its entries before it checks completeness.
         synchronized (this) {

            // Pre-scan sub-filters to see which we need to queue evaluation for
            for (int i = 0; i < n; ++i) {
               String argName = filter.getArgName(i);
               // Each argument is fast-forwarded before its SHA1 is read, matching the
               // fast-forwarding done in the constructor.
               Filter converted = fastForward(filter.getArg(argName));

               String evaluatedSHA1 = converted.getSHA1();
               // Constants are evaluated inline and never queued or counted as cached.
               if (converted instanceof Constant) {

                  // directly add constant values, these are embedded in the filter hash
                  Value constantResult = ((Constant) converted).eval(evalContext.task, constantArgs,
                          evaluatedSHA1, evalContext);

                  argValues.put(argName, constantResult);

               } else {

                  // Check if we have this evaluated at either preview resolution or full-size.
                  // A full-size image gets downscaled when a preview is requested.
                  Value cachedPreviewValue = evalContext.preview ?
                          cache.get(getSizeCapSHA1(evaluatedSHA1, evalContext.maxBitmapSize)) : null;

                  // When this is true the full-size cached value is preferred over a preview-sized
                  // one, and it is passed on without downscaling.
                  boolean useOriginal = filter.prioritizeFullsizeForPreviewArg(argName);

                  Value cachedFullsizeValue = null;
                  Value bestValue = null;
                  // Lookup rules: a preview hit without useOriginal uses the preview value.
                  // Otherwise the full-size key is read. With both hits and useOriginal, the
                  // full-size value is used. With only the preview hit, the preview value is used.
                  // With only the full-size hit, the value is downscaled unless useOriginal is
                  // set. For example, in preview with a full-size hit, no preview hit and
                  // useOriginal false, transformIfNeeded shrinks the value to maxBitmapSize.
                  if (cachedPreviewValue == null || useOriginal) {
                     // promote fullsize
                     cachedFullsizeValue = cache.get(evaluatedSHA1);
                     if (cachedFullsizeValue == null || cachedPreviewValue == null)
                        bestValue = cachedPreviewValue;
                  } else {
                     // promote preview
                     bestValue = cachedPreviewValue;
                  }
                  // Every cache-satisfied argument increments the preview or full counter,
                  // depending on the pass.
                  if (bestValue != null) {

                     argValues.put(argName, bestValue);
                     if (evalContext.preview)
                        evalContext.previewCachedFilters++;
                     else
                        evalContext.cachedFilters++;

                  } else if (cachedFullsizeValue != null) {

                     if (useOriginal) {

                        argValues.put(argName, cachedFullsizeValue);

                     } else {

                        // Need to run downscale transform
                        Value downscaledValue = transformIfNeeded(cachedFullsizeValue, evaluatedSHA1,
                                evalContext);

                        // The downscaled value is used for this argument only; nothing is written
                        // to the cache at this point.
                        argValues.put(argName, downscaledValue);
                     }

                     if (evalContext.preview)
                        evalContext.previewCachedFilters++;
                     else
                        evalContext.cachedFilters++;

                  } else {

                     //Queue eval of this subtree
                     queue.offer(
                        new PrepareEval(converted, evalContext, argName, new EvalListener() {
                           // Errors from the child are reported with this node's filter and
                           // argName, so each level replaces the failing node's identity with its
                           // own as the error climbs.
                           @Override
                           public void onEvalError(Filter filter, String argName, String message) {
                              evalListener.onEvalError(PrepareEval.this.filter, PrepareEval.this.argName, message);
                           }

                           @Override
                           public void onEvalResult(Filter filter, String argName, Value result) {
                              // Counters are split by pass, and Identity filters are also counted
                              // separately.
                              if (evalContext.preview) {
                                 evalContext.previewEvaluatedFilters ++;
                                 if (filter instanceof Identity)
                                    evalContext.previewEvaluatedIdFilters++;
                              }
                              else {
                                 evalContext.evaluatedFilters ++;
                                 if (filter instanceof Identity)
                                    evalContext.evaluatedIdFilters++;
                              }
                              boolean queueFinish = false;
                              // Only non-null results are stored, so only they count towards
                              // completion.
                              if (result != null) {
                                 // The put and the completeness check happen under one lock, so
                                 // two children finishing at once on different workers each see a
                                 // consistent count.
                                 synchronized (PrepareEval.this) {
                                    argValues.put(argName, result);
                                    queueFinish = allArgsComputed();
                                 }
                              }
                              // The finishing test in this second lock ensures that only one of
                              // the completing callbacks, or the final check in run, queues
                              // FinishEval.
                              synchronized (PrepareEval.this) {
                                 if (queueFinish && !finishing) {
                                    for (String key : PrepareEval.this.argValues.keySet()) {
                                    }
                                    finish(queue);
                                 }
                              }
                           }
                        })
                     );
                  }

               }
            }
         }

         // Check again in case all arguments were already available.
         synchronized (this) {
            // Covers nodes whose arguments were all constants or cache hits, for which no child
            // callback will ever fire.
            if (allArgsComputed() && !finishing) {
               for (String key : PrepareEval.this.argValues.keySet()) {
               }
               finish(queue);
            }
         }
      }
   }

   /**
    * Computes one node from its collected arguments, applies the size cap, stores the result in
    * the cache and reports it.
    */
   public class FinishEval extends EvalTask {

      public Filter filter;
      public String argName;
      public HashMap<String, Value> argValues = new HashMap<String, Value>();

      public FinishEval(Filter filter, EvalContext evalContext, String argName, HashMap<String, Value> argValues, EvalListener evalListener) {
         super(evalContext, evalListener);
         this.filter = filter;
         // The map is handed over from PrepareEval, which keeps no reference to it after finish.
         this.argValues = argValues;
         this.argName = argName;
      }

      @Override
      public void run(final BlockingQueue<EvalTask> queue) {

         Cache cache = evalContext.cache;
         if (cache == null)
            cache = defaultCache;

         long startTimestamp = System.nanoTime();

         // Compute the result
         try {
            // The filter receives its own SHA1 along with the argument values keyed by argument
            // name.
            Value result = filter.eval(evalContext.task, argValues, filter.getSHA1(), evalContext);

            long timeComputeFinish = System.nanoTime();

            String resultSha1 = result != null ? result.getSHA1() : "";

            // transformIfNeeded may downscale the result to evalContext.maxBitmapSize and, in
            // preview, tag it with the size-capped key.
            Value transformedResult = transformIfNeeded(result, resultSha1, evalContext);

            long timeTransformFinish = System.nanoTime();

            // Elapsed nanoseconds are added to the totals on the shared context.
            evalContext.addComputeTime(timeComputeFinish - startTimestamp);
            evalContext.addTransformTime(timeTransformFinish - timeComputeFinish);

            for (Value arg : argValues.values()) {
               String posngSha1 = arg.getSHA1();
            }
            // Clearing drops this task's references to the argument values once the result exists.
            argValues.clear();
            argValues = null;

            if (result != null) {
               // In preview the key is the transformed value's SHA1. For a bitmap result with SHA1
               // X and a cap of 128000, that key is "X<128000". The full pass always uses the
               // result's own SHA1, even if the stored value was downscaled.
               String inSHA1 = evalContext.preview ?
                       (transformedResult != null ? transformedResult.getSHA1() : result.getSHA1()) :
                       result.getSHA1();

               // The stored value is the transformed one when there is one, so a capped pass
               // caches the smaller bitmap.
               Object saveValue = transformedResult != null ? transformedResult.getValue() :
                       result.getValue();

               Object returnValue;

               // A pending progressiveState is returned in place of the result and consumed. In
               // that case nothing is written to the cache and no SHA1 is tagged.
               if (evalContext.progressiveState != null) {
                  Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>> PROGRESSIVE RETURN VALUE");
                  returnValue = evalContext.progressiveState;
                  evalContext.progressiveState = null;
               } else {

                  // Save the computed result in the cache, with its computation time in seconds
                  cache.set(inSHA1, saveValue,
                          (timeTransformFinish - startTimestamp) * 1e-09);

                  // For ImageFilters, record the SHA1 under which the result was stored.
                  if (filter instanceof ImageFilter) {
                     // The same key that was just used for cache.set.
                     String sha1 = evalContext.preview ?
                             (transformedResult != null ? transformedResult.getSHA1() : result.getSHA1()) :
                             result.getSHA1();
                     ((ImageFilter)filter).tagLastSHA1(evalContext, sha1);
                  }
                  returnValue = saveValue;
               }

               // Cancellation is checked after caching, so a cancelled run still leaves its result
               // in the cache while the listener receives an error.
               Task reporter = evalContext.task;
               if (reporter != null && reporter.isCanceled()) {
                  evalListener.onEvalError(null, null, "Cancel.");
               } else {
                  // The returned Value carries the result's own SHA1, not the size-capped cache
                  // key, even in preview.
                  evalListener.onEvalResult(filter, argName, Value.createWithSHA1(returnValue, result.getSHA1()));
               }
            } else {
               evalListener.onEvalError(filter, argName, "Returned null.");
            }
         } catch (EvalException e) {
            evalListener.onEvalError(filter, argName, "Exception: " + e);
         } catch (CancelledException e) {
            // Cancellations are reported with no filter or argName, whatever node was running.
            evalListener.onEvalError(null, null, "Cancel.");
         } catch (OutOfMemoryError e) {
            throw e;  // handled by QueueHandler, which frees cache memory and retries
         } catch (Throwable th) {
            // Any other failure becomes an error on this node, and no retry happens.
            th.printStackTrace();
            evalListener.onEvalError(filter, argName, "Unexpected Error: " + th);
         }
      }
   }

   /**
    * Only the default cache is cleared; caches supplied through an EvalContext are left alone.
    */
   public void releaseMemory() {
      defaultCache.clear();
   }

   public static class ComputationTime {
      public float time = 0f;
   }

   /**
    * Created at DEFAULT_CACHE_SIZE here and replaced by the sized constructor. It serves every
    * context that has no cache of its own.
    */
   protected Cache defaultCache = new UsageCache(DEFAULT_CACHE_SIZE);

   /**
    * Written by createQueue and read by eval, runOnQueue and the lifecycle methods.
    */
   protected HashMap<String,QueueHandler> queuesByName = new HashMap<String, QueueHandler>();

   /**
    * Workers test this only before each take, so a worker already blocked in take still runs the
    * next task it receives before it exits.
    */
   protected boolean paused = false;

   protected long evalStartTime = 0;
   protected long evalProperTime = 0;

   /**
    * Reserve memory that a worker sets to null on OutOfMemoryError, so its recovery code has room
    * to run.
    */
   protected int[] freememPlaceHolder = new int[FREEMEM_WORK_MEMORY_SIZE];

   /**
    * Pixel areas (width times height) in ascending order. getRecommendedMaxBitmapSize and
    * PreEval's downward search both depend on this order.
    */
   protected int PREVIEW_SIZES[] = new int[] { 4*1000, 32*1000, 128*1000, 512*1000 };

   public final static String OOM_ERROR = "OOM_ERROR";

   /**
    * Base for the amounts passed to freeMemory in pause and in the worker's OutOfMemoryError
    * handler.
    */
   protected long CACHE_SIZE = 100000000L;

   public MultithreadedEvaluator(long cacheSize) {
      CACHE_SIZE = cacheSize;
      defaultCache = new UsageCache(CACHE_SIZE);
   }

   public static final long MIN_CACHE_SIZE = 40000000L;
   public static final long DEFAULT_CACHE_SIZE = 100000000L;

   /**
    * Example: a memory class of 128 MB gives 134,217,728 bytes, halved to 67,108,864, which lies
    * within the bounds. A class of 256 MB halves to 134,217,728 and is cut to 100,000,000. A class
    * of 48 MB halves to 25,165,824 and is raised to 40,000,000. A missing ActivityManager gives
    * the default size.
    */
   public static long getCacheSizeFor(Context context) {
      long cacheSize = MIN_CACHE_SIZE;

      // Based on device memory determine the cache size
      ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
      if (am == null) {
         cacheSize = DEFAULT_CACHE_SIZE;
      } else if (am.isLowRamDevice()) {
         // Known low RAM device
         cacheSize = MIN_CACHE_SIZE;
      } else {
         // Half the memory class, kept between MIN_CACHE_SIZE and DEFAULT_CACHE_SIZE
         int memoryClass = am.getMemoryClass();
         // The cast to long comes before the multiplication, so a large memory class cannot
         // overflow int.
         long bytesMemoryClass = ((long)memoryClass) * 1048576L;
         cacheSize = bytesMemoryClass / 2L;
         cacheSize = Math.max(MIN_CACHE_SIZE, Math.min(DEFAULT_CACHE_SIZE, cacheSize));
      }
      return cacheSize;
   }

   public Cache getCache() {
      return defaultCache;
   }

   /**
    * Creates one queue named "main" with a single worker and no pause between tasks, so tasks on
    * it run one at a time in queue order.
    */
   public static MultithreadedEvaluator createDefault(final Context context) {
      MultithreadedEvaluator evaluator = new MultithreadedEvaluator(getCacheSizeFor(context));

      // Single thread queue
      evaluator.createQueue("main", 1, 0);
      evaluator.defaultCache.startGarbageCollection();

      return evaluator;
   }

   /**
    * Workers start at once through resume. Reusing a name replaces the map entry.
    */
   public void createQueue(String queueName, int maxThreads, float sleep) {
      QueueHandler handler = new QueueHandler();
      handler.threadCount = maxThreads;
      handler.sleep = sleep;
      handler.queue = new LinkedBlockingQueue<EvalTask>();
      handler.resume();
      queuesByName.put(queueName, handler);
   }

   /**
    * A queue name that does not exist is ignored, and the task is silently dropped.
    */
   public void runOnQueue(String queueName, EvalTask task) {
      QueueHandler handler = queuesByName.get(queueName);
      if (handler != null) {
         handler.queue.offer(task);
      }
   }

   public int[] getPreviewSizes() {
      return PREVIEW_SIZES;
   }

   /**
    * Cached nodes were recorded with a time of 0.0, so they add nothing to the sum.
    */
   public float getTotalComputationTime(HashMap<Filter, PreValue> fullValues) {
      float totalComputationTime = 0;
      for (PreValue pv : fullValues.values()) {
         totalComputationTime += pv.getComputationTime();
      }
      return totalComputationTime;
   }

   /**
    * Counts the non-identity filters along the chain of "source" arguments.
    */
   public static int debugGetFilterDepth(Filter f) {
      int count = 0;
      do {
         f = f.getArg("source");
         if (!(f instanceof Identity))
            count++;
      } while (f != null);
      return count;
   }

   /**
    * Gives the class name followed by the depth in parentheses.
    */
   public static String debugGetFilterType(Filter f) {
      return f.getClass().getName() + "(" + debugGetFilterDepth(f) + ")";
   }

   /**
    * Gives, for example, "[main:3 ]" for one queue holding three pending tasks.
    */
   public String getQueueSizes() {
      String s = "[";
      for (String name : queuesByName.keySet()) {
         QueueHandler qh = queuesByName.get(name);
         int count = qh.queue.size();
         s = s + name + ":" + count + " ";
      }
      return s+"]";
   }

   public String getTaskHashCode(EvalContext evalContext) {
      if (evalContext.task == null) {
         return "null";
      }
      return "" + evalContext.task.hashCode();
   }

   public void debugLogQueues() {
      for (QueueHandler handler : queuesByName.values()) {
      }
   }

   /**
    * Strings of up to 6 characters are returned unchanged; longer ones become their first 4
    * characters plus "..", so "abcdef12" becomes "abcd..".
    */
   public static String getAbbreviatedSHA1(String sha1) {
      if (sha1 == null) {
         return "null";
      } else if (sha1.length() <= 6) {
         return sha1;
      } else {
         return sha1.substring(0,4) + "..";
      }
   }

   /**
    * Owns one blocking queue and the worker threads that drain it. Tasks may add further tasks to
    * the same queue while they run.
    */
   public class QueueHandler {
      public BlockingQueue<EvalTask> queue;
      public int threadCount;
      public float sleep;
      public ArrayList<Thread> threadPool = new ArrayList<Thread>();

      /**
       * Synchronized with resume and with the pool removal at worker exit, so the pool size stays
       * consistent.
       */
      public synchronized void newThread() {
         Thread worker = new Thread() {
            @Override
            public void run() {
               while (!paused) {
                  try {
                     EvalTask evalTask = queue.take();
                     Task reporter = evalTask.evalContext.task;
                     // A cancelled request's remaining tasks are not run. Each one reports
                     // "Cancel" to its listener, so the error still reaches the caller.
                     if (reporter != null && reporter.isCanceled()) {
                        // Drop tasks belonging to a cancelled evaluation
                        evalTask.evalListener.onEvalError(null, null, "Cancel");
                     } else {

                        boolean tryAgain;
                        boolean cancelled;
                        // Repeats the same task while the OutOfMemoryError handler asks for a
                        // retry and the request has not been cancelled.
                        do {
                           tryAgain = false;
                           try {
                              evalTask.run(queue);
                           } catch (OutOfMemoryError e) {
                              freememPlaceHolder = null;
                              EvalContext ec = evalTask.evalContext;
                              ec.outOfMemoryErrors++;
                              // The failure count belongs to the EvalContext, so it accumulates
                              // across every task of one request. With CACHE_SIZE at 100,000,000
                              // the values passed are 50,000,000, then 25,000,000, then
                              // 12,500,000, then 0. A fifth failure cancels the task.
                              if (ec.outOfMemoryErrors <= 4) {
                                 // Free more of the cache with each failure, then retry
                                 switch (ec.outOfMemoryErrors) {
                                    case 1:
                                       defaultCache.freeMemory((CACHE_SIZE * 2) / 4); // 50%
                                       break;
                                    case 2:
                                       defaultCache.freeMemory((CACHE_SIZE) / 4); // 25% etc..
                                       break;
                                    case 3:
                                       defaultCache.freeMemory((CACHE_SIZE) / 8);
                                       break;
                                    default:
                                       defaultCache.freeMemory(0);
                                       break;
                                 }
                                 tryAgain = true;
                              } else {
                                 // After four failures there is no retry; cancelling makes the
                                 // remaining tasks of this request get dropped.
                                 if (ec.task != null) {
                                    ec.task.cancel();
                                 }
                              }

                              try {
                                 // If the reserve cannot be allocated again, the request is
                                 // cancelled with OOM_ERROR as the reason.
                                 freememPlaceHolder = new int[FREEMEM_WORK_MEMORY_SIZE];
                              } catch (OutOfMemoryError eTwo) {
                                 if (evalTask.evalContext.task != null) {
                                    evalTask.evalContext.task.cancel(OOM_ERROR);
                                 }
                              }
                           } catch (Throwable th) {
                              // Errors other than OutOfMemoryError are not retried.
                              evalTask.evalListener.onEvalError(null, null, "Unexpected error");
                           } finally {
                              // Evaluated after every attempt, so a cancellation made during the
                              // attempt, including by the fifth-failure path, stops the retries.
                              cancelled = evalTask.evalContext.task != null && evalTask.evalContext.task.isCanceled();
                           }
                        } while (tryAgain && !cancelled);
                     }

                     // Yield
                     Thread.sleep((int)(sleep * 1000f));

                  } catch (InterruptedException e) {
                     // The loop goes on after an interrupt. shutdown sets paused before it
                     // interrupts, so an interrupted worker then leaves the loop.
                     e.printStackTrace();
                  }
               }
               synchronized (QueueHandler.this) {
                  // Leaving the pool lets a later resume start a replacement, up to threadCount.
                  threadPool.remove(this);
               }
            }
         };

         // The thread joins the pool before it starts, so resume's size check already counts it.
         threadPool.add(worker);

         worker.setPriority(Thread.MIN_PRIORITY);
         worker.start();
      }

      /**
       * Tops the pool up to threadCount. Workers that are still alive, including ones blocked in
       * take, count towards the limit.
       */
      public synchronized void resume() {
         while (threadPool.size() < threadCount) {
            newThread();
         }
      }

      /**
       * Pending tasks are discarded without any listener being told.
       */
      public synchronized void shutdown() {
         queue.clear();
         for (Thread thread : threadPool)
            thread.interrupt();
      }
   }

   /**
    * Workers stop after their current or next task, background garbage collection stops, and the
    * default cache is asked to free half of CACHE_SIZE.
    */
   public void pause() {
      paused = true;
      defaultCache.stopGarbageCollection();
      defaultCache.freeMemory(CACHE_SIZE / 2);
   }

   /**
    * Clears the flag before topping up the pools, so the new workers do not exit at once.
    */
   public void resume() {
      paused = false;
      for (QueueHandler qh : queuesByName.values()) {
         qh.resume();
      }
      defaultCache.startGarbageCollection();
   }

   /**
    * Clears cache and stops all processing.
    */
   public void shutdown() {
      // The flag is set before the workers are interrupted, so each interrupted worker leaves its
      // loop instead of waiting again.
      paused = true;
      defaultCache.stopGarbageCollection();
      for (QueueHandler qh : queuesByName.values()) {
         qh.shutdown();
      }
      defaultCache.clear();
   }

   // debug
   public static final String TAG_TASKQUEUE = MultithreadedEvaluator.class.toString() + ".TaskQueue";
   public static final String TAG_SUM = MultithreadedEvaluator.class.toString() + ".Summary";
   public static final String TAG_CACHE = MultithreadedEvaluator.class.toString() + ".Cache";
   public static final String TAG_EVAL1 = MultithreadedEvaluator.class.toString() + ".Eval1";
   public static final String TAG_EVAL2 = MultithreadedEvaluator.class.toString() + ".Eval2";
   public static final String TAG_EVAL3 = MultithreadedEvaluator.class.toString() + ".Eval3";
   public static final String TAG_TIME = MultithreadedEvaluator.class.toString() + ".Time";
   public static final String TAG_DEBUG = MultithreadedEvaluator.class.toString() + ".Debug";

   public static final boolean LOG_SUM = false;
   public static final boolean LOG_CACHE = false;
   public static final boolean LOG = false;

  /**
   * Keeps the field defaults: a cache of DEFAULT_CACHE_SIZE and no queues, so createQueue must be
   * called before eval.
   */
  public MultithreadedEvaluator() {
   }

   protected DecimalFormat FORMAT = new DecimalFormat("#.##");

   /** Recursively estimates the values and computation times of a filter tree, consulting the cache.
    */
   public PreValue preEval(Filter filter, HashMap<Filter,PreValue> values, Task task,
                           EvalContext evalContext) {

      Cache cache = evalContext.cache;
      if (cache == null)
         cache = defaultCache;

      // Keys and cache lookups use the fast-forwarded filter.
      filter = fastForward(filter);

      PreValue result;

      if (filter instanceof Constant) {

         // Constants are estimated with no argument values.
         result = filter.preEval(null, evalContext);

      } else {

            Value cachedValue = null;


            // Try retrieving preview bitmap first
            if (filter instanceof ImageFilter && evalContext.preview) {
               // Only image filters are looked up under the size-capped key, and only in preview.
               // Every filter then falls back to its full-size key.
               cachedValue = cache.get(getSizeCapSHA1(filter.getSHA1(evalContext),
                       evalContext.maxBitmapSize));
            }
            if (cachedValue == null) {
               // Try retrieving actual bitmap
               cachedValue = cache.get(filter.getSHA1(evalContext));
            }

            // A cache hit stops the recursion: the subtree below is not visited and the node is
            // recorded with a computation time of 0.0.
            if (cachedValue != null) {

               Object value = cachedValue.getValue();
               result = PreValue.createWithSHA1(value, null, Type.getType(value), 0.0);

            } else {
               // None in cache

               HashMap<String, PreValue> args = null;

               // Each argument is estimated first, and each child also records its own entry in
               // values, so the sum covers every node that is not cached.
               int count = filter.getArgCount();
               if (count > 0) {
                  int a = 0;
                  args = new HashMap<String, PreValue>();

                  // Recursively construct argument hash
                  while (a < count) {
                     String name = filter.getArgName(a);
                     PreValue v = preEval(filter.getArg(name), values, task, evalContext);
                     args.put(name, v);
                     a++;
                  }
               }
               result = filter.preEval(args, evalContext);
            }

      }

      // A null map is allowed, as validateArgs does.
      if (values != null) {
         values.put(filter, result);
      }

      if (task != null) {
         // Progress items are keyed by the filter's hashCode as a string.
         task.declareTaskItem(Integer.toString(filter.hashCode()), (float) result.computationTime);
      }

      return result;
   }

   public Filter fastForward(Filter filter) {
      return filter.fastForward();
   }
 
   /**
    * Entry point for a request. A cache hit with no interaction in progress calls back at once on
    * the caller's thread. Otherwise a PreEval goes onto the named queue, which must exist or the
    * lookup of its queue throws NullPointerException.
    */
   public void eval(final Filter filter, String queueName, final EvalContext evalContext,
                    final EvalListener evalListener) {

      final Value value;

      Cache cache = evalContext.cache;
      if (cache == null)
         cache = defaultCache;

      Filter fast = fastForward(filter);

      evalContext.startTime = System.nanoTime();

      String sha1 = fast.getSHA1();
      evalContext.requestedSHA1 = sha1;
      value = cache.get(sha1);

      if (value == null || evalContext.interaction != null) {
         // Queue the evaluation
         queuesByName.get(queueName).queue.offer(
                 new PreEval(fast, evalContext, new EvalListener() {
            @Override
            public void onEvalResult(Filter filter, String argName, Value result) {

               debugLogQueues();

               // endTime is set on both the preview and the final result, so after a preview it is
               // overwritten by the full pass.
               evalContext.endTime = System.nanoTime();

               evalListener.onEvalResult(filter, null, result);
            }

            @Override
            public void onEvalError(Filter filter, String argName, String message) {
               evalListener.onEvalError(filter, null, message);
            }

            @Override
            public void onEvalPartialResult(Filter filter, String argName, Value result) {

               debugLogQueues();

               evalContext.endTime = System.nanoTime();

               evalListener.onEvalPartialResult(filter, null, result);
            }
         }));
      } else {
         evalListener.onEvalResult(fast, null, value);
      }
   }

   /**
    * Only Bitmap and ScaledBitmap values are touched, and nothing changes when maxBitmapSize is 0
    * or less. Example: a 1000x800 bitmap has an area of 800,000, which exceeds a cap of 128,000.
    * It is shrunk to that area and wrapped in a ScaledBitmap that keeps the 1000x800 size. In
    * preview it is keyed "SHA1<128000", and otherwise it keeps the input's SHA1.
    */
   public Value transformIfNeeded(Value inputValue, String evaluatedSHA1, EvalContext ec) {

      Value outputValue = inputValue;

      int inputSize = 0;

         // Downscaling to the maximum preview resolution is managed from this single point.
         if (ec.maxBitmapSize > 0) {

            if (inputValue != null) {
               Object wrapped = inputValue.getValue();

               if (wrapped instanceof Bitmap) {
                  Bitmap original = (Bitmap) wrapped;
                  inputSize = original.getWidth() * original.getHeight();
                  if (inputSize > ec.maxBitmapSize) {
                     Bitmap poss = BitmapUtils.downscaleToArea(original, ec.maxBitmapSize);
                     outputValue = ec.preview ? Value.createWithSHA1(new ScaledBitmap(poss, original.getWidth(), original.getHeight()), getSizeCapSHA1(evaluatedSHA1, ec.maxBitmapSize)) :
                             Value.createWithSHA1(new ScaledBitmap(poss, original.getWidth(), original.getHeight()), inputValue.sha1);
                     ec.previewResizes++;
                  } else {
                     // Any bitmap under the cap is not resized; in preview it is only given the
                     // size-capped key.
                     if (ec.preview) {
                        // Tag the value with the size-capped SHA1 so preview lookups find it
                        outputValue = Value.createWithSHA1(original, getSizeCapSHA1(evaluatedSHA1, ec.maxBitmapSize));
                     }
                  }
               } else if (wrapped instanceof ScaledBitmap) {
                  // The area is measured on the held bitmap, while the stored width and height
                  // carry over, so repeated downscales keep the original full-size dimensions.
                  ScaledBitmap original = (ScaledBitmap) wrapped;
                  Bitmap bitmap = original.bitmap;
                  inputSize = bitmap.getWidth() * bitmap.getHeight();
                  if (inputSize > ec.maxBitmapSize) {
                     Bitmap poss = BitmapUtils.downscaleToArea(bitmap, ec.maxBitmapSize);
                     outputValue = ec.preview ? Value.createWithSHA1(new ScaledBitmap(poss, original.width, original.height), getSizeCapSHA1(evaluatedSHA1, ec.maxBitmapSize)) :
                             Value.createWithSHA1(new ScaledBitmap(poss, original.width, original.height), inputValue.sha1);
                     ec.previewResizes++;
                  } else {
                     if (ec.preview) {
                        outputValue = Value.createWithSHA1(original, getSizeCapSHA1(evaluatedSHA1, ec.maxBitmapSize));
                     }
                  }
               }
            }
         }

      return outputValue;
   }


   /**
    * Example: 200x100 gives 20,000, which returns 32,000. 1000x1000 gives 1,000,000, which is
    * larger than every entry and is returned as it is.
    */
   public int getRecommendedMaxBitmapSize(int width, int height) {

      int area = width*height;

      // Smallest preview size that holds the area, else the area itself
      for (int k : PREVIEW_SIZES) {
         if (area <= k)
            return k;
      }
      return area;
   }

   /**
    * For example, "abc" with 4000 gives "abc<4000".
    */
   public static String getSizeCapSHA1(String sha1, int size) {
      return sha1 + "<" + size;
   }

   /**
    * Estimates each argument without a progress task or a values map, then the filter itself, all
    * against a temporary context whose preview flag stays off, so only full-size cache keys are
    * consulted. The filter decides validity only when there is a "source" argument of bitmap type;
    * otherwise the result is false.
    */
   public boolean validateArgs(Model model, Filter filter, int maxBitmapSize) {

      Cache cache = defaultCache;

      filter = fastForward(filter);

      EvalContext validateContext = new EvalContext(null);
      validateContext.cache = getCache();
      validateContext.maxBitmapSize = maxBitmapSize;
      validateContext.dataProvider = model.dataProvider;

      int count = filter.getArgCount();
      int a = 0;

      HashMap<String,PreValue> args = new HashMap<String, PreValue>();

      // Recursively construct argument hash
      while (a < count) {
         String name = filter.getArgName(a);
         PreValue v = preEval(filter.getArg(name), null, null, validateContext);
         args.put(name, v);
         a++;
      }

      PreValue v = filter.preEval(args, validateContext);

      // Give PreValue a final modification to set null-values from cache
      Value value = cache.get(filter.getSHA1());
      // A cached value fills in only a missing estimate value, and then the cost is set to zero.
      if (value != null && v.getValue() == null) {
         v.setValue(value.getValue());
         v.setComputationTime(0);
      }

      // Validate against the dimensions of the source bitmap
      PreValue sourceV = args.get("source");
      // Uses the filter type package's Bitmap, which is distinct from the android.graphics.Bitmap
      // imported above.
      if (sourceV != null && sourceV.getType() instanceof com.bravotec.paplib.filter.type.Bitmap) {
         com.bravotec.paplib.filter.type.Bitmap bitmap = (com.bravotec.paplib.filter.type.Bitmap)sourceV.getType();
         return filter.validateArgs(bitmap.getWidth(), bitmap.getHeight(), validateContext.maxBitmapSize, args);
      } else {
         return false;
      }
   }

}
