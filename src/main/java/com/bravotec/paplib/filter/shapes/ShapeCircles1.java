/*
 * Configures a GPU shader filter named shape_circles1. Companion.create stores a source, a model
 * placement and circle arguments. completeProgram reads these back with defaults and uploads them
 * as uniforms for the shape_circles1 program. The filter reports doInverseModelTransform as true.
 * Every instance returns the single class-wide uid taken from GlResources.nextId at class load.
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

public final class ShapeCircles1 extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final ShapeCircles1.Companion Companion = new ShapeCircles1.Companion();
    private static final String TAG;
    private static long uid;

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float previewScaleFactor, float outputScaleFactor, EvalContext evalContext) {
        // thickness goes through EvalArgs.checkedFloat with the evalContext and a default of 0;
        // the other arguments are read straight from args.
        program.addUniformValue("u_Thickness", 21, EvalArgs.checkedFloat(evalContext, "evalContext", "thickness", args, 0.0F));
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -1)));
        program.addUniformValue("u_Count", 21, Filter.getInt("count", args, 1));
        program.addUniformValue("u_Mode", 10, Filter.getInt("mode", args, 0));
        // glow is read with getInt, default 1, and uploaded as u_Blur.
        program.addUniformValue("u_Blur", 21, Filter.getInt("glow", args, 1));
        // A variability argument wins when present; otherwise the value is 100 minus regularity.
        // Example: regularity 70 gives 30, and the create default of 100 gives 0.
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
        Filter filter = new ShapeCircles1();
        this.copyChildren(filter);
        return filter;
    }

    @Override
    public String getName() {
        return "shape_circles1";
    }

    @Override
    public String getProgramFileName() {
        return "shape_circles1";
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
        TAG = ShapeCircles1.class.toString();
        uid = GlResources.nextId();
    }



    public static final class Companion {
        /**
         * Stores model_x, model_y and model_angle as 0 and puts the scale parameter in
         * model_scale. regularity is stored as 100 and no variability key is set, so u_Variability
         * comes out 0 until one of the two changes.
         */
        public final Filter create(Filter source, float thickness, float glow, float scale, int color, float count) {
            Filter filter = new ShapeCircles1();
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
            filter.setArg("regularity", 100.0F);
            filter.setArg("random_seed", zero);
            filter.setArg("radius", 80.0F);
            return filter;
        }

        public final String getTAG() {
            return ShapeCircles1.TAG;
        }

        public final long getUid$paplib_release() {
            return ShapeCircles1.uid;
        }

        public final void setUid$paplib_release(long value) {
            // Changing uid here changes what getProgramUid returns for every ShapeCircles1.
            ShapeCircles1.uid = value;
        }

        private Companion() {
        }
    }
}
