package com.bravotec.paplib.model.properties;

import android.graphics.Bitmap;

import com.bravotec.util.Dimensions;
import com.bravotec.util.Function1;

/**
 * Source property "dimensions": the width and height of the source bitmap.
 */
public class DimensionsComputer implements Function1 {
    @Override
    public Object eval(Object bitmap) {
        Bitmap b = (Bitmap) bitmap;
        return new Dimensions(b.getWidth(), b.getHeight());
    }
}
