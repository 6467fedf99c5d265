/*
 * Abstract AnimationBase subtype adding a public, mutable duration field.
 */
package app.graphics;

abstract public class TimedState extends AnimationBase {
    public long duration;
};
