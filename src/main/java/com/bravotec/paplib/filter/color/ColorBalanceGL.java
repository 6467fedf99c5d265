/*
 * Sets up a color-balance shader stage with red, green and blue values for shadows, midtones and
 * highlights, plus a preserve-luminosity value. create stores the nine values and that flag in a
 * new instance's args under fixed keys. completeProgram reads them back by those keys and passes
 * each one unchanged to a uniform of the color_color_balance program. All instances share one
 * static program uid.
 */
package com.bravotec.paplib.filter.color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;
import util.EvalArgs;

import java.util.HashMap;

public final class ColorBalanceGL extends ImagePerPixelTransformGL {

    public static final Companion Companion = new Companion();
    private static final String TAG = ColorBalanceGL.class.toString();
    private static long uid = GlResources.nextId();

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float pw, float ph, EvalContext evalContext) {
        // Only shadows_red is read through EvalArgs.getEvalFloat with the eval context; the other
        // eight values go through Filter.getFloat. All nine default to 0 when absent.
        float shadowsR = EvalArgs.getEvalFloat(evalContext, "evalContext", "shadows_red", args, 0f);
        float shadowsG = Filter.getFloat("shadows_green", args, 0f);
        float shadowsB = Filter.getFloat("shadows_blue", args, 0f);

        float midtonesR = Filter.getFloat("midtones_red", args, 0f);
        float midtonesG = Filter.getFloat("midtones_green", args, 0f);
        float midtonesB = Filter.getFloat("midtones_blue", args, 0f);

        float highlightsR = Filter.getFloat("highlights_red", args, 0f);
        float highlightsG = Filter.getFloat("highlights_green", args, 0f);
        float highlightsB = Filter.getFloat("highlights_blue", args, 0f);

        // Values are sent without scaling, so a shadows_red of 10 reaches the shader as 10 rather
        // than as a fraction.
        program.addUniformValue("u_ShadowsR", 21, shadowsR);
        program.addUniformValue("u_ShadowsG", 21, shadowsG);
        program.addUniformValue("u_ShadowsB", 21, shadowsB);

        program.addUniformValue("u_MidtonesR", 21, midtonesR);
        program.addUniformValue("u_MidtonesG", 21, midtonesG);
        program.addUniformValue("u_MidtonesB", 21, midtonesB);

        program.addUniformValue("u_HighlightsR", 21, highlightsR);
        program.addUniformValue("u_HighlightsG", 21, highlightsG);
        program.addUniformValue("u_HighlightsB", 21, highlightsB);

        // preserve_luminosity is read as a float and defaults to 1 when the arg is absent.
        program.addUniformValue("u_PreserveLuminosity", 21, Filter.getFloat("preserve_luminosity", args,1f));
    }

    @Override
    public Filter copy() {
        // copy builds a fresh instance and passes it to copyChildren; the class has no instance
        // fields, so nothing else needs copying here.
        Filter dest = new ColorBalanceGL();
        copyChildren(dest);
        return dest;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public String getName() {
        return "color_balance_gl";
    }

    @Override
    public String getProgramFileName() {
        return "color_color_balance";
    }

    public static final Filter create(Filter filter,
                                      float shadowsRed, float shadowsGreen, float shadowsBlue,
                                      float midtonesRed, float midtonesGreen, float midtonesBlue,
                                      float highlightsRed, float highlightsGreen, float highlightsBlue) {
        return Companion.create(filter, shadowsRed, shadowsGreen, shadowsBlue, midtonesRed, midtonesGreen, midtonesBlue, highlightsRed, highlightsGreen, highlightsBlue);
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return ColorBalanceGL.TAG;
        }

        public final long getUid$paplib_release() {
            return ColorBalanceGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            ColorBalanceGL.uid = j;
        }

        public final Filter create(Filter filter,
                                  float shadowsRed, float shadowsGreen, float shadowsBlue,
                                  float midtonesRed, float midtonesGreen, float midtonesBlue,
                                  float highlightsRed, float highlightsGreen, float highlightsBlue) {
            // No model_x, model_y or model_scale args are set here, unlike in the geometry
            // filters. The nine values are stored as plain Float rather than Constant.
            Filter dest = new ColorBalanceGL();
            dest.setArg("source", filter);
            dest.setArg("shadows_red", Float.valueOf(shadowsRed));
            dest.setArg("shadows_green", Float.valueOf(shadowsGreen));
            dest.setArg("shadows_blue", Float.valueOf(shadowsBlue));

            dest.setArg("midtones_red", Float.valueOf(midtonesRed));
            dest.setArg("midtones_green", Float.valueOf(midtonesGreen));
            dest.setArg("midtones_blue", Float.valueOf(midtonesBlue));

            dest.setArg("highlights_red", Float.valueOf(highlightsRed));
            dest.setArg("highlights_green", Float.valueOf(highlightsGreen));
            dest.setArg("highlights_blue", Float.valueOf(highlightsBlue));

            // preserve_luminosity is always set to 1, because create has no parameter for it.
            dest.setArg("preserve_luminosity", Float.valueOf(1f));

            return dest;
        }
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // The same uid is returned for any args, so the balance values never select a different
        // program.
        return uid;
    }
}
