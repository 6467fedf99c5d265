/*
 * Provides the locus variant of the hexagonal tiling filter. Its single create stores intensity,
 * distortion and model scale with zero model position, zero sub-aspect and zero colour bleed, then
 * calls initLocusFields as the last setup step. completeProgram computes the same five uniforms as
 * the plain tiling filter: distortion, a perspective cotangent, a sub-aspect scale of 1.03 to the
 * power sub_aspect_ratio, intensity and colour bleed. Program identity comes from one static uid
 * shared by all instances.
 */
package com.bravotec.paplib.filter.mirror;


import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class HexTilesWithLocusGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion;
    private static long uid;
    private static final String TAG;

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source, float intensity, float distortion, float modelScale) {
            Filter it = new HexTilesWithLocusGL();
            it.setArg("source", source);
            it.setArg("perspective", Float.valueOf(0.0f));
            it.setArg("view_x", Float.valueOf(0.0f));
            it.setArg("view_y", Float.valueOf(0.0f));
            it.setArg("view_angle", Float.valueOf(0.0f));
            it.setArg("view_scale", Float.valueOf(1.0f));
            it.setArg("model_x", Float.valueOf(0.0f));
            it.setArg("model_y", Float.valueOf(0.0f));
            it.setArg("model_angle", Float.valueOf(0.0f));
            it.setArg("model_scale", Float.valueOf(modelScale));
            it.setArg("tex_x", Float.valueOf(0.0f));
            it.setArg("tex_y", Float.valueOf(0.0f));
            it.setArg("tex_angle", Float.valueOf(0.0f));
            it.setArg("tex_scale", Float.valueOf(1.0f));
            it.setArg("intensity", Float.valueOf(intensity));
            it.setArg("distortion", Float.valueOf(distortion));
            it.setArg("sub_aspect_ratio", Float.valueOf(0.0f));
            it.setArg("lowres_color_bleed", Float.valueOf(0.0f));
            // Locus setup runs only after every transform and tiling arg has been set.
            it.initLocusFields();
            return it;
        }

        public final String getTAG() {
            return HexTilesWithLocusGL.TAG;
        }

        public final long getUid$paplib_release() {
            return HexTilesWithLocusGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            HexTilesWithLocusGL.uid = uid;
        }
    }

    public static final Filter create(Filter source, float intensity, float distortion, float modelScale) {
        return Companion.create(source, intensity, distortion, modelScale);
    }

    @Override
    public String getProgramFileName() {
        return "mirror_hextiles_locus";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float aspectRatio, float zoomLevel, EvalContext evalContext) {
        float perspective = Filter.getFloat("perspective", args, 0.0f);
        // cotangent of the perspective angle
        float ctm = (float) Math.tan(1.5707963267948966d - ((double) perspective));
        float distortion = Filter.getFloat("distortion", args, 0.0f);
        float subAspectRatio = Filter.getFloat("sub_aspect_ratio", args, 0.0f);
        float intensity = Filter.getFloat("intensity", args, getDefaultIntensity());
        // Args built by create hold 0 here. The base default intensity applies only when the key
        // is absent.
        float lowresColorBleed = Filter.getFloat("lowres_color_bleed", args, getDefaultIntensity());
        // For example, sub_aspect_ratio 5 gives 1.03^5, about 1.159. A negative value shrinks the
        // scale below 1 but never to zero.
        float subAspectScale = (float) Math.pow(1.03d, (double) subAspectRatio);
        program.add("u_Distortion", 21, distortion);
        // Perspective 0 yields about 1.63e16 here, since tan(pi/2) in double arithmetic is large
        // but finite.
        program.add("u_Perspective", 21, ctm);
        program.add("u_SubAspectRatio", 21, subAspectScale);
        program.add("u_Intensity", 21, intensity);
        program.add("u_LowResColorBleed", 21, lowresColorBleed);
    }

    @Override
    public Filter copy() {
        HexTilesWithLocusGL it = new HexTilesWithLocusGL();
        // The new instance is filled only through the inherited copyChildren.
        copyChildren(it);
        return it;
    }

    @Override
    public String getName() {
        return "hextiles_with_locus_gl";
    }

    @Override
    public boolean supplyInverseModelTransform() {
        // Answers true for every instance, matching the plain tiling filter.
        return true;
    }

    static {
        Companion = new Companion();
        // Generated once when the class loads; getProgramUid returns it for any args.
        uid = GLUtilities.generateUid();
        TAG = HexTilesWithLocusGL.class.toString();
    }
}
