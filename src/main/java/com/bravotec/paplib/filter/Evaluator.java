/*
 * Evaluates a filter tree in two passes. preEval walks the tree children first, records each
 * node's PreValue in a map and declares its SHA1 and estimated cost to the Task. doEval then
 * evaluates the arguments recursively, hashes the node's signature built from the argument SHA1s,
 * and returns the cached Value on a hit. On a miss it evaluates the node, stores the result with
 * its elapsed seconds as cost, and reports progress in both cases. The cache lives as long as the
 * Evaluator, so results carry across eval calls.
 */
package com.bravotec.paplib.filter;

import com.bravotec.util.Log;

import com.bravotec.paplib.engine.Task;

import java.util.HashMap;

public class Evaluator {
    public static final String TAG = Evaluator.class.toString();

    public static class ComputationTime {
        public float time = 0;
    }

    /**
     * Shared by every eval call on this Evaluator.
     */
    protected Cache cache = new UsageCache(40000000L);

    protected long evalStartTime = 0;
    /**
     * Time spent inside filter evaluation only, excluding cache lookups and signature hashing.
     */
    protected long evalProperTime = 0;

    public Value doEval(Filter f, Task p, EvalContext session) {
        int argc = f.getArgCount();
        HashMap<String, Value> values = new HashMap<String, Value>();
        HashMap<String, String> shas = new HashMap<String, String>();
        for (int i = 0; i < argc; i++) {
            String name = f.getArgName(i);
            values.put(name, doEval(f.getArg(name), p, session));
            if(values.get(name) == null)
                Log.d(TAG, "!!!!!!!!!!!!!!!!!!!!!!! " + f.getArg(name).out() + " returned null");
            shas.put(name, values.get(name).getSHA1());
        }

        // Nodes with equal signatures get the same SHA1 and so share one cache entry.
        String sig = f.getSignature(shas);
        String sha1 = Value.getSHA1(sig);

        Value v = cache.get(sha1);
        Log.d(TAG, "//////// eval: " + f.out());
        Log.d(TAG, "//////// sig: " + sig);
        Log.d(TAG, "//////// sha: " + sha1);
        Log.d(TAG, "//////// value: " + v);
        Log.d(TAG, "////////");

        if(v != null) {
            // Progress is reported on a hit too, so each item declared in preEval is completed.
            p.reportProgress(sha1, 1);
            return v;
        }
        else {
            Log.d(TAG, "///////// direct eval for " + f.out() + " with values: " + values.toString());

            long start = System.nanoTime();

            try {
                // Failures become error Values instead of exceptions; they are cached below like
                // any other result.
                v = f.eval(p, values, sha1, session);
            } catch (PropagateException e) {
                v = e.errorValue;
            } catch (IncorrectArgumentException e) {
                v = Value.createError(e.value.toString(), sig);
            } catch (EvalException e) {
                v = Value.createError("Unknown error", sig);
            }

            long elapsed = System.nanoTime() - start;
            evalProperTime += elapsed;

            // Elapsed nanoseconds become seconds: 250,000,000 ns is stored as cost 0.25.
            cache.set(sha1, v.getValue(), (double)elapsed * 1e-9);
            p.reportProgress(sha1, 1);

            return v;
        }
    }

    public Value eval(Filter f, Task p, EvalContext session) {
        evalStartTime = System.nanoTime();
        // Reset per call, so the logged compute time covers only this evaluation.
        evalProperTime = 0;

        //maps the computation time
        HashMap<Filter, PreValue> preval = new HashMap<Filter, PreValue>();
        //verify arguments and add the filters to the taskReporter
        preEval(f, preval, p, session);

        float totalTime = getTotalComputationTime(preval);

        //do the actual evaluations
        Value v = doEval(f,p,session);

        long elapsed = System.nanoTime() - evalStartTime;

        Log.d(TAG, "////////////!!!!!!!!!!!! eval complete - total time: " + (double)elapsed * 1e-6 + " compute time: " + (double)evalProperTime*1e-6);
        return v;
    }

    public float getTotalComputationTime(HashMap<Filter, PreValue> map) {
        float result = 0;
        for(PreValue p: map.values())
            result += p.getComputationTime();
        return result;
    }

    public PreValue preEval(Filter f, HashMap<Filter, PreValue> preval,
                            Task p, EvalContext session) {
        int argc = f.getArgCount();
        HashMap<String, PreValue> values = new HashMap<String, PreValue>();
        for (int i = 0; i < argc; i++) {
            String name = f.getArgName(i);
            values.put(name, preEval(f.getArg(name), preval, p, session));
        }

        // Children are pre-evaluated before their parent, so the parent sees every argument's
        // PreValue.
        PreValue v = f.preEval(values, session);
        preval.put(f,v);
        p.declareTaskItem(v.getSHA1(), (float) v.computationTime);
        return v;
    }
}
