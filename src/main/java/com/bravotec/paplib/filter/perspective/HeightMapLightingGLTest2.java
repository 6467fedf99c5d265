/*
 * Sets up a GL height-map lighting program and provides a factory that fills in default settings.
 * completeProgram reads each setting from args, using a fallback when a key is absent, and pushes
 * scalars, colors and 4x4 matrices into the UniformProgram. The model matrix stacks a model_angle
 * rotation, a shift and two tilts. The light matrix places the light at a distance along z and
 * then swings it through two angles. Companion.create writes every key that completeProgram reads,
 * and all instances share one static program id that Companion can read or replace.
 */
package com.bravotec.paplib.filter.perspective;

import transform.ModelTransforms;

import android.annotation.TargetApi;
import android.renderscript.Matrix4f;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class HeightMapLightingGLTest2 extends ImageGeomTransformGL {

    private static final String TAG = HeightMapLightingGLTest2.class.toString();

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    /**
     * Always true, so completeProgram always adds u_InverseModel3DTransform next to the forward
     * model matrix.
     */
    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public int getTileSize() {
        return 256;
    }

    @TargetApi(11)
    @Override
    public void completeProgram(
            UniformProgram program,
            HashMap<String, Value> args,
            float previewWidth,
            float previewHeight,
            EvalContext evalContext
    ) {
        program.addUniformValue(
                "u_Intensity",
                21,
                getFloat("intensity", args, getDefaultIntensity())
        );


        program.addUniformValue(
                "u_ColorScheme",
                21,
                getFloat("color_scheme", args, 0f)
        );

        // rotation_x and rotation_y are multiplied by 60 below, so a value of 1 means a 60 degree
        // tilt.
        float localModelX = getFloat("model_x", args, 0f);
        float localModelY = getFloat("model_y", args, 0f);
        float localRotateX = getFloat("rotation_x", args, 0f);
        float localRotateY = getFloat("rotation_y", args, 0f);
        float scale = getFloat("model_scale", args, 1f);

        Matrix4f modelM = ModelTransforms.createRotationMatrix("model_angle", args, 0);

        float truekX = 60.0f;
        float truekY = 60.0f;
        // Matrix4f translate and rotate post-multiply. A point is therefore turned first about X
        // by the rotation_y tilt, then about Y, then shifted, and the model_angle rotation applies
        // last. With model_scale 1 the shift puts the model at z = -1.
        modelM.translate(localModelX, localModelY, -scale);
        // rotation_x turns the model about the Y axis, so 0.5 gives 60 * 0.5 = 30 degrees.
        modelM.rotate(truekX * localRotateX, 0f, 1f, 0f);
        // The sign is flipped, so rotation_y 0.5 gives -30 degrees about X.
        modelM.rotate(-truekY * localRotateY, 1f, 0f, 0f);

        // This is a separate matrix seeded with modelM's values, so work on it leaves modelM
        // intact. Whatever invertAndSupply leaves in inverseModelM is what goes out as
        // u_InverseModel3DTransform below.
        Matrix4f inverseModelM = new Matrix4f(modelM.getArray());
        ModelTransforms.invertAndSupply(inverseModelM, modelM, program, "u_Model3DTransform", 34);

        if (supplyInverseModelTransform())
            program.addUniformValue("u_InverseModel3DTransform", 34,
                    inverseModelM.getArray());

        // shadows yes/no, length, direction (angles)

        program.addUniformValue("u_Shadows", 21, getFloat("shadows", args, 0f));
        float lsDistance = getFloat("light_source_distance", args, 10);
        program.addUniformValue("u_LSDistance", 21, lsDistance);

        float angleX = getFloat("light_source_angle_x", args, 0f);
        float angleY = getFloat("light_source_angle_y", args, 0f);
        Matrix4f lightSourceM = new Matrix4f();
        // The angle args are radians, but Matrix4f.rotate takes degrees, hence 180 * angle / pi.
        // The factory default of 0.4 becomes about 22.9 degrees.
        lightSourceM.rotate(180 * angleY / (float) Math.PI, 0f, 1f, 0f);
        lightSourceM.rotate(180 * angleX / (float) Math.PI, 1f, 0f, 0f);
        // This call comes last but acts first on points, so the light sits lsDistance units along
        // z before the X and then Y rotations move it. With the defaults it is 10 units out,
        // turned about 22.9 degrees on each axis.
        lightSourceM.translate(0, 0, lsDistance);
        program.addUniformValue("u_LightSourceTransform", 34, lightSourceM.getArray());


        // Both colors fall back to mid grey, but the factory stores black for color2, so a filter
        // built by create starts with a black source color.
        program.addUniformValue(
                "u_AmbientColor",
                24,
                ImageTransformGLKt.colorToFloat4(getInt("color1", args, 0xff888888))
        );
        program.addUniformValue(
                "u_SourceColor",
                24,
                ImageTransformGLKt.colorToFloat4(getInt("color2", args, 0xff888888))
        );

        program.addUniformValue("u_Gamma", 21, getFloat("gamma", args, 0f));
        program.addUniformValue("u_Specular", 21, getFloat("specular", args, 0f));
        program.addUniformValue("u_SurfaceSmoothness", 21, getFloat("surface_smoothness", args, 100f));
        program.addUniformValue("u_NormalSmoothing", 21, getFloat("normal_smoothing", args, 0f));
    }

    @Override
    public Filter copy() {
        // The class has no instance fields, so a fresh instance passed to copyChildren is the
        // whole copy.
        HeightMapLightingGLTest2 copy = new HeightMapLightingGLTest2();
        copyChildren(copy);
        return copy;
    }

    @Override
    public String getName() {
        return "planar_height_map_lighting";
    }

    @Override
    public String getProgramFileName() {
        return "perspective_continuous_height_map_lighting_test2";
    }

    /**
     * Set once when the class loads and shared by every instance. getProgramUid returns it
     * whatever the args, so every setting maps to one program id.
     */
    private static long uid = GlResources.nextId();

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter source, float rotationX, float rotationY, float scale, float intensity) {
        return Companion.create(source, rotationX, rotationY, scale, intensity);
    }

    public static final Companion Companion = new Companion();

    static public final class Companion {

        private Companion() {}

        /**
         * Replaces the id for all instances at once, including existing ones.
         */
        public final void setUid(long uid) {
            HeightMapLightingGLTest2.uid = uid;
        }

        public final long getUid() {
            return uid;
        }

        public final String getTAG() {
            return HeightMapLightingGLTest2.TAG;
        }

        public final Filter create(Filter source, float rotationX, float rotationY, float scale, float intensity) {

            Filter filter = new HeightMapLightingGLTest2();

            filter.setArg("source", source);
            // The scale parameter does not set model depth here: model_scale is fixed at 1, and
            // scale is stored as view_scale instead.
            filter.setArg("model_scale", new Constant(1f));
            filter.setArg("rotation_x", new Constant(rotationX));
            filter.setArg("rotation_y", new Constant(rotationY));
            filter.setArg("rotation_z", new Constant(0f));
            filter.setArg("model_x", new Constant(0f));
            filter.setArg("model_y", new Constant(0f));
            filter.setArg("view_scale", new Constant(scale));
            filter.setArg("view_x", new Constant(0f));
            filter.setArg("view_y", new Constant(0f));
            filter.setArg("view_angle", new Constant(0f));
            filter.setArg("intensity", new Constant(intensity));

            filter.setArg("color_scheme", new Constant(0f));
            filter.setArg("color1", 0xff888888);
            filter.setArg("color2", 0xff000000);
            filter.setArg("gamma", 0f);
            filter.setArg("specular", 0f);
            filter.setArg("surface_smoothness", 100f);
            filter.setArg("normal_smoothing", 0f);

            // Shadows start at 0 in this factory, the same as the completeProgram fallback.
            filter.setArg("shadows", 0f);
            filter.setArg("light_source_distance", 10f);
            filter.setArg("light_source_angle_x", 0.4f); // radians
            filter.setArg("light_source_angle_y", 0.4f);

            return filter;
        }
    }

}
