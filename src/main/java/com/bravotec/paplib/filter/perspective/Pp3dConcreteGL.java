/*
 * Defines a height-map filter whose two source bitmaps come from Pp3dCheckerDivisionGL.
 * prepareSources returns a pair: the division pass applied to the source, and the division pass
 * applied to a checkerboard rendering of the source, both using the same args. create applies the
 * CONCRETE preset through Pp3dHeightMapGL.Companion.init and then sets defaults for the glitch
 * keys that the division pass reads.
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

import kotlin.Pair;

import java.util.HashMap;

public final class Pp3dConcreteGL extends Pp3dHeightMapGL {

    public static final int $stable = 0;

    /**
     * π radians as a float, exposed through the companion getter and used by create for
     * glitch_angle.
     */
    private static final float DEFAULT_GLITCH_ANGLE = 3.1415927f;
    /**
     * Equals the scale_x value that create stores.
     */
    public static final float DEFAULT_GLITCH_SCALE = 3.335f;
    public static final Pp3dConcreteGL.Companion Companion = new Pp3dConcreteGL.Companion(null);
    public static final Pp3dHeightMapGL.Preset CONCRETE = new Preset(4.0f, 0.0f, new float[]{1.0f, 1.0f, 1.0f, 1.0f}, null, null, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1, 1, 0, 0, 0, 0, 0.0f, 0.0f, 1.0f, false, null, null, 62865400, null);

    @Override
    public String getName() {
        return "pp3d_concrete";
    }

    @Override
    public Pair prepareSources(Task progressReporter, Bitmap source, HashMap<String, Value> args, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        Pp3dCheckerDivisionGL.Companion companion = Pp3dCheckerDivisionGL.Companion;
        // Three GL passes run here. The first element is division(source). The second is
        // division(checkerboard(source)), and that checkerboard step ignores args entirely. Both
        // division calls receive the same args map.
        return new Pair(companion.division(progressReporter, source, args, evalContext), companion.division(progressReporter, companion.checkerboard(progressReporter, source, evalContext), args, evalContext));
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

        public final float getDEFAULT_GLITCH_ANGLE() {
            return Pp3dConcreteGL.DEFAULT_GLITCH_ANGLE;
        }

        public final Filter create(Filter filter) {
            Pp3dConcreteGL concrete = new Pp3dConcreteGL();
            // The preset is applied first, then the glitch keys read by
            // Pp3dCheckerDivisionGL.division are set.
            Pp3dHeightMapGL.Companion.init(concrete, filter, Pp3dConcreteGL.CONCRETE);
            Float valueOf = Float.valueOf(0.0f);
            concrete.setArg("intensity", valueOf);
            concrete.setArg("balance", valueOf);
            concrete.setArg("variability", valueOf);
            concrete.setArg("random_seed", valueOf);
            concrete.setArg("glitch_count", Float.valueOf(2.0f));
            // The offsets and scale are stored as Constant filters, while the other keys are
            // stored as raw Float values.
            Constant constant = new Constant(valueOf);
            Constant constant2 = new Constant(valueOf);
            Constant constant3 = new Constant(Float.valueOf(3.335f));
            concrete.setArg("offset_x", constant);
            concrete.setArg("offset_y", constant2);
            concrete.setArg("scale_x", constant3);
            // The angle default is π, read through the companion getter.
            concrete.setArg("glitch_angle", Float.valueOf(getDEFAULT_GLITCH_ANGLE()));
            return concrete;
        }
    }
}
