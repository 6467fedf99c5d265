package app.glitch.ui;

import app.widget.AnimationTask;
import app.widget.FilterWorker;
import app.widget.ImageState;
import app.config.FilterEffect;
import app.render2.Supplier;
import app.ui.FilterChangeListener;
import app.ui.PapActivity;
import app.brush.ProgressiveBrush;
import stats.ImageStats;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bravotec.gui.BitmapSelectionView;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.UsageCache;
import com.bravotec.paplib.model.EditorModel;

import util.ListAccess;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The kind decides both what eval does and what target must be: 0 a FilterEffect, 1 a FilterWorker
 * whose owner is a BitmapSelectionView and whose payload is an ImageState, anything else an
 * AnimationTask whose state is a FilterChangeListener. A mismatch throws ClassCastException.
 */
public final class FilterTask implements Supplier {
    public final int kind;
    public final Object target;

    public FilterTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // app.render2.Supplier
    public final Object eval() {
        switch (this.kind) {
            case 0:
                FilterEffect filterEffect = (FilterEffect) this.target;
                Filter source = filterEffect.createFilter().getArg("source");
                Filter source2 = filterEffect.createFilter().getArg("source2");
                return new Filter[]{source, source2};
            case 1:
                FilterWorker filterWorker = (FilterWorker) this.target;
                BitmapSelectionView bitmapSelectionView = (BitmapSelectionView) filterWorker.owner;
                ImageState imageState = (ImageState) filterWorker.payload;
                String tag = BitmapSelectionView.TAG;
                bitmapSelectionView.getClass();
                try {
                    // Without a bitmap nothing is rendered and the previous contour stays in
                    // place.
                    if (imageState.bitmap == null) {
                        return null;
                    }
                    RectF visibleRect = new RectF(0.0f, 0.0f, imageState.width, imageState.height);
                    imageState.matrix.mapRect(visibleRect);
                    visibleRect.intersect(new RectF(0.0f, 0.0f, bitmapSelectionView.getWidth(), bitmapSelectionView.getHeight()));
                    // The visible part of the image is rounded outwards or inwards to whole
                    // pixels. For example, 10.4..200.6 becomes 10..201, giving a width of 191.
                    RectF pixelRect = new RectF(Math.round(visibleRect.left), Math.round(visibleRect.top), Math.round(visibleRect.right), Math.round(visibleRect.bottom));
                    Matrix matrix = new Matrix();
                    // Maps bitmap pixels to view coordinates. It centres the bitmap on the origin,
                    // scales by the larger of the two ratios so the bitmap covers the whole
                    // width×height area, moves it to that area's centre, then applies the view's
                    // pan and zoom. Example: a 100×50 bitmap in a 200×200 area has ratios 2 and 4,
                    // so it is scaled by 4 to 400×200 and overhangs left and right. Odd bitmap
                    // sizes are halved with integer division, so 101 becomes 50.
                    matrix.postTranslate(-(imageState.bitmap.getWidth() / 2), -(imageState.bitmap.getHeight() / 2));
                    float max = Math.max((float) imageState.width / imageState.bitmap.getWidth(), (float) imageState.height / imageState.bitmap.getHeight());
                    matrix.postScale(max, max);
                    matrix.postTranslate(imageState.width / 2, imageState.height / 2);
                    matrix.postConcat(imageState.matrix);
                    Matrix inverse = new Matrix();
                    matrix.invert(inverse);
                    inverse.mapRect(new RectF(pixelRect));
                    int width = (int) pixelRect.width();
                    int height = (int) pixelRect.height();
                    Bitmap selectionBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // This shift comes after the inversion, so it only moves drawing so that
                    // pixelRect's top-left lands at (0,0) of selectionBitmap.
                    matrix.postTranslate(-pixelRect.left, -pixelRect.top);
                    Canvas canvas = new Canvas(selectionBitmap);
                    Paint paint = new Paint();
                    paint.setFilterBitmap(true);
                    canvas.drawBitmap(bitmapSelectionView.selectionMap, matrix, paint);
                    // The contour grid has one more column and row than the selection because it
                    // marks corners between pixels, not the pixels themselves.
                    Bitmap contourBitmap = Bitmap.createBitmap(width + 1, height + 1, Bitmap.Config.ARGB_8888);
                    int[] pixels = new int[width * height];
                    selectionBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                    int[] contourPixels = new int[(width + 1) * (height + 1)];
                    // A grid corner is marked when its four neighbouring pixels are not all on the same side of the threshold
                    int y = 0;
                    while (y <= height) {
                        int x = 0;
                        // The previous column starts as unselected on every row, so the corner at
                        // x == 0 compares against empty space.
                        boolean prevTop = false;
                        boolean prevBottom = false;
                        while (x <= width) {
                            boolean top = false;
                            boolean bottom = false;
                            if (x != width) {
                                if (y != 0) {
                                    int color = pixels[((y - 1) * width) + x];
                                    // A pixel counts as selected when red+green+blue is at least
                                    // 384 out of 765, roughly half brightness, and negative
                                    // inverts that. Cells outside the bitmap (x == width, the row
                                    // above y == 0, the row below y == height) stay false, so
                                    // selections touching the border still get a closed outline.
                                    top = bitmapSelectionView.negative ^ (((Color.red(color) + Color.green(color)) + Color.blue(color)) >= 384);
                                }
                                if (y != height) {
                                    int color = pixels[(y * width) + x];
                                    bottom = bitmapSelectionView.negative ^ (((Color.red(color) + Color.green(color)) + Color.blue(color)) >= 384);
                                }
                            }
                            // A grid corner gets transparent 0 when the 2×2 pixels around it
                            // (previous column and this column, above and below) agree, and opaque
                            // white -1 when they differ.
                            boolean uniform = (prevTop && prevBottom && top && bottom) || (!prevTop && !prevBottom && !top && !bottom);
                            contourPixels[(y * (width + 1)) + x] = uniform ? 0 : -1;
                            x++;
                            prevBottom = bottom;
                            prevTop = top;
                        }
                        y++;
                    }
                    contourBitmap.setPixels(contourPixels, 0, width + 1, 0, 0, width + 1, height + 1);
                    // renderedState and contourBitmap are written together, and only when the
                    // whole contour was built.
                    bitmapSelectionView.renderedState = imageState;
                    bitmapSelectionView.contourBitmap = contourBitmap;
                    return null;
                } catch (Exception e) {
                    return null;
                }
            default:
                PapActivity papActivity = ((FilterChangeListener) ((AnimationTask) this.target).state).activity;
                // The cache and stats are reset under the activity's lock. The preview is queued
                // after the lock is released.
                synchronized (papActivity) {
                    EditorModel editorModel = papActivity.model;
                    // Cache reprioritisation and the stats reset need both a result filter and a
                    // UsageCache. The preview below is queued either way.
                    if (editorModel.resultFilter != null && (editorModel.evaluator.getCache() instanceof UsageCache)) {
                        UsageCache usageCache = (UsageCache) papActivity.model.evaluator.getCache();
                        usageCache.clearSpecialPriorities();
                        ImageStats imageStats = new ImageStats();
                        imageStats.map = new HashMap<>();
                        imageStats.list = new ArrayList<>();
                        papActivity.stats = imageStats;
                        papActivity.debugTrail = "";
                        papActivity.prioritizeFilterCache(usageCache, papActivity.model.resultFilter, 0);
                    }
                }
                AnimationTask animationTask = (AnimationTask) this.target;
                PapActivity papActivity2 = ((FilterChangeListener) animationTask.state).activity;
                ProgressiveBrush progressiveBrush = papActivity2.model.progressiveTask;
                // The progressive brush is passed on only while it is active, otherwise null.
                if (ListAccess.isActive(progressiveBrush)) {
                    papActivity2.queuePreview((Filter) animationTask.target, animationTask.extra, progressiveBrush);
                    return null;
                }
                papActivity2.queuePreview((Filter) animationTask.target, animationTask.extra, null);
                return null;
        }
    }
}
