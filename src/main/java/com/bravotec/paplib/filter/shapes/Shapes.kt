/*
 * Names shape kinds as enum constants, whose ordinals follow the order of declaration. No filter
 * class in this package refers to it.
 */
package com.bravotec.paplib.filter.shapes

enum class Shapes {
    STRIPES1,
    STRIPES2,
    STRIPES3,
    CONCENTRIC_SQUARES,
    CONCENTRIC_CIRCLES,
    CIRCLE,
    CIRCLE_BORDER,
    CIRCLE_INSIDE_BORDER,
    TRI_CIRCLE,
    BORDER,
    SQUARE,
    SQUARE_GRID,
    RECT,
    POLYGON,
    POLYGON_BORDER,
    STAR,
    FLOWER,
    LOTUS,
    GEAR,
    SMOOTH_STAR,
    SIERPINSKI,
    EQ_TRIANGLE,
    EQ_TRIANGLE_BORDER,
    EQ_TRIANGLE_INSIDE_BORDER,
    EQ_TRIANGLE_SUBDIVIDED,
    HEART,
    SQUIRCLE,
    FALLOFF_CIRCLE,
    SPLIT1,
    SPLIT2,
    SPLIT3,
    SPLIT4,
    SPLIT5,
    SPLIT6;
}
