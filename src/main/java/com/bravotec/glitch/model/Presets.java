/*
 * Builds the glitch app's presets from the model's preFilter. The Filter makers return one chain
 * built at call time; the EffectType makers wrap a Generator that rebuilds the chain each time it
 * is evaluated. Every EffectType leaves delegation mode on cancel and enters Window mode on apply.
 * It then ties window gestures to some of the filter's arguments, or to its second source, by
 * scaling or translation.
 */
package com.bravotec.glitch.model;

import com.bravotec.glitch.ui.FragmentGlitch;
import com.bravotec.paplib.effect.DynamicEffectType;
import com.bravotec.paplib.effect.EffectType;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.art.IteratedWaveGL;
import com.bravotec.paplib.filter.art.Watercolor;
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3;
import com.bravotec.paplib.filter.distort.CellsGL;
import com.bravotec.paplib.filter.glitch.ChannelMulReflectGL;
import com.bravotec.paplib.filter.glitch.ChannelSwapGL;
import com.bravotec.paplib.filter.glitch.ContourInterpolate;
import com.bravotec.paplib.filter.structural.Contour;
import com.bravotec.paplib.filter.structural.GradientNormals;
import com.bravotec.paplib.ui.FragmentMain;
import com.bravotec.util.Generator;

import android.graphics.Color;

/**
 * Preset filters and effect types of the glitch app, each built from the model's pre filter.
 */
public abstract class Presets {

    /**
     * Locus mode 3 centered, with scale 2.5 and no angle: what the locus3 gestures then move.
     */
    public static Filter addLocus3Defaults(Filter filter) {
        // These keys must match the names that the locus gestures drive; makePartialContour sets
        // the same five keys by hand with a shifted centre.
        filter.setArg("locus_mode", 3);
        filter.setArg("locus3_x", 0.0f);
        filter.setArg("locus3_y", 0.0f);
        filter.setArg("locus3_scale", 2.5f);
        filter.setArg("locus1_angle", 0.0f);
        return filter;
    }

    public static Filter makeChannelSwap(GlitchModel model, int mode, int intensity) {
        // mode passes straight through to ChannelSwapGL.create; nothing here checks its range.
        Filter chSwap = ChannelSwapGL.create(model.preFilter, mode);
        // Filter arguments are set as floats, so an intensity of 50 is stored as 50.0f.
        chSwap.setArg("intensity", (float) intensity);
        return addLocus3Defaults(chSwap);
    }

    public static Filter makeChannelReflect(GlitchModel model, int mode) {
        Filter reflect = ChannelMulReflectGL.create(model.preFilter, mode);
        // Reflect presets always start at intensity 100.
        reflect.setArg("intensity", 100.0f);
        return addLocus3Defaults(reflect);
    }

    /** White contour lines on black inside the locus, the picture outside. */
    public static Filter makePartialContour(GlitchModel model) {
        // The blurred copy of preFilter is the second source of the contour filter.
        Filter blur = GaussianBlurTwoPass3.create(model.preFilter, 10);
        Filter contour = Contour.create(model.preFilter, blur, 8, Color.WHITE, Color.BLACK);
        contour.setArg("thickness", 13.0f);
        // Uses the same locus mode and scale as addLocus3Defaults, but with the centre moved to
        // (1.6, 0.8), so that helper is not called.
        contour.setArg("locus_mode", 3);
        contour.setArg("locus3_x", 1.6f);
        contour.setArg("locus3_y", 0.8f);
        contour.setArg("locus3_scale", 2.5f);
        contour.setArg("locus1_angle", 0.0f);
        return contour;
    }

    /** Strokes along the picture's gradients; a pinch scales the named arguments. */
    public static EffectType makeGradientStrokePreset(String name, FragmentGlitch fragment, final GlitchModel model,
                                                      final int count, final int color1, final int color2,
                                                      final float thickness, final float dampening,
                                                      final float mode, final float modelScale, String... argNames) {
        // eval reads model.preFilter when the effect is evaluated, not when the preset is made, so
        // a later change to preFilter is picked up. The argument names passed in argNames are the
        // ones a Window pinch scales.
        return new DynamicEffectType(name, new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Blur radius 5 is fixed for all gradient-stroke presets; only the GradientNormals
                // arguments vary.
                Filter blur = GaussianBlurTwoPass3.create(model.preFilter, 5.0f);
                Filter normals = GradientNormals.create(model.preFilter, blur, count, color1, color2);
                normals.setArg("dampening", dampening);
                normals.setArg("thickness", thickness);
                normals.setArg("mode", mode);
                normals.setArg("model_scale", modelScale);
                return normals;
            }
        })
                .cancelAction(fragment.cancelDelegationMode())
                .applyAction(fragment.setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, argNames, true);
    }

    /** Like makeGradientStrokePreset, with strokes that thin out: thinness is 1 / thickness. */
    public static EffectType makeThinnessGradientStrokePreset(String name, FragmentGlitch fragment, final GlitchModel model,
                                                              final int count, final int color1, final int color2,
                                                              final float thickness, final float dampening,
                                                              final float mode, final float modelScale, String... argNames) {
        // Same chain as makeGradientStrokePreset, except that it uses createWithThinness and sets
        // thinness instead of thickness.
        return new DynamicEffectType(name, new Generator<Filter>() {
            @Override
            public Filter eval() {
                Filter blur = GaussianBlurTwoPass3.create(model.preFilter, 5.0f);
                Filter normals = GradientNormals.createWithThinness(model.preFilter, blur, count, color1, color2);
                normals.setArg("dampening", dampening);
                // thickness 4 gives thinness 0.25. A thickness of 0 gives an infinite float, not
                // an exception.
                normals.setArg("thinness", 1.0f / thickness);
                normals.setArg("mode", mode);
                normals.setArg("model_scale", modelScale);
                return normals;
            }
        })
                .cancelAction(fragment.cancelDelegationMode())
                .applyAction(fragment.setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, argNames, true);
    }

    /** Gradient strokes whose blurred second source follows the window gestures. */
    public static EffectType makeIllustrationPreset(String name, FragmentGlitch fragment, final GlitchModel model,
                                                    final int count, final int color1, final int color2,
                                                    final float thickness, final float dampening,
                                                    final float mode, final float modelScale) {
        // Unlike the two makers above, the pinch is fixed to model_scale, and source 1 (the blur)
        // becomes the delegated filter that the window gestures act on.
        return new DynamicEffectType(name, new Generator<Filter>() {
            @Override
            public Filter eval() {
                Filter blur = GaussianBlurTwoPass3.create(model.preFilter, 5.0f);
                Filter normals = GradientNormals.create(model.preFilter, blur, count, color1, color2);
                normals.setArg("dampening", dampening);
                normals.setArg("thickness", thickness);
                normals.setArg("mode", mode);
                normals.setArg("model_scale", modelScale);
                return normals;
            }
        })
                .cancelAction(fragment.cancelDelegationMode())
                .applyAction(fragment.setDelegationMode(FragmentMain.DelegationMode.Window))
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", true);
    }

    /** Watercolor over irregular cells. */
    public static EffectType makePointillismPreset(FragmentGlitch fragment, final GlitchModel model) {
        // Here source 1 of the watercolor is the cells filter, and the Window pinch scales
        // intensity.
        return new DynamicEffectType("Pointillism", new Generator<Filter>() {
            @Override
            public Filter eval() {
                Filter cells = CellsGL.create(model.preFilter, 0.0f, 2.0f, 200.0f, 0.0f, 100.0f, 100.0f);
                return Watercolor.create(cells, 3.0f, 20.0f);
            }
        })
                .cancelAction(fragment.cancelDelegationMode())
                .applyAction(fragment.setDelegationMode(FragmentMain.DelegationMode.Window))
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .addScaling(FragmentMain.DelegationMode.Window, "intensity", false);
    }

    /** Waves iterated over the picture's interpolated contours. */
    public static EffectType makeLiquidArtPreset(FragmentGlitch fragment, final GlitchModel model) {
        // A Window drag moves model_x and model_y through add2xTranslation, and a pinch scales
        // intensity.
        return new DynamicEffectType("Liquid", new Generator<Filter>() {
            @Override
            public Filter eval() {
                Filter blur = GaussianBlurTwoPass3.create(model.preFilter, 5.0f);
                Filter contour = ContourInterpolate.create(model.preFilter, blur, 10, 0f);
                // The last argument is -π/4, which is -45 degrees in radians.
                return IteratedWaveGL.create(contour, 0, 0, 0.006f, 20, 20.0f, 75.0f, (float) -Math.PI / 4f);
            }
        })
                .cancelAction(fragment.cancelDelegationMode())
                .applyAction(fragment.setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
                .addScaling(FragmentMain.DelegationMode.Window, "intensity", false);
    }
}
