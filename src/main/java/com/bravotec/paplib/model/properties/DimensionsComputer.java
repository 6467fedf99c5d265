/*
 * Maps a bitmap to a Dimensions holding its width and then its height, in pixels.
 */
package com.bravotec.paplib.model.properties;

import android.graphics.Bitmap;

import com.bravotec.util.Dimensions;
import com.bravotec.util.Function1;

/**
 * Source property "dimensions": the width and height of the source bitmap.
 */
public class DimensionsComputer implements Function1<Bitmap, Dimensions> {
    @Override
    public Dimensions eval(Bitmap bitmap) {
        return new Dimensions(bitmap.getWidth(), bitmap.getHeight());
    }
}
