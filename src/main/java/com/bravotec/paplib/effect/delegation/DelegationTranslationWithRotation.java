/*
 * Pans one x/y argument pair on every delegation filter of the active mode, rotating and scaling
 * the drag by optional per-filter arguments. The two-name constructor passes null for both
 * optional fields, which keeps the strength at 1 and the angle at 0, so the drag is applied
 * straight. Each changed filter gets its two new constants in one silent setArgs call, is
 * validated against the model's output pixel limit and then fires a change.
 */
package com.bravotec.paplib.effect.delegation;

import com.bravotec.paplib.effect.EffectType;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

/**
 * Concrete delegation where:
 * x1 and y1 are translated by the drag, rotated by the optional angle argument and scaled by the
 * optional scale argument
 */
public class DelegationTranslationWithRotation extends EffectType.Delegation {
    protected final String fieldX1;
    protected final String fieldY1;
    protected final String angleField;

    public DelegationTranslationWithRotation(String x1Field, String y1Field, boolean invert) {
        this(x1Field, y1Field, invert, null, null);
    }

    public DelegationTranslationWithRotation(String x1Field, String y1Field, boolean invert, String scaleField, String angleField) {
        super(null, new String[]{x1Field, y1Field}, invert);
        this.fieldX1 = x1Field;
        this.fieldY1 = y1Field;
        this.translationScalingField = scaleField;
        this.angleField = angleField;
    }

    @Override
    public void apply(EffectType effectType, FragmentMain.DelegationMode delegationMode, Model model, float px1, float py1, float px2, float py2, float dx, float dy) {
        // Without invert the drag is negated and then subtracted below, so x1 follows the drag
        // direction; invert makes it move the opposite way.
        float[] translate = invert ? new float[]{dx, dy} : new float[]{-dx, -dy};

        for (Filter filter : effectType.getDelegationFilters(delegationMode)) {
            Float x1FilterValue = filter.getArgAsFloat(fieldX1);
            Float y1FilterValue = filter.getArgAsFloat(fieldY1);
            // Filters without both coordinates are skipped, with no write or change event.
            if (x1FilterValue == null || y1FilterValue == null) continue;

            float translationStrength = 1;
            if (translationScalingField != null)
                translationStrength = filter.getArgAsFloat(translationScalingField, 1f);

            // the drag is rotated by the negated angle, in radians
            float angle = angleField != null ? -filter.getArgAsFloat(angleField, 0f) : 0f;
            float tx = translate[0] * translateXMultiplier;
            float ty = translate[1] * translateYMultiplier;
            float ox = (float) Math.cos(angle) * tx - (float) Math.sin(angle) * ty;
            // Worked case: tx 3, ty 0 and an angle argument of pi/2 give angle -pi/2, so ox is
            // about 0 and oy -3; with strength 2, y1 rises by 6 and x1 is unchanged.
            float oy = (float) Math.cos(angle) * ty + (float) Math.sin(angle) * tx;

            float x1 = x1FilterValue - ox * translationStrength;
            float y1 = y1FilterValue - oy * translationStrength;
            filter.setArgs(new String[]{fieldX1, fieldY1}, new Filter[]{new Constant(x1), new Constant(y1)}, "SILENT");
            model.mEvaluator.validateArgs(model, filter, model.settings.maxOutputPixelCount);
            filter.fireChange(Filter.PRIORITY_0);
        }
    }
}
