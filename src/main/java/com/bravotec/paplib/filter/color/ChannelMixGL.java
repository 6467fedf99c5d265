/*
 * Sets up a channel-mix shader stage driven by nine weights, one for each input-to-output pair of
 * the red, green and blue channels, plus a mode string. The Companion's create wires a source
 * filter, fixed model placement, the nine weights and the mode into a new instance's args.
 * completeProgram later reads these back by the same keys, scales the weights and passes
 * everything to the shader program as uniforms. getProgramUid answers the same static uid for any
 * args, and the static constants and uid fields are reached through the Companion accessors.
 */
package com.bravotec.paplib.filter.color;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;
import java.util.Objects;

public final class ChannelMixGL extends ImagePerPixelTransformGL {

    /**
     * Mode names used by callers; completeProgram compares the mode arg only against UNBOUND, so
     * any other string, NORMALIZED included, selects the same uniform value.
     */
    private static final String UNBOUND = "UNBOUND";
    private static final String NORMALIZED = "NORMALIZED";

    public static final Companion Companion = new Companion();
    private static final String TAG = ChannelMixGL.class.toString();
    private static long uid = GlResources.nextId();
    private static long uid2 = GlResources.nextId();

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float pw, float ph, EvalContext evalContext) {
        // Each weight defaults to 100 when its arg is absent, which the 0.02 scale below turns
        // into 2.0.
        float r_r = Filter.getFloat("red_to_red", args, 100f);
        float g_r = Filter.getFloat("green_to_red", args, 100f);
        float b_r = Filter.getFloat("blue_to_red", args, 100f);

        float r_g = Filter.getFloat("red_to_green", args, 100f);
        float g_g = Filter.getFloat("green_to_green", args, 100f);
        float b_g = Filter.getFloat("blue_to_green", args, 100f);

        float r_b = Filter.getFloat("red_to_blue", args, 100f);
        float g_b = Filter.getFloat("green_to_blue", args, 100f);
        float b_b = Filter.getFloat("blue_to_blue", args, 100f);

        String mode = Filter.getString("mode", args, NORMALIZED);

        // u_Mode is 0 only when mode equals UNBOUND exactly; NORMALIZED, a missing arg, null
        // (Objects.equals tolerates it) or an unrecognised string all give 1.
        program.addUniformValue("u_Mode", 10, !Objects.equals(mode, UNBOUND) ? 1 : 0);

        // Weights are percentages scaled by 0.02, so 50 becomes 1.0 and the default 100 becomes
        // 2.0; no clamping is done, so negative or very large inputs pass through scaled.
        program.addUniformValue("u_Red_to_red", 21, 0.02f * r_r);
        program.addUniformValue("u_Green_to_red", 21, 0.02f * g_r);
        program.addUniformValue("u_Blue_to_red", 21, 0.02f * b_r);

        program.addUniformValue("u_Red_to_green", 21, 0.02f * r_g);
        program.addUniformValue("u_Green_to_green", 21, 0.02f * g_g);
        program.addUniformValue("u_Blue_to_green", 21, 0.02f * b_g);

        program.addUniformValue("u_Red_to_blue", 21, 0.02f * r_b);
        program.addUniformValue("u_Green_to_blue", 21, 0.02f * g_b);
        program.addUniformValue("u_Blue_to_blue", 21, 0.02f * b_b);
    }

    @Override
    public Filter copy() {
        // copy builds a fresh instance and passes it to copyChildren; the class has no instance
        // fields, so nothing else needs copying here.
        Filter dest = new ChannelMixGL();
        copyChildren(dest);
        return dest;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public String getName() {
        return "channel_mix_gl";
    }

    @Override
    public String getProgramFileName() {
        return "color_channelmix";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // The same uid is returned for any args, so mode and weights never select a different
        // program; mode reaches the shader only as the u_Mode uniform.
        return uid;
    }

    public static final Filter create(Filter filter, float red_to_red, float green_to_red, float blue_to_red, float red_to_green, float green_to_green, float blue_to_green, float red_to_blue, float green_to_blue, float blue_to_blue, String mode) {
        return Companion.create(filter, red_to_red, green_to_red, blue_to_red, red_to_green, green_to_green, blue_to_green, red_to_blue, green_to_blue, blue_to_blue, mode);
    }

    public static final String getNORMALIZED() {
        return Companion.getNORMALIZED();
    }

    public static final String getUNBOUND() {
        return Companion.getUNBOUND();
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            uid = j;
        }

        public final long getUid2$paplib_release() {
            return uid2;
        }

        public final void setUid2$paplib_release(long j) {
            uid2 = j;
        }

        public final String getNORMALIZED() {
            return NORMALIZED;
        }

        public final String getUNBOUND() {
            return UNBOUND;
        }

        public final Filter create(Filter filter, float red_to_red, float green_to_red, float blue_to_red, float red_to_green, float green_to_green, float blue_to_green, float red_to_blue, float green_to_blue, float blue_to_blue, String mode) {
            // Model placement is fixed at scale 1 and offset 0,0 as Constant values, while the
            // weights and mode are stored as plain Float and String values. The keys must match
            // those read in completeProgram, otherwise the defaults of 100 and NORMALIZED are
            // used; for example red_to_red = 50 arrives as u_Red_to_red = 1.0.
            Filter dest = new ChannelMixGL();
            dest.setArg("source", filter);
            dest.setArg("model_scale", new Constant(Float.valueOf(1.0f)));
            dest.setArg("model_x", new Constant(Float.valueOf(0.0f)));
            dest.setArg("model_y", new Constant(Float.valueOf(0.0f)));

            dest.setArg("red_to_red", Float.valueOf(red_to_red));
            dest.setArg("red_to_green", Float.valueOf(red_to_green));
            dest.setArg("red_to_blue", Float.valueOf(red_to_blue));
            dest.setArg("green_to_red", Float.valueOf(green_to_red));
            dest.setArg("green_to_green", Float.valueOf(green_to_green));
            dest.setArg("green_to_blue", Float.valueOf(green_to_blue));
            dest.setArg("blue_to_red", Float.valueOf(blue_to_red));
            dest.setArg("blue_to_green", Float.valueOf(blue_to_green));
            dest.setArg("blue_to_blue", Float.valueOf(blue_to_blue));
            dest.setArg("mode", mode);

            return dest;
        }
    }
}
