/*
 * Builds a contour interpolation glitch. The generator lambda blurs the model's current preFilter
 * with a two-pass Gaussian blur and passes both the unblurred input and the blur to the contour
 * filter. It then registers the blur on that filter as adjust. Count, phase, color and thickness
 * are tied to the contour filter itself, while the blur control goes through that registered ref.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

public final class ContourInterpolate extends LocusEffectType {
    public ContourInterpolate(Model model, FragmentMain fragment) {
        super(model, fragment, "Contour Interpolate", () -> {
            Filter blur = GaussianBlurTwoPass3.create(model.preFilter, 5.0F);
            Filter contour = com.bravotec.paplib.filter.glitch.ContourInterpolate.create(model.preFilter, blur, 10, 0.0F);
            contour.addRef("adjust", blur);
            return contour;
        }, "count_1_100b", "smoothing", "angle", "locus_mode", "moveAndScaleLocus");

        this.applySetRefAction(model, "count", "this");
        // Unlike the other references, blur is bound to the adjust target rather than to this
        // effect.
        this.applySetRefAction(model, "blur", "adjust");
        this.applySetRefAction(model, "phase", "this");
        this.applySetRefAction(model, "color", "this");
        this.applySetRefAction(model, "thickness", "this");
        // Matches the last name passed to super.
        this.addChecked("moveAndScaleLocus");
    }
}
