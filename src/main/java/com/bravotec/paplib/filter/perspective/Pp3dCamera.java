/*
 * Moves a 3D model pose between an Lt3d value and a filter's rotation, model and camera-depth
 * arguments, and registers the UI drags that edit those arguments. setArgs writes rotation_x from
 * ry and rotation_y from -rx. inverseMatrix negates rotation_y and passes the values back in rx,
 * ry, rz order to Pp3dTunnelGL.Companion.inverseLt3d, which undoes that swap. A single model_scale
 * serves as all three axis scales.
 */
package com.bravotec.paplib.filter.perspective;

import com.bravotec.paplib.effect.EffectType;

import com.bravotec.paplib.effect.delegation.DelegationTranslationWithRotation;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Value;

import com.bravotec.paplib.ui.FragmentMain.DelegationMode;

import java.util.HashMap;

/**
 * Helpers to set up and read the camera values of the 3d perspective filters.
 */
public final class Pp3dCamera {

    public static final String TZ = "pp3d_cam_tz";

    public static final Pp3dCamera INSTANCE = new Pp3dCamera();

    /**
     * Immutable pose: translation, one uniform scale and three rotations.
     */
    public static final class Lt3d {
        private final float tx, ty, tz;
        private final float scale;
        private final float rx, ry, rz;

        public Lt3d(float tx, float ty, float tz, float scale, float rx, float ry, float rz) {
            this.tx = tx;
            this.ty = ty;
            this.tz = tz;
            this.scale = scale;
            this.rx = rx;
            this.ry = ry;
            this.rz = rz;
        }

        public final float getRx() {
            return rx;
        }

        public final float getRy() {
            return ry;
        }

        public final float getRz() {
            return rz;
        }

        public final float getScale() {
            return scale;
        }

        public final float getTx() {
            return tx;
        }

        public final float getTy() {
            return ty;
        }

        public final float getTz() {
            return tz;
        }
    }

    public static final void setArgs(Filter to, Lt3d lt3d) {
        // x and y rotations are swapped, the y one negated
        to.setArg("rotation_x", lt3d.getRy());
        to.setArg("rotation_y", -lt3d.getRx());
        to.setArg("rotation_z", lt3d.getRz());
        to.setArg("model_x", lt3d.getTx());
        to.setArg("model_y", lt3d.getTy());
        // Same key as TZ.
        to.setArg("pp3d_cam_tz", lt3d.getTz());
        to.setArg("model_scale", lt3d.getScale());
        // The in-plane model angle is always reset to 0.
        to.setArg("model_angle", 0.f);
    }

    public static final void install(EffectType effect) {
        final DelegationMode rotation = DelegationMode.ModelRotation;
        final DelegationMode modelSizePos = DelegationMode.ScaleAndPanShape;

        final DelegationTranslationWithRotation rotateOp = new DelegationTranslationWithRotation("rotation_x", "rotation_y", false);
        // Drags on both rotation axes are multiplied by 2π/3 ≈ 2.094.
        rotateOp.translateXMultiplier = (float) Math.PI * 2.f / 3.f;
        rotateOp.translateYMultiplier = rotateOp.translateXMultiplier;

        effect.addTranslation(rotation, rotateOp);
        // Scaling is registered in both modes, so either mode edits model_scale.
        effect.addScaling(rotation, new String[] { "model_scale" }, false);
        effect.add2xTranslation(modelSizePos, "model_x", "model_y");
        effect.addScaling(modelSizePos, new String[]{"model_scale"}, false);
    }

    private static float floatArg(HashMap<String,Value> args, String key, float def) {
        return Filter.getFloat(key, args, def);
    }

    public static final float[] inverseMatrix(HashMap<String,Value> args) {
        // model_scale fills the x, y and z scales, defaulting to 1; depth defaults to -1 when TZ
        // is absent.
        final float initialScale = floatArg(args, "model_scale", 1.f);
        return Pp3dTunnelGL.Companion.inverseLt3d(
                floatArg(args, "model_x", 0.f),
                floatArg(args, "model_y", 0.f),
                floatArg(args, TZ, -1.f),
                initialScale,
                initialScale,
                initialScale,
                -floatArg(args, "rotation_y", 0.f),
                floatArg(args, "rotation_x", 0.f),
                floatArg(args, "rotation_z", 0.f)
                );
    }

    private Pp3dCamera() {
    }

}
