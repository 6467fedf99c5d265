/*
 * Renders a halftone copy of a bitmap, where the brightness of source pixels sets the thickness of
 * lines or the size of dots drawn in a foreground color over a background color. eval copies the
 * filter arguments into a Helper, which carries the source, destination canvas, tile sizes and
 * options for every drawing method; it then calls initDimensions, fillBackground and drawTiles in
 * that order. drawTiles reads all source pixels once and picks a layout by the mode string,
 * expressed as Path iterators (straight lines, grids, rings, a spiral, waves) that fill a shared
 * Point with position, across-direction and available height. drawLinePath joins each line's
 * samples into a filled outline and drawPointPath draws one shape per point. Multi-color modes run
 * several passes with ADD or MULTIPLY transfer modes, each pass weighting different channels and
 * reporting its own share of the progress.
 */
package com.bravotec.paplib.filter.structural;

import com.bravotec.util.Log;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.PreValue;
import com.bravotec.paplib.filter.Value;

import app.render2.BitmapUtils;
import app.render2.Size;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Halftone effects (lines and point shapes) driven by pixel brightness.
 */
public class Halftone extends ImageTransform {

    /**
     * Log tag used by eval and by the path constructors and StraightPath.next.
     */
    public static final String TAG = Halftone.class.toString();

    /**
     * Layout names matched by the switch in drawTiles; SQUARE, CIRCLE, STAR, DIAMOND and RING are
     * also point style names matched by drawPointPath through the style argument.
     */
    public static final String SQUARE = "SQUARE", CIRCLE = "CIRCLE", GRID = "GRID",
        SPIRAL_POINTS = "SPIRAL_POINTS", CIRCULAR_POINTS = "CIRCULAR_POINTS", CIRCULAR = "CIRCULAR",
        WAVE = "WAVE", STAR = "STAR", DIAMOND = "DIAMOND", RING = "RING";
    public static final String STRAIGHT = "STRAIGHT";

    /**
     * Multi-pass layouts that draw one path per color channel and combine the passes with a
     * transfer mode.
     */
    public static final String RGB_GRID = "RGB_GRID", CYM_GRID = "CYM_GRID",
        RGB_GRID_MIXED_RESOLUTION = "RGB_GRID_MIXED_RESOLUTION",
        CIRCULAR_RGB = "CIRCULAR_RGB", WAVE_RGB = "WAVE_RGB",
        CIRCULAR_POINTS_RGB = "CIRCULAR_POINTS_RGB";
    /**
     * MIXED_RGB mixes a circular, a wave and a straight pass; L3, L5 and L6 are further multi-pass
     * layouts described in drawTiles.
     */
    public static final String MIXED_RGB = "MIXED_RGB",
        L3 = "L3", L5 = "L5", L6 = "L6";

    /**
     * Distance of the star's inner vertices from the center as a fraction of the outer distance:
     * 0.45 × 0.5 gives 0.225 units in the unit square.
     */
    public static final float SHORT_RATIO = 0.45f;
    /**
     * Shared star outline in the unit square; the STAR case of drawPointPath translates to the
     * dot's bounding box and scales by 2 × radius, so the outer vertices touch the box edges.
     */
    public static final android.graphics.Path STAR_PATH = new android.graphics.Path();
    static {
        // ten-pointed outline in the unit square, alternating inner and outer vertices
        STAR_PATH.reset();
        // Starts at the top center, the outer vertex at angle 0.
        STAR_PATH.moveTo(0.5f, 0f);
        // k runs over 1..20 in steps of PI/5, so the angle makes two full turns; odd multiples get
        // the inner radius and even multiples the outer radius, e.g. i = 0 places an inner vertex
        // at 36° and an outer one at 72°.
        for (int i = 0; i < 10; i++) {
            int k = 1 + i * 2;
            // Angles are measured clockwise from straight up, because x uses sin and y uses 0.5
            // minus cos while canvas y grows downward.
            double a = (float) (k * Math.PI / 5.0);
            STAR_PATH.lineTo((float) (Math.sin(a) * 0.5 * SHORT_RATIO + 0.5),
                (float) (0.5 - Math.cos(a) * 0.5 * SHORT_RATIO));
            // Moves to the next even multiple of PI/5 for an outer vertex at radius 0.5.
            k++;
            a = (float) (k * Math.PI / 5.0);
            STAR_PATH.lineTo((float) (Math.sin(a) * 0.5 + 0.5),
                (float) (0.5 - Math.cos(a) * 0.5));
        }
        // Adds a final segment to the bottom center of the unit square after the last outer
        // vertex, which lies back at the top center.
        STAR_PATH.lineTo(0.5f, 1f);
    }

    /**
     * Convenience overload using the STRAIGHT layout.
     */
    public static Filter create(Filter source) {
        return create(source, STRAIGHT);
    }
    /**
     * Sets every argument eval reads except style, so eval falls back to CIRCLE for the point
     * shape; phase is given in radians and eval turns it into degrees.
     */
    public static Filter create(Filter source, String mode) {
        Filter filter = new Halftone();
        filter.setArg("source", source);
        filter.setArg("mode", mode);
        filter.setArg("color1", 0xFF000000); // black bg
        filter.setArg("color2", 0xFFFFFFFF); // white fg
        filter.setArg("phase", 0f); // angle in RADIANS ex: -PI/180*angle_mathematically;
        filter.setArg("frequency", 10f); // wave frequency
        filter.setArg("amplitude", 0.02f); // wave amplitude as fraction of the image's smaller side
        filter.setArg("widening", 1.0f); // how much "spiral" widens as radius increases
        filter.setArg("smoothing", 2.0f); // half-size of the area pixels are averaged over
        filter.setArg("count", 50); // number of tiles/lines along width of image
        filter.setArg("count", 50); // number of tiles/lines along width of image
        return filter;
    }
    /**
     * Creates a fresh instance and hands it to copyChildren, inherited from the base class.
     */
    @Override
    public Filter copy() {
        Filter copy = new Halftone();
        copyChildren(copy);
        return copy;
    }
    @Override
    public String getName() {
        return "halftone";
    }
    /**
     * Reports that the output can be blended, as required by the base class contract.
     */
    @Override
    public boolean isBlendable() {
        return true;
    }
    @Override
    public boolean selfReports() {
        return false;
    }
    /**
     * When maxArea is positive the size comes from BitmapUtils.sizeForArea with the input aspect
     * ratio, otherwise the input size is kept, e.g. 400×200 with maxArea 0 stays 400×200;
     * constants is not read, so initDimensions can pass null.
     */
    @Override
    public Size getOutputSize(int wIn, int hIn, int maxArea, java.util.HashMap<String, PreValue> constants) {
        // calculate the actual output size
        if (maxArea > 0) {
            return BitmapUtils.sizeForArea(maxArea, (float) wIn / hIn);
        } else {
            return new Size(wIn, hIn);
        }
    }

    /**
     * Builds a fresh Helper per call, so concurrent evaluations share no drawing state; the sizes
     * must be known before the destination bitmap is created, and the background must be painted
     * before drawTiles draws shapes over it.
     */
    @Override
    public Bitmap eval(Task task,
                       Bitmap src2, float wtotal, float htotal, HashMap<String, Value> constants,
                       String path, EvalContext evalContext) {
        // h.paint is only used by fillBackground; drawTiles creates its own Paint for the shapes.
        Helper h = new Helper();
        h.source = src2;
        h.paint = new Paint();
        h.evalContext = evalContext;
        h.backgroundColor = getInt("color1", constants, 0xFF000000);
        h.foregroundColor = getInt("color2", constants, 0xFFFFFFFF);
        h.lineCount = getInt("count", constants, 50);
        String mode = getString("mode", constants, STRAIGHT);
        h.halfToneLayout = mode;
        // Rounded to a whole half-window size; with no argument the default 0 turns averaging off,
        // while create stores 2, which averages 2 × 2 + 1 = 5 samples.
        h.smoothing = Math.round(getFloat("smoothing", constants, 0.0f)*1.0f);
        // Radians are converted to degrees with the sign flipped, e.g. a phase of PI/2 gives an
        // angle of -90.
        h.angle = -getFloat("phase", constants, 0f)*180f/(float)Math.PI; // convert radians into degrees
        h.waveAmplitude = getFloat("amplitude", constants, 0.02f);
        h.waveFrequency = getFloat("frequency", constants, 10f);
        h.widening = getFloat("widening", constants, 1f);
        h.halfTonePointStyle = getString("style", constants, CIRCLE);
        h.sourceWidth = src2.getWidth();
        h.sourceHeight = src2.getHeight();
        h.task = task;
        // Timestamps only feed the debug log lines below.
        long t1 = System.currentTimeMillis();
        // initDimensions reads maxBitmapSize from evalContext, so evalContext must be set first.
        initDimensions(h);
        h.destination = Bitmap.createBitmap(h.destinationWidth, h.destinationHeight, Bitmap.Config.ARGB_8888);
        h.canvas = new Canvas(h.destination);
        fillBackground(h);
        long t2 = System.currentTimeMillis();
        drawTiles(h);
        long t3 = System.currentTimeMillis();
        Log.d(TAG, "%%%%%%%%% makeMosaic: " + (t3 - t1) + "ms");
        Log.d(TAG, "    - createTritone&fill: " + (t2 - t1) + "ms");
        Log.d(TAG, "    - drawTiles: " + (t3 - t2) + "ms");
        return h.destination;
    }

    /**
     * Mutable state for one eval call, shared by fillBackground, initDimensions and all drawing
     * methods; it is an inner class, so it needs a Halftone instance.
     */
    public class Helper {
        Bitmap source;
        Bitmap destination;
        EvalContext evalContext;
        int sourceWidth, sourceHeight;
        int destinationWidth, destinationHeight;
        int backgroundColor; // background color in area not covered by halftone dots
        int foregroundColor; // color for the halftone dots
        Canvas canvas;
        Paint paint;
        public String halfToneLayout;
        public int smoothing; // (1/2) size of area for averaging pixels over
        public float angle; // rotation angle of all halftone elements
        int lineCount;
        /**
         * Source tile size in source pixels; the smoothing code uses one twentieth of the height
         * as its sampling step.
         */
        float sourceTileWidth;
        float sourceTileHeight;
        float sourceMinTileWidth, sourceMinTileHeight;
        /**
         * Destination tile size, the spacing passed to the paths as lineHeight and columnWidth.
         */
        float destinationTileWidth;
        float destinationTileHeight;
        float destinationMinTileWidth, destinationMinTileHeight;
        /**
         * Destination-to-source scale factor, assigned from integer division.
         */
        float scalingX, scalingY;
        /**
         * Factor by which ring or spiral spacing is multiplied at each step; 1 keeps the spacing
         * even.
         */
        float widening;
        public String halfTonePointStyle;
        // limits the diameter dots/lines
        public float minLineWidth = 0f;
        /**
         * With minLineWidth 0 and maxLineWidth 1, a fully bright sample gets a half-height of half
         * the draw height, so the line or dot fills its whole tile.
         */
        public float maxLineWidth = 1.0f;

        public float waveAmplitude;
        public float waveFrequency;

        Task task;
    }

    /**
     * Paints the destination before any shapes are drawn.
     */
    public void fillBackground(Helper helper) {
        // A background that is not fully opaque would let the canvas show through, so the source
        // is first scaled onto the whole destination and then tinted by the translucent fill; an
        // opaque background would hide it, so the draw is skipped.
        if (Color.alpha(helper.backgroundColor) != 0xFF) {
            helper.canvas.drawBitmap(helper.source, new Rect(0, 0, helper.sourceWidth, helper.sourceHeight), new RectF(0, 0, helper.destinationWidth, helper.destinationHeight), null);
        }
        // Covers the whole canvas with the background color using the helper's own paint.
        helper.paint.setColor(helper.backgroundColor);
        helper.canvas.drawRect(0, 0, helper.canvas.getWidth(), helper.canvas.getHeight(), helper.paint);
    }

    /**
     * Maps a brightness value in 0..1 to a half thickness.
     */
    public final float getHalfHeight(Helper helper, float value, float drawHeight) {
        float minLineWidth = helper.minLineWidth;
        // Worked example: value 0.5, drawHeight 10, min 0, max 1 gives (1 − 0) × 0.5 / 2 × 10 + 0
        // = 2.5, a stroke 5 px thick, half the tile.
        return (helper.maxLineWidth - minLineWidth) * value / 2f * drawHeight + minLineWidth;
    }

    /**
     * Tiles are square, so one size sets both sides.
     */
    public void setSquareTileDimensions(Helper helper, float size) {
        helper.sourceTileHeight = size;
        helper.sourceTileWidth = size;
    }

    /**
     * Must run after sourceWidth, sourceHeight, lineCount and evalContext are set and before the
     * destination bitmap is created.
     */
    public void initDimensions(Helper helper) {

        // Integer division before the float conversion, e.g. a 1030×600 source with 50 lines gives
        // 1030 / 50 = 20; a lineCount of 0 throws ArithmeticException.
        setSquareTileDimensions(helper, Math.max(helper.sourceWidth, helper.sourceHeight) / helper.lineCount);

        // maxBitmapSize is used as the maximum area; the constants argument is not read by
        // getOutputSize, so null is passed.
        Size size = getOutputSize(helper.sourceWidth, helper.sourceHeight, helper.evalContext.maxBitmapSize, null);
        helper.destinationWidth = size.width;
        helper.destinationHeight = size.height;

        // lineCount sets how many tiles fit across the destination width, e.g. 1000 px / 50 = 20
        // px tiles.
        helper.destinationTileWidth = helper.destinationTileHeight = (float) helper.destinationWidth / helper.lineCount;
        helper.destinationMinTileWidth = helper.destinationMinTileHeight = (float) helper.destinationWidth / helper.lineCount;
        // Integer division of the widths, e.g. 2000 / 1000 = 2 but 1500 / 1000 = 1.
        helper.scalingX = helper.scalingY = helper.destinationWidth / helper.sourceWidth;
        helper.sourceMinTileWidth = helper.sourceMinTileHeight = helper.destinationMinTileWidth / helper.scalingX;
    }

    /**
     * Draws concentric rings around the destination center out to half the diagonal; along each
     * ring one short radial stroke is drawn per step, its length set by the brightness of the
     * source pixel under it.
     */
    public void drawCircular(Helper helper, int[] pixels, Paint paint) {
        int sourceWidth = helper.sourceWidth;
        int sourceHeight = helper.sourceHeight;
        int destinationWidth = helper.destinationWidth;
        int destinationHeight = helper.destinationHeight;
        // Half the diagonal reaches the corners, so rings cover the whole image.
        float maxRadius = (float) Math.sqrt(destinationWidth * destinationWidth + destinationHeight * destinationHeight) / 2f;
        for (float radius = helper.destinationTileHeight / 2f; radius < maxRadius; radius += helper.destinationTileHeight) {
            // Stepping by 1/radius radians gives about 1 px of arc per sample; the zero test
            // avoids dividing by a zero radius.
            float deltaAngle = radius == 0 ? 2 * (float) Math.PI : 1f / radius;
            for (float angle = 0; angle < 2 * Math.PI; angle += deltaAngle) {
                float cos = (float) Math.cos(angle);
                float sin = (float) Math.sin(angle);
                // The center uses integer halves of the destination size.
                float x = radius * cos + helper.destinationWidth / 2;
                float y = radius * sin + helper.destinationHeight / 2;
                // Destination coordinates are mapped proportionally onto source pixels.
                float sourceX = helper.sourceWidth * x / helper.destinationWidth;
                float sourceY = helper.sourceHeight * y / helper.destinationHeight;
                int color;
                if (sourceX < sourceWidth && sourceY < sourceHeight && sourceX >= 0 && sourceY >= 0) {
                    color = pixels[(int) sourceY * sourceWidth + (int) sourceX];
                } else {
                    color = 0;
                }
                // Sums the three channels over 765, so white maps to 1 and black to 0; points off
                // the image use color 0 and get the minimum width.
                float halfHeight = getHalfHeight(helper, (Color.red(color) + Color.green(color) + Color.blue(color)) / 765f, helper.destinationTileHeight);
                float offsetX = cos * halfHeight;
                float offsetY = halfHeight * sin;
                // The stroke runs along the radius, centered on the ring point.
                helper.canvas.drawLine(x - offsetX, y - offsetY, x + offsetX, y + offsetY, paint);
            }
            Task task = helper.task;
            if (task != null) {
                task.reportProgress(Integer.toString(hashCode()), radius / maxRadius);
            }
        }
    }

    /**
     * Draws one horizontal band per tile row, sampling one source pixel per destination column,
     * and fills the band between the upper and lower edge points as a single outline.
     */
    public void drawStraight(Helper helper, int[] pixels, Paint paint) {
        int sourceWidth = helper.sourceWidth;
        int sourceHeight = helper.sourceHeight;
        paint.setStyle(Paint.Style.FILL);
        // Bands are centered in their tile rows, starting half a tile down.
        for (float y = helper.destinationTileHeight / 2f; y < helper.destinationHeight; y += helper.destinationTileHeight) {
            float sourceY = helper.sourceHeight * y / helper.destinationHeight;
            ArrayList<PointF> topPoints = new ArrayList<>();
            ArrayList<PointF> bottomPoints = new ArrayList<>();
            for (int x = 0; x < helper.destinationWidth; x++) {
                // The product and quotient are int arithmetic, so sourceX is already a whole
                // column.
                float sourceX = helper.sourceWidth * x / helper.destinationWidth;
                int column = (int) sourceX;
                int color;
                if (column < sourceWidth && sourceY < sourceHeight && sourceX >= 0 && sourceY >= 0) {
                    color = pixels[(int) sourceY * sourceWidth + column];
                } else {
                    color = 0;
                }
                float halfHeight = getHalfHeight(helper, (Color.red(color) + Color.green(color) + Color.blue(color)) / 765f, helper.destinationTileHeight);
                // Upper and lower edges lie halfHeight above and below the band center.
                topPoints.add(new PointF(x, y - halfHeight));
                bottomPoints.add(new PointF(x, halfHeight + y));
            }
            int size = topPoints.size();
            // Fewer than two points enclose no area, so such a band is skipped.
            if (size >= 2) {
                android.graphics.Path outline = new android.graphics.Path();
                PointF first = topPoints.get(0);
                outline.moveTo(first.x, first.y);
                for (int k = 1; k < size; k++) {
                    PointF p = topPoints.get(k);
                    outline.lineTo(p.x, p.y);
                }
                for (int k = size - 1; k >= 0; k--) {
                    PointF p = bottomPoints.get(k);
                    outline.lineTo(p.x, p.y);
                }
                outline.lineTo(first.x, first.y);
                outline.close();
                helper.canvas.drawPath(outline, paint);
            }
            Task task = helper.task;
            if (task != null) {
                // (width × y) / (width × height) reduces to y / height, the fraction of rows done.
                task.reportProgress(Integer.toString(hashCode()),
                    (helper.destinationWidth * y) / (helper.destinationWidth * helper.destinationHeight));
            }
        }
    }

    /**
     * Draws 1 px wide vertical strokes column by column; in each column the tile rows are shifted
     * by a cosine of x, so the rows form waves across the image.
     */
    public void drawWave(Helper helper, int[] pixels, Paint paint) {
        int sourceWidth = helper.sourceWidth;
        int sourceHeight = helper.sourceHeight;
        for (int x = 0; x < helper.destinationWidth; x++) {
            float sourceX = helper.sourceWidth * x / helper.destinationWidth;
            int column = (int) sourceX;
            // Three full cosine periods span the width, shifting rows by up to three tiles, e.g.
            // +3 tiles at x = 0 and −3 tiles at x = width / 6.
            float step = (float) (Math.cos(6 * Math.PI / helper.destinationWidth * x) * (helper.destinationTileHeight * 3f));
            // the first line is offset by the wave, the following ones are one tile apart
            float y = helper.destinationTileHeight / 2f + step;
            // A negative start row maps to a negative sourceY, which takes color 0 and the minimum
            // thickness.
            while (y < helper.destinationHeight) {
                float sourceY = helper.sourceHeight * y / helper.destinationHeight;
                int color;
                if (column < sourceWidth && sourceY < sourceHeight && sourceX >= 0 && sourceY >= 0) {
                    color = pixels[(int) sourceY * sourceWidth + column];
                } else {
                    color = 0;
                }
                float halfHeight = getHalfHeight(helper, (Color.red(color) + Color.green(color) + Color.blue(color)) / 765f, helper.destinationTileHeight);
                helper.canvas.drawLine(x, y - halfHeight, x, y + halfHeight, paint);
                // Successive rows in a column stay exactly one tile apart.
                y += helper.destinationTileHeight;
            }
            Task task = helper.task;
            if (task != null) {
                task.reportProgress(Integer.toString(hashCode()), (float) x / helper.destinationWidth);
            }
        }
    }

    /**
     * Reads the whole source once into an int array and dispatches to the path-based drawing
     * methods by layout; an unknown layout draws nothing, leaving only the background.
     */
    @TargetApi(11)
    public void drawTiles(final Helper helper) {
        int width = helper.sourceWidth;
        int height = helper.sourceHeight;
        int pixels[];
        pixels = new int[width * height];
        // Pixels are stored row by row with stride width, so (x, y) is at y × width + x, the
        // indexing used by all samplers.
        helper.source.getPixels(pixels, 0, width, 0, 0, width, height);
        
        // A separate paint for the shapes, so transfer modes and colors set here do not affect the
        // background paint.
        Paint paint = new Paint();
        
        paint.setColor(helper.foregroundColor);
        paint.setStyle(Paint.Style.FILL);
        
        // Antialiasing smooths the edges of the filled outlines and dots.
        paint.setStrokeWidth(1.5f);
        paint.setAntiAlias(true);
        switch (helper.halfToneLayout) {
            case STRAIGHT:
                drawLinePath(helper, pixels, paint, new StraightPath(helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight, helper.angle));
                break;

            case CIRCULAR:
                paint.setStrokeWidth(2);
                drawLinePath(helper, pixels, paint, new CircularPath(helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight, helper.widening));
                break;

            // Rings of dots around the image center.
            case CIRCULAR_POINTS:
                drawPointPath(helper, pixels, paint, new CircularPointPath(helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight, helper.widening));
                break;

            // A single spiral of dots from the center outward.
            case SPIRAL_POINTS:
                drawPointPath(helper, pixels, paint, new SpiralPointPath(helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight, helper.widening));
                break;


            // Wavy lines, rotated by the phase angle.
            case WAVE:
                drawLinePath(helper, pixels, paint, new WavePath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight,
                    helper.angle, helper.waveAmplitude, helper.waveFrequency));
                break;

            // A rotated grid of dots in the chosen point style.
            case GRID:
                drawPointPath(helper, pixels, paint, new GridPath(helper.destinationWidth, helper.destinationHeight, helper.destinationTileWidth, helper.destinationTileHeight, helper.angle));
                break;

            // MULTIPLY combines overlapping passes like inks, e.g. yellow (255,255,0) times
            // magenta (255,0,255) gives red (255,0,0); each pass weights the complement channel
            // and inverts it, so less blue means a larger yellow dot.
            case CYM_GRID:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                // Each of the three passes maps its 0..1 progress into its own third: progress ×
                // 1/3 + k/3, e.g. the second pass halfway reports 0.5/3 + 1/3 = 0.5.
                float cymStep = 1.0f / 3.0f;
                // Grids are turned by 0, 29 and 74 degrees relative to each other so the dot
                // patterns of the passes do not line up.
                paint.setColor(Color.rgb(255, 255, 0)); // yellow
                drawPointPath(helper, pixels, paint, new GridPath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileWidth, helper.destinationTileHeight,
                    helper.angle), Color.rgb(0, 0, 255),
                    true /*invert*/, cymStep * 1, cymStep * 0);
                paint.setColor(Color.rgb(255, 0, 255)); //magenta
                drawPointPath(helper, pixels, paint, new GridPath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileWidth, helper.destinationTileHeight,
                    helper.angle + 29), Color.rgb(0, 255, 0),
                    true /*invert*/, cymStep * 1, cymStep * 1);
                paint.setColor(Color.rgb(0, 255, 255)); // cyan
                drawPointPath(helper, pixels, paint, new GridPath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileWidth, helper.destinationTileHeight,
                    helper.angle + 74), Color.rgb(255, 0, 0),
                    true /*invert*/, cymStep * 1, cymStep * 2);
                break;

            // ADD sums the passes, so overlapping red and green dots show yellow; each grid
            // weights only its own channel and is not inverted, so a brighter channel gives a
            // larger dot.
            case RGB_GRID:
                float rgbStep = 1.0f / 3.0f;
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                // -0x10000 is 0xFFFF0000, opaque red.
                paint.setColor(-0x10000);
                drawPointPath(helper, pixels, paint, new GridPath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileWidth, helper.destinationTileHeight,
                    helper.angle), Color.RED,
                    false /*invert*/, rgbStep * 1, rgbStep * 0);
                // -0xFF0100 is 0xFF00FF00, opaque green.
                paint.setColor(-0xFF0100);
                drawPointPath(helper, pixels, paint, new GridPath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileWidth, helper.destinationTileHeight,
                    helper.angle + 29), Color.GREEN,
                    false /*invert*/, rgbStep * 1, rgbStep * 1);
                paint.setColor(Color.BLUE);
                drawPointPath(helper, pixels, paint, new GridPath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileWidth, helper.destinationTileHeight,
                    helper.angle + 74), Color.BLUE,
                    false /*invert*/, rgbStep * 1, rgbStep * 2);
                break;

            // Same additive three-channel scheme, but the red grid uses double tiles, the green
            // grid single tiles and the blue grid quadruple tiles, all at the same angle.
            case RGB_GRID_MIXED_RESOLUTION:
                float mixedRgbStep = 1.0f / 3.0f;
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                paint.setColor(-0x10000);
                // Doubling both tile sides gives a quarter as many red dots as green ones.
                GridPath codePath = new GridPath(
                    helper.destinationWidth, helper.destinationHeight,
                    2.0f * helper.destinationTileWidth, 2.0f * helper.destinationTileHeight, helper.angle);
                drawPointPath(helper, pixels, paint, codePath, Color.RED,
                    false /*invert*/, mixedRgbStep * 1, mixedRgbStep * 0);
                paint.setColor(-0xFF0100);
                GridPath intensityPath = new GridPath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileWidth, helper.destinationTileHeight,
                    helper.angle);
                drawPointPath(helper, pixels, paint, intensityPath, Color.GREEN,
                    false /*invert*/, mixedRgbStep * 1, mixedRgbStep * 1);
                paint.setColor(Color.BLUE);
                // Quadruple tiles give one blue dot for every sixteen green ones.
                GridPath codePath2 = new GridPath(
                    helper.destinationWidth, helper.destinationHeight,
                    4.0f * helper.destinationTileWidth, 4.0f * helper.destinationTileHeight, helper.angle);
                drawPointPath(helper, pixels, paint, codePath2, Color.BLUE,
                    false /*invert*/, mixedRgbStep * 1, mixedRgbStep * 2);
                break;

            // Additive ring passes around three centers given as fractions of width and height:
            // (0.5, 0.33), (0.33, 0.66) and (0.66, 0.66).
            case CIRCULAR_RGB:
                float circularRgbStep = 1.0f / 3.0f;
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                paint.setColor(-0x10000);
                // The two extra arguments place the ring center at 50 % of the width and 33 % of
                // the height.
                drawLinePath(helper, pixels, paint, new CircularPath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight, helper.widening,
                    0.5f, 0.33f), Color.RED, circularRgbStep * 1, circularRgbStep * 0);
                paint.setColor(-0xFF0100);
                drawLinePath(helper, pixels, paint, new CircularPath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight, helper.widening,
                    0.33f, 0.66f), Color.GREEN, circularRgbStep * 1, circularRgbStep * 1);
                paint.setColor(Color.BLUE);
                drawLinePath(helper, pixels, paint, new CircularPath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight, helper.widening,
                    0.66f, 0.66f), Color.BLUE, circularRgbStep * 1, circularRgbStep * 2);
                break;

            // Same three off-center layout as CIRCULAR_RGB, drawn as dots instead of filled rings.
            case CIRCULAR_POINTS_RGB:
                float CIRCULAR_POINTS_rgbStep = 1.0f / 3.0f;
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                paint.setColor(-0x10000);
                drawPointPath(helper, pixels, paint, new CircularPointPath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight, helper.widening,
                    0.5f, 0.33f), Color.RED,
                    false, CIRCULAR_POINTS_rgbStep * 1, CIRCULAR_POINTS_rgbStep * 0);
                paint.setColor(-0xFF0100);
                drawPointPath(helper, pixels, paint, new CircularPointPath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight, helper.widening,
                    0.33f, 0.66f), Color.GREEN,
                    false, CIRCULAR_POINTS_rgbStep * 1, CIRCULAR_POINTS_rgbStep * 1);
                paint.setColor(Color.BLUE);
                drawPointPath(helper, pixels, paint, new CircularPointPath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight, helper.widening,
                    0.66f, 0.66f), Color.BLUE,
                    false, CIRCULAR_POINTS_rgbStep * 1, CIRCULAR_POINTS_rgbStep * 2);
                break;

            // Three additive wave passes turned by 0, 29 and 74 degrees, each thickened by its own
            // channel.
            case WAVE_RGB:
                float waveRgbStep = 1.0f / 3.0f;
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                paint.setColor(-0x10000);
                drawLinePath(helper, pixels, paint, new WavePath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight,
                    helper.angle, helper.waveAmplitude, helper.waveFrequency), Color.RED, waveRgbStep * 1, waveRgbStep * 0);
                paint.setColor(-0xFF0100);
                drawLinePath(helper, pixels, paint, new WavePath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight,
                    helper.angle + 29, helper.waveAmplitude, helper.waveFrequency), Color.GREEN, waveRgbStep * 1, waveRgbStep * 1);
                paint.setColor(Color.BLUE);
                drawLinePath(helper, pixels, paint, new WavePath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight,
                    helper.angle + 74, helper.waveAmplitude, helper.waveFrequency), Color.BLUE, waveRgbStep * 1, waveRgbStep * 2);
                break;

            // Red centered rings, green waves at +29 degrees and blue straight lines at +74
            // degrees, summed by ADD.
            case MIXED_RGB:
                float mixedRgbStep1 = 1.0f / 3.0f;
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                paint.setColor(-0x10000);
                drawLinePath(helper, pixels, paint, new CircularPath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight, helper.widening),
                    Color.RED, mixedRgbStep1 * 1, mixedRgbStep1 * 0);
                paint.setColor(-0xFF0100);
                drawLinePath(helper, pixels, paint, new WavePath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight,
                    helper.angle + 29, helper.waveAmplitude, helper.waveFrequency), Color.GREEN, mixedRgbStep1 * 1, mixedRgbStep1 * 1);
                paint.setColor(Color.BLUE);
                drawLinePath(helper, pixels, paint, new StraightPath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight,
                    helper.angle + 74), Color.BLUE, mixedRgbStep1 * 1, mixedRgbStep1 * 2);
                break;

            // three waves in half-intensity color pairs
            case L3:
                // Each color is half intensity in two channels and also serves as the sampling
                // weight, so the value is the mean of those two channels, e.g. for m it is (red +
                // blue) / (2 × 255); overlaps add up, m + c giving (0xFE, 0x7F, 0x7F).
                float L3Step = 1.0f / 3.0f;
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                // The local names m, c and y only label the three colors and y is not a coordinate
                // here.
                int m = Color.rgb(0x7F, 0, 0x7F);
                paint.setColor(m);
                drawLinePath(helper, pixels, paint, new WavePath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight,
                    helper.angle, helper.waveAmplitude, helper.waveFrequency), m, L3Step * 1, L3Step * 0);
                int c = Color.rgb(0x7F, 0x7F, 0);
                paint.setColor(c);
                drawLinePath(helper, pixels, paint, new WavePath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight,
                    helper.angle + 29, helper.waveAmplitude, helper.waveFrequency), c, L3Step * 1, L3Step * 1);
                int y = Color.rgb(0, 0x7F, 0x7F);
                paint.setColor(y);
                drawLinePath(helper, pixels, paint, new WavePath(
                    helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight,
                    helper.angle + 74, helper.waveAmplitude, helper.waveFrequency), y, L3Step * 1, L3Step * 2);
                break;

            // Five additive wave passes; pass i uses (i + 1)-tile spacing, an angle of 72 × i
            // degrees plus the phase and amplitude / (i + 1).
            case L5:
                float L5Step = 1.0f / 5.0f;
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                // Five 0x33 gray passes add up to 5 × 0x33 = 0xFF, full white where all overlap.
                paint.setColor(Color.rgb(0x33, 0x33, 0x33));
                // Each pass reports progress in its own fifth, offset by i / 5.
                for (int i = 0; i < 5; i++) {
                    drawLinePath(helper, pixels, paint,
                        new WavePath(helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight * (i + 1),
                            72 * i + helper.angle, helper.waveAmplitude / (i + 1), helper.waveFrequency),
                        Color.WHITE, L5Step * 1, L5Step * i);
                }
                break;

            // circular lines on top of a fine and a coarse grid of points
            case L6:
                // Additive layering: red rings at double spacing, a green grid at tile spacing and
                // a coarse inverted blue grid of squares.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                paint.setColor(-0x10000);
                drawLinePath(helper, pixels, paint, new CircularPath(helper.destinationWidth, helper.destinationHeight, helper.destinationTileHeight*2, helper.widening),
                    Color.RED, 1f/3, 0*(1f/3));
                paint.setColor(-0xFF0100);
                GridPath gp = new GridPath(helper.destinationWidth, helper.destinationHeight, helper.destinationTileWidth, helper.destinationTileHeight, helper.angle);
                drawPointPath(helper, pixels, paint, gp, Color.GREEN, false, 1f/3, 1*(1f/3));
                paint.setColor(Color.BLUE);
                // coarse grid of blue square points
                helper.halfTonePointStyle = SQUARE;
                // Angle 0 puts this coarse grid on the unrotated branch of GridPath, with cells
                // five tiles wide.
                GridPath gp2 = new GridPath(helper.destinationWidth, helper.destinationHeight, 5f*helper.destinationTileWidth, 5f * helper.destinationTileHeight, 0);
                drawPointPath(helper, pixels, paint, gp2, Color.BLUE, true, 1f/3, 2*(1f/3));
                break;

            default:
                break;
        }
    }

    /**
     * Weights all channels equally and lets this single pass cover the whole progress range.
     */
    public void drawLinePath(Helper helper, int[] pixels, Paint paint, Path path) {
        drawLinePath(helper, pixels, paint, path, Color.WHITE);
    }
    /**
     * Full progress range with a chosen channel weight.
     */
    public void drawLinePath(Helper helper, int[] pixels, Paint paint, Path path, int rgb) {
        drawLinePath(helper, pixels, paint, path, rgb, 1f, 0f);
    }
    /**
     * Walks the path and, for each point, samples brightness, offsets an upper and a lower edge
     * point along the point's across-direction, and fills the collected edges as one outline
     * whenever the path marks the end of a line.
     */
    public void drawLinePath(Helper helper, int[] pixels, Paint paint, Path path, int argb, float totalProgressSum, float totalProgressOffset) {
        int sourceWidth = helper.sourceWidth;
        int sourceHeight = helper.sourceHeight;
        // One Point is reused for every step; the path overwrites all its fields on each next
        // call.
        Point point = new Point(0, 0);
        // The channel weights come from argb, e.g. Color.RED gives (1, 0, 0) so only red counts;
        // dividing by the weight sum × 255 keeps the value within 0..1, and white weights give (r
        // + g + b) / 765.
        final float rWeight = Color.red(argb) / 255f;
        final float gWeight = Color.green(argb) / 255f;
        final float bWeight = Color.blue(argb) / 255f;
        int smoothing = helper.smoothing;
        // upper and lower edges of the current line, joined into one outline at each line end
        ArrayList<PointF> topPoints = new ArrayList<>();
        ArrayList<PointF> bottomPoints = new ArrayList<>();
        while (path.hasNext()) {
            path.next(point);
            // Path coordinates are destination pixels and are converted here into source pixels
            // for sampling.
            float pX = point.x * helper.sourceHeight / helper.destinationHeight;
            float pY = point.y * helper.sourceWidth / helper.destinationWidth;
            float dx = point.dx;
            float dy = point.dy;
            float value;
            // Without smoothing one pixel is read; coordinates are clamped so points from the
            // enlarged rotated area or from waves outside the image use the nearest edge pixel.
            if (smoothing == 0) {
                if (pX < 0) {
                    pX = 0;
                } else if (pX >= sourceWidth) {
                    pX = sourceWidth - 1;
                }
                if (pY < 0) {
                    pY = 0;
                } else if (pY >= sourceHeight) {
                    pY = sourceHeight - 1;
                }
                int color = pixels[(int) pY * sourceWidth + (int) pX];
                value = (Color.red(color) * rWeight +
                         Color.green(color) * gWeight +
                         Color.blue(color) * bWeight) / ((rWeight + gWeight + bWeight) * 765f / 3f);
            } else {
                // With smoothing, 2 × smoothing + 1 samples are taken along the across-direction,
                // spaced a twentieth of the source tile, e.g. tile 20 and smoothing 2 sample at
                // −2, −1, 0, 1 and 2 px.
                float tileHeight = helper.sourceTileHeight;
                float stepX = dx * tileHeight / 20;
                float stepY = tileHeight * dy / 20;
                int count = 0;
                float sum = 0;
                // Each sample is clamped to the image separately, so samples near a border repeat
                // edge pixels.
                for (int k = -smoothing; k <= smoothing; k++) {
                    float sampleX = stepX * k + pX;
                    float sampleY = k * stepY + pY;
                    if (sampleX < 0) {
                        sampleX = 0;
                    } else if (sampleX >= sourceWidth) {
                        sampleX = sourceWidth - 1;
                    }
                    if (sampleY < 0) {
                        sampleY = 0;
                    } else if (sampleY >= sourceHeight) {
                        sampleY = sourceHeight - 1;
                    }
                    int color = pixels[(int) sampleY * sourceWidth + (int) sampleX];
                    sum += (Color.red(color) * rWeight +
                            Color.green(color) * gWeight +
                            Color.blue(color) * bWeight);
                    count++;
                }
                // Divides by the weight sum, 255 and the sample count to give the mean weighted
                // brightness.
                value = count >= 0 ? sum / ((rWeight + gWeight + bWeight) * 765f / 3f * count) : sum;
            }
            // drawHeight comes from the path: the line spacing for straight and wave paths, the
            // ring spacing for circular ones.
            float halfHeight = getHalfHeight(helper, value, point.drawHeight);
            float offsetX = dx * halfHeight;
            float offsetY = dy * halfHeight;
            // The two edges sit on opposite sides of the path point along (dx, dy), so thickness
            // grows across the line.
            topPoints.add(new PointF(point.x - offsetX, point.y - offsetY));
            bottomPoints.add(new PointF(point.x + offsetX, point.y + offsetY));
            // The path flags the last point of each line; that point is already in the lists, so
            // the outline ends exactly at the line's end.
            if (point.newLine) {
                int size = topPoints.size();
                // The outline runs along the upper edge forward and back along the lower edge,
                // enclosing the band.
                if (size >= 2) {
                    android.graphics.Path outline = new android.graphics.Path();
                    PointF first = topPoints.get(0);
                    outline.moveTo(first.x, first.y);
                    for (int k = 1; k < size; k++) {
                        PointF p = topPoints.get(k);
                        outline.lineTo(p.x, p.y);
                    }
                    for (int k = size - 1; k >= 0; k--) {
                        PointF p = bottomPoints.get(k);
                        outline.lineTo(p.x, p.y);
                    }
                    outline.lineTo(first.x, first.y);
                    outline.close();
                    helper.canvas.drawPath(outline, paint);
                }
                // Clearing here starts the next line's outline fresh, so separate lines are never
                // joined.
                topPoints.clear();
                bottomPoints.clear();
            }
            // Paths return a negative value except at their checkpoints, which limits how often
            // progress is reported.
            float progress = path.getProgress();
            if (progress >= 0) {
                Task task = helper.task;
                if (task != null) {
                    // Every pass reports under the same key, this filter's hashCode, so the scale
                    // and offset keep the combined value rising from 0 to 1 across passes.
                    task.reportProgress(Integer.toString(hashCode()), progress * totalProgressSum + totalProgressOffset);
                }
            }
        }
    }

    /**
     * Plain brightness, no inversion and the full progress range.
     */
    public void drawPointPath(Helper helper, int[] pixels, Paint paint, Path path) {
        drawPointPath(helper, pixels, paint, path, Color.WHITE, false);
    }
    public void drawPointPath(Helper helper, int[] pixels, Paint paint, Path path, int rgb, boolean invertColors) {
        drawPointPath(helper, pixels, paint, path, rgb, invertColors, 1f, 0f);
    }
    /**
     * Walks the path and draws one shape per point, sized by the sampled (optionally inverted)
     * weighted brightness and chosen by helper.halfTonePointStyle.
     */
    public void drawPointPath(Helper helper, int[] pixels, Paint paint, Path path, int argb, boolean invertColors, float totalProgressSum, float totalProgressOffset) {
        int sourceWidth = helper.sourceWidth;
        int sourceHeight = helper.sourceHeight;
        Point point = new Point(0, 0);
        final float rWeight = Color.red(argb) / 255f;
        final float gWeight = Color.green(argb) / 255f;
        final float bWeight = Color.blue(argb) / 255f;
        float radius;
        float value;

        final RectF rect = new RectF();
        // Ring geometry in unit space, scaled by 2 × radius at draw time; with the 0.4 stroke
        // centered on the 0.375 circle, a ring covers 0.35 × radius to 1.15 × radius from its
        // center.
        final RectF centeredRingRect = new RectF(-0.375f, -0.375f, 0.375f, 0.375f);
        int smoothing = helper.smoothing;

        // Switches the paint passed in to an outline stroke and leaves it so, which also affects
        // later passes that share this paint.
        if (RING.equals(helper.halfTonePointStyle)) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(0.4f);
        }
        while (path.hasNext()) {
            path.next(point);
            float pX = point.x * helper.sourceHeight / helper.destinationHeight;
            float pY = point.y * helper.sourceWidth / helper.destinationWidth;
            float dx = point.dx;
            float dy = point.dy;
            if (smoothing == 0) {
                if (pX < 0) {
                    pX = 0;
                } else if (pX >= sourceWidth) {
                    pX = sourceWidth - 1;
                }

                if (pY < 0) {
                    pY = 0;
                } else if (pY >= sourceHeight) {
                    pY = sourceHeight - 1;
                }

                int color = pixels[(int) pY * sourceWidth + (int) pX];
                value = (Color.red(color) * rWeight +
                         Color.green(color) * gWeight +
                         Color.blue(color) * bWeight) / ((rWeight + gWeight + bWeight) * 765f / 3f);
                // Inversion maps a value of 0.2 to 0.8, so dark areas get the large dots.
                if (invertColors) {
                    value = 1f - value;
                }
            } else {
                float tileHeight = helper.sourceTileHeight;
                float stepX = dx * tileHeight / 20;
                float stepY = tileHeight * dy / 20;
                int count = 0;
                // value first accumulates the weighted sum and is divided after the loop.
                value = 0;
                for (int k = -smoothing; k <= smoothing; k++) {
                    float sampleX = stepX * k + pX;
                    float sampleY = k * stepY + pY;

                    if (sampleX < 0) {
                        sampleX = 0;
                    } else if (sampleX >= sourceWidth) {
                        sampleX = sourceWidth - 1;
                    }

                    if (sampleY < 0) {
                        sampleY = 0;
                    } else if (sampleY >= sourceHeight) {
                        sampleY = sourceHeight - 1;
                    }
                    int color = pixels[(int) sampleY * sourceWidth + (int) sampleX];
                    value += (Color.red(color) * rWeight +
                              Color.green(color) * gWeight +
                              Color.blue(color) * bWeight);
                    count++;
                }
                // The average is taken before inversion, matching the unsmoothed branch.
                if (count >= 0) {
                    value /= (rWeight + gWeight + bWeight) * 765f / 3f * count;
                    if (invertColors) {
                        value = 1f - value;
                    }
                }
            }

            // The radius is the half-height of the brightness mapping, and rect is the square
            // bounding box with sides of 2 × radius.
            radius = getHalfHeight(helper, value, point.drawHeight);
            float x = point.x;
            float y = point.y;
            rect.left = x - radius;
            rect.top = y - radius;
            rect.right = x + radius;
            rect.bottom = y + radius;

            // An unrecognized style draws nothing for any point but still reports progress.
            switch (helper.halfTonePointStyle) {
                // Rotates the canvas 45 degrees around the dot center so the square becomes a
                // diamond; save and restore keep the transform from leaking into later points.
                case DIAMOND:
                    helper.canvas.save();
                    helper.canvas.translate(rect.centerX(), rect.centerY());
                    helper.canvas.rotate(45);
                    helper.canvas.translate(- rect.centerX(), -rect.centerY());
                    helper.canvas.drawRect(rect, paint);
                    helper.canvas.restore();
                    break;
                case SQUARE:
                    helper.canvas.drawRect(rect, paint);
                    break;
                // Moves the origin to the dot center and scales so unit ring coordinates become
                // pixels.
                case RING:
                    helper.canvas.save();
                    helper.canvas.translate(rect.centerX(), rect.centerY());
                    helper.canvas.scale(2f*radius,2f*radius);
                    helper.canvas.drawArc(centeredRingRect, 0f,360f, /* useCenter */false, paint);
                    helper.canvas.restore();
                    break;
                // Maps the unit square of STAR_PATH onto the bounding box by moving to its
                // top-left corner and scaling by its side.
                case STAR:
                    helper.canvas.save();
                    helper.canvas.translate(rect.left, rect.top);
                    helper.canvas.scale(2f*radius,2f*radius);
                    helper.canvas.drawPath(STAR_PATH, paint);
                    helper.canvas.restore();
                    break;
                // A full 360-degree arc fills the circle inscribed in rect when the paint style is
                // FILL.
                case CIRCLE:
                    helper.canvas.drawArc(rect, 0f, 360f, /* useCenter */ false, paint);
                    break;
                default:
                    break;
            }
            float progress;
            // Progress is reported only at the path's checkpoints and scaled into this pass's
            // share.
            if ((progress = path.getProgress()) >= 0) {
                Task task;
                if ((task = helper.task) != null) {
                    task.reportProgress(Integer.toString(hashCode()), progress * totalProgressSum + totalProgressOffset);
                }
            }
        }
    }

    /**
     * Produces points 1 px apart along parallel lines lineHeight apart; for a non-zero angle it
     * walks the bounding box of the rotated image and rotates each point around the image center,
     * so the lines cover the image at any angle, with points off the image left to the sampler's
     * clamping.
     */
    public static class StraightPath implements Path {
        float x = 0, y = 0;
        float extWidth, extHeight;
        float width, height;
        float dx, dy;
        float lineHeight;
        float angle;
        float cx, cy, cosa, sina;
        float extCx, extCy;
        public boolean done = false;

        @Override
        public float getProgress() {
            // Returns the fraction of rows done only at the start of a row (x == 0), and -1
            // otherwise.
            return (x == 0) ? y / extHeight : -1;
        }

        @Override
        public boolean hasNext() {
            return !done;
        }

        public StraightPath(float width, float height, float lineHeight, float angle) {
            this.width = width;
            this.height = height;
            this.lineHeight = lineHeight;
            // Stored in radians, e.g. 29 degrees becomes about 0.506.
            this.angle = (float) (angle * Math.PI / 180);
            // dx,dy are only used for an unrotated path, where they point across the line
            double across = angle + Math.PI / 2;
            dx = (float) Math.cos(across);
            dy = (float) Math.sin(across);
            // Size of the rotated image's bounding box, e.g. 100×50 turned 90 degrees gives
            // extWidth 50 and extHeight 100.
            if (angle != 0) {
                extWidth = (float) (Math.abs(Math.sin(this.angle)) * height + Math.abs(Math.cos(this.angle)) * width);
                extHeight = (float) (Math.abs(Math.cos(this.angle)) * height + Math.abs(Math.sin(this.angle)) * width);
                cx = width / 2;
                cy = height / 2;
                extCx = extWidth / 2;
                extCy = extHeight / 2;
                cosa = (float) Math.cos(this.angle);
                sina = (float) Math.sin(this.angle);
                Log.d(TAG, "StraightPath: extWidth=" + extWidth + " extHeight=" + extHeight + " cosa=" + cosa + " sina=" + sina);
                return;
            }
            extWidth = width;
            extHeight = height;
        }

        @Override
        public void next(Point point) {
            // Rotated points are taken relative to the enlarged area's center and moved onto the
            // image center.
            if (angle != 0) {
                // rotate the point of the enlarged area around its center
                point.x = (x - extCx) * cosa - (y - extCy) * sina + cx;
                point.y = (y - extCy) * cosa + (x - extCx) * sina + cy;
                // (sin a, −cos a) is perpendicular to the rotated line direction (cos a, sin a).
                point.dx = sina;
                point.dy = -cosa;
                point.drawHeight = lineHeight;
            } else {
                point.x = x;
                point.y = y;
                point.dx = dx;
                point.dy = dy;
                point.drawHeight = lineHeight;
            }
            // Steps 1 px along the row; the point that reaches extWidth ends the row, e.g.
            // extWidth 3 yields x = 0, 1, 2 with the flag set on x = 2.
            x += 1;
            if (x >= extWidth) {
                // The flag belongs to the point just filled, so the caller closes the line after
                // adding it.
                point.newLine = true;
                x = 0;
                y += lineHeight;
                if (y >= extHeight) {
                    done = true;
                }
            } else {
                point.newLine = false;
            }

            if (point.newLine) {
                // Logs once per finished row.
                Log.d(TAG, "next point x=" + x + " y=" + y + " extWidth=" + extWidth + " extHeight=" + extHeight);
            }
        }
    }

    /**
     * Same traversal and rotation as StraightPath, but stepping columnWidth along each row and
     * placing points at cell centers, for dot layouts.
     */
    public static class GridPath implements Path {
        float width;
        float height;
        float columnWidth, lineHeight;
        float x, y;
        float dx, dy;
        float angle;
        float extWidth, extHeight;
        float cx, cy, cosa, sina;
        float extCx, extCy;

        public boolean done = false;

        /**
         * The angle is in degrees; 0 selects the unrotated branch.
         */
        public GridPath(float width, float height, float columnWidth, float lineHeight, float angle) {
            this.width = width;
            this.height = height;
            this.columnWidth = columnWidth;
            this.lineHeight = lineHeight;
            this.angle = (float) (angle * Math.PI / 180);
            // dx,dy are only used for an unrotated grid
            double across = angle + Math.PI / 2;
            dx = (float) Math.cos(across);
            dy = (float) Math.sin(across);
            // The first point sits in the center of the first cell.
            x = columnWidth / 2;
            y = lineHeight / 2;
            if (angle != 0) {
                extWidth = (float) (Math.abs(Math.sin(this.angle)) * height + Math.abs(Math.cos(this.angle)) * width);
                extHeight = (float) (Math.abs(Math.cos(this.angle)) * height + Math.abs(Math.sin(this.angle)) * width);
                cx = width / 2;
                cy = height / 2;
                extCx = extWidth / 2;
                extCy = extHeight / 2;
                cosa = (float) Math.cos(this.angle);
                sina = (float) Math.sin(this.angle);
                Log.d(TAG, "StraightPath: extWidth=" + extWidth + " extHeight=" + extHeight + " cosa=" + cosa + " sina=" + sina);
                return;
            }
            extWidth = width;
            extHeight = height;
        }

        @Override
        public float getProgress() {
            return (x == 0) ? y / extHeight : -1;
        }

        @Override
        public boolean hasNext() {
            return !done;
        }

        @Override
        public void next(Point point) {
            if (angle != 0) {
                // rotate the point of the enlarged area around its center
                point.x = (x - extCx) * cosa - (y - extCy) * sina + cx;
                point.y = (y - extCy) * cosa + (x - extCx) * sina + cy;
                point.dx = sina;
                point.dy = -cosa;
                point.drawHeight = lineHeight;
            } else {
                point.x = x;
                point.y = y;
                point.dx = dx;
                point.dy = dy;
                point.drawHeight = lineHeight;
            }
            x += columnWidth;
            // A row ends once a cell's left edge would reach extWidth, e.g. extWidth 100 and
            // columnWidth 20 give points at 10, 30, 50, 70 and 90.
            if (x - columnWidth / 2 >= extWidth) {
                point.newLine = true;
                x = columnWidth / 2;
                y += lineHeight;
                if (y - lineHeight / 2 >= extHeight) {
                    done = true;
                }
            } else {
                point.newLine = false;
            }
        }
    }

    /**
     * Mutable step result filled by Path.next: position in destination pixels, unit direction (dx,
     * dy) along which thickness grows, available drawHeight, and a flag marking the last point of
     * a line.
     */
    public static class Point {

        public float x, y;
        public float dx, dy;
        public float drawHeight;
        /**
         * Starts true; every path sets it on each call to next.
         */
        public boolean newLine = true;

        /**
         * dx and dy stay 0 until a path fills them.
         */
        public Point(float x, float y) {
            this.x = x;
            this.y = y;
            this.drawHeight = 0;
        }

        public Point(float x, float y, float dx, float dy, float drawHeight) {
            this.x = x;
            this.y = y;
            this.dx = dx;
            this.dy = dy;
            this.drawHeight = drawHeight;
        }
    }



    /**
     * Iterator contract used by drawLinePath and drawPointPath: call next only while hasNext is
     * true; each call overwrites the given Point.
     */
    public interface Path {
        /**
         * Returns a value of 0 or more at checkpoints and a negative value at all other steps.
         */
        public float getProgress();

        public boolean hasNext();

        /**
         * Fills the given Point in place instead of returning a new object.
         */
        public void next(Point point);
    }

    /**
     * Produces concentric rings of points around a center; each ring is stepped at about 1 px of
     * arc, and ring spacing is multiplied by wideningFactor after every ring.
     */
    public static class CircularPath implements Path {
        float angle = 0;
        float radius;
        public boolean done = false;
        float width, height, centerX, centerY;
        float lineHeight;
        float dx, dy;
        float maxRadius;
        float deltaAngle;
        float deltaRadius;
        float wideningFactor;

        /**
         * Reports the radius fraction only at the first point of a ring.
         */
        @Override
        public float getProgress() {
            return (angle == 0) ? radius / maxRadius : -1;
        }

        @Override
        public boolean hasNext() {
            return !done;
        }

        /** Constructor of a Circular path */
        public CircularPath(float width, float height, float lineHeight, float wideningFactor) {
            this.width = width;
            this.height = height;
            this.centerX = width / 2.0f;
            this.centerY = height / 2.0f;
            this.lineHeight = lineHeight;
            // Half the diagonal is the distance to the corners, e.g. 300×400 gives 250.
            this.maxRadius = (float) Math.sqrt(width * width + height * height) / 2;
            this.wideningFactor = wideningFactor;
            this.deltaRadius = lineHeight;
            this.radius = lineHeight / 2;
            // For lineHeight 10 the first ring has radius 5 and a step of 0.2 rad, about 32
            // points.
            deltaAngle = 1 / radius; /* 1 over radius */
        }

        /** Constructor of a Circular path using an arbitrary center */
        public CircularPath(float width, float height, float lineHeight, float wideningFactor, float centerXratio, float centerYratio) {
            this.width = width;
            this.height = height;
            this.centerX = centerXratio * width;
            this.centerY = centerYratio * height;
            this.lineHeight = lineHeight;
            // The farthest corner from an arbitrary center uses the larger horizontal and vertical
            // distances, e.g. 300×300 with center (150, 99) gives sqrt(150² + 201²) ≈ 250.8.
            this.maxRadius = (float)Math.sqrt(
                Math.max(this.centerX, width - this.centerX) * Math.max(this.centerX, width - this.centerX) +
                    Math.max(this.centerY, height - this.centerY) * Math.max(this.centerY, height - this.centerY));
            this.wideningFactor = wideningFactor;
            this.deltaRadius = lineHeight;
            this.radius = lineHeight / 2;
            deltaAngle = 1 / radius; /* 1 over radius */
        }

        @Override
        public void next(Point point) {
            float dx = (float) Math.cos(angle);
            float dy = (float) Math.sin(angle);
            point.x = centerX + radius * dx;
            point.y = centerY + radius * dy;
            point.dx = dx;
            point.dy = dy;
            // With a widening factor of 1 this is the line spacing; otherwise it is the current
            // spacing divided by the factor.
            point.drawHeight = deltaRadius / wideningFactor;
            angle += deltaAngle;
            // A ring ends only when the next angle exceeds 2π plus one step, so its last point
            // lies just past 2π and the filled outline overlaps its start with no gap at angle 0.
            if (angle > deltaAngle + 2 * Math.PI) {
                point.newLine = true;
                angle = 0;
                radius += deltaRadius;
                deltaAngle = 1 / radius; /* 1 over radius */
                deltaRadius *= wideningFactor;
                // The ring whose new radius reaches maxRadius is the last; it is still flagged as
                // a finished line, so it is drawn.
                if (radius >= maxRadius) {
                    done = true;
                }
            } else {
                point.newLine = false;
            }
        }
    }

    /**
     * Produces one continuous spiral of dots from the center outward; the angle step keeps
     * neighbouring dots about deltaRadius apart along the curve, and the radius grows so that a
     * full turn adds roughly deltaRadius.
     */
    public static class SpiralPointPath implements Path {
        float angle = 0;
        float radius;
        public boolean done = false;
        float width, height, centerX, centerY;
        float lineHeight;
        float dx, dy;
        float maxRadius;
        float deltaAngle;
        float deltaRadius;
        float wideningFactor;

        @Override
        public float getProgress() {
            return (angle == 0) ? radius / maxRadius : -1;
        }

        @Override
        public boolean hasNext() {
            return !done;
        }

        public SpiralPointPath(float width, float height, float lineHeight, float wideningFactor) {
            this.width = width;
            this.height = height;
            this.centerX = width / 2.0f;
            this.centerY = height / 2.0f;
            this.lineHeight = lineHeight;
            this.maxRadius = (float) Math.sqrt(width * width + height * height) / 2;
            this.wideningFactor = wideningFactor;
            this.deltaRadius = lineHeight;
            this.radius = lineHeight / 2;
            // Arc spacing equal to lineHeight, e.g. lineHeight 10 at radius 5 gives a first step
            // of 2 rad.
            deltaAngle = 1 / radius * lineHeight;
        }

        public SpiralPointPath(float width, float height, float lineHeight, float wideningFactor, float centerXratio, float centerYratio) {
            this.width = width;
            this.height = height;
            this.centerX = centerXratio * width;
            this.centerY = centerYratio * height;
            this.lineHeight = lineHeight;
            this.maxRadius = (float)Math.sqrt(
                Math.max(this.centerX, width - this.centerX) * Math.max(this.centerX, width - this.centerX) +
                    Math.max(this.centerY, height - this.centerY) * Math.max(this.centerY, height - this.centerY));
            this.wideningFactor = wideningFactor;
            this.deltaRadius = lineHeight;
            this.radius = lineHeight / 2;
            deltaAngle = 1 / radius * lineHeight;
        }

        @Override
        public void next(Point point) {
            float dx = (float) Math.cos(angle);
            float dy = (float) Math.sin(angle);
            point.x = centerX + radius * dx;
            point.y = centerY + radius * dy;
            point.dx = dx;
            point.dy = dy;
            // Same draw height rule as CircularPath.
            point.drawHeight = deltaRadius / wideningFactor;
            angle += deltaAngle;
            // The radius grows in proportion to the angle step, e.g. radius 5, step 2 and spacing
            // 10 give 5 + 2 × 10 / 2π ≈ 8.18.
            radius = (float) (deltaAngle * deltaRadius / (2 * Math.PI) + radius);
            // The next step keeps the arc spacing, e.g. 10 / 8.18 ≈ 1.22 rad.
            deltaAngle = 1 / radius * deltaRadius;
            // Unlike the ring paths, the spacing is widened after every point rather than once per
            // turn.
            deltaRadius *= wideningFactor;
            // The point that crosses maxRadius is still returned by this call before iteration
            // stops.
            if (radius >= maxRadius) {
                done = true;
            }
            // The spiral is never split into lines, so only a point drawer can close its output.
            point.newLine = false;
        }
    }

    /**
     * Produces rings of dots like CircularPath, but rounds the angular step so a whole number of
     * dots fits each ring and the last dot never overlaps the first.
     */
    public static class CircularPointPath implements Path {
        float angle = 0;
        float radius;
        public boolean done = false;
        float width, height, centerX, centerY;
        float lineHeight;
        float dx, dy;
        float maxRadius;
        float deltaAngle;
        float deltaRadius;
        float wideningFactor;

        @Override
        public float getProgress() {
            return (angle == 0) ? radius / maxRadius : -1;
        }

        @Override
        public boolean hasNext() {
            return !done;
        }

        /** Constructor of a Circular path */
        public CircularPointPath(float width, float height, float lineHeight, float wideningFactor) {
            this.width = width;
            this.height = height;
            this.centerX = width / 2.0f;
            this.centerY = height / 2.0f;
            this.lineHeight = lineHeight;
            this.maxRadius = (float) Math.sqrt(width * width + height * height) / 2;
            this.wideningFactor = wideningFactor;
            this.deltaRadius = lineHeight;
            this.radius = lineHeight / 2;
            // For lineHeight 10 the requested step is 2 rad, which rounds to three dots per ring
            // at 2π/3 ≈ 2.094 rad.
            deltaAngle = getDeltaAngle(radius, 1 /*radians*/ / radius * lineHeight);
        }

        // rounds the step so that a whole number of points fits on the circle
        public float getDeltaAngle(float radius, float fraction) {
            int count = (int) Math.round(2 * Math.PI / fraction);
            return (float) (2 * Math.PI / count);
        }

        /** Constructor of a Circular path using an arbitrary center */
        public CircularPointPath(float width, float height, float lineHeight,
                                 float wideningFactor, float centerXratio, float centerYratio) {
            this.width = width;
            this.height = height;
            this.centerX = centerXratio * width;
            this.centerY = centerYratio * height;
            this.lineHeight = lineHeight;
            this.maxRadius = (float)Math.sqrt(
                Math.max(this.centerX, width - this.centerX) * Math.max(this.centerX, width - this.centerX) +
                    Math.max(this.centerY, height - this.centerY) * Math.max(this.centerY, height - this.centerY));
            this.wideningFactor = wideningFactor;
            this.deltaRadius = lineHeight;
            this.radius = lineHeight / 2;
            deltaAngle = getDeltaAngle(radius, 1 /*radians*/ / radius * lineHeight);
        }

        @Override
        public void next(Point point) {
            float dx = (float) Math.cos(angle);
            float dy = (float) Math.sin(angle);
            point.x = centerX + radius * dx;
            point.y = centerY + radius * dy;
            point.dx = dx;
            point.dy = dy;
            point.drawHeight = deltaRadius / wideningFactor;
            angle += deltaAngle;
            // Ends the ring when the next angle passes 2π minus half a step, so exactly the
            // rounded count of dots is produced, e.g. three dots at 0, 2.09 and 4.19 rad.
            if (angle > 2 * Math.PI - deltaAngle / 2) {
                point.newLine = true;
                angle = 0;
                radius += deltaRadius;
                // Uses the spacing before widening, e.g. radius 15 and spacing 10 give a step of
                // 0.667 rad, rounded to nine dots.
                deltaAngle = getDeltaAngle(radius, 1 /*radians*/ / radius * deltaRadius);
                deltaRadius *= wideningFactor;
                if (radius >= maxRadius) {
                    done = true;
                }
            } else {
                point.newLine = false;
            }
        }
    }

    /**
     * Produces points 1 px apart along rows lineHeight apart like StraightPath, but shifts each
     * row vertically by a cosine of x, with optional rotation of the whole pattern around the
     * image center.
     */
    public static class WavePath implements Path {
        float x = 0, y;
        float width, height;
        float dx, dy;
        float extWidth, extHeight;
        float cx, cy;
        float angle;
        float lineHeight;
        float amplitude;
        float frequency;
        float waveHeight;
        float cosa, sina, extCx, extCy;
        public boolean done = false;

        @Override
        public float getProgress() {
            return (x == 0) ? y / extHeight : -1;
        }

        @Override
        public boolean hasNext() {
            return !done;
        }

        public WavePath(float width, float height, float lineHeight, float angle, float amplitude, float frequency) {
            // Wave amplitude in pixels, e.g. 0.02 of a 1000×600 image's smaller side gives 12 px.
            this.waveHeight = Math.min(width, height) * amplitude;
            // The walked height is enlarged by both wave extremes, e.g. 600 becomes 624, so the
            // shifted rows still reach past both edges.
            height += this.waveHeight * 2;
            this.width = width;
            this.height = height;
            this.lineHeight = lineHeight;
            this.angle = (float) (angle * Math.PI / 180);
            this.amplitude = amplitude;
            this.frequency = frequency;
            // dx,dy are only used for an unrotated path, where they point across the line
            double across = angle + Math.PI / 2;
            dx = (float) Math.cos(across);
            dy = (float) Math.sin(across);
            // Rows start at the top; the shift applied in next moves them up further.
            y = 0;
            if (angle != 0) {
                extWidth = (float) (Math.abs(Math.sin(this.angle)) * height + Math.abs(Math.cos(this.angle)) * width);
                extHeight = (float) (Math.abs(Math.cos(this.angle)) * height + Math.abs(Math.sin(this.angle)) * width);
                cx = width / 2;
                cy = height / 2;
                extCx = extWidth / 2;
                extCy = extHeight / 2;
                cosa = (float) Math.cos(this.angle);
                sina = (float) Math.sin(this.angle);
                Log.d(TAG, "StraightPath: extWidth=" + extWidth + " extHeight=" + extHeight + " cosa=" + cosa + " sina=" + sina);
                return;
            }
            extWidth = width;
            extHeight = height;
        }

        @Override
        public void next(Point point) {
            if (angle != 0) {
                // Every row is shifted up by amplitude × enlarged height, e.g. 0.02 × 624 ≈ 12.5
                // px, so the first row dips to about y = 0 at its lowest and stays above it
                // elsewhere.
                float y12 = (float) (Math.cos(freq(x)) * waveHeight + (y - amplitude * height));
                float x12 = x;
                point.x = (x12 - extCx) * cosa - (y12 - extCy) * sina + cx;
                point.y = (y12 - extCy) * cosa + (x12 - extCx) * sina + cy;
                // Across-direction as in StraightPath, perpendicular to the unwaved row, not to
                // the local slope of the wave.
                point.dx = sina;
                point.dy = -cosa;
                point.drawHeight = lineHeight;
            } else {
                point.x = x;
                point.y = (float) (Math.cos(freq(x)) * waveHeight + (y - amplitude * height));
                point.dx = dx;
                point.dy = dy;
                point.drawHeight = lineHeight;
            }
            // Same 1 px stepping and row wrapping as StraightPath.
            x += 1;
            if (x >= extWidth) {
                point.newLine = true;
                x = 0;
                y += lineHeight;
                if (y >= extHeight) {
                    done = true;
                }
            } else {
                point.newLine = false;
            }
        }

        /**
         * Phase of the cosine at x: the width spans frequency × π radians, e.g. a frequency of 10
         * gives five full periods across the image.
         */
        private double freq(float x2) {
            return x2 * frequency * Math.PI / width;
        }
    }

}
