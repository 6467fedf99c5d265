/*
 * Defines the Pixel Sort 2 effect, whose generator assembles a small filter graph. The pre-filter
 * is scaled to resolution 800 and blurred at radii 1 and 10, and a linear blend of the two blurs
 * drives a PixelSortedImage2 over the scaled image. Named refs expose the scaled and radius-10
 * stages, and the finalized and preview filters are both derived from getFilter().
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.DynamicEffectType;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Filters;
import com.bravotec.paplib.filter.ScaledImage;
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3;
import com.bravotec.paplib.filter.color.LinearBlendGL;
import com.bravotec.paplib.filter.progressive.PixelSortedImage2;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;
import java.util.HashMap;

public final class PixelSort2 extends DynamicEffectType {
    public PixelSort2(Model model, FragmentMain fragment) {
        super("Pixel Sort 2", () -> {
            ScaledImage image = ScaledImage.createResolutionScaling(model.preFilter, 800);
            Filter sharp = GaussianBlurTwoPass3.createWithRadius(image, 1.0F);
            Filter blur = GaussianBlurTwoPass3.createWithRadius(image, 10.0F);
            Filter blend = new LinearBlendGL();
            blend.setArg("source", sharp);
            blend.setArg("source2", blur);
            blend.setArg("blend1", 1.0F);
            blend.setArg("blend2", -1.0F);
            blend.setArg("vignetting", 0.0F);
            blend.setArg("hardness", 0.0F);
            Filter sorted = PixelSortedImage2.create(image, blend, 10.0F);
            sorted.addRef("scaled", image);
            sorted.addRef("blur", blur);
            return sorted;
        },
                "intensity", "detail", "angle_pro", "resolution_2500");
        // The targets "scaled" and "blur" are the refs added in the generator, so pixelCount
        // reaches the ScaledImage and radius reaches the radius-10 blur.
        this.applySetRefAction(model, "pixelCount", "scaled");
        this.applySetRefAction(model, "phase", "this");
        this.applySetRefAction(model, "radius", "blur");
        // setIntensityRef receives a supplier rather than a filter, so it reads getFilter() each
        // time it is invoked and gets whichever filter is current.
        this.applyAction(fragment.setIntensityRef(() -> getFilter()));
    }

    @Override
    public final Filter getFinalizedFilter() {
        return ScaledImage.createMaxRoundUpscale(getFilter());
    }

    @Override
    public final Filter getPreviewFilter() {
        Filter filter = getFilter();
        // Returns null when there is nothing to preview yet.
        if (filter == null) {
            return null;
        }
        HashMap<String, Filter> hashMap = new HashMap<>();
        // Preview swaps the intensity argument for a constant 25.
        hashMap.put("intensity", new Constant(Float.valueOf(25.0f)));
        return Filters.copyAndChangeArgs(filter, hashMap);
    }
}
