/*
 * Lists 34 shape kinds as enum constants whose ordinals follow declaration order, so inserting or
 * reordering a constant shifts the ordinal of each later one.
 */
package com.bravotec.paplib.filter.shapes;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Shapes {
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

    /**
     * Built once from values() when the class initialises, so getEntries hands back the same list
     * on each call.
     */
    private static final EnumEntries<Shapes> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Shapes> getEntries() {
        return entries;
    }
}
