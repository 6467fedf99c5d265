/*
 * Lists the interaction modes as enum constants. Reordering them changes each constant's
 * ordinal(), and code that stores or compares ordinals would see different values.
 */
package app.ui;

public enum InteractionMode {
    None,

    Interaction,

    Window,

    Offset,

    ScaleAndPan1,
    ScaleAndPan2,
    ScaleAndPan3,

    ScaleAndPanLocus,
    ScaleAndPanLocus1,
    ScaleAndPanLocus2,
    ScaleAndPanLocus3,
    ScaleAndPanLocus4,
    ScaleAndPanLocus5,
    ScaleAndPanLocus6,
    ScaleAndPanLocus7,
    ScaleAndPanLocus8,

    ScaleAndPanShape,

    ScaleAndPanRed,

    ScaleAndPanGreen,

    ScaleAndPanBlue,

    ModelRotation,

    ColorPick
}
