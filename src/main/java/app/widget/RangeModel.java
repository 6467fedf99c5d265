/*
 * Maps offsets along a track of the given length to numbers from minValue to maxValue: linearly
 * when scaleMode is 0, on a log10 scale otherwise. getOffsetOf inverts offsetToValue. A positive
 * step rounds reported values to its multiples, and startValue and endValue can narrow the range.
 * setPosition and snapToNearest both drive a DetentTracker and record the offset they last wrote
 * in lastOffset.
 */
package app.widget;

import app.carousel.FlingAnimator;
import app.math.EvalArgs;
import app.model.BaseModel;
import app.render2.Predicate;

public final class RangeModel extends BaseModel {
    public Float endValue;
    public Float startValue;
    public DetentTracker tracker;
    public Float lastOffset;
    public float scaleMode;
    public int step;
    public float minValue;
    public float maxValue;
    public float length;

    // Maps an offset along the track to a value, linearly or on a log10 scale
    public final float offsetToValue(float f) {
        float scale = this.scaleMode;
        float min = this.minValue;
        float max = this.maxValue;
        float len = this.length;
        if (scale == 0.0f) {
            return EvalArgs.interpolate(max, min, f / len, min);
        }
        double log10 = Math.log10(min);
        // Log example: min 1, max 100, length 200 and offset 100 give 10^((2 - 0) × 100 / 200 + 0)
        // = 10. Min and max must be positive for log10 to be finite.
        return (float) Math.pow(10.0d, (Math.log10(max) - log10) * f / len + log10);
    }

    @Override // BaseModel
    public final float computeSnapDelta(float initialPosition, float velocity) {
        return 0.0f;
    }

    @Override // BaseModel
    public final float getEndOffset() {
        Float f = this.endValue;
        if (f != null) {
            return getOffsetOf(f);
        }
        return this.length;
    }

    @Override // BaseModel
    public final Object getItemAt(float offset) {
        float value = offsetToValue(offset);
        int i = this.step;
        if (i > 0) {
            // Rounds to the nearest multiple of step. Example: step 5 and value 12.4 give
            // round(2.48) = 2, so the result is 10.
            return Float.valueOf((float) Math.round(value / i) * this.step);
        }
        return Float.valueOf(value);
    }

    @Override // BaseModel
    public final float getOffsetOf(Object item) {
        float floatValue = ((Number) item).floatValue();
        float scale = this.scaleMode;
        float max = this.maxValue;
        float len = this.length;
        float min = this.minValue;
        if (scale == 0.0f) {
            // Linear example: min 0, max 10, length 200 and value 2.5 give an offset of 50.
            return ((floatValue - min) * len) / (max - min);
        }
        double log10 = Math.log10(min);
        double log102 = Math.log10(max);
        return (float) (((Math.log10(floatValue) - log10) * len) / (log102 - log10));
    }

    @Override // BaseModel
    public final float getOffsetWhere(Predicate predicate) {
        return 0.0f;
    }

    @Override // BaseModel
    public final float getStartOffset() {
        Float f = this.startValue;
        if (f != null) {
            return getOffsetOf(f);
        }
        return 0.0f;
    }

    @Override // BaseModel
    public final Object getValueAt(float offset) {
        if (this.step > 0) {
            return getItemAt(offset);
        }
        return null;
    }

    @Override // BaseModel
    public final void setPosition(float offset) {
        DetentTracker tracker = this.tracker;
        if (tracker == null) {
            return;
        }
        tracker.setValue(offsetToValue(offset));
        this.lastOffset = Float.valueOf(offset);
    }

    @Override // BaseModel
    public final float snapToNearest(float initialPosition, float velocity) {
        if (this.tracker == null) {
            return initialPosition + velocity;
        }
        Float f = this.lastOffset;
        // Resyncs the tracker when it was never set through this model, or when the position has
        // drifted more than 0.01 from the last offset written.
        if (f == null || Math.abs(initialPosition - f.floatValue()) > 0.01f) {
            this.tracker.setValue(offsetToValue(initialPosition));
        }
        DetentTracker tracker = this.tracker;
        float targetPos = offsetToValue(initialPosition + velocity);
        float offset = offsetToValue(initialPosition);
        float desiredDelta = targetPos - offset;
        float remaining = tracker.consume(desiredDelta);
        // i counts passes, so the loop stops after 1000 even if consume keeps leaving a remainder.
        int i = 0;
        float carry;
        // Step across detents one at a time until the delta is used up
        for (; remaining != 0.0f && i < 1000; remaining = tracker.consume(carry), i++) {
            float nextPos = tracker.value;
            float stepSize = tracker.spacing;
            float flingThreshold = tracker.detentWidth;
            FlingAnimator flingAnimator = null;
            if (remaining < 0.0f) {
                if (flingThreshold != 0.0f) {
                    // Finds the nearest detent strictly below the value. Example: value 7 and
                    // spacing 5 start at ceil(1.4) + 1 = 3, then step down past 15 and 10 to land
                    // on 5.
                    float targetPos2 = ((float) Math.ceil(nextPos / stepSize)) + 1.0f;
                    while (targetPos2 * stepSize >= nextPos) {
                        targetPos2 -= 1.0f;
                    }
                    flingAnimator = new FlingAnimator(targetPos2 * stepSize, flingThreshold);
                }
            } else if (remaining > 0.0f && flingThreshold != 0.0f) {
                // Nearest detent strictly above: from floor(1.4) - 1 = 0 it steps up past 0 and 5
                // to land on 10.
                float targetPos3 = ((float) Math.floor(nextPos / stepSize)) - 1.0f;
                while (targetPos3 * stepSize <= nextPos) {
                    targetPos3 += 1.0f;
                }
                flingAnimator = new FlingAnimator(targetPos3 * stepSize, flingThreshold);
            }
            // A zero detentWidth means there are no detents, so the rest of the delta is applied
            // freely.
            if (flingAnimator == null) {
                tracker.value += remaining;
                break;
            }
            float currentPos = tracker.value;
            float targetPos4 = flingAnimator.magnitude;
            float distance = targetPos4 - currentPos;
            if (Math.abs(remaining) < Math.abs(distance)) {
                tracker.value += remaining;
                break;
            }
            tracker.value = targetPos4;
            // Lands exactly on the detent and carries the excess into the next consume. Example:
            // value 7, remaining +6 and detent 10 leave a carry of 3. A width of 2 then sets
            // stickOffset to -1 within the range -1..1.
            carry = remaining - distance;
            float speed = flingAnimator.factor / 2.0f;
            tracker.stickOffset = -Math.signum(carry) * speed;
            tracker.stickMin = -speed;
            tracker.stickMax = speed;
        }
        // The final value is converted back to an offset, so callers get a track position rather
        // than a value.
        this.lastOffset = Float.valueOf(getOffsetOf(Float.valueOf(tracker.value)));
        return this.lastOffset.floatValue();
    }
}
