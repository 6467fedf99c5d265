/*
 * Seven selectable channels: red, green, blue, hue, saturation, luminosity and alpha.
 */
package app.widget;

public enum ColorChannel
{
    RED,
    GREEN,
    BLUE,
    HUE,
    SATURATION,
    LUMINOSITY,
    ALPHA
}
