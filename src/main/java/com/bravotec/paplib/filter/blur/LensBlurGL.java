/*
 * Defines a two-pass lens blur filter built on ImageGeomTransformGL. completeProgram turns the
 * args into shader uniforms: it builds a model transform from position, angle, scale and an aspect
 * exponent, then uploads the inverse of that transform. The handler from getPassHandler picks
 * source and id per pass. It reads radius on pass 0 and declares no pass ready while that radius
 * is zero. Companion.create, also reached through the static create, wraps a source filter with a
 * full set of default args.
 */
package com.bravotec.paplib.filter.blur;

import android.renderscript.Matrix3f;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.Value;

import filterutil.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class LensBlurGL extends ImageGeomTransformGL {
    private static final String TAG = LensBlurGL.class.toString();
    public static final int $stable = 0;
    public static final LensBlurGL.Companion Companion = new LensBlurGL.Companion();
    /**
     * uid identifies the pass 0 program (also returned by getProgramUid) and uid2 the pass 1
     * program. Both are drawn from GlResources.nextId once per class and are shared by every
     * instance.
     */
    private static long uid = GlResources.nextId();
    private static long uid2 = GlResources.nextId();

    @Override
    public String getName() {
        return "blur_lens";
    }

    @Override
    public String getProgramFileName() {
        return "blur_lens_v";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(
            UniformProgram program,
            HashMap<String, Value> args,
            float downSampling,
            float intensity,
            EvalContext evalContext
    ) {
        // u_Intensity carries the radius arg, read through getCheckedFloat with 0 as the fallback.
        float radius = EvalArgs.getCheckedFloat(evalContext, "evalContext", "radius", args, 0.0F);
        program.addUniformValue("u_Intensity", 21, radius);
        program.addUniformValue("u_Vignetting", 21, Filter.getFloat("vignetting", args, 0.0F));
        program.addUniformValue("u_Hardness", 21, Filter.getFloat("hardness", args, 0.0F));
        // aspectRatio is 1.05 raised to sub_aspect_ratio, so 0 gives 1, 1 gives 1.05 and -1 gives
        // about 0.952; it is always positive.
        float aspectRatio = (float)Math.pow(1.05, Filter.getFloat("sub_aspect_ratio", args, 0.0F));
        float modelX = Filter.getFloat("model_x", args, 0.0F);
        float modelY = Filter.getFloat("model_y", args, 0.0F);
        float modelScale = Filter.getFloat("model_scale", args, 1.0F);
        float modelAngle = Filter.getFloat("model_angle", args, 0.0F);
        Matrix3f transform = new Matrix3f();
        // Matrix3f post-multiplies, so the result is translate·rotate·scale: a point is scaled
        // first, then rotated, then moved by (model_x, model_y).
        transform.translate(modelX, modelY);
        if (modelAngle != 0.0F) {
            // the angle is in radians, Matrix3f.rotate takes degrees
            transform.rotate(modelAngle * 180 / (float)Math.PI);
        }

        float doubleScale = 2.0F * modelScale;
        // scaleX is 2·s·a/(1+a) and scaleY is 2·s/(1+a), so the two always sum to 2·model_scale
        // and their ratio is a. With s = 0.5 and a = 1 both are 0.5; with a = 1.05 they are about
        // 0.512 and 0.488.
        float scaleX = doubleScale * aspectRatio / ((float)1 + aspectRatio);
        transform.scale(scaleX, scaleX / aspectRatio);
        Matrix3f modelTransform;
        // doInverseModelTransform returns true for this class, so the inverted matrix is what
        // reaches u_ModelTransform.
        if (this.doInverseModelTransform()) {
            modelTransform = ImageTransformGL.Companion.inverse(transform);
        } else {
            modelTransform = transform;
        }

        // getArray yields the nine floats of the 3×3 matrix.
        program.addUniformValue("u_ModelTransform", 33, modelTransform.getArray());
    }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public MultiPassHandler getPassHandler() {
        // Each call creates a new handler, so the intensity it captures belongs to that handler
        // alone. getPass is inherited from MultiPassHandler and tells which pass is being
        // prepared.
        return new MultiPassHandler() {
            private float intensity;

            public final float getIntensity() {
                return this.intensity;
            }

            @Override
            public String getProgramString(HashMap<String, Value> args, EvalContext evalContext) {
                InputStream stream;
                // Pass 0 loads the blur_lens_v raw resource and every later pass loads
                // blur_lens_h. If the name is absent, getIdentifier returns 0 and openRawResource
                // throws Resources.NotFoundException.
                if (this.getPass() == 0) {
                    stream = evalContext.context.getResources().openRawResource(
                            evalContext.context.getResources().getIdentifier(
                                    "blur_lens_v",
                                    "raw",
                                    evalContext.context.getPackageName()
                            )
                    );
                } else {
                    stream = evalContext.context.getResources().openRawResource(
                            evalContext.context.getResources().getIdentifier(
                                    "blur_lens_h",
                                    "raw",
                                    evalContext.context.getPackageName()
                            )
                    );
                }

                try {
                    String code = GlResources.getCodeFromInputStream(stream, evalContext);
                    return code;
                } catch (IOException e) {
                    // A read failure becomes an unchecked exception that names this filter.
                    throw new RuntimeException("Could not load shader program for " + LensBlurGL.this.getName());
                }
            }

            @Override
            public long getProgramUid(HashMap<String, Value> args) {
                // The ids follow the same pass split as the source above, so each program keeps
                // its own id.
                if (this.getPass() == 0) {
                    return LensBlurGL.Companion.getUid$paplib_release();
                } else {
                    return LensBlurGL.Companion.getUid2$paplib_release();
                }
            }

            @Override
            public boolean passReady(HashMap<String, Value> args) {
                // radius is read only on pass 0 and is kept in intensity for the later passes of
                // this handler.
                if (this.getPass() == 0) {
                    this.intensity = Filter.getFloat("radius", args, 0.0F);
                }

                // With a zero radius no pass is ready. Otherwise only passes 0 and 1 are: radius 4
                // gives true, true, false for passes 0, 1 and 2.
                return this.intensity == 0.0F ? false : this.getPass() <= 1;
            }

            public final void setIntensity(float intensity) {
                this.intensity = intensity;
            }
        };
    }

    @Override
    public Filter copy() {
        // LensBlurGL has no instance fields, so copying needs only a new instance passed to
        // copyChildren.
        Filter copy = new LensBlurGL();
        copyChildren(copy);
        return copy;
    }

    public static final Filter create(Filter filter,float blurRadius, float absoluteRadius
    ) {
        return LensBlurGL.Companion.create(
                filter,
                blurRadius,
                absoluteRadius
        );
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return LensBlurGL.TAG;
        }

        public final long getUid$paplib_release() {
            return LensBlurGL.uid;
        }

        /**
         * Both ids are static, so these setters change the id seen by every instance.
         */
        public final void setUid$paplib_release(long uid) {
            LensBlurGL.uid = uid;
        }

        public final long getUid2$paplib_release() {
            return LensBlurGL.uid2;
        }

        public final void setUid2$paplib_release(long uid2) {
            LensBlurGL.uid2 = uid2;
        }

        /**
         * Sets radius to blurRadius, model_scale to absoluteRadius and vignetting to 30, with the
         * remaining shape args at 0. aspectRatio is therefore 1, and both scale factors equal
         * absoluteRadius.
         */
        public final Filter create(Filter filter, float blurRadius, float absoluteRadius) {
            Filter lensBlur = new LensBlurGL();
            lensBlur.setArg("source", filter);
            lensBlur.setArg("radius", blurRadius);
            lensBlur.setArg("vignetting", 30.0F);
            lensBlur.setArg("hardness", 0.0F);
            lensBlur.setArg("model_x", 0.0F);
            lensBlur.setArg("model_y", 0.0F);
            lensBlur.setArg("model_angle", 0.0F);
            lensBlur.setArg("model_scale", absoluteRadius);
            lensBlur.setArg("sub_aspect_ratio", 0.0F);
            return lensBlur;
        }
    }
}
