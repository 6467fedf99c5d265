/*
 * Trims a model's filter graph before building live-preview controls for it. The constructor first
 * strips cropped-image wrappers when the source chain ends in a concrete filter. It then caps that
 * chain at six nodes by cutting in a Variable. Only after that does it build adjusters on the
 * resolved root, so they work on the trimmed graph. setActiveAdjuster later switches between those
 * adjusters, resetting the old one before releasing the new one.
 */
package com.bravotec.paplib.engine;

import android.app.Activity;
import android.util.Log;

import app.helpers.GeneratorFilterModel;
import graphics.GlCompat;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.CroppedImage;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Variable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Prepares a model's filter graph for live preview and collects the adjusters
 * that can act on it.
 */
public final class LivePreviewProcessor {
    public final Filter filter;
    public final FastForwardEvaluator store;
    public final Activity activity;
    public final long createdTime;
    public final boolean isVariable;
    /**
     * Declared as Object, but both constructor branches store a List of FilterParam, and later
     * loops cast it to Iterable.
     */
    public final Object adjusters; // list of the active FilterParam instances

    public volatile Constant constant;
    public volatile float level;

    public volatile FilterParam activeAdjuster;

    public LivePreviewProcessor(GeneratorFilterModel model, Activity activity) {
        this.activity = activity;
        Filter root = model.getFilter();
        if (root != null) {
            root = truncateDegenerateGraph(root);

            // Cut the "source" chain at depth 6 by replacing the deeper part with a variable input
            int depth = 0;
            // Each step goes through fastForward, so depth counts resolved nodes and the new
            // Variable is set on the node fastForward returns.
            Filter node = root.fastForward();
            while (node != null) {
                depth++;
                Filter source = node.getArg("source");
                if (source == null) {
                    break;
                }
                // With a chain A, B, C, D, E, F, G, depth reaches 6 at F, so F gets a fresh
                // Variable as its source and G and everything below drop out; a chain shorter than
                // six nodes is left whole.
                if (depth >= 6) {
                    node.setArg("source", new Variable());
                    Log.d("LivePreviewProcessor", "truncateToDepth: cut at depth " + depth + " (max 6)");
                    break;
                }
                node = source.fastForward();
            }
        }
        this.filter = root;
        this.store = new FastForwardEvaluator();
        this.createdTime = System.currentTimeMillis();
        // True only when a graph exists and its resolved root is not itself a Variable; only then
        // are adjusters built.
        this.isVariable = filter != null
                && !(filter.fastForward() instanceof Variable);

        if (isVariable) {
            Filter ff = filter.fastForward();
            List<String> paramNames = model.parameterNames;
            List<FilterParam> all = new ArrayList<>();
            // A null parameterNames list lets every optional adjuster through; otherwise
            // random_seed and intensity must be listed by name, while MoveAdjuster is always a
            // candidate.
            if (paramNames == null || paramNames.contains("random_seed")) {
                all.add(new RandomSeedAdjuster(ff, 2131230990, "RNG"));
            }
            all.add(new MoveAdjuster(ff));
            if (paramNames == null || paramNames.contains("intensity")) {
                all.add(new IntensityFilterAdjuster(ff));
            }
            List<FilterParam> active = new ArrayList<>();
            // Candidates keep their insertion order (seed, move, intensity), and only those whose
            // isActive returns true are kept.
            for (FilterParam a : all) {
                if (a.isActive())
                    active.add(a);
            }
            this.adjusters = active;
        } else {
            this.adjusters = Collections.emptyList();
        }

        // --- Diagnostics ---
        Log.d("LivePreviewProcessor", "variableFilter: " + (filter != null ? filter.out() : null));
        Log.d("LivePreviewProcessor", "variableFilter isVariable: "
                + (filter != null ? Boolean.valueOf(filter.isVariable()) : null));

        boolean hasRandomSeed = false;
        for (Object a : (Iterable<?>) adjusters) { if (a instanceof RandomSeedAdjuster) { hasRandomSeed = true; break; } }
        Log.d("LivePreviewProcessor", "hasRandomSeed: " + hasRandomSeed);
        List<Object> paramNames = new ArrayList<>();
        for (Object a : (Iterable<?>) adjusters) {
            paramNames.add(((FilterParam) a).id);
        }
        Log.d("LivePreviewProcessor", "availableParameters: " + paramNames);
    }

    /**
     * The previous adjuster is reset before the new one is released; for MoveAdjuster this means
     * the old one writes back its captured values before the new one captures fresh ones. Passing
     * the current adjuster again does nothing, and passing null only resets the current one.
     */
    public final void setActiveAdjuster(FilterParam adjuster) {
        FilterParam previous = activeAdjuster;
        if (previous != adjuster) {
            if (previous != null)
                previous.reset();
            this.activeAdjuster = adjuster;
            if (adjuster != null)
                adjuster.release();
        }
    }

    /**
     * Follows the chain of cropped images below the root. If it ends in a filter that is
     * neither a variable nor a cropped image, the cropped-image wrappers on top of the
     * root are stripped off.
     */
    private static Filter truncateDegenerateGraph(Filter root) {
        // The scan stops at the first node that is neither a Variable nor a CroppedImage; if a
        // Variable or a missing source comes first, the root is returned unchanged.
        Filter node = root.fastForward();
        while (node != null && !(node instanceof Variable)) {
            if (!(node instanceof CroppedImage)) {
                while (true) {
                    Filter current = root.fastForward();
                    if (!(current instanceof CroppedImage)) {
                        // prepare runs only once unwrapping reaches a root that is not cropped; a
                        // cropped image without a source ends the loop early and leaves root on
                        // that cropped image.
                        GlCompat.prepare(root);
                        break;
                    }
                    Filter source = current.getArg("source");
                    if (source == null) {
                        break;
                    }
                    root = source;
                }
                // This break makes sure the unwrapping happens at most once per call.
                break;
            }
            Filter source = node.getArg("source");
            node = source != null ? source.fastForward() : null;
        }
        return root;
    }
}
