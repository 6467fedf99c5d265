/*
 * Shuffles square cells on the distort2 script. It sets the perspective slope with perspectiveFit
 * off, the negated phase with its cos and sin, and the rotation angle with its cos and sin. When
 * variability is positive it also builds a deterministic 1024-entry permutation. It then launches
 * square_shuffle through rsCompute.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort2;

import java.util.HashMap;
import java.util.Random;

public class SquareShuffle extends CenteredEffectWithIntensityImage2 {

    public static final String TAG = SquareShuffle.class.toString();

    @Override
    public String getName() {
        return "square_shuffle";
    }

    @TargetApi(11)
    @Override
    public void runForEach(HashMap<String, Value> args, final ScriptC_distort2 params, final Allocation input_rs,
                           final Allocation out_rs, int tile_w, int tile_h, int width, int height,
                           EvalContext bounds_str) throws EvalException {

        float perspective = 0;
        {
            // perspective π/4 gives tan(π/4) = 1. At 0 or below the value is not under π/2 and
            // 100000 is used.
            perspective = 1.5707963267948966f - getFloat("perspective", args, 0);
            perspective = perspective < 1.5707963267948966f ? (float) Math.tan(perspective) : 100000;
            params.set_perspective(perspective);
        }
        // Unlike the tile filters, perspectiveFit is false here.
        params.set_perspectiveFit(false);

        float phase = -getFloat("phase", args, 0);
        params.set_phase(phase);
        params.set_cosPhase((float) Math.cos(phase));
        params.set_sinPhase((float) Math.sin(phase));

        // Unlike RectTileImage, the angle is not combined with the phase here.
        float angleInRadians = getFloat("angle_in_radians", args, 0);
        params.set_angle(angleInRadians);
        params.set_cosAngle((float) Math.cos(angleInRadians));
        params.set_sinAngle((float) Math.sin(angleInRadians));

        float variability = getFloat("variability", args, 0.0f);
        params.set_variability(variability);

        // At variability 0 or below no permutation is sent, so the script keeps its current
        // permutation global.
        if (variability > 0) {
            int[] permutation = new int[1024];
            for (int i = 0; i < permutation.length; i++) permutation[i] = i;
            // Fixed seed so the shuffle is the same on every render
            Random r = new Random(0);
            // Swaps equal 1024 × variability / 50, capped at 2048: 25 gives 512, 100 gives 2048,
            // and 200 is also capped to 2048. The product is a float and is truncated by the int
            // cast.
            int swaps = (int) Math.min(permutation.length * 2, permutation.length * variability / 50);
            // Each pass swaps two random slots, so the array stays a permutation of 0..1023. If
            // both picks match, nothing changes.
            for (int i = 0; i < swaps; i++) {
                int a = r.nextInt(permutation.length);
                int b = r.nextInt(permutation.length);
                int c = permutation[a];
                permutation[a] = permutation[b];
                permutation[b] = c;
            }
            params.set_permutation(permutation);
        }

        rsCompute(new RenderscriptLauncher() {
            @Override
            public void run() {
                params.forEach_square_shuffle(input_rs, out_rs);
            }

            @Override
            public void run(Script.LaunchOptions opts) {
                params.forEach_square_shuffle(input_rs, out_rs, opts);
            }
        }, tile_w, tile_h, bounds_str);
    }

    @Override
    public float getDefaultIntensity() {
        // The default intensity is 1, much lower than the 50 used by most filters here.
        return 1f;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    public Filter copy() {
        // The new SquareShuffle receives its args from copyChildren.
        SquareShuffle ret = new SquareShuffle();
        copyChildren(ret);
        return ret;
    }

}
