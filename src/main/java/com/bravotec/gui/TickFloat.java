/*
 * Models a float that sticks at tick positions while it is dragged by relative moves. move() walks
 * the value toward the tick in the direction of motion, snaps onto it, then spends part of the
 * motion inside a sticky zone of width threshold before releasing the remainder. set() places the
 * value directly and only arms a sticky zone if getTickAt reports a tick there. Subclasses decide
 * where ticks are through getNextTick, getPreviousTick and getTickAt; Periodic uses multiples of a
 * period, SetOfTicks uses an ordered list.
 */
package com.bravotec.gui;

import java.util.List;

abstract public class TickFloat
{
    /**
     * Current position, changed only by set and move.
     */
    private float value = 0.0f;

    /**
     * Progress through the current sticky zone, measured from the tick, kept between lowBound and
     * highBound.
     */
    private float transition = 0.0f;

    /**
     * Equal bounds (both zero after a reset) mean the value is not held at any tick, and consume
     * then passes motion straight through.
     */
    private float lowBound = 0.0f;
    private float highBound = 0.0f;

    /**
     * Only the sign of pullHint matters; a zero pull returns null.
     */
    public Tick getTick(float previousValueHint, float pullHint)
    {
        if (pullHint < 0.0f) {
            return getPreviousTick(previousValueHint);
        } else if (pullHint > 0.0f) {
            return getNextTick(previousValueHint);
        }
        return null;
    }

    abstract public Tick getNextTick(float currentValue);
    abstract public Tick getPreviousTick(float currentValue);
    abstract public Tick getTickAt(float currentValue);

    public float get()
    {
        return value;
    }

    /**
     * A delta of zero makes initTick centre the zone (transition 0), so the value can leave a tick
     * set here with half a threshold in either direction.
     */
    public void set(float _value)
    {
        value = _value;
        Tick tick = getTickAt(value);
        if (tick != null) {
            initTick(tick, 0.0f);
        } else {
            transition = 0.0f;
            lowBound = 0.0f;
            highBound = 0.0f;
        }
    }

    /**
     * Returns the motion left over after the sticky zone. With bounds [-2,2], transition 0 and
     * delta 25, 25 exceeds 2, so the zone is cleared and 25 - (2 - 0) = 23 is returned.
     */
    private float consume(float delta)
    {
        if (lowBound == highBound) {
            return delta;
        }
        float oldLowBound = lowBound;
        float oldHighBound = highBound;
        float oldTransition = transition;
        float myTransition = oldTransition + delta;

        if (myTransition < oldLowBound) {
            transition = 0.0f;
            lowBound = 0.0f;
            highBound = 0.0f;
            return delta - (oldLowBound - oldTransition);
        } else if (myTransition > oldHighBound) {
            transition = 0.0f;
            lowBound = 0.0f;
            highBound = 0.0f;
            return delta - (oldHighBound - oldTransition);
        }

        transition = myTransition;

        return 0.0f;
    }

    /**
     * Arriving with positive motion starts the transition at -half, so a full threshold must be
     * spent to pass through; reversing leaves immediately from the near side.
     */
    private void initTick(Tick tick, float delta)
    {
        float halfThreshold = tick.threshold * 0.5f;
        transition = -Math.signum(delta) * halfThreshold;
        lowBound = -halfThreshold;
        highBound = halfThreshold;
    }

    /**
     * With period 10, threshold 4 and value 0, move(25) leaves the zone with 23, snaps to 10 with
     * 13 left, spends 4 leaving 9, and stops at 19 because the tick at 20 is 10 away.
     */
    public float move(float deltaValue)
    {
        float delta = consume(deltaValue);

        // The 1000 cap bounds the loop even if each iteration crosses a tick.
        for (int i = 0; delta != 0.0f && i < 1000; i++) {
            Tick newTick = getTick(value, delta);
            if (newTick == null) {
                value += delta;
                break;
            }
            float dv = newTick.x - value;
            if (Math.abs(delta) < Math.abs(dv)) {
                value += delta;
                break;
            }
            delta -= dv;
            value = newTick.x;
            initTick(newTick, delta);
            delta = consume(delta);
        }
        return value;
    }

    public static class Periodic extends TickFloat
    {
        public final float period;
        public final float threshold;

        public Periodic(float _initDv, float _period, float _threshold)
        {
            period = _period;
            threshold = _threshold;
            set(_initDv);
        }

        @Override
        public Tick getNextTick(float currentValue)
        {
            if (threshold == 0.0f) {
                return null;
            }
            // Strictly above the current value: 10 with period 10 gives floor(2) * 10 = 20, not
            // 10.
            return new Tick((float) Math.floor((currentValue / period) + 1.0f) * period, threshold);
        }

        @Override
        public Tick getPreviousTick(float currentValue)
        {
            if (threshold == 0.0f) {
                return null;
            }
            // Strictly below: 10 with period 10 gives ceil(0) * 10 = 0.
            return new Tick((float) Math.ceil((currentValue / period) + -1.0f) * period, threshold);
        }

        @Override
        public Tick getTickAt(float currentValue)
        {
            // A zero threshold disables ticks in every lookup, so the value moves freely.
            if (threshold == 0.0f) {
                return null;
            }
            float tickX = Math.round(currentValue / period) * period;
            // Only snap if we are within 0.01% of the period width
            if (Math.abs(currentValue - tickX) <= period * 0.0001f) {
                return new Tick(tickX, threshold);
            }
            return null;
        }
    }

    public static class SetOfTicks extends TickFloat
    {
        public final List<Float> orderedTicks;
        public final float threshold;

        public SetOfTicks(float _initDv, List<Float> _orderedTicks, float _threshold)
        {
            orderedTicks = _orderedTicks;
            threshold = _threshold;
            set(_initDv);
        }

        @Override
        public Tick getNextTick(float currentValue)
        {
            if (threshold == 0.0f) {
                return null;
            }
            // Expects orderedTicks in ascending order; returns the first tick greater than the
            // value.
            for (Float value : orderedTicks) {
                if (value > currentValue) {
                    return new Tick(value, threshold);
                }
            }
            return null;
        }

        @Override
        public Tick getPreviousTick(float currentValue)
        {
            if (threshold == 0.0f) {
                return null;
            }
            // Scans from the end to find the largest tick below the value.
            for (int i = orderedTicks.size() - 1; i >= 0; i--) {
                float value = orderedTicks.get(i);
                if (value < currentValue) {
                    return new Tick(value, threshold);
                }
            }
            return null;
        }

        @Override
        public Tick getTickAt(float currentValue)
        {
            if (threshold == 0.0f) {
                return null;
            }
            for (Float value : orderedTicks) {
                // The Float is unboxed here, so this is an exact numeric match with no tolerance.
                if (value == currentValue) {
                    return new Tick(value, threshold);
                }
            }
            return null;
        }
    }

    public static class Tick
    {
        public final float x;
        /** Width of the sticky zone centered around the tick position. */
        public final float threshold;

        public Tick(float _x, float _threshold)
        {
            x = _x;
            threshold = _threshold;
        }
    }
}
