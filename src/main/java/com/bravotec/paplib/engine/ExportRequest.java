/*
 * Plain mutable bundle of one export job's inputs and output settings, filled field by field by
 * callers such as the batch enqueue code.
 */
package com.bravotec.paplib.engine;

import android.graphics.Bitmap;

import com.bravotec.paplib.filter.Cache;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.util.Dimensions;

import java.io.File;

public class ExportRequest {
    public Filter filterGraph;
    public Bitmap bitmap;
    public DataProvider dataProvider;
    public Cache cache;

    public Dimensions targetDimensions;
    public int targetPixelCount;
    public File outputDir;
    public String fileName;
    public int quality;
    public Bitmap.CompressFormat format;
    public boolean recompute;
    /**
     * Set 1-based by the batch code, with batchTotal holding the batch size.
     */
    public int batchIndex;
    public int batchTotal;
}
