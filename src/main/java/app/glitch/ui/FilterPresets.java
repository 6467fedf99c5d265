/*
 * Builds the preset glitch filter graphs, one per selector value, where eval maps the selector
 * fixed at construction to a static builder. Each builder takes the owner's model or model2
 * preFilter as its input image. It chains paplib factory calls, with each new filter wrapping the
 * previous one, and then tunes named arguments with setArg on whichever stage the local variable
 * currently holds. Some builders also register inner stages or value nodes on the returned filter
 * with addRef. Nothing is cached, so every eval call builds a fresh graph from the owner's current
 * filters.
 */
package app.glitch.ui;

import effects.BaseEffect;

import android.graphics.Color;

import com.bravotec.paplib.engine.AssetPath;
import com.bravotec.paplib.engine.DataProvider;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.LoadImage;
import com.bravotec.paplib.filter.NamedFilter;
import com.bravotec.paplib.filter.ScaledImage;
import com.bravotec.paplib.filter.art.HexPixelate;
import com.bravotec.paplib.filter.art.Watercolor;
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3;
import com.bravotec.paplib.filter.color.ColorAdjustGL;
import com.bravotec.paplib.filter.color.ColorDispersionRandomField;
import com.bravotec.paplib.filter.color.ColorOffsetGL;
import com.bravotec.paplib.filter.color.EmphasizeByPaletteGL;
import com.bravotec.paplib.filter.color.RGBOffsetGL;
import com.bravotec.paplib.filter.generator.GradientFromSourceGL;
import com.bravotec.paplib.filter.generator.LinearGradientGL;
import com.bravotec.paplib.filter.generator.RadialGradientGL;
import com.bravotec.paplib.filter.glitch.BlockCorrupt5;
import com.bravotec.paplib.filter.glitch.BreakRect;
import com.bravotec.paplib.filter.glitch.ColorPickAngular;
import com.bravotec.paplib.filter.glitch.ColorPickLocal;
import com.bravotec.paplib.filter.glitch.ContourInterpolate;
import com.bravotec.paplib.filter.glitch.GeomBreak4;
import com.bravotec.paplib.filter.glitch.GeomBreak6;
import com.bravotec.paplib.filter.glitch.HueDependentOffsetGL;
import com.bravotec.paplib.filter.glitch.Iridize;
import com.bravotec.paplib.filter.glitch.IteratedRectTilesGL;
import com.bravotec.paplib.filter.glitch.IteratedRipplesGL;
import com.bravotec.paplib.filter.glitch.LogisticShift1;
import com.bravotec.paplib.filter.glitch.MultisineOffsetGL;
import com.bravotec.paplib.filter.glitch.Pixelate;
import com.bravotec.paplib.filter.glitch.RGBWaveOffsetGL;
import com.bravotec.paplib.filter.glitch.ScanlinesGL;
import com.bravotec.paplib.filter.glitch.Text;
import com.bravotec.paplib.filter.glitch.TextVHS;
import com.bravotec.paplib.filter.numbers.BoundedFloat;
import com.bravotec.paplib.filter.numbers.FloatIdentity;
import com.bravotec.paplib.filter.palette.PaletteToImageJ;
import com.bravotec.paplib.filter.perspective.HeightMapBalls;
import com.bravotec.paplib.filter.perspective.HeightMapLightingGL;
import com.bravotec.paplib.filter.perspective.HeightMapPixels;
import com.bravotec.paplib.filter.perspective.HeightMapWireframeGL;
import com.bravotec.paplib.filter.perspective.PlanarHeightMapGL;
import com.bravotec.paplib.filter.progressive.PixelSortedImage;
import com.bravotec.paplib.filter.shapes.Shapes;
import com.bravotec.paplib.filter.shapes.ShapesGL;
import com.bravotec.paplib.filter.type.Array;
import com.bravotec.paplib.model.NamedFilterPresets;

import app.config.FilterEffect;

import app.helpers.FilterArgs;
import helpers.FilterRecipes;

import app.render2.Evaluator2;

/**
 * The result depends only on selector and on the owner's model and model2 at the moment eval runs.
 */
public final class FilterPresets implements Evaluator2 {
    public final int selector;
    public final GlitchFragment owner;

    public FilterPresets(final GlitchFragment owner, final int selector) {
        this.selector = selector;
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Object eval() {
        // Negative selectors and anything above 28 reach the default case, so selector 29 and, for
        // example, 42 both produce the planar height map preset.
        switch (selector) {
            case 0:
                return invoke0(owner);
            case 1:
                return invoke1(owner);
            case 2:
                return invoke2(owner);
            case 3:
                return invoke3(owner);
            case 4:
                return invoke4(owner);
            case 5:
                return invoke5(owner);
            case 6:
                return invoke6(owner);
            case 7:
                return invoke7(owner);
            case 8:
                return invoke8(owner);
            case 9:
                return invoke9(owner);
            case 10:
                return invoke10(owner);
            case 11:
                return invoke11(owner);
            case 12:
                return invoke12(owner);
            case 13:
                return invoke13(owner);
            case 14:
                return invoke14(owner);
            case 15:
                return invoke15(owner);
            case 16:
                return invoke16(owner);
            case 17:
                return invoke17(owner);
            case 18:
                return invoke18(owner);
            case 19:
                return invoke19(owner);
            case 20:
                return invoke20(owner);
            case 21:
                return invoke21(owner);
            case 22:
                return invoke22(owner);
            case 23:
                return invoke23(owner);
            case 24:
                return invoke24(owner);
            case 25:
                return invoke25(owner);
            case 26:
                return invoke26(owner);
            case 27:
                return invoke27(owner);
            case 28:
                return invoke28(owner);
            default:
                return invoke29(owner);
        }
    }

    /**
     * Channel swap recipe on the second model's input; invoke1 calls the same recipe with another
     * id and the last argument's sign reversed.
     */
    private static Filter invoke0(GlitchFragment owner) {
        return FilterRecipes.createChannelSwap(owner.model2, 2512, -100);
    }

    private static Filter invoke1(GlitchFragment owner) {
        return FilterRecipes.createChannelSwap(owner.model2, 2489, 100);
    }

    /**
     * The graph shape for this preset is defined entirely inside FilterRecipes, which reads from
     * owner.model2.
     */
    private static Filter invoke2(GlitchFragment owner) {
        return FilterRecipes.createChannelMulReflect(owner.model2, 131);
    }

    private static Filter invoke3(GlitchFragment owner) {
        // The palette is its own filter node, and it is handed to Pixelate together with the first
        // model's input image.
        Filter pal = new PaletteToImageJ();
        pal.setArg("palette", new int[]{-16711680, -131074, -6796477, -8863288, -6598234, -9982116, -11386215, -3549563, -6657994, -9808896, -4031627, -10263709, -7697782, -6035815, -7636273, -5395027});
        Filter p1 = Pixelate.create(owner.model.preFilter, pal, 10, 10);

        // Locus arguments go on the pixelate stage rather than on the colour offset that later
        // wraps it.
        FilterArgs.setLocusArg(5, p1, "locus6_scale", 6, "locus_mode");

        Filter result = ColorOffsetGL.create(p1, 0.0f, 0xFFFF00FF, 0xFF00FFFF, -0.015f, 0.015f, 1.0f, 0, 0, 1.0f);
        // Once p1 is wrapped it is no longer the returned filter, so addRef keeps it attached to
        // the result under "pixelate".
        result.addRef("pixelate", p1);

        return result;
    }

    private static Filter invoke4(GlitchFragment owner) {
        // Both colours are built with Color.argb: nc has half alpha and goes to the hex
        // pixelation, while tc is opaque and goes to the text stage.
        int nc = Color.argb(128, 255, 255, 255);
        int tc = Color.argb(255, 128, 255, 255);
        Filter p1 = HexPixelate.create(owner.model.preFilter, 40, 20, 0, nc, -22);
        int mode = BaseEffect.DEFAULT_MODE;
        // The multi-line literal is passed as the text argument exactly as written, embedded
        // newlines included, and tc follows it.
        Filter result = Text.create(p1, "class Zbuffer {\n" +
                "   public :\n" +
                "      Zbuffer(int, int);\n" +
                "      Zbuffer(screen);\n" +
                "\n" +
                "      real getz(int, int);\n" +
                "      void setz(int, int, real);\n" +
                "      void setz(real);\n" +
                "      int putz(int, int, real);    // sets new value\n" +
                "      int plot(int, int, real);    // does not set new value\n" +
                "      int hline(int, int, int, real);\n" +
                "      int vline(int, int, int, real);\n" +
                "      int box(int, int, int, int, real);\n" +
                "\n" +
                "   protected :\n" +
                "      int sizex, sizey;\n" +
                "      real *Z;\n" +
                "}\n" +
                "\n" +
                "Zbuffer::Zbuffer(int X, int Y) : sizex(X), sizey(Y) {\n" +
                "   z = new(real)[(sizex)*(sizey)];\n" +
                "}\n" +
                "\n" +
                "Zbuffer::Zbuffer(screen S) : sizex(S.sizex()), sizey(S.sizey()) {\n" +
                "   z = new(real)[(sizex)*(sizey)];\n" +
                "}\n" +
                "\n" +
                "\n" +
                "real Zbuffer::getz(int x, int y) {\n" +
                "   return Z[x+y*sizex];\n" +
                "}\n" +
                "\n" +
                "void Zbuffer::setz(int x, int y, real z) {\n" +
                "   Z[x+y*sizex] = z;\n" +
                "}\n" +
                "\n" +
                "void Zbuffer::setz(real z) {\n" +
                "   for(int i=0; i<sizex*sizey; i++) Z[i] =z;\n" +
                "}\n" +
                "\n" +
                "int Zbuffer::putz(int x, int y, real z) {\n" +
                "   int i = x+y*sizex;\n" +
                "   if (Z[i]>z) { Z[i] = z; return 1; } else return 0;\n" +
                "}\n" +
                "\n" +
                "int Zbuffer::plot(int x, int y, real z) {\n" +
                "   return (Z[x+y*sizex]>z);\n" +
                "}\n" +
                "\n" +
                "int Zbuffer::hline(int x1, int x2, int y, real z) {\n" +
                "   int j = y*sizex;\n" +
                "   int i = x1 + j;\n" +
                "   int pos = (Z[i]>z);\n" +
                "   if (pos) for(i++; i<=x2+j; i++) ok = ok && (Z[i]>z);\n" +
                "   else for(i++; i<=x2+j; i++) ok = ok && (Z[i]<z);\n" +
                "   if (pos) return ok; else return -ok;\n" +
                "}\n" +
                "\n" +
                "int Zbuffer::vline(int x, int y1, int y2, real z){\n" +
                "   int j = x+y2*sizex;\n" +
                "   int ok = 1;\n" +
                "   for(int i = x+y1*sizex; i<=j; i+=sizex) ok = ok && (Z[i]>z);\n" +
                "   return ok;\n" +
                "}\n" +
                "\n" +
                "\n" +
                "int Zbuffer::box(int x1, int y1, int x2, int y2, real z) {\n" +
                "   int ok = 1;\n" +
                "   for (int y=y1; y<=y2; y++) ok = ok && hline(x1, x2, y, z);\n" +
                "}\n" +
                "\n" +
                "\n" +
                "void draw_hline(Zbuffer *ZB, real k, int x1, real z1, int x2, real z2, int y, long c) {\n" +
                "   ok = ZB.hline(x1, x2, y, Max(z1, z2));\n" +
                "   if (ok==1) {\n" +
                "      real A = z2*x1 - z1*x2;\n" +
                "      real B = x2-x1+k*x1;\n" +
                "      real z;\n" +
                "      for(int x=x1; x<X2; x++) {\n" +
                "         B+=k;\n" +
                "         z = A/B;\n" +
                "         ZB.setz(x,y,z)\n" +
                "      }\n" +
                "      GrHLine(x1, x2, y, c);\n" +
                "   }\n" +
                "   else if (ok==0) {\n" +
                "      real A = z2*x1 - z1*x2;\n" +
                "      real B = x2-x1+k*x1;\n" +
                "      real z;\n" +
                "      for(int x=x1; x<x2; x++) {\n" +
                "         B+=k;\n" +
                "         z = A/B;\n" +
                "         if (ZB.Putz(x,y,z)) GrPutpixel(x,y,c);\n" +
                "      }\n" +
                "   }\n" +
                "}\n", tc);
        // Set on the text filter, the outermost stage, after it has wrapped the hex pixelation.
        result.setArg("model_scale", 0.2f);
        return result;
    }

    private static Filter invoke5(GlitchFragment owner) {
        Filter filter = owner.model.preFilter;
        int quality = FilterEffect.DEFAULT_INDEX;

        // The blurred copy of the first model's input becomes Iridize's second source, while
        // model2's unblurred input is its primary image.
        filter = GaussianBlurTwoPass3.create(filter, 15);

        Filter result = Iridize.create(owner.model2.preFilter, filter, 100, 0, 2510, 2511);
        // Shared locus defaults are applied to the Iridize stage after it is created.
        FilterRecipes.applyLocusDefaults(result);
        return result;
    }

    private static Filter invoke6(GlitchFragment owner) {
        Filter filter = owner.model.preFilter;
        int quality = FilterEffect.DEFAULT_INDEX;

        // Same structure as invoke5; only the last two ids passed to Iridize differ.
        filter = GaussianBlurTwoPass3.create(filter, 15);

        Filter result = Iridize.create(owner.model2.preFilter, filter, 100, 0, 1830, 2493);
        FilterRecipes.applyLocusDefaults(result);
        return result;
    }

    private static Filter invoke7(GlitchFragment owner) {
        Filter control = owner.model.preFilter;
        int quality = FilterEffect.DEFAULT_INDEX;

        // The heavier blur (25 instead of 15) yields a control image; it reaches the wireframe
        // only through source2, while the wireframe itself reads the unblurred input.
        control = GaussianBlurTwoPass3.create(control, 25);

        Filter result = HeightMapWireframeGL.create(owner.model.preFilter, 0, 0, 0.95f, 5, 40);
        FilterArgs.setArgPair(0.0f, 4.5f, result, "thickness", "glow");
        result.setArg("source2", control);

        // Watercolor wraps the finished wireframe, so it is applied after the thickness, glow and
        // control settings.
        return Watercolor.create(result, 18, 20);
    }

    private static Filter invoke8(GlitchFragment owner) {
        Filter pal = new PaletteToImageJ();
        pal.setArg("palette", new int[]{-14935012, -11710148, -7694739, -3682398});
        // Pixelate receives the four-colour palette node here; the block sizes are given as
        // floats, unlike the ints in invoke3.
        Filter p1 = Pixelate.create(owner.model.preFilter, pal, 150f, 30f);
        return ColorDispersionRandomField.create(p1, 7f, 1.f);
    }

    private static Filter invoke9(GlitchFragment owner) {
        int nc = Color.argb(128, 255, 255, 255);
        Filter p1 = HexPixelate.create(owner.model.preFilter, 50, 0, 0, nc, 0);
        // Saturation is set on the hex stage before dispersion wraps it, so the dispersion works
        // on the desaturated hex image.
        p1.setArg("saturation", 0f);
        return ColorDispersionRandomField.create(p1, 9f, 1.2f);
    }

    private static Filter invoke10(GlitchFragment owner) {
        Filter result = ColorDispersionRandomField.create(owner.model.preFilter, 5f, 1.2f);

        Filter pal = new PaletteToImageJ();
        // The palette array is wrapped in a Constant typed as an Array of Integer instead of being
        // passed as a raw int array as in invoke3 and invoke8.
        pal.setArg("palette", new Constant(new int[]{-11141121, -256, -43521},
                new Array(new com.bravotec.paplib.filter.type.Integer())));

        result = EmphasizeByPaletteGL.create(result, pal, 50f, (float) 50f, (float) 35f, 50f);
        // The stripes displacement wraps the palette emphasis, and the arguments below are set on
        // this outer stage.
        result = ShapesGL.createDisplacement(result, Shapes.STRIPES1.toString(), 0.025f, 0f, 0f);

        FilterArgs.setArgPair(0.f, 0.015f, result, "regularity",
                "view_y");
        result.setArg("view_scale", 1.f);

        return result;
    }

    private static Filter invoke11(GlitchFragment owner) {
        Filter filter = IteratedRipplesGL.create(owner.model2.preFilter, 0, 0, 2.0f, 2.0f, 20, 50);
        // Ripples run on model2's input; locus_mode is set after creation, on the ripples stage
        // itself.
        filter.setArg("locus_mode", 6);
        return filter;
    }

    private static Filter invoke12(GlitchFragment owner) {
        Filter filter = owner.model.preFilter;
        int quality = FilterEffect.DEFAULT_INDEX;

        filter = GaussianBlurTwoPass3.create(filter, 15);

        // Contour interpolation reads model2's input as its image and the blurred first-model
        // input as its second source, with an angle of π/3.
        filter = ContourInterpolate.create(owner.model2.preFilter, filter, 3, (float) (Math.PI / 3));
        filter.setArg("locus_mode", 4);
        // Set together with locus_mode 4 on the same stage, and passed as a double value.
        filter.setArg("locus4_x", 1D);
        return filter;
    }

    private static Filter invoke13(GlitchFragment owner) {
        Filter result = GeomBreak6.create(owner.model.preFilter, 1.2f, 70, (float) Math.PI / 4, 40);
        // Scales the view of the broken geometry down to 0.8.
        result.setArg("view_scale", 0.8f);
        return result;
    }

    private static Filter invoke14(GlitchFragment owner) {
        return GeomBreak4.create(owner.model.preFilter, 1.2f, 0.1f, 0.001f, 16);
    }

    private static Filter invoke15(GlitchFragment owner) {
        // The control image is a black-to-white linear gradient.
        Filter control = LinearGradientGL.create(0xFF000000, 0xFFFFFFFF, 0f);
        control.setArg("posterize_cout", 2);
        // The control gradient is broken with the same GeomBreak4 parameters as the image on the
        // next line, so the lighting's second source is fractured the same way.
        control = GeomBreak4.create(control, 1.2f, 0.1f, 0.001f, 16);
        Filter result = GeomBreak4.create(owner.model.preFilter, 1.2f, 0.1f, 0.001f, 16);
        // The lighting wraps the broken image, and the colours, specular value and source2 below
        // are set on this lighting stage.
        result = HeightMapLightingGL.create(result, 0, 0, 1, 7);
        result.setArg("source2", control);
        result.setArg("color2", Color.rgb(150, 150, 150));
        result.setArg("color1", Color.rgb(50, 50, 50));
        result.setArg("specular", 35f);
        return result;
    }

    private static Filter invoke16(GlitchFragment owner) {
        Filter result = IteratedRectTilesGL.create(owner.model.preFilter, 10, 1.6f, 0, 8);
        // Rotates the tile model by π/4.
        result.setArg("model_angle", (float) Math.PI / 4);
        return result;
    }

    private static Filter invoke17(GlitchFragment owner) {
        Filter pal = new PaletteToImageJ();
        pal.setArg("palette", new Constant(new int[]{-223957, -960348, -15633248, -10625383},
                new Array(new com.bravotec.paplib.filter.type.Integer())));
        // The palette emphasis runs on the raw input, and the multisine offset then wraps it.
        Filter result = EmphasizeByPaletteGL.create(owner.model.preFilter, pal, 100, 50, 35, 50);
        return MultisineOffsetGL.create(result, 40, 0, 0, 40);
    }

    private static Filter invoke18(GlitchFragment owner) {
        // Order of stages: block corruption, then a per-channel RGB offset, then a logistic shift;
        // each one wraps the previous result.
        Filter result = BlockCorrupt5.create(owner.model.preFilter, 3, 18, 0.1f);
        result = RGBOffsetGL.create(result, 0.0f, -0.015f, 0.01f, 1.0f, 0.01f, -0.01f, 1.0f, 0.01f, 0.01f, 1.0f);
        return LogisticShift1.create(result, 1f);
    }

    private static Filter invoke19(GlitchFragment owner) {
        // The image is rescaled to 600 before sorting, which bounds the work of the two pixel-sort
        // passes that follow.
        Filter result = ScaledImage.createResolutionScaling(owner.model.preFilter, 600);
        result = PixelSortedImage.createInterpolated(result, 10);
        result = PixelSortedImage.createInterpolated(result, 15);
        // result now holds the second sort pass, so only that pass gets the π/2 phase.
        result.setArg("phase", (float) Math.PI / 2);
        return result;

    }

    private static Filter invoke20(GlitchFragment owner) {
        NamedFilter[] presets = NamedFilterPresets.presets;
        // The radial gradient serves two roles: it is the height map's source2, and it is
        // registered on the result under "depth".
        Filter imageFilter = RadialGradientGL.create(Color.WHITE, Color.rgb(127, 127, 127), 0, 0, 3.5f, 14.285715f);
        Filter result = HeightMapPixels.create(owner.model.preFilter, 0, 0, 1, 25, 70);
        result.setArg("color_scheme", 100d);
        result.setArg("color3", Color.rgb(32, 32, 32));
        result.setArg("color2", Color.rgb(96, 96, 96));
        result.setArg("source2", imageFilter);

        // Intensity is a bounded node with range 0 to 100 and a starting value of 60; the same
        // object is set as the argument and registered as a reference under the same name.
        BoundedFloat intensity = BoundedFloat.create("intensity", new Constant(60f), 0, 100);
        result.setArg("intensity", intensity);

        result.addRef("depth", imageFilter);
        result.addRef("intensity", intensity);
        return result;

    }

    private static Filter invoke21(GlitchFragment owner) {
        Filter filter = IteratedRipplesGL.create(owner.model.preFilter, 0, 0, 2.5f, 28, 20, 60);
        // Locus mode 2 with a scale of 0.5; invoke22 applies the identical locus settings to its
        // hue offset stage.
        filter.setArg("locus_mode", 2);
        filter.setArg("locus2_scale", 0.5f);
        return filter;
    }

    private static Filter invoke22(GlitchFragment owner) {
        Filter filter = HueDependentOffsetGL.create(owner.model.preFilter, 20);
        filter.setArg("locus_mode", 2);
        filter.setArg("locus2_scale", 0.5f);
        return filter;
    }

    private static Filter invoke23(GlitchFragment owner) {
        Filter result = HeightMapBalls.create(owner.model.preFilter, 0, 0, 1, 0, 150);
        // The two grey levels are set after creation, on the ball height map stage.
        result.setArg("color3", Color.rgb(64, 64, 64));
        result.setArg("color2", Color.rgb(128, 128, 128));
        return result;
    }

    private static Filter invoke24(GlitchFragment owner) {
        Filter result = TextVHS.create(owner.model.preFilter);
        // model_scale and mode are set on the VHS text stage, before it is wrapped.
        FilterArgs.setArgPair(0.7f, 4, result, "model_scale", "mode");
        result = MultisineOffsetGL.create(result, 40, 0, 0, 40);
        // Scanlines are the outermost stage, so dampening applies to them and not to the text or
        // offset stages below.
        result = ScanlinesGL.create(result, 5);
        result.setArg("dampening", 100f);
        return result;
    }

    private static Filter invoke25(GlitchFragment owner) {
        // nc is fully transparent, since every channel, alpha included, is zero.
        int nc = Color.argb(0, 0, 0, 0);
        Filter result = BreakRect.create(owner.model.preFilter, 1, 0.1f, 0, nc);
        result.setArg("locus_mode", 6);
        // BreakRect is applied twice; because result is reassigned, each stage needs its own
        // locus_mode call.
        result = BreakRect.create(result, 1, 0.1f, 0, nc);
        result.setArg("locus_mode", 6);
        return result;
    }

    private static Filter invoke26(GlitchFragment owner) {
        // The only non-zero adjustment is the fifth argument, -100; the wave offset then wraps the
        // adjusted image.
        Filter result = ColorAdjustGL.create(owner.model.preFilter, 0, 0, 0, 0, -100, 0, 0, 0, 0);
        result = RGBWaveOffsetGL.create(result, 1, (float) Math.PI / 2, 0.1f, 0f, 0.3f, 0f, 0f, 0.1f, 0f, 0f, 0.1f);
        return result;
    }

    private static Filter invoke27(GlitchFragment owner) {
        Filter control = new LoadImage();
        // Loads the bundled gradient asset through a DataProvider key; the gradient derived from
        // it becomes the colour pick's source2.
        control.setArg("uri", DataProvider.keyFor(new AssetPath("gradients/grad2.png")));
        control = GradientFromSourceGL.create(control, (float) Math.PI / 4, 1f);
        Filter result = ColorPickLocal.create(owner.model.preFilter, 6, 0.f, 0.2f);
        result.setArg("source2", control);

        Filter pal = new PaletteToImageJ();
        pal.setArg("palette", new Constant(new int[]{-6482924, -24064, -16711774},
                new Array(new com.bravotec.paplib.filter.type.Integer())));
        // The palette emphasis wraps the colour pick, so it acts on the already recoloured image.
        result = EmphasizeByPaletteGL.create(result, pal, 100, 50, 45, 45);
        return result;
    }

    private static Filter invoke28(GlitchFragment owner) {
        Filter control = new LoadImage();
        control.setArg("uri", DataProvider.keyFor(new AssetPath("gradients/grad2.png")));
        // Same asset and angle as invoke27, but the scale is 2.0 and a hue of 250 is set on this
        // gradient stage.
        control = GradientFromSourceGL.create(control, (float) Math.PI / 4, 2.0f);
        control.setArg("hue", 250f);

        Filter result = ColorPickAngular.create(owner.model.preFilter, 2, 4, 0.f, 3.f);
        result.setArg("source2", control);

        Filter pal = new PaletteToImageJ();
        // Uses the same three-colour palette as invoke10.
        pal.setArg("palette", new Constant(new int[]{-11141121, -256, -43521},
                new Array(new com.bravotec.paplib.filter.type.Integer())));
        return EmphasizeByPaletteGL.create(result, pal, 100f, 50f, 35f, 50f);
    }

    private static Filter invoke29(GlitchFragment owner) {
        // The intensity node is a constant 26, the same value passed to PlanarHeightMapGL.create
        // below.
        FloatIdentity intensity = FloatIdentity.create("intensity", new Constant(26f));

        Filter result = PlanarHeightMapGL.create(owner.model.preFilter, 0, 0, 1, 26, 5);
        // source3 is the same input image as the primary source.
        result.setArg("source3", owner.model.preFilter);
        result.setArg("intensity", intensity);

        result.addRef("post", intensity);
        // Besides the intensity node under "post", the filter also registers itself under "this".
        result.addRef("this", result);
        return result;
    }

}
