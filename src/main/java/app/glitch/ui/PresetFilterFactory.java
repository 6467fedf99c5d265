/*
 * Serves two roles for one preset slot: eval maps presetIndex to a newly built filter chain, and
 * accept sizes the preview view shown for it. Most indices take owner.model's current preFilter,
 * run it through one glitch or colour-pick stage, wrap that in a mirror or kaleidoscope stage and
 * set aspect_ratio to 0.8 on the outer filter. Indices 25, 26 and the fallback read owner.model2
 * instead. The owner is read at call time, so each call reflects the current source.
 */
package app.glitch.ui;

import android.graphics.Color;
import android.view.View;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ScaledImage;
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3;
import com.bravotec.paplib.filter.glitch.BlockCorrupt3;
import com.bravotec.paplib.filter.glitch.BlockCorrupt5;
import com.bravotec.paplib.filter.glitch.BrightnessDependentOffsetGL;
import com.bravotec.paplib.filter.glitch.ColorPickAliased;
import com.bravotec.paplib.filter.glitch.ColorPickAngular;
import com.bravotec.paplib.filter.glitch.GeomBreakRGB3;
import com.bravotec.paplib.filter.glitch.HueOffsetDistortedGL;
import com.bravotec.paplib.filter.mirror.BasicSymmetryGL;
import com.bravotec.paplib.filter.mirror.BlurKaleidoscopeGL;
import com.bravotec.paplib.filter.mirror.CentralSymmetryGL;
import com.bravotec.paplib.filter.mirror.HexKaleidoscopeGL;
import com.bravotec.paplib.filter.mirror.HexTilesGL;
import com.bravotec.paplib.filter.mirror.HexTilesWithLocusGL;
import com.bravotec.paplib.filter.mirror.KaleidoscopeGL;
import com.bravotec.paplib.filter.mirror.MultiKaleidoscopeGL;
import com.bravotec.paplib.filter.mirror.QuadMirrorWithLocusGL;
import com.bravotec.paplib.filter.mirror.TriangleKaleidoscopeGL;
import com.bravotec.paplib.filter.progressive.PixelSortedImage;
import com.bravotec.paplib.filter.structural.Contour;
import com.bravotec.paplib.filter.structural.Halftone;

import app.helpers.FilterArgs;
import app.render2.Consumer;
import app.render2.Evaluator2;

import app.view.ViewSizer;

/**
 * Preset filter builders, selected by index.
 *  0 - HexTilesWithLocusGL(10.0f,10,10) with locus6_scale(2)
 *  1 - QuadMirrorWithLocusGL(1), locus mode 5 with locus5_scale(3)
 *  2 - BlurKaleidoscopeGL(4) + HueOffsetDistorted(100,0,1.5) + model_scale=3
 *  3 - KaleidoscopeGL(8) on GeomBreakRGB3
 *  4 - HexKaleidoscopeGL(6) on BlockCorrupt3(5)
 *  5 - TriangleKaleidoscopeGL(6) on BlockCorrupt5(8)
 *  6 - BasicSymmetryGL(0,0) on GeomBreakRGB3(6)
 *  7 - HexKaleidoscopeGL(6) on BlockCorrupt5(6)
 *  8 - TriangleKaleidoscopeGL(6) on GeomBreakRGB3(10)
 *  9 - BasicSymmetryGL(0,0) on BlockCorrupt5(10)
 * 10 - KaleidoscopeGL(4) on GeomBreakRGB3(8)
 * 11 - HexKaleidoscopeGL(2) on GeomBreakRGB3(6)
 * 12 - TriangleKaleidoscopeGL(4) on GeomBreakRGB3(10)
 * 13 - CentralSymmetryGL(PI/4) on GeomBreakRGB3(7)
 * 14 - BlurKaleidoscopeGL(4) on GeomBreakRGB3(5)
 * 15 - HexTilesGL(10,2,10) on GeomBreakRGB3(8)
 * 16 - MultiKaleidoscopeGL(2,1) on GeomBreakRGB3(6)
 * 17 - BasicSymmetryGL(0,0) on GeomBreakRGB3(9)
 * 18 - KaleidoscopeGL(2) on ColorPickAngular(0-4)
 * 19 - HexKaleidoscopeGL(4) on ColorPickAngular(0-6)
 * 20 - BasicSymmetryGL(0,0) on ColorPickAliased(4)
 * 21 - TriangleKaleidoscopeGL(2) on ColorPickAngular(0-8)
 * 22 - ColorPickAngular(0-6) on TriangleKaleidoscopeGL(3)
 * 23 - KaleidoscopeGL(2) on GeomBreakRGB3 + model_angle(PI/4)+view_scale(1.5)+tex_angle(-PI/4)+aspect_ratio(0.8)
 * 24 - KaleidoscopeGL(2) on PixelSortedImage(30) + model_angle(PI/4)+view_scale(1.5)+tex_angle(PI/4)+aspect_ratio(0.8)
 * 25 - PixelSortedImage(interpolated 10) on resolution-constrained(800)
 * 26 - Halftone(STRAIGHT)
 * 27 - BrightnessDependentOffsetGL on BlockCorrupt3(4,100)
 * other - Contour on a blurred image
 */
public final class PresetFilterFactory implements Evaluator2, Consumer {

    /**
     * Fixed at construction; it selects the switch branch in eval, so one instance always builds
     * the same kind of chain.
     */
    public final int presetIndex;
    /**
     * Supplies both source models and, for accept, the container and resources; it is dereferenced
     * only when eval or accept runs.
     */
    public final EditorActivity2 owner;

    public PresetFilterFactory(EditorActivity2 owner, int presetIndex) { this.presetIndex = presetIndex; this.owner = owner; }

    @Override
    public void accept(Object preview) {
        // The preview must be an Android View; any other object fails this cast with a
        // ClassCastException.
        View previewItem = (View) preview;
        EditorActivity2 d = owner;
        // The pp_cm20 dimension arrives as float pixels and is truncated to whole pixels by the
        // int cast before the fit.
        ViewSizer.fit(d.container, previewItem, (int) d.getResources().getDimension(R.dimen.pp_cm20));
    }

    @Override
    public Object eval() {
        EditorActivity2 d = owner;
        // Every branch returns directly, so no case falls through, and each inner filter is
        // created before the filter that takes it as its first argument.
        switch (presetIndex) {
            // Case 0 returns the tile filter itself with no outer mirror; locus_mode is paired
            // with 6, and the next line sets locus6_scale, whose name carries the same number.
            case 0: { Filter sliceFilter = HexTilesWithLocusGL.create(d.model.preFilter, 10.0f, 10.0f, 10.0f);
                FilterArgs.setLocusArgs(8.0f, sliceFilter, "view_scale", 6, "locus_mode");
                sliceFilter.setArg("locus6_scale", 2.0f); return sliceFilter; }
            // Same pattern as case 0, with locus mode 5 and the matching locus5_scale argument.
            case 1: { Filter sliceFilter = QuadMirrorWithLocusGL.create(d.model.preFilter, 1.0f);
                FilterArgs.setLocusArgs(1.0f, sliceFilter, "view_scale", 5, "locus_mode");
                sliceFilter.setArg("locus5_scale", 3.0f); return sliceFilter; }
            // Arguments go onto the blur kaleidoscope, but the filter returned is the
            // HueOffsetDistortedGL that wraps it, so later setArg calls on the result reach the
            // hue stage instead.
            case 2: { Filter sliceFilter = BlurKaleidoscopeGL.create(d.model.preFilter, 4.0f);
                FilterArgs.setPairArgs(0.8f, 5.0f, sliceFilter, "aspect_ratio", "offset");
                sliceFilter.setArg("model_scale", 3.0f); return HueOffsetDistortedGL.create(sliceFilter, 100.0f, 0.0f, 1.5f); }
            // Cases 3 to 21 follow one shape: an intermediate stage read from model.preFilter, a
            // mirror-type wrapper around it, and aspect_ratio 0.8 on the wrapper; only the stage
            // types and numbers change.
            case 3: { Integer k1 = 8;
                Filter intermediate = GeomBreakRGB3.create(d.model.preFilter, 0.5f, -3, 0.15f, 8, 7046, 50);
                Filter kaleidoscope1 = KaleidoscopeGL.create(intermediate, k1);
                kaleidoscope1.setArg("aspect_ratio", 0.8f); return kaleidoscope1; }
            case 4: { Integer k1 = 6;
                Filter intermediate = BlockCorrupt3.create(d.model.preFilter, 5, 80, 0.3f, 10);
                Filter kaleidoscope2 = HexKaleidoscopeGL.create(intermediate, k1);
                kaleidoscope2.setArg("aspect_ratio", 0.8f); return kaleidoscope2; }
            case 5: { Integer k1 = 6;
                Filter intermediate = BlockCorrupt5.create(d.model.preFilter, 8, 5, 40, 0.15f);
                Filter kaleidoscope3 = TriangleKaleidoscopeGL.create(intermediate, k1);
                kaleidoscope3.setArg("aspect_ratio", 0.8f); return kaleidoscope3; }
            // Both BasicSymmetryGL offsets come from the same k1, so both are zero; cases 9, 17
            // and 20 do the same.
            case 6: { Integer k1 = 0;
                Filter intermediate = GeomBreakRGB3.create(d.model.preFilter, 1.0f, -4, 0.2f, 6, 7046, 50);
                Filter kaleidoscope4 = BasicSymmetryGL.create(intermediate, k1, k1);
                kaleidoscope4.setArg("aspect_ratio", 0.8f); return kaleidoscope4; }
            case 7: { Integer k1 = 6;
                Filter intermediate = BlockCorrupt5.create(d.model.preFilter, 6, 5, 50, 0.2f);
                Filter kaleidoscope5 = HexKaleidoscopeGL.create(intermediate, k1);
                kaleidoscope5.setArg("aspect_ratio", 0.8f); return kaleidoscope5; }
            case 8: { Integer k1 = 6;
                Filter intermediate = GeomBreakRGB3.create(d.model.preFilter, 0.8f, -5, 0.12f, 10, 7046, 50);
                Filter kaleidoscope6 = TriangleKaleidoscopeGL.create(intermediate, k1);
                kaleidoscope6.setArg("aspect_ratio", 0.8f); return kaleidoscope6; }
            case 9: { Integer k1 = 0;
                Filter intermediate = BlockCorrupt5.create(d.model.preFilter, 10, 5, 50, 0.05f);
                Filter kaleidoscope7 = BasicSymmetryGL.create(intermediate, k1, k1);
                kaleidoscope7.setArg("aspect_ratio", 0.8f); return kaleidoscope7; }
            case 10: { Integer k1 = 4;
                Filter intermediate = GeomBreakRGB3.create(d.model.preFilter, 0.6f, -3, 0.18f, 8, 5230, 40);
                Filter kaleidoscope8 = KaleidoscopeGL.create(intermediate, k1);
                kaleidoscope8.setArg("aspect_ratio", 0.8f); return kaleidoscope8; }
            case 11: { Integer k1 = 2;
                Filter intermediate = GeomBreakRGB3.create(d.model.preFilter, 0.4f, -2, 0.25f, 6, 2258, 60);
                Filter kaleidoscope9 = HexKaleidoscopeGL.create(intermediate, k1);
                kaleidoscope9.setArg("aspect_ratio", 0.8f); return kaleidoscope9; }
            case 12: { Integer k1 = 4;
                Filter intermediate = GeomBreakRGB3.create(d.model.preFilter, 0.7f, -4, 0.15f, 10, 4458, 45);
                Filter kaleidoscope10 = TriangleKaleidoscopeGL.create(intermediate, k1);
                kaleidoscope10.setArg("aspect_ratio", 0.8f); return kaleidoscope10; }
            // The wrapper takes a rotation rather than a count: PI/4 as a float, about 0.785,
            // followed by 0.0f.
            case 13: { Float rotation = (float) (Math.PI / 4);
                Filter intermediate = GeomBreakRGB3.create(d.model.preFilter, 0.5f, -3.5f, 0.2f, 7, 2823, 55);
                Filter kaleidoscope11 = CentralSymmetryGL.create(intermediate, rotation, 0.0f);
                kaleidoscope11.setArg("aspect_ratio", 0.8f); return kaleidoscope11; }
            // Unlike the other GeomBreakRGB3 cases, the fifth argument comes from a variable, k1 =
            // 5, while k2 = 4 is the kaleidoscope count; aspect_ratio and offset go through the
            // same helper call as in case 2.
            case 14: { Integer k2 = 4; Integer k1 = 5;
                Filter intermediate = GeomBreakRGB3.create(d.model.preFilter, 0.8f, -3, 0.22f, k1, 3368, 50);
                Filter kaleidoscope12 = BlurKaleidoscopeGL.create(intermediate, k2);
                FilterArgs.setPairArgs(0.8f, 5.0f, kaleidoscope12, "aspect_ratio", "offset"); return kaleidoscope12; }
            // k3 fills both the first and third HexTilesGL arguments, so changing it alters both,
            // while k1 = 2 is the second argument.
            case 15: { Integer k3 = 10; Integer k1 = 2;
                Filter intermediate = GeomBreakRGB3.create(d.model.preFilter, 0.6f, -2.5f, 0.2f, 8, 3706, 35);
                Filter kaleidoscope13 = HexTilesGL.create(intermediate, k3, k1, k3);
                kaleidoscope13.setArg("aspect_ratio", 0.8f); return kaleidoscope13; }
            // k4 = 2 is passed first and k1 = 1 second, the reverse of their declaration order.
            case 16: { Integer k1 = 1; Integer k4 = 2;
                Filter intermediate = GeomBreakRGB3.create(d.model.preFilter, 0.5f, -4, 3, 6, 4517, 50);
                Filter kaleidoscope14 = MultiKaleidoscopeGL.create(intermediate, k4, k1);
                kaleidoscope14.setArg("aspect_ratio", 0.8f); return kaleidoscope14; }
            case 17: { Integer k1 = 0;
                Filter intermediate = GeomBreakRGB3.create(d.model.preFilter, 0.7f, -3.5f, 0.16f, 9, 7407, 45);
                Filter kaleidoscope15 = BasicSymmetryGL.create(intermediate, k1, k1);
                kaleidoscope15.setArg("aspect_ratio", 0.8f); return kaleidoscope15; }
            // Cases 18, 19 and 21 differ only in i1 (4, 6, 8) and in the wrapper type and count;
            // i0, f0 and f1 stay at 0, 0.0 and 1.0.
            case 18: { Integer i0 = 0; Integer i1 = 4; Float f0 = 0.0f; Float f1 = 1.0f; Integer k1 = 2;
                Filter intermediate = ColorPickAngular.create(d.model.preFilter, i0, i1, f0, f1);
                Filter kaleidoscope16 = KaleidoscopeGL.create(intermediate, k1);
                kaleidoscope16.setArg("aspect_ratio", 0.8f); return kaleidoscope16; }
            case 19: { Integer i0 = 0; Integer i1 = 6; Float f0 = 0.0f; Float f1 = 1.0f; Integer k1 = 4;
                Filter intermediate = ColorPickAngular.create(d.model.preFilter, i0, i1, f0, f1);
                Filter kaleidoscope17 = HexKaleidoscopeGL.create(intermediate, k1);
                kaleidoscope17.setArg("aspect_ratio", 0.8f); return kaleidoscope17; }
            // ColorPickAliased takes a single count, k4 = 4, instead of an i0/i1 pair.
            case 20: { Integer k4 = 4; Integer k1 = 0; Float f0 = 0.0f; Float f1 = 1.0f;
                Filter intermediate = ColorPickAliased.create(d.model.preFilter, k4, f0, f1);
                Filter kaleidoscope18 = BasicSymmetryGL.create(intermediate, k1, k1);
                kaleidoscope18.setArg("aspect_ratio", 0.8f); return kaleidoscope18; }
            case 21: { Integer i0 = 0; Integer i1 = 8; Float f0 = 0.0f; Float f1 = 1.0f; Integer k1 = 2;
                Filter intermediate = ColorPickAngular.create(d.model.preFilter, i0, i1, f0, f1);
                Filter kaleidoscope19 = TriangleKaleidoscopeGL.create(intermediate, k1);
                kaleidoscope19.setArg("aspect_ratio", 0.8f); return kaleidoscope19; }
            // Here the order is reversed: the triangle kaleidoscope, with the float count k5 =
            // 3.0f, runs first on preFilter, and ColorPickAngular works on its output, so
            // aspect_ratio lands on the colour-pick stage.
            case 22: { Integer i0 = 0; Integer i1 = 6; Float f0 = 0.0f; Float f1 = 1.0f, k5 = 3.0f;
                Filter intermediate = TriangleKaleidoscopeGL.create(d.model.preFilter, k5);
                Filter kaleidoscope20 = ColorPickAngular.create(intermediate, i0, i1, f0, f1);
                kaleidoscope20.setArg("aspect_ratio", 0.8f); return kaleidoscope20; }
            // The helper receives rotation with model_angle and k8 = 1.5 with view_scale, then
            // -rotation with tex_angle and k7 = 0.8 with aspect_ratio.
            case 23: { Float rotation = (float) (Math.PI / 4); Integer k6 = 2; Float k8 = 1.5f, k7 = 0.8f;
                Filter intermediate = GeomBreakRGB3.create(d.model.preFilter, 0.6f, -3, 0.18f, 8, 1308, 50);
                Filter kaleidoscope21 = KaleidoscopeGL.create(intermediate, k6);
                FilterArgs.setPairArgs(rotation, k8, kaleidoscope21, "model_angle", "view_scale");
                FilterArgs.setPairArgs(-rotation, k7, kaleidoscope21, "tex_angle", "aspect_ratio"); return kaleidoscope21; }
            // Sets the same four arguments directly instead of through the helper, with tex_angle
            // at +PI/4, over a PixelSortedImage source built with 30.0f.
            case 24: { Float rotation = (float) (Math.PI / 4); Integer k1 = 2; Float k3 = 30.0f;
                Filter intermediate = PixelSortedImage.create(d.model.preFilter, k3);
                Filter kaleidoscope22 = KaleidoscopeGL.create(intermediate, k1);
                kaleidoscope22.setArg("model_angle", rotation);
                kaleidoscope22.setArg("view_scale", 1.5f);
                kaleidoscope22.setArg("tex_angle", rotation);
                kaleidoscope22.setArg("aspect_ratio", 0.8f); return kaleidoscope22; }
            // Reads model2; the source first goes through ScaledImage with max = 800, and the
            // interpolated pixel sort with k1 = 10 runs on that scaled image.
            case 25: { Integer max = 800; Integer k1 = 10;
                ScaledImage intermediate = ScaledImage.createResolutionScaling(d.model2.preFilter, max);
                Filter intermediate2 = PixelSortedImage.createInterpolated(intermediate, k1);
                // eval returns the result of addRef, with the scaled stage passed under the key
                // scaled, rather than intermediate2 itself.
                return intermediate2.addRef("scaled", intermediate); }
            // Single-stage preset on model2's preFilter with the STRAIGHT preset name and no
            // aspect_ratio argument.
            case 26: { String preset = "STRAIGHT"; return Halftone.create(d.model2.preFilter, preset); }
            // BlockCorrupt3 gets 4 and 100 here, against 5 and 80 in case 4, and no aspect_ratio
            // is set on the returned offset filter.
            case 27: { Integer k1 = 4; Float k3 = 10.0f;
                Filter sliceFilter = BlockCorrupt3.create(d.model.preFilter, k1, 100, 0.3f, 10);
                return BrightnessDependentOffsetGL.create(sliceFilter, k3); }
            // Reached for any index outside 0 to 27, including negatives. Contour receives both
            // the unblurred model2 preFilter and the blurred copy, together with 8 and the white
            // and black colours.
            default: { Filter preFilter = d.model2.preFilter;
                preFilter = GaussianBlurTwoPass3.create(preFilter, 10);
                preFilter = Contour.create(d.model2.preFilter, preFilter, 8, Color.WHITE, Color.BLACK);
                // Locus mode 3 is chosen, and the next two calls set arguments whose names carry
                // that 3, plus locus1_angle.
                FilterArgs.setLocusArgs(13.0f, preFilter, "thickness", 3, "locus_mode");
                FilterArgs.setPairArgs(1.6f, 0.8f, preFilter, "locus3_x", "locus3_y");
                FilterArgs.setPairArgs(2.5f, 0.0f, preFilter, "locus3_scale", "locus1_angle");
                return preFilter; }
        }
    }

}
