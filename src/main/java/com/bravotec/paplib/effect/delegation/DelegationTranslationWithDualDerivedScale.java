package com.bravotec.paplib.effect.delegation;

import com.bravotec.paplib.effect.EffectType;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Concrete delegation where:
 * x1 and y1 are translated, and scaleField and scaleFieldY are rescaled according to how far x1 and y1 lie beyond a threshold,
 * optionally rounded to integers
 */
public class DelegationTranslationWithDualDerivedScale extends DelegationTranslationWithDerivedScale {
    private final String scaleFieldY;
    private final boolean roundScaleX, roundScaleY;
    private final Map<Filter, float[]> unroundedScales = new WeakHashMap<>();

    public DelegationTranslationWithDualDerivedScale(String x1Field, String y1Field, String scaleField, String scaleFieldY, float threshold, float scaleBase) {
        // Defaults to storing both scales unrounded.
        this(x1Field, y1Field, scaleField, scaleFieldY, threshold, scaleBase, false, false);
    }

    public DelegationTranslationWithDualDerivedScale(String x1Field, String y1Field, String scaleField, String scaleFieldY, float threshold, float scaleBase, boolean roundScaleX, boolean roundScaleY) {
        super(x1Field, y1Field, scaleField, threshold, scaleBase);
        this.scaleFieldY = scaleFieldY;
        this.roundScaleX = roundScaleX;
        this.roundScaleY = roundScaleY;
    }

    @Override
    public void apply(EffectType effectType, FragmentMain.DelegationMode delegationMode, Model model, float px1, float py1, float px2, float py2, float dx, float dy) {
        //compute translation
        float[] translate = invert ? new float[]{dx, dy} : new float[]{-dx, -dy};

        //apply
        for (Filter filter : effectType.getDelegationFilters(delegationMode)) {
            Float x1FilterValue = filter.getArgAsFloat(fieldX1);
            Float y1FilterValue = filter.getArgAsFloat(fieldY1);
            // Filters lacking either coordinate are skipped.
            if (x1FilterValue == null || y1FilterValue == null) continue;

            float translationStrength = 1;
            if (translationScalingField != null)
                translationStrength = filter.getArgAsFloat(translationScalingField, 1f);

            float x1 = x1FilterValue - translate[0] * translateXMultiplier * translationStrength;
            float y1 = y1FilterValue - translate[1] * translateYMultiplier * translationStrength;
            float scaleX = previousScale(filter, 0, roundScaleX, filter.getArgAsFloat(scaleField, 1f)) / (float) Math.pow(scaleBase, signedExcess(x1FilterValue)) * (float) Math.pow(scaleBase, signedExcess(x1));
            // The Y scale follows the y1 excess the same way the X scale follows x1. Both axes
            // share one threshold and scaleBase.
            float scaleY = previousScale(filter, 1, roundScaleY, filter.getArgAsFloat(scaleFieldY, 1f)) / (float) Math.pow(scaleBase, signedExcess(y1FilterValue)) * (float) Math.pow(scaleBase, signedExcess(y1));
            unroundedScales.put(filter, new float[]{scaleX, scaleY});

            // Rounding happens after the ratio. The unrounded value is kept per filter and used as
            // the old scale on the next apply while the stored value still matches it, so small
            // changes accumulate. With base 2,
            // stored 3 and an excess going from 0 to 0.5, 3 * 1.414 = 4.24 is stored as 4.
            // Math.round on a float yields an int, so a rounded Constant holds an int.
            filter.setArgs(new String[]{fieldX1, fieldY1, scaleField, scaleFieldY}, new Filter[]{new Constant(x1), new Constant(y1), roundScaleX ? new Constant(Math.round(scaleX)) : new Constant(scaleX), roundScaleY ? new Constant(Math.round(scaleY)) : new Constant(scaleY)}, "SILENT");
            model.mEvaluator.validateArgs(model, filter, model.settings.maxOutputPixelCount);
            filter.fireChange(Filter.PRIORITY_0);
        }
    }

    private float previousScale(Filter filter, int axis, boolean rounded, float stored) {
        float[] last = unroundedScales.get(filter);
        return rounded && last != null && Math.round(last[axis]) == stored ? last[axis] : stored;
    }

}
