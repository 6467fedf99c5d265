/*
 * Sets up a GPU contour filter. completeProgram reads the filter's arguments from the map and
 * pushes them onto the shader program as the uniforms u_Count, u_Thickness, u_Color1 and u_Color2.
 * It also binds source2 as texture 1 when that argument yields a bitmap. Companion.create builds a
 * ready instance: it stores source, source2, count, two colors and a fixed thickness, then calls
 * initLocusFields. The static uid is shared, so getProgramUid returns the same id for every
 * instance.
 */
package com.bravotec.paplib.filter.structural;


import android.graphics.Bitmap;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class Contour extends ImageGeomTransformGL {
    public static final int $stable = 0;

    public static final Companion Companion = new Companion();

    private static final String TAG;

    // Shader program id shared by all instances of this filter
    private static long uid;

    public Contour() {
    }

    static {
        // Class.toString yields "class " followed by the fully qualified name, so TAG holds that
        // string, not the simple class name.
        String string = Contour.class.toString();
        TAG = string;
        // Runs once when the class loads, so every Contour reports this id unless
        // setUid$paplib_release later replaces it.
        uid = GLUtilities.generateUid();
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram uniformProgram, HashMap<String, Value> hashMap, float outSizeX, float outSizeY, EvalContext evalContext) throws PropagateException {
        // Count falls back to 2 and thickness to 10; Companion.create always stores thickness 10,
        // so both paths give 10 unless the argument is changed afterwards.
        uniformProgram.add("u_Count", 21, Filter.getFloat("count", hashMap, 2.0f));
        uniformProgram.add("u_Thickness", 21, getFloat("thickness", hashMap, 10.0f));
        // Colors are packed ints that colorToFloat4 turns into four floats; color1 receives the
        // factory's colorOutside and color2 its colorInside.
        int color1 = getInt("color1", hashMap, -16777216);
        int color2 = getInt("color2", hashMap, -1);
        uniformProgram.add("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
        uniformProgram.add("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
        Bitmap bitmap = getBitmap("source2", hashMap, null);
        if (bitmap != null) {
            // The fit transform gets the bitmap's width/height and the output's, e.g. a 400x200
            // bitmap on a 100x100 output passes 2.0 and 1.0; a zero height yields an infinite or
            // NaN ratio, because float division does not throw.
            uniformProgram.addTexture(1, bitmap, ImageTransformGL.Companion.getFitTransform((bitmap.getWidth() * 1.0f) / bitmap.getHeight(), outSizeX / outSizeY, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        } else {
            // No second source: zero texture transform
            uniformProgram.add("u_Tex1Transform", 33, new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
        }
    }

    @Override
    public Filter copy() {
        // A blank instance is handed to copyChildren; because uid is static, the copy maps to the
        // same program id.
        Filter contour = new Contour();
        copyChildren(contour);
        return contour;
    }

    @Override
    public String getName() {
        return "stat_contour";
    }

    @Override
    public String getProgramFileName() {
        return "stat_contour";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // args is ignored, so the id never varies with argument values.
        return uid;
    }

    public static final Filter create(Filter source, Filter source2, int count, int colorOutside, int colorInside) {
        return Companion.create(source, source2, count, colorOutside, colorInside);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return Contour.TAG;
        }

        public final long getUid$paplib_release() {
            return Contour.uid;
        }

        public final void setUid$paplib_release(long j) {
            Contour.uid = j;
        }

        public final Filter create(Filter source, Filter source2, int count, int colorOutside, int colorInside) {
            Filter filter = new Contour();
            filter.setArg("source", source);
            filter.setArg("source2", source2);
            // Count is wrapped in a Constant while colors and thickness are stored as boxed
            // values; completeProgram reads count back through getFloat.
            filter.setArg("count", new Constant(Integer.valueOf(count)));
            filter.setArg("color1", Integer.valueOf(colorOutside));
            filter.setArg("color2", Integer.valueOf(colorInside));
            filter.setArg("thickness", Float.valueOf(10.0f));
            // Called only once every argument above has been set.
            filter.initLocusFields();
            return filter;
        }
    }
}
