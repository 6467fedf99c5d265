/*
 * Maps a fixed preset index to a hand-tuned filter graph, reading the fragment's model or model2
 * pre-filter only when eval runs, so those models must be ready by then. Indices 0 to 28 each have
 * their own branch and every other value falls to a height-map lighting preset. Most branches wrap
 * the pre-filter in one to three stages, feeding the output of one into the next. Some register
 * intermediate stages with addRef under names. Palette branches build a PaletteToImageJ whose
 * palette is a constant int array.
 */
package app.glitch.ui;

import android.graphics.Color;

import app.config.FilterEffect;
import app.helpers.FilterArgs;
import app.helpers.FilterPresets;
import app.render2.Evaluator2;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.art.HexPixelate;
import com.bravotec.paplib.filter.art.IteratedWaveGL;
import com.bravotec.paplib.filter.art.Watercolor;
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3;
import com.bravotec.paplib.filter.color.ColorAdjustGL;
import com.bravotec.paplib.filter.color.EmphasizeByPaletteGL;
import com.bravotec.paplib.filter.color.RGBOffsetGL;
import com.bravotec.paplib.filter.generator.GradientsGL;
import com.bravotec.paplib.filter.glitch.ChannelMulReflectGL;
import com.bravotec.paplib.filter.glitch.ChannelSwapGL;
import com.bravotec.paplib.filter.glitch.ColorPickAngular;
import com.bravotec.paplib.filter.glitch.ColorPickLocal;
import com.bravotec.paplib.filter.glitch.GeomBreakRGB3;
import com.bravotec.paplib.filter.glitch.HueOffsetDistortedGL;
import com.bravotec.paplib.filter.glitch.Iridize;
import com.bravotec.paplib.filter.glitch.PixelateDichotomic;
import com.bravotec.paplib.filter.glitch.StreakDichotomic;
import com.bravotec.paplib.filter.glitch.StreakedStripes;
import com.bravotec.paplib.filter.numbers.BoundedFloat;
import com.bravotec.paplib.filter.palette.PaletteToImageJ;
import com.bravotec.paplib.filter.perspective.HeightMapLightingGL;
import com.bravotec.paplib.filter.structural.PostImpressionism;
import com.bravotec.paplib.filter.type.Array;

// Builds the preset filter chain selected by the case index.
public final class FilterPresetSupplier implements Evaluator2<Filter<?>> {
    /**
     * Set once in the constructor; only eval reads it, to pick the branch.
     */
    public final int caseIndex;
    /**
     * Source of the model and model2 pre-filters that every branch starts from.
     */
    public final GlitchFragment state;

    public FilterPresetSupplier(GlitchFragment state, int caseIndex) {
        this.caseIndex = caseIndex;
        this.state = state;
    }

    @Override
    public Filter<?> eval() {
        // The default label comes first, but switch matching does not depend on order, so only
        // values outside 0 to 28, negatives included, reach it.
        switch (this.caseIndex) {
            default: {
                // Height-map lighting over the pre-filter; the arguments set below tune that
                // lighting.
                Filter<?> r = HeightMapLightingGL.create(this.state.model.preFilter, 0, 0, 1, 7);
                // A BoundedFloat starting at 0.5 and limited to the range 0 to 10, rather than a
                // plain float, so the same object can also be registered as a reference below.
                BoundedFloat intensityFunc = BoundedFloat.create("intensity", new Constant<Float>(0.5f), 0.0f, 10.0f);

                r.setArg("color2", Color.GRAY);
                // The second source is a Gaussian-blurred copy of the same pre-filter, built with
                // 2 as its second argument.
                r.setArg("source2", GaussianBlurTwoPass3.create(this.state.model.preFilter, 2));
                r.setArg("intensity", intensityFunc);
                r.setArg("specular", 20f);
                FilterArgs.setFloatArgs(2, 1, r, "normal_smoothing", "light_source_angle_x");
                r.setArg("light_source_angle_y", 0f);
                r.setArg("gamma", 0f);
                // Registers the exact BoundedFloat object already passed as the "intensity"
                // argument, so both names point at one value object.
                r.addRef("intensity", intensityFunc);
                // The lighting filter registers itself under "3D".
                r.addRef("3D", r);
                return r;
            }
            case 4: {
                // Two GeomBreakRGB3 passes in series; the second takes the first's output and
                // differs only in its third argument, 36 instead of 12.
                Filter<?> r = GeomBreakRGB3.create(this.state.model.preFilter, 0.5f, -6.6f, 12, 5, 546, -50);
                return GeomBreakRGB3.create(r, 0.5f, -6.6f, 36, 5, 546, -50);
            }
            case 3: {
                // Same first two floats as case 4, but the third argument is 1.0f and intensity is
                // then raised to 15.
                Filter<?> r = GeomBreakRGB3.create(this.state.model.preFilter, 0.5f, -6.6f, 1.0f, 8, 1128, 0);
                FilterArgs.setFloatArgs(0.8f, 2, r, "model_angle", "view_scale");
                r.setArg("intensity", 15.0f);
                return r;
            }
            case 1: {
                // Finely tuned float constants plus locus mode 4 with its matching locus4_scale
                // argument.
                Filter<?> r = GeomBreakRGB3.create(this.state.model.preFilter, 0.27830026f, -2.6256442f, 0.41767806f, 10, 7098, 100);
                r.setArg("locus_mode", 4);
                r.setArg("locus4_scale", 12f);
                return r;
            }
            case 2: {
                // Differs from case 3 in its third and sixth arguments, with intensity 8 instead
                // of 15.
                Filter<?> r = GeomBreakRGB3.create(this.state.model.preFilter, 0.5f, -6.6f, 0.41767806f, 10, 3824, 0);
                r.setArg("intensity", 8.0f);
                return r;
            }
            case 5: {
                // The pixelated image feeds two paths: lighting uses the sharp version as its main
                // input and the blurred copy from the next line as source2.
                Filter<?> r = PixelateDichotomic.create(this.state.model.preFilter, null, 1 / 18f, 10f, 20f);
                // The blur goes through FilterEffect with the model as well as the filter, unlike
                // the direct GaussianBlurTwoPass3 calls in other branches.
                Filter<?> r2 = FilterEffect.createBlur(this.state.model, r, 7f);
                Filter<?> h = HeightMapLightingGL.create(r, 0, 0, 0.95f, 2.5f);
                h.setArg("source2", r2);
                return h;
            }
            case 6: {
                // Stripes drawn in half-transparent white (alpha 128), then balance is set to -12.
                Filter<?> r = StreakedStripes.create(this.state.model.preFilter, 20f, 0f, 5f, 70f, Color.argb(128, 255, 255, 255));
                r.setArg("balance", -12f);
                // The striped result is pixelated at 1/28, a finer step than case 5's 1/18.
                return PixelateDichotomic.create(r, null, 1 / 28f, 0f, 20f);
            }
            case 7: {
                // A single streak stage; 0.002f is far smaller than the 1/10 that case 8 passes in
                // the same position.
                return StreakDichotomic.create(this.state.model.preFilter, 44f, 0.002f, 0f, 0f);
            }
            case 8: {
                // The integer 80 widens to float; count, locus mode 6 and locus6_scale are set
                // afterwards.
                Filter<?> r = StreakDichotomic.create(this.state.model.preFilter, 80, 1 / 10f, 0f, 0f);
                r.setArg("count", 2);
                r.setArg("locus_mode", 6);
                r.setArg("locus6_scale", 2f);
                return r;
            }
            case 10: {
                // Delegates to FilterPresets with model2 rather than model; cases 11 to 14
                // delegate the same way and differ only in the number passed.
                return FilterPresets.createChannelSwap(this.state.model2, 2510, 100);
            }
            case 9: {
                // This blur comes from model, while the post-impressionism base comes from model2,
                // so the preset mixes the two models' pre-filters.
                Filter<?> filter = GaussianBlurTwoPass3.create(this.state.model.preFilter, 5f);
                // Both black arguments and the fully transparent white (alpha 0) color are passed
                // by position; dampening, thickness and scale are set afterwards.
                Filter<?> r = PostImpressionism.create(this.state.model2.preFilter, filter, 2, Color.BLACK, Color.BLACK, Color.argb(0, 255, 255, 255));

                r.setArg("dampening", 0);
                r.setArg("thickness", 12);
                r.setArg("model_scale", 50);
                // The color adjust is the returned filter, so the blur and post-impressionism
                // stages are registered on it by name to keep them reachable.
                Filter<?> adjusted = ColorAdjustGL.create(r, 0, 0, 10, 30, 0, 0, 0, 0, 0);
                adjusted.addRef("blur", filter);
                adjusted.addRef("post", r);
                return adjusted;
            }
            case 11: {
                return FilterPresets.createChannelMulReflect(this.state.model2, 121f);
            }
            case 12: {
                return FilterPresets.createChannelMulReflect(this.state.model2, 358f);
            }
            case 13: {
                return FilterPresets.createChannelMulReflect(this.state.model2, 1386f);
            }
            case 14: {
                return FilterPresets.createChannelMulReflect(this.state.model2, 1637f);
            }
            case 0: {
                // An angular color pick is wrapped directly in a channel swap with factor 2512.
                Filter<?> r = ChannelSwapGL.create(ColorPickAngular.create(this.state.model.preFilter, 0, 2, 0f, 6f), 2512f);
                Filter<?> palette = new PaletteToImageJ();
                // The five colors are stored as one constant typed with an Array of Integer
                // descriptor; case 16 uses the same list.
                palette.setArg("palette", new Constant<>(
                        new int[]{
                                0xfff76dc8,
                                0xff01c7f6,
                                0xff05f79c,
                                0xffb364f7,
                                0xfff7f391,
                        }, new Array<>(new com.bravotec.paplib.filter.type.Integer())
                ));
                // The emphasis wraps the channel swap; case 16 uses the same palette but 50
                // instead of 100 in the second numeric slot.
                return EmphasizeByPaletteGL.create(r, palette, 100, 100, 35, 50);
            }

            case 15: {
                // Cases 15 to 22 share one pattern: a blur of the model pre-filter with 15 as its
                // argument becomes the second input to Iridize over model2, then locus defaults
                // are applied.
                Filter<?> blur = GaussianBlurTwoPass3.create(this.state.model.preFilter, 15);
                Filter<?> r = Iridize.create(this.state.model2.preFilter, blur, 100, -66, 1722, 2512);
                // Called only for its effect on r; any return value is ignored.
                FilterPresets.applyLocusDefaults(r);
                return r;
            }
            case 16: {
                Filter<?> blur = GaussianBlurTwoPass3.create(this.state.model.preFilter, 15);
                Filter<?> r = Iridize.create(this.state.model2.preFilter, blur, 40, -20, 1561, 2481);
                FilterPresets.applyLocusDefaults(r);
                Filter<?> palette = new PaletteToImageJ();
                palette.setArg("palette", new Constant<>(
                        new int[]{
                                0xfff76dc8,
                                0xff01c7f6,
                                0xff05f79c,
                                0xffb364f7,
                                0xfff7f391,
                        }, new Array<>(new com.bravotec.paplib.filter.type.Integer())
                ));
                return EmphasizeByPaletteGL.create(r, palette, 100, 50, 35, 50);
            }
            case 17: {
                Filter<?> blur = GaussianBlurTwoPass3.create(this.state.model.preFilter, 15);
                Filter<?> r = Iridize.create(this.state.model2.preFilter, blur, 40f, 0, 1345, 2505);
                FilterPresets.applyLocusDefaults(r);
                return r;
            }
            case 18: {
                Filter<?> blur = GaussianBlurTwoPass3.create(this.state.model.preFilter, 15);
                // Unlike the other Iridize branches, this one feeds a channel reflect with
                // brightness 20 and then a color adjust with -50 in its fifth slot.
                Filter<?> r = Iridize.create(this.state.model2.preFilter, blur, 90f, -20f, 300f, 300f);
                FilterPresets.applyLocusDefaults(r);
                Filter<?> reflect = ChannelMulReflectGL.create(r, 1365);
                reflect.setArg("brightness", 20f);
                return ColorAdjustGL.create(reflect, 0, 0, 0, 0, -50, 0, 0, 0, 0);
            }
            case 19: {
                Filter<?> blur = GaussianBlurTwoPass3.create(this.state.model.preFilter, 15);
                Filter<?> r = Iridize.create(this.state.model2.preFilter, blur, 90, -20, 1790, 2515);
                FilterPresets.applyLocusDefaults(r);
                return r;
            }
            case 20: {
                Filter<?> blur = GaussianBlurTwoPass3.create(this.state.model.preFilter, 15);
                Filter<?> r = Iridize.create(this.state.model2.preFilter, blur, 43f, 0f, 408f, 380f);
                FilterPresets.applyLocusDefaults(r);
                return r;
            }
            case 21: {
                Filter<?> blur = GaussianBlurTwoPass3.create(this.state.model.preFilter, 15);
                Filter<?> r = Iridize.create(this.state.model2.preFilter, blur, 60f, -100f, 1981f, 2475f);
                FilterPresets.applyLocusDefaults(r);
                return r;
            }
            case 22: {
                Filter<?> blur = GaussianBlurTwoPass3.create(this.state.model.preFilter, 15);

                Filter<?> r = Iridize.create(this.state.model2.preFilter, blur, 25, -100, 1837, 2493);
                FilterPresets.applyLocusDefaults(r);
                return r;
            }
            case 23: {
                Filter<?> r = ChannelMulReflectGL.create(this.state.model.preFilter, 469);
                Filter<?> palette = new PaletteToImageJ();
                palette.setArg("palette", new Constant<>(
                        new int[]{
                                0xffff00c1,
                                0xff9600ff,
                                0xff4900ff,
                                0xff00b8ff,
                                0xff00fff9,
                        }, new Array<>(new com.bravotec.paplib.filter.type.Integer())
                ));
                // Reassigning r makes the returned filter the emphasis stage that wraps the
                // reflect.
                r = EmphasizeByPaletteGL.create(r, palette, 100, 50, 35, 80);
                return r;
            }
            case 24: {
                // Same 1365 factor as case 18, but applied straight to the pre-filter with
                // brightness 30 and no further stages.
                Filter<?> r = ChannelMulReflectGL.create(this.state.model.preFilter, 1365);
                r.setArg("brightness", 30f);
                return r;
            }
            case 25: {
                // A hue offset of -1.5 emphasized with a three-color palette; case 26 uses +1.5.
                Filter<?> r = HueOffsetDistortedGL.create(this.state.model.preFilter, 100, 0, -1.5f);
                Filter<?> palette = new PaletteToImageJ();
                palette.setArg("palette", new Constant<>(
                        new int[]{
                                0xff55ffff,
                                0xffffff00,
                                0xffff55ff
                        }, new Array<>(new com.bravotec.paplib.filter.type.Integer())
                ));
                r = EmphasizeByPaletteGL.create(r, palette, 100, 50, 35, 80);
                return r;
            }
            case 26: {
                // The hex pixelation is used only as the hue offset's mask and is not part of the
                // image path.
                Filter<?> h = HexPixelate.create(this.state.model.preFilter, 50, 28, 100, 0xff000000, 0f);
                Filter<?> r = HueOffsetDistortedGL.create(this.state.model.preFilter, 100, 0, 1.5f);
                r.setArg("model_scale", 0.3f);
                // The argument key contains a space, unlike the underscored keys elsewhere, and is
                // used exactly as written.
                r.setArg("source mask", h);
                r.setArg("blend_type", new Constant<>("NORMAL"));
                // Set together with a NORMAL blend mode passed as a string constant.
                r.setArg("invert_area", true);
                return r;
            }
            case 27: {
                // Ten numeric arguments follow the source, with three 1 values among its last
                // groups.
                return RGBOffsetGL.create(this.state.model.preFilter, 0, 0, 0.0577f, 1, -0.05f, -0.0288f, 1, 0.05f, -0.0288f, 1);
            }
            case 28: {
                // A wave over a generated gray gradient that has no image input; it serves as the
                // color pick's source2 and the "curve" reference.
                Filter<?> h = IteratedWaveGL.create(GradientsGL.create(0xff888888, 0.0f, 40), 0, 0, 0.05f, 10, 30, 50);
                Filter<?> r = ColorPickLocal.create(this.state.model.preFilter, 12, 0.0f, 0.4f);
                r.setArg("mode", 100f);
                r.setArg("source2", h);
                // r is reassigned to the watercolor stage, so the "curve" reference is added to
                // that outer filter.
                r = Watercolor.create(r, -1f, 20);
                r.addRef("curve", h);
                return r;
            }
        }
    }
}
