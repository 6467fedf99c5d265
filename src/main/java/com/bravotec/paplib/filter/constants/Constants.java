/*
 * Each value spells its own constant name, so an argument string must match it exactly, case
 * included.
 */
package com.bravotec.paplib.filter.constants;

/**
 * Values of the background_mode argument of the 3D filters.
 */
public class Constants {
    public static final String DOUBLE_PLANE = "DOUBLE_PLANE";
    public static final String BOX_MAP = "BOX_MAP";
    public static final String SPHERE_MAP = "SPHERE_MAP";
    public static final String FIXED = "FIXED";
}
