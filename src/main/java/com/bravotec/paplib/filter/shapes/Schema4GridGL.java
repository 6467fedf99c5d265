/*
 * Configures a GPU shader filter named shape_schema4_grid that draws three placed segments with a
 * thickness and two colors. Each segment takes its position and scale from the arguments and keeps
 * a fixed angle. addSegment turns these into a transform and uploads it as an array uniform.
 * Companion.create stores a default for every argument completeProgram reads, and completeProgram
 * falls back to the same values, written as literals, when an argument is missing. All instances
 * report one class-wide uid taken from GlResources.nextId at class load.
 */
package com.bravotec.paplib.filter.shapes;

import helpers.EvalArgs;

import android.graphics.Color;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class Schema4GridGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Schema4GridGL.Companion Companion = new Schema4GridGL.Companion();
    private static final String TAG;
    public static final float DEFAULT_X1 = -0.3223472F;
    public static final float DEFAULT_Y1 = 0.4090033F;
    public static final float DEFAULT_X2 = -0.06446341F;
    public static final float DEFAULT_Y2 = -0.40290803F;
    public static final float DEFAULT_X3 = 0.35664603F;
    public static final float DEFAULT_Y3 = 0.51727116F;
    public static final float DEFAULT_HALF_LENGTH1 = 0.29466075F;
    public static final float DEFAULT_HALF_LENGTH2 = 0.34955788F;
    public static final float DEFAULT_HALF_LENGTH3 = 0.34070075F;
    /**
     * The three angles are never read from the arguments; only each segment's position and scale
     * can be changed.
     */
    public static final float ANGLE1 = 0.58741504F;
    public static final float ANGLE2 = -1.101639F;
    public static final float ANGLE3 = 2.0428739F;
    public static final float DEFAULT_THICKNESS = 30.056637F;
    public static final int DEFAULT_POINTER_COLOR = -1;
    /**
     * Packed by Color.argb at class load; an alpha of 82 out of 255 leaves the grid partly
     * transparent. The field is private, so Companion.getDEFAULT_GRID_COLOR exposes it.
     */
    private static final int DEFAULT_GRID_COLOR = Color.argb(82, 98, 186, 176);
    /**
     * Static and shared by all instances; it can be replaced through
     * Companion.setUid$paplib_release.
     */
    private static long uid;

    /**
     * Reads the x, y and scale argument names the caller passes, each with its own default. It
     * uploads the transform from ImageTransformGL.Companion.getTransform as an array under
     * uniformName. The angle is passed straight through and is not looked up in args.
     */
    private final void addSegment(UniformProgram program, String uniformName, HashMap<String, Value> args, String x, String y, String scale, float hdefaultx, float hdefaultY, float hdefaultScale, float hdefaultangle) {
        float px = Filter.getFloat(x, args, hdefaultx);
        float py = Filter.getFloat(y, args, hdefaultY);
        float scalex = Filter.getFloat(scale, args, hdefaultScale);
        program.addUniformValue(uniformName, 33, ImageTransformGL.Companion.getTransform(px, py, scalex, hdefaultangle).getArray());
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float previewScaleFactor, float outputScaleFactor, EvalContext evalContext) {
        // The literal defaults repeat DEFAULT_X1 through DEFAULT_HALF_LENGTH3 and ANGLE1 through
        // ANGLE3, in x, y, scale, angle order. Keep them in step with those constants and with the
        // keys create sets.
        this.addSegment(program, "u_Segment1", args, "x1", "y1", "scale1", -0.3223472F, 0.4090033F, 0.29466075F, 0.58741504F);
        this.addSegment(program, "u_Segment2", args, "x2", "y2", "scale2", -0.06446341F, -0.40290803F, 0.34955788F, -1.101639F);
        this.addSegment(program, "u_Segment3", args, "x3", "y3", "scale3", 0.35664603F, 0.51727116F, 0.34070075F, 2.0428739F);
        // The default repeats DEFAULT_THICKNESS.
        program.addUniformValue("u_Thickness", 21, EvalArgs.scaledFloat("thickness", args, 30.056637F, 0.01F));
        // color1 falls back to -1, the value of DEFAULT_POINTER_COLOR; color2 falls back to the
        // grid color.
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -1)));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", args, DEFAULT_GRID_COLOR)));
    }

    @Override
    public boolean doInverseModelTransform() {
        return false;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public Filter copy() {
        Filter filter = new Schema4GridGL();
        this.copyChildren(filter);
        return filter;
    }

    @Override
    public String getName() {
        return "shape_schema4_grid";
    }

    @Override
    public String getProgramFileName() {
        return "shape_schema4_grid";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> arg) {
        // Ignores the args map, so one id serves every instance.
        return uid;
    }

    public static final Filter create(Filter source) {
        return Companion.create(source);
    }

    static {
        TAG = Schema4GridGL.class.toString();
        uid = GlResources.nextId();
    }



    public static final class Companion {
        public final int getDEFAULT_GRID_COLOR() {
            return Schema4GridGL.DEFAULT_GRID_COLOR;
        }

        /**
         * Sets each segment to its default placement and sets both colors, then calls
         * initLocusFields once every argument is present.
         */
        public final Filter create(Filter source) {
            Schema4GridGL gl = new Schema4GridGL();
            gl.setArg("source", source);
            gl.setArg("x1", Schema4GridGL.DEFAULT_X1);
            gl.setArg("y1", Schema4GridGL.DEFAULT_Y1);
            gl.setArg("scale1", Schema4GridGL.DEFAULT_HALF_LENGTH1);
            gl.setArg("x2", Schema4GridGL.DEFAULT_X2);
            gl.setArg("y2", Schema4GridGL.DEFAULT_Y2);
            gl.setArg("scale2", Schema4GridGL.DEFAULT_HALF_LENGTH2);
            gl.setArg("x3", Schema4GridGL.DEFAULT_X3);
            gl.setArg("y3", Schema4GridGL.DEFAULT_Y3);
            gl.setArg("scale3", Schema4GridGL.DEFAULT_HALF_LENGTH3);
            gl.setArg("thickness", Schema4GridGL.DEFAULT_THICKNESS);
            gl.setArg("color1", Schema4GridGL.DEFAULT_POINTER_COLOR);
            gl.setArg("color2", this.getDEFAULT_GRID_COLOR());
            gl.initLocusFields();
            return gl;
        }

        public final String getTAG() {
            return Schema4GridGL.TAG;
        }

        public final long getUid$paplib_release() {
            return Schema4GridGL.uid;
        }

        /**
         * Changing uid here changes what getProgramUid returns for every Schema4GridGL.
         */
        public final void setUid$paplib_release(long value) {
            Schema4GridGL.uid = value;
        }

        private Companion() {
        }
    }
}
