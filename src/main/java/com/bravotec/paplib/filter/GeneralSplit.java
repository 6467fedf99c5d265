/*
 * Builds two Matrix3f transforms of the source and passes them, with a script phase and an angle,
 * to the split_transforms kernel of the second distort script. runForEach reads the arguments back
 * with defaults and derives one rotation angle per transform. The two transforms share offset,
 * scale and the centred overfit, but each has its own flips and rotation. create fills the
 * argument map that runForEach reads, and the ROTSYM mode changes which formulas derive the
 * angles.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.renderscript.Allocation;
import android.renderscript.Matrix3f;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort2;

import java.util.HashMap;

public class GeneralSplit extends CenteredEffectWithIntensityImage2 {

    public static final String TAG = GeneralSplit.class.toString();
    /**
     * This is the value of the "mode" argument that selects the alternate angle formulas in
     * runForEach. Any other mode, or none, takes the default branch.
     */
    public static final String ROTSYM = "ROTSYM";

    /**
     * Each parameter is stored as a Constant under the key runForEach reads. aspect_ratio is
     * stored only when it is non-null, and mode only when rotsym is true. Leaving them out makes
     * applyAspectRatio return null and sends runForEach to the default branch.
     */
    public static GeneralSplit create(Filter source,
                                        boolean rotsym, Float aspectRatio, float angleInRadians,
                                        float phase, float phase2,
                                        float offsetX, float offsetY, float scale,
                                        boolean flipX1, boolean flipY1, boolean flipX2, boolean flipY2
                                      ) {
        GeneralSplit image = new GeneralSplit();
        image.setArg("source", source);
        image.setArg("angle_in_radians", new Constant(angleInRadians));
        image.setArg("phase", new Constant(phase));
        image.setArg("phase2", new Constant(phase2));
        image.setArg("offset_x", new Constant(offsetX));
        image.setArg("offset_y", new Constant(offsetY));
        image.setArg("scale", new Constant(scale));
        image.setArg("flip_x1", new Constant(flipX1));
        image.setArg("flip_y1", new Constant(flipY1));
        image.setArg("flip_x2", new Constant(flipX2));
        image.setArg("flip_y2", new Constant(flipY2));
        if (aspectRatio != null) image.setArg("aspect_ratio", new Constant(aspectRatio));
        if (rotsym) image.setArg("mode", new Constant(ROTSYM));
        return image;
    }

    @TargetApi(11)
    @Override
    public void runForEach(HashMap<String, Value> args, final ScriptC_distort2 script,
                           Allocation allocationIn, final Allocation allocOut,
                           final int inWidth, final int inHeight, final int outWidth, final int outHeight,
                           final EvalContext context
                           ) throws EvalException {

        // Offsets are fractions of half the output diagonal. For a 300x400 output the diagonal is
        // 500, so offset_x 0.2 becomes 0.2 * 500 * 0.5 = 50 pixels.
        float diagonal = (float)Math.sqrt(outWidth * outWidth + outHeight * outHeight);
        String mode = getString("mode", args, "");
        float offsetX = getFloat("offset_x", args, 0f) * diagonal * 0.5f;
        float offsetY = getFloat("offset_y", args, 0f) * diagonal * 0.5f;
        float scale = getFloat("scale", args, 1f);
        boolean flipX1 = getBoolean("flip_x1", args, false);
        // Each flip becomes a sign factor of -1 or 1. It is multiplied into that axis's scale and
        // into the angle sign below.
        float flipx1 = flipX1 ? -1f : 1f;
        boolean flipY1 = getBoolean("flip_y1", args, false);
        float flipy1 = flipY1 ? -1f : 1f;
        boolean flipX2 = getBoolean("flip_x2", args, false);
        float flipx2 = flipX2 ? -1f : 1f;
        boolean flipY2 = getBoolean("flip_y2", args, false);
        float flipy2 = flipY2 ? -1f : 1f;
        // Both phases are negated here, so the formulas below work with the opposite of the stored
        // values.
        float phase = -getFloat("phase", args, 0f);
        float phase2 = -getFloat("phase2", args, 0f);
        float angleInRadians = getFloat("angle_in_radians", args, 0f);

        // phase passed to the script, and rotations of the two transforms
        float scriptPhase;
        float theta1;
        float theta2;
        // A transform's two flip signs multiply to -1 when exactly one axis is mirrored, and that
        // negates the angle for that transform. Default example with no flips, angle 0.5 and
        // stored phase 0.2 (so phase is -0.2): scriptPhase is -0.5, theta1 is 0.3 and theta2 is
        // 0.7, so the two transforms turn away from the angle by the phase in opposite directions.
        switch (mode) {
            // In this mode the phase shifts the script's phase instead of transform1, and only
            // transform2 gets the extra turn phase2.
            case ROTSYM:
                scriptPhase = phase - angleInRadians;
                theta1 = flipx1 * flipy1 * angleInRadians;
                theta2 = phase2 + flipx2 * flipy2 * angleInRadians;
                break;
            default:
                scriptPhase = -angleInRadians;
                float flip1 = flipx1 * flipy1;
                theta1 = flip1 * angleInRadians + phase;
                theta2 = flipx2 * flipy2 * angleInRadians - flip1 * flipx2 * flipy2 * phase;
        }

        // The script takes each angle together with its precomputed cosine and sine, so the three
        // are set together.
        script.set_phase(scriptPhase);
        script.set_cosPhase((float) Math.cos(scriptPhase));
        script.set_sinPhase((float) Math.sin(scriptPhase));

        script.set_angle(angleInRadians);
        script.set_cosAngle((float) Math.cos(angleInRadians));
        script.set_sinAngle((float) Math.sin(angleInRadians));

        // The offset is rotated by -theta1, and the same rotated vector goes into both transforms,
        // so both shift by the same amount.
        float cosOffsetAngle = (float)Math.cos(-theta1);
        float sinOffsetAngle = (float)Math.sin(-theta1);
        float rotatedOffsetX = offsetX * cosOffsetAngle - offsetY * sinOffsetAngle;
        float rotatedOffsetY = offsetX * sinOffsetAngle + offsetY * cosOffsetAngle;

        float cx = outWidth / 2.0f, cy = outHeight / 2.0f;

        // Matrix3f post-multiplies. Applied to a point, the steps therefore run bottom to top:
        // move the output centre (cx, cy) to the origin, scale and flip, rotate, move back, add
        // the offset, and then apply the mapping from applyCenteredOverfit.
        Matrix3f transform1 = new Matrix3f();
        transform1.loadIdentity();
        applyCenteredOverfit(transform1, inWidth, inHeight, outWidth, outHeight);
        transform1.translate(rotatedOffsetX, rotatedOffsetY);
        transform1.translate(cx, cy);
        // Matrix3f.rotate takes degrees, so theta is converted: 0.3 rad gives about 17.19 degrees.
        transform1.rotate(theta1 * 180f / (float) Math.PI);
        transform1.scale(scale * flipx1, scale * flipy1);
        transform1.translate(-cx, -cy);

        // This is built like transform1 but uses theta2 and the second pair of flips.
        Matrix3f transform2 = new Matrix3f();
        transform2.loadIdentity();
        applyCenteredOverfit(transform2, inWidth, inHeight, outWidth, outHeight);
        transform2.translate(rotatedOffsetX, rotatedOffsetY);
        transform2.translate(cx, cy);
        transform2.rotate(theta2 * 180f / (float) Math.PI);
        transform2.scale(scale * flipx2, scale * flipy2);
        transform2.translate(-cx, -cy);

        script.set_transform1(transform1);
        script.set_transform2(transform2);

        // rsCompute chooses which entry point to call. The LaunchOptions variant lets it restrict
        // the kernel to part of the outWidth by outHeight output. The kernel is launched on
        // allocOut only.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_split_transforms(allocOut);
            }

            @Override
            public void run(Script.LaunchOptions options) {
                script.forEach_split_transforms(allocOut, options);
            }
        }, outWidth, outHeight, context);
    }

    @Override
    public Float applyAspectRatio(HashMap<String, Value> args) {
        try {
            float aspectRatio = getFloat("aspect_ratio", args, 0f);
            // A missing aspect_ratio and a zero one both map to null, so 0 cannot act as a real
            // ratio.
            return aspectRatio == 0f ? null : aspectRatio;
        } catch (Exception e) {
            // getFloat throws the error value's PropagateException without declaring it
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean isBlendable() {
        return false;
    }

    @Override
    public Filter copy() {
        GeneralSplit copy = new GeneralSplit();
        copyChildren(copy);
        return copy;
    }

    @Override
    public float getDefaultIntensity() {
        // Full intensity is the default here, against 50 for the globe and hex tile effects.
        return 1f;
    }

    @Override
    public String getName() {
        return "general_split";
    }
}
