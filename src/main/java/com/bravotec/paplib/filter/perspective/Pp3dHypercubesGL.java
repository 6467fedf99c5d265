/*
 * Defines a height-map filter that takes both of its sources from Pp3dSquareNoiseGL renders of the
 * input image. prepareSources renders the input twice with the same arguments: once plainly, and
 * once with the elevation flag and a fixed 0.1 colour scheme. It returns the pair as base map,
 * then height map. Companion.create builds the filter from the HYPERCUBES preset through
 * Pp3dHeightMapGL.Companion.init, then sets the noise and glitch arguments.
 */
package com.bravotec.paplib.filter.perspective;

import android.graphics.Bitmap;

import kotlin.Pair;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.IncorrectArgumentException;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

/**
 * Height-map filter whose two sources are square-noise renders of the input.
 */
public final class Pp3dHypercubesGL extends Pp3dHeightMapGL {
    public static final float DEFAULT_GLITCH_X = -0.28774145f;
    public static final float DEFAULT_GLITCH_Y = -0.48879820f;
    public static final float DEFAULT_GLITCH_SCALE = 0.20799226f;
    public static final float DEFAULT_COLOR_SCHEME = 0.5f;
    public static final int DEFAULT_COUNT = 5;

    // the trailing mask marks which arguments fall back to the Preset defaults
    public static final Preset HYPERCUBES = new Preset(
            3.5f, 0f, new float[]{1f, 1f, 1f, 1f}, null, null,
            0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
            5, 5, 0, 0, -1, 0,
            0f, 0f, 0f,
            false, null, null,
            66797560, null);
    private static final float ELEVATION_COLOR_SCHEME = 0.1f;

    @Override
    public String getName() {
        return "pp3d_hypercubes";
    }

    @Override
    public Pair<Bitmap, Bitmap> prepareSources(Task pd, Bitmap source,
            HashMap<String, Value> args, EvalContext evalContext)
            throws IncorrectArgumentException, PropagateException {
        // Both calls read the same args, including the color_scheme of 0.5 that create sets. Only
        // the second call passes true and ELEVATION_COLOR_SCHEME in place of false and null. The
        // Pair order, base first, is what the caller receives.
        Bitmap baseMap = Pp3dSquareNoiseGL.Companion.render(pd, source, args, false, null, evalContext);
        Bitmap heightMap = Pp3dSquareNoiseGL.Companion.render(pd, source, args, true,
                ELEVATION_COLOR_SCHEME, evalContext);
        return new Pair<>(baseMap, heightMap);
    }

    public static Filter create(Filter source) {
        return Companion.create(source);
    }

    public static final class Companion {
        private Companion() {
        }

        public Filter create(Filter source) {
            Pp3dHypercubesGL filter = new Pp3dHypercubesGL();
            // The setArg calls come after init, so they are the last writes to their keys.
            // offset_x, offset_y and scale_x are stored as Constant values and the rest as plain
            // floats, with DEFAULT_COUNT cast to float.
            Pp3dHeightMapGL.Companion.init(filter, source, HYPERCUBES);
            filter.setArg("count", (float) DEFAULT_COUNT);
            filter.setArg("coverage", 0.2f);
            filter.setArg("variability", 0f);
            filter.setArg("random_seed", 0f);
            filter.setArg("color_scheme", DEFAULT_COLOR_SCHEME);
            filter.setArg("glitch_depth", 3f);
            filter.setArg("offset_x", new Constant(DEFAULT_GLITCH_X));
            filter.setArg("offset_y", new Constant(DEFAULT_GLITCH_Y));
            filter.setArg("scale_x", new Constant(DEFAULT_GLITCH_SCALE));
            filter.setArg("glitch_angle", 0f);
            return filter;
        }

    }

    public static final Pp3dHypercubesGL.Companion Companion = new Pp3dHypercubesGL.Companion();
}
