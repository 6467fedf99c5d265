/*
 * Configures a GPU shader filter named shape_circles2 whose completeProgram matches ShapeCircles1
 * line for line. It differs in its name, program file and uid, and in what create does. create
 * stores the source, model placement and circle arguments, then finishes with initLocusFields. All
 * instances share one uid drawn from GlResources.nextId at class load.
 */
package com.bravotec.paplib.filter.shapes;

import helpers.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class ShapeCircles2 extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final ShapeCircles2.Companion Companion = new ShapeCircles2.Companion();
    private static final String TAG;
    private static long uid;

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float previewScaleFactor, float outputScaleFactor, EvalContext evalContext) {
        // thickness uses EvalArgs.checkedFloat with the evalContext and a default of 0; count,
        // mode and glow are read with getInt.
        program.addUniformValue("u_Thickness", 21, EvalArgs.checkedFloat(evalContext, "evalContext", "thickness", args, 0.0F));
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -1)));
        program.addUniformValue("u_Count", 21, Filter.getInt("count", args, 1));
        program.addUniformValue("u_Mode", 10, Filter.getInt("mode", args, 0));
        program.addUniformValue("u_Blur", 21, Filter.getInt("glow", args, 1));
        // create stores variability directly as 0, so this regularity fallback applies only if
        // that key is absent. A regularity set later has no effect while variability is present.
        // Example: variability 0 with regularity 40 still uploads 0.
        float variability = 100.0F - Filter.getFloat("regularity", args, 100.0F);
        program.addUniformValue("u_Variability", 21, Filter.getFloat("variability", args, variability));
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, 0.0F));
        // The default radius of 80 matches what create stores.
        program.addUniformValue("u_Radius", 21, Filter.getFloat("radius", args, 80.0F));
    }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public Filter copy() {
        Filter filter = new ShapeCircles2();
        this.copyChildren(filter);
        return filter;
    }

    @Override
    public String getName() {
        return "shape_circles2";
    }

    @Override
    public String getProgramFileName() {
        return "shape_circles2";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> arg) {
        // Ignores the args map, so one id serves every instance.
        return uid;
    }

    public static final Filter create(Filter source, float thickness, float glow, float scale, int color, float count) {
        return Companion.create(source, thickness, glow, scale, color, count);
    }

    static {
        TAG = ShapeCircles2.class.toString();
        uid = GlResources.nextId();
    }



    public static final class Companion {
        /**
         * Stores the same arguments as ShapeCircles1.create, except that variability is stored as
         * 0 in place of regularity. initLocusFields runs last, after every argument is set.
         */
        public final Filter create(Filter source, float thickness, float glow, float scale, int color, float count) {
            Filter filter = new ShapeCircles2();
            filter.setArg("source", source);
            filter.setArg("thickness", thickness);
            filter.setArg("glow", glow);
            // One boxed Float is shared by every zero-valued argument.
            Float zero = 0.0F;
            filter.setArg("model_x", zero);
            filter.setArg("model_y", zero);
            filter.setArg("model_scale", scale);
            filter.setArg("model_angle", zero);
            filter.setArg("color1", color);
            filter.setArg("count", count);
            filter.setArg("mode", 0);
            filter.setArg("variability", zero);
            filter.setArg("random_seed", zero);
            filter.setArg("radius", 80.0F);
            filter.initLocusFields();
            return filter;
        }

        public final String getTAG() {
            return ShapeCircles2.TAG;
        }

        public final long getUid$paplib_release() {
            return ShapeCircles2.uid;
        }

        /**
         * Changing uid here changes what getProgramUid returns for every ShapeCircles2.
         */
        public final void setUid$paplib_release(long value) {
            ShapeCircles2.uid = value;
        }

        private Companion() {
        }
    }
}
