/*
 * Seven named choices of reference length, declared without fields or methods.
 */
package com.bravotec.paplib.model;

/**
 * The length that serves as the picture unit for effect positions and sizes (see
 * Model.getPictureScaling).
 */
public enum PictureReferential {
    WIDTH,
    HEIGHT,
    WIDTH2,
    HEIGHT2,
    DIAGONAL,
    MAX_WIDTH_HEIGHT,
    MIN_WIDTH_HEIGHT
}
