/*
 * For each delegation filter of the effect type, shifts the x1 and y1 args by the drag delta
 * (negated unless invert is set), weighted by per-axis multipliers and an optional per-filter
 * strength arg. It then rescales scaleField by scaleBase raised to the change in x1's signed
 * excess beyond the threshold band. The new args are set silently, validated against the model's
 * maximum output pixel count, and then a change is fired.
 */
package com.bravotec.paplib.effect.delegation;

import com.bravotec.paplib.effect.EffectType;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

/**
 * Concrete delegation where:
 * x1 and y1 are translated, and the given scaleField is rescaled according to how far x1 lies beyond a threshold
 */
public class DelegationTranslationWithDerivedScale extends DelegationTranslationWithRotation {
    protected final String scaleField;
    protected final float threshold;
    protected final float scaleBase;//scale multiplier for each unit beyond the threshold

    public DelegationTranslationWithDerivedScale(String x1Field, String y1Field, String scaleField, float threshold, float scaleBase) {
        super(x1Field, y1Field, false);
        this.scaleField = scaleField;
        this.threshold = threshold;
        this.scaleBase = scaleBase;
    }

    @Override
    public void apply(EffectType effectType, FragmentMain.DelegationMode delegationMode, Model model, float px1, float py1, float px2, float py2, float dx, float dy) {
        //compute translation
        float[] translate = invert ? new float[]{dx, dy} : new float[]{-dx, -dy};

        //apply
        for (Filter filter : effectType.getDelegationFilters(delegationMode)) {
            Float x1FilterValue = filter.getArgAsFloat(fieldX1);
            Float y1FilterValue = filter.getArgAsFloat(fieldY1);
            // A filter lacking either coordinate is left untouched.
            if (x1FilterValue == null || y1FilterValue == null) continue;

            float translationStrength = 1;
            if (translationScalingField != null)
                translationStrength = filter.getArgAsFloat(translationScalingField, 1f);

            float x1 = x1FilterValue - translate[0] * translateXMultiplier * translationStrength;
            float y1 = y1FilterValue - translate[1] * translateYMultiplier * translationStrength;
            // The old excess factor is divided out and the new one is multiplied in; with base 2
            // and threshold 1, x1 going from 1.5 to 3 turns a stored 3 into 3 / 2^0.5 * 2^2 ≈
            // 8.49.
            float scale = filter.getArgAsFloat(scaleField, 1f) / (float) Math.pow(scaleBase, signedExcess(x1FilterValue)) * (float) Math.pow(scaleBase, signedExcess(x1));
            filter.setArgs(new String[]{fieldX1, fieldY1, scaleField}, new Filter[]{new Constant(x1), new Constant(y1), new Constant(scale)}, "SILENT");
            model.mEvaluator.validateArgs(model, filter, model.settings.maxOutputPixelCount);
            filter.fireChange(Filter.PRIORITY_0);
        }
    }

    //
    // Logic for computation of scale fields from x1 and y1
    //

    protected float signedExcess(float value) {
        // The signed distance outside [-threshold, threshold] is zero inside the band; with
        // threshold 1, 3 gives 2 and -1.5 gives -0.5.
        if (value > threshold) return value - threshold;
        if (value < -threshold) return value + threshold;
        return 0f;
    }

}
