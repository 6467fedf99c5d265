/*
 * Builds the two source bitmaps for the height-map effect, both with the same cell-displacement
 * arguments. One is the cell displacement of the input image. The other is the cell displacement
 * of a posterized copy of that input. Companion.create applies the ANODIZED preset through
 * Pp3dHeightMapGL.Companion.init, then sets the displacement arguments and the posterize level
 * count. prepareSources reads those arguments back to render both sources.
 */
package com.bravotec.paplib.filter.perspective;

import android.graphics.Bitmap;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.IncorrectArgumentException;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.color.PosterizeByRGBLevelsGL;

import kotlin.Pair;

import java.util.HashMap;

/**
 * Height map effect whose sources are a cell displacement of the image and a cell displacement of
 * its posterized copy.
 */
public final class Pp3dAnodizedGL extends Pp3dHeightMapGL {

    /**
     * Key of the posterize level count; prepareSources falls back to DEFAULT_LEVELS when it is
     * absent.
     */
    public static final String LEVELS = "levels";
    public static final float DEFAULT_LEVELS = 4.f;

    // the bit mask marks the arguments that fall back to the preset's defaults
    public static final Preset ANODIZED =
            new Preset(4.5f, .0046f, new float[]{1f, 1f, 1f, 1f}, null, null,
                    0.f, 0.f, 0.f, 0.f, 0.f, 0.f, 0.f, 0.f, 0.f,
                    3, 4, 0, 0,
                    0xffffffff,
                    Pp3dHeightMapGL.Companion.argb(.05f, .05f, .05f, 1.f),
                    0.f, 0.f, 1.f,
                    false, null, null,
                    62078968, null);

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public final Filter create(Filter child) {
            final Pp3dAnodizedGL f = new Pp3dAnodizedGL();
            Pp3dHeightMapGL.Companion.init(f, child, ANODIZED);

            // Every key set below except LEVELS is in Pp3dCellDisplaceGL's KEYS list, so each one
            // reaches the displacement shader that prepareSources runs.
            f.setArg("intensity", .02f);
            f.setArg("variability", .95f);
            f.setArg("random_seed", 33.055264f);
            f.setArg("glitch_count", 10.f);
            f.setArg(LEVELS, DEFAULT_LEVELS);
            f.setArg("offset_x", new Constant(3.6039877f));
            f.setArg("offset_y", new Constant(.14814824f));
            f.setArg("scale_x", new Constant(.55f));
            f.setArg("glitch_angle", 0.f);

            return f;
        }
    }



    @Override
    public String getName() {
        return "pp3d_anodized";
    }

    @Override
    public Pair prepareSources(
            final Task progressReporter,
            final Bitmap src, final HashMap<String, Value> args, EvalContext evalContext)
            throws IncorrectArgumentException, PropagateException {

        // Style 1 is the value of Pp3dCellDisplaceGL.COPPER, and it is passed for both sources.
        final Bitmap heightMapBm = Pp3dCellDisplaceGL.Companion.render(progressReporter, src, args, 1.f, evalContext);

        // posterize the source image before displacing it
        final HashMap<String, Value> posterizeArgs = new HashMap<>();
        // With no levels argument this gives 4, so the posterize pass receives count 4.
        final float levels = Filter.getFloat(LEVELS, args, DEFAULT_LEVELS);
        posterizeArgs.put("count", new Value(levels));

        // The posterize pass runs first, and its output is then displaced with the same args and
        // style as the first source.
        final Bitmap posterizedBitmap =
                Pp3dCellDisplaceGL.Companion.render(progressReporter,
                        Pp3dHeightMapGL.Companion.runHelper(
                                new PosterizeByRGBLevelsGL(), progressReporter, src, posterizeArgs,
                                evalContext), args, 1.f, evalContext);

        // The plain displacement is first in the pair and the posterized one second.
        return new Pair(heightMapBm, posterizedBitmap);
    }

    public static final Filter create(Filter child) {
        return Companion.create(child);
    }
}
