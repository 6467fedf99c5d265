/*
 * Four outline options: NONE, CONTOUR, TRANSPARENT and BOTH.
 */
package app.widget;

public enum OutlineMode
{
    NONE,
    CONTOUR,
    TRANSPARENT,
    BOTH
}
