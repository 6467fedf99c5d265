/*
 * Four touch states: none, selection, scaling and rotation, with no behavior of their own.
 */
package app.widget;

public enum TouchMode {
   NONE,
   SELECTION,
   SCALING,
   ROTATION
}
