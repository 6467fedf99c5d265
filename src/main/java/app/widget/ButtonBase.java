/*
 * Base for repeatable press buttons: pressed and pressTime describe the current press, and
 * firePressed moves the owning slider's value one step for each registered ThumbListener. Mode 0
 * steps down and any other mode steps up; the result is snapped to a multiple of the step and
 * applied only if it lies within the scale's first and last values.
 */
package app.widget;

import app.log.Logger2;

import java.util.HashSet;

public abstract class ButtonBase {

    public static final String TAG = ButtonBase.class.toString();


    public boolean pressed;

    /**
     * Identifies the current press; a repeat timer keeps firing only while this still equals the
     * stamp it started with.
     */
    public long pressTime;

    /**
     * Raw set of ThumbListener; firePressed casts each element to that type.
     */
    public HashSet listeners;

    public final void firePressed() {
        Logger2.log(TAG, "*************** firePressed");
        for (ThumbListener listener : (HashSet<ThumbListener>) listeners) {
            CircleButton button = listener.button;
            switch (button.mode) {
                default: {
                    SliderView owner = button.owner;
                    // Nothing changes unless the selection is a Number and the model is a
                    // ContinuousScale.
                    if (owner.selection instanceof Number) {
                        Object model = owner.model;
                        if (model instanceof ContinuousScale) {
                            float selection = ((Number) owner.selection).floatValue();
                            float v = button.step;
                            float intermediate = selection + v;
                            // snap the new value to a multiple of the step
                            intermediate = Math.round(intermediate / v);
                            // Example: selection 0.37 with step 0.1 gives 0.47, which rounds to 5
                            // steps, so 0.5 is proposed.
                            intermediate = intermediate * v;
                            Object numintermediate = intermediate;
                            ContinuousScale scale = (ContinuousScale) model;
                            String message = "@@@@@ plus button : " + numintermediate + " " + scale.getValue(scale.first()) + " " + scale.getValue(scale.last());
                            Logger2.log(TAG, message);
                            // A value beyond either end of the scale is dropped, so pressing at
                            // the limit leaves the selection as it is.
                            if (((Number) scale.getValue(scale.first())).floatValue() <= intermediate && intermediate <= ((Number) scale.getValue(scale.last())).floatValue()) {
                                owner.selectValue(intermediate);
                                continue;
                            }
                        }
                    }
                    continue;
                }
                case 0: {
                    SliderView owner = button.owner;
                    if (owner.selection instanceof Number) {
                        Object model = owner.model;
                        if (model instanceof ContinuousScale) {
                            float selection = ((Number) owner.selection).floatValue();
                            float v = button.step;
                            float intermediate = selection - v;
                            // Same snapping as the plus branch: 0.37 minus 0.1 gives 0.27, which
                            // rounds to 3 steps, proposing 0.3.
                            intermediate = Math.round(intermediate / v);
                            intermediate = intermediate * v;
                            Object numintermediate = intermediate;
                            ContinuousScale scale = (ContinuousScale) model;
                            String message = "@@@@@ minus button : " + numintermediate + " " + scale.getValue(scale.first()) + " " + scale.getValue(scale.last());
                            Logger2.log(TAG, message);
                            if (((Number) scale.getValue(scale.first())).floatValue() <= intermediate && intermediate <= ((Number) scale.getValue(scale.last())).floatValue()) {
                                owner.selectValue(intermediate);
                            }
                        }
                    }
                }
            }
        }
    }
}
