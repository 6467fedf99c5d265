/*
 * Defines a height-map filter preset whose two source bitmaps both come from
 * Pp3dCellDisplaceGL.render with the caller's args. The first is the source rendered directly. The
 * second is rendered from a copy of the source posterized by PosterizeByRGBLevelsGL with count 2.
 * create applies the GEODE preset through Pp3dHeightMapGL.Companion.init and then sets the
 * glitch-style arguments that the displacement pass receives.
 */
package com.bravotec.paplib.filter.perspective;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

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

public final class Pp3dGeodeGL extends Pp3dHeightMapGL {

    public static final int $stable = 0;

    public static final Companion Companion = new Companion(null);
    private static final float POSTERIZE_LEVELS = 2.0f;
    public static final Pp3dHeightMapGL.Preset GEODE = new Preset(5.0f, 0.01f, new float[]{1.0f, 1.0f, 1.0f, 1.0f}, null, null, 0.0f, 0.0f, 0.0f, 8.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1, 1, 0, 0, 0, 0, 1.435f, 0.0f, 1.0f, false, null, new float[]{0.0f, 0.0f, 1.1f, 0.0f}, 28262136, null);

    @Override
    public String getName() {
        return "pp3d_geode";
    }

    @Override
    public Pair prepareSources(Task progressReporter, Bitmap source, HashMap<String, Value> args, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        Pp3dCellDisplaceGL.Companion companion = Pp3dCellDisplaceGL.Companion;
        // The first render works on the unmodified source, with 0.0 as its float argument.
        Bitmap renderDisplace = companion.render(progressReporter, source, args, 0.0f, evalContext);
        // A fresh map holding only count = 2, used as the argument set for the posterize pass.
        HashMap<String, Value> map = new HashMap<String, Value>();
        map.put("count", new Value(Float.valueOf(2.0f)));
        // Three GL passes run here: posterize the source, render that result, and pair it as the
        // second element after the direct render. Both renders receive the same args and the same
        // 0.0 float.
        return new Pair(renderDisplace, companion.render(progressReporter, Pp3dHeightMapGL.Companion.runHelper(new PosterizeByRGBLevelsGL(), progressReporter, source, map, evalContext), args, 0.0f, evalContext));
    }

    public static final Filter create(Filter filter) {
        return Companion.create(filter);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Filter create(Filter filter) {
            Pp3dGeodeGL pp3dGeodeGL = new Pp3dGeodeGL();
            // The preset is applied first, then the arguments below are set on the same instance.
            Pp3dHeightMapGL.Companion.init(pp3dGeodeGL, filter, Pp3dGeodeGL.GEODE);
            pp3dGeodeGL.setArg("intensity", Float.valueOf(0.02f));
            pp3dGeodeGL.setArg("variability", Float.valueOf(0.95f));
            Float valueOf = Float.valueOf(0.0f);
            pp3dGeodeGL.setArg("random_seed", valueOf);
            pp3dGeodeGL.setArg("glitch_count", Float.valueOf(10.0f));
            // The offsets are 0 and scale_x is 0.5, stored as Constant filters. glitch_count is
            // 10, intensity 0.02 and variability 0.95, and glitch_angle is stored as a raw 0.
            Constant constant = new Constant(valueOf);
            Constant constant2 = new Constant(valueOf);
            Constant constant3 = new Constant(Float.valueOf(0.5f));
            pp3dGeodeGL.setArg("offset_x", constant);
            pp3dGeodeGL.setArg("offset_y", constant2);
            pp3dGeodeGL.setArg("scale_x", constant3);
            pp3dGeodeGL.setArg("glitch_angle", valueOf);
            return pp3dGeodeGL;
        }
    }
}
