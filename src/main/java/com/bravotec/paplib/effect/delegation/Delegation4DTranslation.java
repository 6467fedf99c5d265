/*
 * Pans a position pair and an offset pair together on every delegation filter of the active mode.
 * Each filter is handled on its own, using its own scale, angle and transition arguments. Its four
 * new constants are written in one silent setArgs call and validated against the model's output
 * pixel limit before fireChange is called.
 */
package com.bravotec.paplib.effect.delegation;

import com.bravotec.paplib.effect.EffectType;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

/**
 * Concrete delegation where:
 * the drag, rotated by the negated angle argument and scaled by the scale argument, is split
 * between the position (x, y) and the offset (offsetX, offsetY): the position takes the cosine
 * part and the offset the sine part of transition * transitionMultiplier + angleOffset
 */
public class Delegation4DTranslation extends EffectType.Delegation {
    protected final String fieldX, fieldY, fieldOffsetX, fieldOffsetY;
    protected final String angleField, transitionField;
    protected final float transitionMultiplier, angleOffset;

    public Delegation4DTranslation(String x, String y, String offsetX, String offsetY, boolean invert,
                                   String scaleField, String angleField, String transitionField,
                                   float transitionMultiplier, float angleOffset) {
        super(null, new String[]{x, y, offsetX, offsetY}, invert);
        this.fieldX = x;
        this.fieldY = y;
        this.fieldOffsetX = offsetX;
        this.fieldOffsetY = offsetY;
        this.translationScalingField = scaleField;
        this.angleField = angleField;
        this.transitionField = transitionField;
        this.transitionMultiplier = transitionMultiplier;
        this.angleOffset = angleOffset;
        setTranslationMultipliers(2, 2);
    }

    @Override
    public void apply(EffectType effectType, FragmentMain.DelegationMode delegationMode, Model model, float px1, float py1, float px2, float py2, float dx, float dy) {
        // Without invert the drag is negated and the step is subtracted later, so with a positive
        // scale and weight x grows by dx; invert reverses that.
        float[] translate = invert ? new float[]{dx, dy} : new float[]{-dx, -dy};

        for (Filter filter : effectType.getDelegationFilters(delegationMode)) {
            Float x = filter.getArgAsFloat(fieldX);
            Float y = filter.getArgAsFloat(fieldY);
            Float offsetX = filter.getArgAsFloat(fieldOffsetX);
            Float offsetY = filter.getArgAsFloat(fieldOffsetY);
            // A filter lacking any of the four arguments is skipped entirely: nothing is written,
            // validated or fired for it.
            if (x == null || y == null || offsetX == null || offsetY == null) continue;

            float tx = translate[0] * translateXMultiplier;
            float ty = translate[1] * translateYMultiplier;
            float amount = filter.getArgAsFloat(translationScalingField, 1f);
            // The split is in radians: transition 0 with offset 0 gives cosine 1 and sine 0, so
            // the whole step goes to the position; a split of pi/2 sends it all to the offset, and
            // pi/4 gives each about 0.707 of it.
            double split = filter.getArgAsFloat(transitionField, 0f) * transitionMultiplier + angleOffset;
            float toPosition = (float) Math.cos(split);
            float toOffset = (float) Math.sin(split);

            // Worked case: tx 4, ty 0, angle argument pi/2 and scale 0.5 give rx about 0 and ry
            // -4, a step of (0, -2), so with split 0 y rises by 2 and x stays put.
            double angle = -filter.getArgAsFloat(angleField, 0f);
            float rx = tx * (float) Math.cos(angle) - ty * (float) Math.sin(angle);
            float ry = ty * (float) Math.cos(angle) + tx * (float) Math.sin(angle);
            float stepX = rx * amount;
            float stepY = ry * amount;

            filter.setArgs(new String[]{fieldX, fieldY, fieldOffsetX, fieldOffsetY},
                    new Filter[]{new Constant(x - stepX * toPosition), new Constant(y - stepY * toPosition),
                            new Constant(offsetX - stepX * toOffset), new Constant(offsetY - stepY * toOffset)},
                    "SILENT");
            model.mEvaluator.validateArgs(model, filter, model.settings.maxOutputPixelCount);
            filter.fireChange(Filter.PRIORITY_0);
        }
    }
}
