/*
 * Defines a height-map filter whose single source is the Pp3dHueStripesGL render of the input.
 * prepareSources passes the full argument map to Pp3dHueStripesGL.Companion.render, which keeps
 * only the stripe keys. It returns the result as the first element of the pair and null as the
 * second. Companion.create initialises the filter from the INTAGLIO preset, then sets exactly the
 * stripe arguments that render passes on.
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
 * Height-map filter using the hue-stripes render of the input as its source.
 */
public final class Pp3dIntaglioGL extends Pp3dHeightMapGL {
    public static final float DEFAULT_GLITCH_SCALE = 0.02f;
    public static final float DEFAULT_STRIPES = 6f;

    // the trailing mask marks which arguments fall back to the Preset defaults
    public static final Preset INTAGLIO = new Preset(
            5f,
            0.01f,
            new float[]{2f / 3f, 2f / 3f, 2f / 3f, 1f},
            null,
            null,
            0f, 0f, 0f, 0f, 0f, 0f,
            10f,
            0.260175f,
            0.264804f,
            5,
            5,
            60,
            -1,
            Pp3dHeightMapGL.Companion.argb(0f, 0f, 0f, 0.5f),
            Pp3dHeightMapGL.Companion.argb(1f, 1f, 1f, 0f),
            0f, 0f, 0f,
            false,
            null,
            new float[]{0f, 0f, 1.089f, 0f},
            32507896, null);

    @Override
    public String getName() {
        return "pp3d_intaglio";
    }

    @Override
    public Pair<Bitmap, Bitmap> prepareSources(Task pd, Bitmap source,
                                                      HashMap<String, Value> args, EvalContext evalContext)
            throws IncorrectArgumentException, PropagateException {
        // Arguments outside Pp3dHueStripesGL's KEYS never reach the stripes program. The null
        // second element means no separate second source map is supplied.
        Bitmap heightMap = Pp3dHueStripesGL.Companion.render(pd, source, args, evalContext);
        return new Pair<>(heightMap, null);
    }

    public static Filter create(Filter source) {
        return Companion.create(source);
    }

    public static final class Companion {
        private Companion() {
        }

        public Filter create(Filter source) {
            Pp3dIntaglioGL filter = new Pp3dIntaglioGL();
            // The values set here match the fallbacks in Pp3dHueStripesGL.completeProgram: count
            // 6, intensity 0.3, scale 0.02, and no offset or angle. The literal intensity key must
            // stay equal to Pp3dHueStripesGL.INTENSITY, or render drops it.
            Pp3dHeightMapGL.Companion.init(filter, source, INTAGLIO);
            filter.setArg("count", DEFAULT_STRIPES);
            filter.setArg("pp3d_stripes_intensity", 0.3f);
            filter.setArg("offset_x", new Constant(0f));
            filter.setArg("offset_y", new Constant(0f));
            filter.setArg("scale_x", new Constant(DEFAULT_GLITCH_SCALE));
            filter.setArg("glitch_angle", 0f);
            return filter;
        }

    }

    public static final Pp3dIntaglioGL.Companion Companion = new Pp3dIntaglioGL.Companion();
}
