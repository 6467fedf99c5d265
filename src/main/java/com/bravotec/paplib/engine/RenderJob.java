/*
 * Holds the settings and inputs of one render: output file and name, target and maximum sizes,
 * compression format, cache, bitmap, filter and the DataProvider for its inputs; it has no
 * behavior.
 */
package com.bravotec.paplib.engine;

import android.graphics.Bitmap;

import app.render2.Size;

import com.bravotec.paplib.filter.Cache;
import com.bravotec.paplib.filter.Filter;

import java.io.File;

public final class RenderJob {
    public File outputFile;
    public String outputName;
    public int width;
    public int height;
    public int maxWidth;
    public int maxHeight;
    public Bitmap.CompressFormat compressFormat;
    public Cache cache;
    public Bitmap bitmap;
    public Size listener;
    public boolean flag;
    public Filter filter;
    public DataProvider dataProvider;

}
