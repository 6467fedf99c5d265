/*
 * Builds a height-map filter configured from the SPRAWL preset. Its source image is the output of
 * Pp3dTiledGlitch5GL, rendered from the same args. prepareSources passes that render on with a
 * null second element, and Companion.create applies the preset and then the glitch offset, scale
 * and angle defaults.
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

public final class Pp3dSprawlGL extends Pp3dHeightMapGL {

    @Override
    public String getName() {
        return "pp3d_sprawl";
    }

    @Override
    public Pair prepareSources(Task r, final Bitmap source, HashMap<String,Value> args, EvalContext evalContext)
                                throws IncorrectArgumentException, PropagateException {
        // The input bitmap only feeds the glitch render, and that result becomes the height-map
        // source.
        Bitmap render = Pp3dTiledGlitch5GL.Companion.render(r, source, args, evalContext);
        return new Pair(render, null);
    }

    public static final Filter create(Filter source) {
        return Companion.create(source);
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public Filter create(Filter source) {
            Pp3dSprawlGL f = new Pp3dSprawlGL();
            // init applies SPRAWL first, so the setArg calls after it add or overwrite the
            // glitch-related args.
            Pp3dHeightMapGL.Companion.init(f, source, SPRAWL);
            f.setArg("random_seed", 0f);
            f.setArg("offset_x", new Constant(DEFAULT_GLITCH_X));
            f.setArg("offset_y", new Constant(DEFAULT_GLITCH_Y));
            f.setArg("scale_x", new Constant(DEFAULT_GLITCH_SCALE));
            f.setArg("glitch_angle", 0f);
            return f;
        }
    }

    /**
     * These are the glitch offset and scale defaults that Companion.create wraps in Constant args.
     */
    public final static float DEFAULT_GLITCH_X = -0.16173412f;
    public final static float DEFAULT_GLITCH_Y = -0.030806862f;
    public final static float DEFAULT_GLITCH_SCALE = 0.2518423f;

    /**
     * Companion.create passes these preset values to Pp3dHeightMapGL.Companion.init.
     */
    public final static Preset SPRAWL = new Preset(
            5f,
            0f,
            new float[] { 0.6666667f, 0.6666667f, 0.6666667f, 1f },
            null,
            null,
            0f, 0f, 0f,
            15f, 0f, 0f,
            10f, 0.9570866f, 0.6522676f,
            2, 7,
            35,
            Pp3dHeightMapGL.Companion.argb(0f, 0.6f, 0.6f, 1f),
            0,
            Pp3dHeightMapGL.Companion.argb(1f, 1f, 1f, 0.5880597f),
            0.7867917f, 0f, 0f,
            false,
            new Pp3dCamera.Lt3d(0f,0f,-1f,0.049319293f,0.8f,0.6754903f,0.14609377f),
            new float[] { 0f, 0f, 55f, -0.69189f },
            10749688, null
            );
}
