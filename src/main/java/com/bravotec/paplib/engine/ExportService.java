package com.bravotec.paplib.engine;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravotec.paplib.R;
import com.bravotec.paplib.filter.Cache;
import com.bravotec.paplib.filter.EmptyCache;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.MultithreadedEvaluator;
import com.bravotec.paplib.filter.UsageCache;
import com.bravotec.util.Bitmaps;
import com.bravotec.util.Dimensions;
import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Foreground service that exports filter pipelines from a job queue.
 * Renders via MultithreadedEvaluator and saves the bitmaps to files.
 *
 * Shows a progress notification and a final notification, for single
 * images with an action to open the exported image.
 */
public class ExportService extends Service
{
    public static final String TAG = ExportService.class.toString();
    /**
     * The cancel intent from the progress notification. It is handled in onStartCommand and never
     * starts work.
     */
    private static final String ACTION_CANCEL = "com.bravotec.paplib.CANCEL_EXPORT";

    /** Outcome of a finished export, kept until an activity consumes it. */
    public static class PendingResult {
        public final boolean success;
        public final String filePath;
        public final String error;

        public PendingResult(boolean success, String filePath, String error) {
            this.success = success;
            this.filePath = filePath;
            this.error = error;
        }
    }

    /** Result from the most recently completed export.
     *  Written once per export completion (on success or failure). */
    protected static PendingResult pendingResult;

    // Job queue
    public static final LinkedList<ExportRequest> pendingJobs = new LinkedList<>();

    // State
    public volatile boolean running = false;
    /** Start id of the most recent onStartCommand, used when the service stops itself. */
    private volatile int lastStartId;
    /**
     * True while this service holds a GLFrameBufferWorker use taken in startJob. onDestroy
     * releases it.
     */
    public boolean cacheAcquired = false;

    // Current export progress
    public int batchIndex;
    /**
     * batchTotal > 0 marks a batch, and batchIndex counts from 1 up to batchTotal. 0 means a
     * single image.
     */
    public int batchTotal;
    public int savedCount;

    // Current evaluation state
    public MultithreadedEvaluator evaluator;
    /**
     * Set only while runFilterPipeline evaluates, so a cancel can reach the running task.
     */
    public IndexedTask currentTask;

    // Notification
    public NotificationManager notificationManager;
    public PowerManager.WakeLock wakeLock;

    /**
     * Returns the result of the last finished export once, then null until the next one.
     */
    public static synchronized PendingResult consumePendingResult()
    {
        PendingResult result = pendingResult;
        pendingResult = null;
        return result;
    }

    /**
     * Enqueue a render job. Safe to call from any thread.
     * Starts the service if not already running.
     */
    public static void enqueue(Context context, ExportRequest job)
    {
        // The job is queued before the service is started so that processNext finds it. All access
        // to pendingJobs locks on the list itself.
        synchronized (pendingJobs)
        {
            pendingJobs.add(job);
        }

        Intent intent = new Intent(context, ExportService.class);
        // On API 26+ the service is started as a foreground service. onStartCommand then
        // promotes it to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            context.startForegroundService(intent);
        }
        else
        {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Ensure notification channel exists
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Channels exist only from API 26. The builders below post to channel id "export".
            NotificationChannel channel = new NotificationChannel(
                "export", getString(R.string.info_exporting), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Cancel current evaluation
        if (currentTask != null)
        {
            // The task is cancelled before the evaluator is paused, so the running evaluation is
            // stopped first.
            currentTask.cancel();
        }

        // Pause our evaluator
        if (evaluator != null)
        {
            evaluator.pause();
            evaluator = null;
        }

        // Release GL thread reference
        if (cacheAcquired)
        {
            // Releases the GLFrameBufferWorker use taken in startJob.
            GLFrameBufferWorker.releaseThread();
            cacheAcquired = false;
        }

        // Release wake lock
        if (wakeLock != null && wakeLock.isHeld())
        {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Started only; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        lastStartId = startId;
        // A cancel clears the queue only during a batch, and returns before foreground promotion
        // or processNext so it never starts a job.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction()))
        {
            // Cancel current job and clear remaining
            if (batchTotal > 0)
            {
                synchronized (pendingJobs)
                {
                    pendingJobs.clear();
                }
            }
            if (currentTask != null)
            {
                currentTask.cancel();
            }
            return START_NOT_STICKY;
        }

        // Promote to foreground
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        {
            // Both branches post notification 9001 with indeterminate progress. saveBitmap updates
            // that same id.
            startForeground(9001,
                buildProgressNotification(0, true), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        }
        else
        {
            startForeground(9001,
                buildProgressNotification(0, true));
        }

        // If a chain is already running, a later start only adds to the queue. The running chain
        // picks the job up.
        if (!running)
        {
            running = true;
            processNext();
        }

        return START_NOT_STICKY;
    }

    // ----------------------------------------------------------------
    // Queue processing
    // ----------------------------------------------------------------

    public final void processNext()
    {
        ExportRequest job;
        int stopId = 0;
        synchronized (pendingJobs)
        {
            job = pendingJobs.poll();
            if (job == null)
            {
                // No more work
                running = false;
                stopId = lastStartId;
            }
        }

        if (job == null)
        {
            // When the queue is empty, the foreground notification is removed and the service
            // stops unless a newer start has arrived.
            stopForeground(true);
            stopSelf(stopId);
            return;
        }

        startJob(job);
    }

    public final void startJob(final ExportRequest job)
    {
        // Set up batch progress for notification display
        batchIndex = job.batchIndex;
        batchTotal = job.batchTotal;
        // savedCount restarts at the first job of a batch and for single images.
        if (batchIndex <= 1) savedCount = 0;

        // Acquire wake lock for CPU-intensive work
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // The timeout releases the lock after 10 minutes even if nothing else releases it.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GlitchLab::ExportService");
        wakeLock.acquire(10 * 60 * 1000L); // 10 min max

        // Ensure GL thread is running
        Context appCtx = getApplicationContext();
        boolean startThread;
        // The user count changes under GLFrameBufferWorker.lock, so an activity stopping the
        // worker meanwhile defers its quit until releaseThread. The thread is started only when no
        // instance exists, and outside the lock.
        synchronized (GLFrameBufferWorker.lock)
        {
            GLFrameBufferWorker.users++;
            startThread = GLFrameBufferWorker.instance == null && appCtx != null;
        }
        if (startThread)
        {
            GLFrameBufferWorker.start(appCtx);
        }
        cacheAcquired = true;

        // Resolve cache
        final Cache cache;
        // recompute selects an EmptyCache and a fresh evaluator. Otherwise the job's own cache is
        // used, or a new UsageCache of 100_000_000.
        if (job.recompute)
        {
            cache = new EmptyCache();
        }
        else
        {
            cache = (job.cache != null) ? job.cache : new UsageCache(100_000_000L);
        }

        // Create a fresh evaluator
        if (job.recompute)
        {
            evaluator = new MultithreadedEvaluator();
            // runFilterPipeline evaluates on the queue named "main".
            evaluator.createQueue("main", 1, 0f);
        }

        Thread worker = new Thread(
            new Runnable() {
                @Override
                public void run() {
                    runJob(job, cache);
                }
            },
            "ExportService-worker");
        worker.start();
    }

    /**
     * Renders (when recompute is set) or takes the job's bitmap, brings it to the requested size
     * and saves it; then the next job starts.
     */
    protected void runJob(ExportRequest job, Cache cache)
    {
        try {
            Bitmap bitmap;
            // A null bitmap is reported as an error and skips saving, but the cleanup in finally
            // still runs.
            if (job.recompute) {
                bitmap = runFilterPipeline(this, job, cache);
            } else {
                bitmap = job.bitmap;
            }
            if (bitmap == null) {
                reportError("No bitmap to save", job);
                return;
            }
            // Exact dimensions win over a target pixel count. A count of 0 or less keeps the
            // bitmap's size.
            Dimensions target = job.targetDimensions;
            if (target == null && job.targetPixelCount > 0) {
                target = Bitmaps.getDimensions(
                    (float) bitmap.getWidth() / bitmap.getHeight(), job.targetPixelCount);
            }
            if (target != null
                && (target.width != bitmap.getWidth() || target.height != bitmap.getHeight())) {
                bitmap = Bitmap.createScaledBitmap(bitmap, target.width, target.height, true);
            }
            saveBitmap(this, bitmap, job);
        } catch (CancelledException e) {
            Log.d(TAG, "Export cancelled");
            // The cancellation notification is shown only for batch exports. The result
            // broadcast is sent in every case.
            if (batchTotal > 0) {
                notificationManager.notify(9002, buildErrorNotification(
                    getString(2131886145, savedCount, batchTotal)));
                stopForeground(true);
            }
            broadcastResult(false, null, "Cancelled", job);
        } catch (OutOfMemoryError e) {
            // Out-of-memory is caught separately so the error report can still be sent after
            // asking for garbage collection.
            System.gc();
            reportError("Out of memory", job);
        } catch (Throwable t) {
            Log.e(TAG, "Export failed: " + t.getMessage());
            reportError(t.getMessage(), job);
        } finally {
            if (job.recompute && evaluator != null) {
                evaluator.shutdown();
                evaluator = null;
            }
            GLFrameBufferWorker.releaseThread();
            cacheAcquired = false;
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
            processNext();
        }
    }

    /**
     * Blocks the calling thread until evaluation finishes, so it must not run on the main thread.
     * service.evaluator must be set. Throws RuntimeException if the evaluation reports an error.
     */
    public static Bitmap runFilterPipeline(ExportService service, ExportRequest job, Cache cache)
    {
        // Build evaluation context
        IndexedTask task = new IndexedTask(0);
        service.currentTask = task;
        // The single-element array gives the listener a value it can keep updating.
        long[] lastProgress = { 0 };
        task.addListener(new ExportProgressListener(service, lastProgress));

        EvalContext context = new EvalContext();
        context.context = service.getApplicationContext();
        context.dataProvider = job.dataProvider;
        context.maxBitmapSize = job.targetPixelCount;
        context.cache = cache;
        context.preview = true;
        context.task = task;

        // Synchronous evaluation — block until complete
        final Object lock = new Object();
        final boolean[] done = { false };
        final Bitmap[] result = new Bitmap[1];
        final String[] error = new String[1];

        service.evaluator.eval(job.filterGraph, "main", context, new EvalWaiter(result, lock, done, error));

        synchronized (lock)
        {
            // Rechecking done guards against spurious wakeups. An interrupt restores the interrupt
            // status but keeps waiting.
            while (!done[0])
            {
                try
                {
                    lock.wait();
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
            }
        }

        // The task is cleared before the error check so a failure doesn't leave it set.
        service.currentTask = null;

        if (error[0] != null)
        {
            throw new RuntimeException("Recompute failed: " + error[0]);
        }

        return result[0];
    }

    /**
     * Updates progress, writes the file, registers it with MediaStore, then notifies and
     * broadcasts. An IOException reports an error instead.
     */
    public static void saveBitmap(ExportService service, Bitmap bitmap, ExportRequest job)
    {
        // Foreground progress — update indeterminate progress notification
        service.notificationManager.notify(9001,
            service.buildProgressNotification(100, true));

        // Ensure output directory exists
        if (!job.outputDir.exists())
        {
            job.outputDir.mkdirs();
        }

        // Write the image file
        File outFile = new File(job.outputDir, job.fileName);
        try
        {
            FileOutputStream fos = new FileOutputStream(outFile);
            boolean written = bitmap.compress(job.format, job.quality, fos);
            fos.close();
            if (!written)
            {
                throw new IOException("Could not encode image");
            }

            // Register with MediaStore
            MediaScannerConnection.scanFile(
                service,
                new String[] { outFile.getAbsolutePath() },
                null, null);

            Log.d(TAG, "Export saved: " + outFile.getAbsolutePath());
            service.savedCount++;

            // Completion — broadcast + notification
            boolean isBatch = service.batchTotal > 0;
            // The last image of a batch gets a summary. A single image gets an open action. Both
            // use id 9002, so each replaces the previous one.
            if (isBatch && job.batchIndex == job.batchTotal)
            {
                // Batch complete — show summary
                service.notificationManager.notify(9002,
                    service.buildSavedNotification(job.batchTotal, job.outputDir));
                service.stopForeground(true);
            }
            else if (!isBatch)
            {
                // Single image — notification with open action
                service.notificationManager.notify(9002,
                    service.buildOpenNotification(outFile));
                service.stopForeground(true);
            }
            // Intermediate batch image: no notification
            service.broadcastResult(true, outFile.getAbsolutePath(), null, job);
        }
        catch (IOException e)
        {
            Log.e(TAG, "IO error saving: " + e.getMessage());
            // On an IO failure, the error notification and failure broadcast are sent, but
            // stopForeground is not called here.
            service.reportError("Write error: " + e.getMessage(), job);
        }
    }

    // ----------------------------------------------------------------
    // Broadcasting
    // ----------------------------------------------------------------

    public final void broadcastResult(boolean success, String filePath, String error, ExportRequest job)
    {
        // The pending result is set before the broadcast, so receivers can read it.
        synchronized (ExportService.class)
        {
            pendingResult = new PendingResult(success, filePath, error);
        }

        Intent intent = new Intent("com.bravotec.paplib.EXPORT_DONE");
        intent.putExtra("success", success);
        if (filePath != null) intent.putExtra("file_path", filePath);
        if (error != null) intent.putExtra("error", error);
        intent.putExtra("batch_index", job.batchIndex);
        intent.putExtra("batch_total", job.batchTotal);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // ----------------------------------------------------------------
    // Notifications
    // ----------------------------------------------------------------

    public final Notification buildSavedNotification(int imageCount, File outputDir)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
            this, "export");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(getString(R.string.export_notification_success, imageCount));
        builder.setContentText(outputDir.getAbsolutePath());
        builder.setAutoCancel(true);
        return builder.build();
    }

    public final Notification buildOpenNotification(File outFile)
    {
        // Content URI + FLAG_GRANT_READ_URI_PERMISSION for image viewer access
        Intent openIntent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".provider", and it must match the declared
        // provider.
        Uri contentUri = FileProvider.getUriForFile(
            this,
            getApplicationContext().getPackageName() + ".provider",
            outFile);
        openIntent.setDataAndType(contentUri, "image/*");
        // The viewer gets read access to this content URI only through this flag.
        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // requestCode 0 with FLAG_UPDATE_CURRENT: a newer open notification updates the earlier
        // pending intent instead of adding one.
        PendingIntent pendingIntent = PendingIntent.getActivity(
            this, 0, openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
            this, "export");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(getString(R.string.export_notification_done));
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        return builder.build();
    }

    public final Notification buildErrorNotification(String message)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
            this, "export");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(getString(R.string.export_notification_error));
        builder.setContentText(message);
        builder.setAutoCancel(true);
        return builder.build();
    }

    public final Notification buildProgressNotification(int progress, boolean indeterminate)
    {
        // Cancel action
        Intent cancelIntent = new Intent(this, ExportService.class);
        cancelIntent.setAction(ACTION_CANCEL);
        PendingIntent cancelPending = PendingIntent.getService(
            this, 0, cancelIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // During a batch the title shows the index and the total.
        String title = (batchTotal > 0)
            ? getString(R.string.export_notification_progress, batchIndex, batchTotal)
            : getString(R.string.info_exporting);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
            this, "export");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(title);
        builder.setOngoing(true);
        // The action sends ACTION_CANCEL back to this service.
        builder.addAction(0, getString(R.string.cancel), cancelPending);

        if (indeterminate)
        {
            // Indeterminate mode ignores progress; saveBitmap passes 100 with indeterminate true.
            builder.setProgress(0, 0, true);
        }
        else
        {
            builder.setProgress(100, progress, false);
        }

        return builder.build();
    }

    public final void reportError(String error, ExportRequest job)
    {
        // Shares id 9002 with the success notifications, so it replaces them.
        notificationManager.notify(9002,
            buildErrorNotification(error));
        broadcastResult(false, null, error, job);
    }
}
