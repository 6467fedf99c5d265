/*
 * Builds a mirrored picture: the source is scaled to cover one half of an output twice its size
 * along the mirror axis, then drawn into each half, the second half flipped. Helper turns the
 * input size, aspect ratio, orientation, scale and offsets into the output size, the size of one
 * half, a fit scale and the allowed offset range. eval draws through one Matrix that it extends
 * step by step. getOutputSize and validateArgs use the same defaults and Helper/getDim math, so
 * the predicted size and the clamped arguments agree with what eval renders.
 */
package com.bravotec.paplib.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Region;

import com.bravotec.paplib.engine.Task;
import com.bravotec.util.Bitmaps;
import com.bravotec.util.Dimensions;
import com.bravotec.util.Log;

import java.util.HashMap;

public class MirrorImage extends ImageTransform
{

    /**
     * With these defaults only the second half is flipped, and across the mirror axis: left-right
     * for side-by-side halves, top-bottom for stacked halves. Offsets start centered and scale
     * starts at 1, the smallest value eval accepts.
     */
    public static Filter create( Filter source, float aspectRatio, boolean horizontal )
    {
        Filter filter = new MirrorImage();

        filter.setArg( "source", source );
        filter.setArg( "aspect_ratio", aspectRatio );
        filter.setArg( "orientation", horizontal );

        filter.setArg( "offset_x", 0f );
        filter.setArg( "offset_y", 0f );
        filter.setArg( "scale", 1f );
        filter.setArg( "flip_x1", false );
        filter.setArg( "flip_y1", false );
        filter.setArg( "flip_x2", horizontal );
        filter.setArg( "flip_y2", !horizontal );

        return filter;
    }


    @Override
    public Bitmap eval( Task task, Bitmap src, float scaling, float resolution, HashMap<String, Value> values, String id, EvalContext ec ) throws EvalException
    {
        Helper helper = new Helper();
        helper.inputWidth = src.getWidth();
        helper.inputHeight = src.getHeight();

        // A portrait input defaults to side-by-side halves. The default aspect ratio is that of
        // two input-shaped halves joined: a 1000x2000 input gives 2*1000/2000 = 1 for side by
        // side, or 1000/(2000*2) = 0.25 when stacked.
        helper.horizontal = getBoolean( "orientation", values, helper.inputWidth < helper.inputHeight );
        helper.aspectRatio = getFloat( "aspect_ratio", values, helper.horizontal ? (float) helper.inputWidth * 2 / (float) helper.inputHeight : (float) helper.inputWidth / ((float) helper.inputHeight * 2) );
        helper.tx = getFloat( "offset_x", values, 0f );
        helper.ty = getFloat( "offset_y", values, 0 );
        helper.scaling = getFloat( "scale", values, 1f );

        // Scale is raised to at least 1 before bounds are computed from it.
        if( helper.scaling < 1f )
            helper.scaling = 1f;
        helper.compute( ec.maxBitmapSize );

        // Offsets are clamped in units of normLen, the longer output side, so the scaled image
        // keeps covering its half. At scale 1 both bounds are usually 0, which pins the offset.
        if( helper.tx > helper.boundTx1 )
            helper.tx = helper.boundTx1;
        if( helper.tx < helper.boundTx2 )
            helper.tx = helper.boundTx2;
        if( helper.ty > helper.boundTy1 )
            helper.ty = helper.boundTy1;
        if( helper.ty < helper.boundTy2 )
            helper.ty = helper.boundTy2;

        // Only after clamping are the normalized offsets turned into pixels for the matrix.
        helper.tx *= helper.normLen;
        helper.ty *= helper.normLen;

        final boolean flip_x1 = getBoolean( "flip_x1", values, false );
        final boolean flip_y1 = getBoolean( "flip_y1", values, false );
        final boolean flip_x2 = getBoolean( "flip_x2", values, helper.horizontal );
        final boolean flip_y2 = getBoolean( "flip_y2", values, !helper.horizontal );
        // Each flag becomes a -1 or +1 scale factor for the matrix.
        final float fx1 = flip_x1 ? -1f : 1f;
        final float fy1 = flip_y1 ? -1f : 1f;
        final float fx2 = flip_x2 ? -1f : 1f;
        final float fy2 = flip_y2 ? -1f : 1f;

        // Prepare target image
        Bitmap dst = ec.getWritableBitmap( ec.preview ? lastPreviewSHA1 : lastEvaluatedSHA1, helper.width, helper.height );
        Canvas canvas = new Canvas( dst );
        Paint paint = new Paint();
        paint.setColor( Color.RED );
        paint.setStrokeWidth( 3f );
        paint.setStyle( Paint.Style.STROKE );

        // Prepare transformation
        Matrix matrix = new Matrix();
        // Order matters: move the input's center to the origin, fit it to one half, apply the user
        // scale, then shift by the pixel offset. The flips are applied after this, so they act
        // about the half's center.
        matrix.postTranslate( -helper.inputWidth * 0.5f, -helper.inputHeight * 0.5f );
        matrix.postScale( helper.baseScale, helper.baseScale );
        matrix.postScale( helper.scaling, helper.scaling );
        matrix.postTranslate( helper.tx, helper.ty );

        if( helper.horizontal )
        {
            matrix.postScale( fx1, fy1 );
            // Moving the origin to the center of the left half places the first copy there. The
            // clip keeps it from spilling into the right half.
            matrix.postTranslate( helper.halfWidth / 2, helper.halfHeight / 2 );
            canvas.clipRect( 0f, 0f, helper.halfWidth, helper.halfHeight );
            canvas.drawBitmap( src, matrix, paint );

            // Undoing the centering and scaling by fx1*fx2 leaves a net flip of fx2 alone, since
            // fx1*fx1 = 1. The offset is therefore mirrored along with the image.
            matrix.postTranslate( -helper.halfWidth / 2, -helper.halfHeight / 2 );
            matrix.postScale( fx1 * fx2, fy1 * fy2 );
            matrix.postTranslate( 3 * helper.halfWidth / 2, helper.halfHeight / 2 );
            // REPLACE discards the first half's clip, so only the right half can be drawn on.
            canvas.clipRect( helper.halfWidth, 0, 2 * helper.halfWidth, helper.halfHeight, Region.Op.REPLACE );
            canvas.drawBitmap( src, matrix, paint );
        }
        else
        {
            // Same two steps with the halves stacked: the first copy is centered in the top half,
            // the second in the bottom half at 3*halfHeight/2.
            matrix.postScale( fx1, fy1 );
            matrix.postTranslate( helper.halfWidth / 2, helper.halfHeight / 2 );
            canvas.clipRect( 0f, 0f, helper.halfWidth, helper.halfHeight );
            canvas.drawBitmap( src, matrix, paint );

            matrix.postTranslate( -helper.halfWidth / 2, -helper.halfHeight / 2 );
            matrix.postScale( fx1 * fx2, fy1 * fy2 );
            matrix.postTranslate( helper.halfWidth / 2, 3 * helper.halfHeight / 2 );
            canvas.clipRect( 0, helper.halfHeight, helper.halfWidth, 2 * helper.halfHeight, Region.Op.REPLACE );
            canvas.drawBitmap( src, matrix, paint );

        }

        return dst;
    }

    @Override
    public Filter copy()
    {
        Filter nu = new MirrorImage();
        copyChildren( nu );
        return nu;
    }

    @Override
    public String getName()
    {
        return "mirror";
    }

    /**
     * Scratch state for one layout calculation. Callers fill the input fields, call compute, then
     * read the derived fields.
     */
    protected static class Helper
    {
        int inputWidth;
        int inputHeight;
        float aspectRatio;
        float tx;
        float ty;
        float scaling;
        boolean horizontal;

        /**
         * Aspect ratio of one half (halfRatio), and of the input (actualRatio).
         */
        float halfRatio;
        float actualRatio;
        int width;
        int height;

        /**
         * Size of one half, in output pixels.
         */
        float halfWidth;
        float halfHeight;

        /**
         * Scale at which the input covers a half exactly along one side and overflows it along the
         * other.
         */
        float baseScale;

        /**
         * The longer output side, used as the unit for offsets and their bounds.
         */
        float normLen;

        /**
         * Offset range: tx must lie in [boundTx2, boundTx1] and ty in [boundTy2, boundTy1]. Each
         * pair is symmetric about 0.
         */
        float boundTx1;
        float boundTx2;
        float boundTy1;
        float boundTy2;

        /**
         * Example: a 1000x2000 input, side by side, aspect ratio 1, maxSize 0: halfRatio 0.5,
         * output 2000x2000, half 1000x2000, baseScale 1, normLen 2000.
         */
        public void compute( int maxSize )
        {
            halfRatio = horizontal ? aspectRatio / 2f : aspectRatio * 2f;
            actualRatio = (float) inputWidth / (float) inputHeight;

            Dimensions dim = getDim( inputWidth, inputHeight, maxSize, horizontal, halfRatio, actualRatio );
            Log.d( Filter.TAG, "\u00b0\u00b0\u00b0\u00b0\u00b0\u00b0\u00b0\u00b0\u00b0\u00b0\u00b0\u00b0\u00b0\u00b0\u00b0\u00b0\u00b0\u00b0\u00b0\u00b0\u00b0\u00b0\u00b0\u00b0 mirror dim=" + dim + " aspectRatio=" + aspectRatio + " halfRatio=" + halfRatio );
            width = dim.width;
            height = dim.height;

            halfWidth = horizontal ? (float) width / 2f : (float) width;
            halfHeight = horizontal ? (float) height : (float) height / 2f;

            // If the half is relatively taller than the input, the fit is by height and the width
            // overflows. Otherwise the fit is by width.
            baseScale = halfRatio < actualRatio ? (float) halfHeight / (float) inputHeight : (float) halfWidth / (float) inputWidth;
            normLen = (float) Math.max( width, height );

            // Half the overflow of the scaled input past the half, normalized. In the example at
            // scale 2: (-500 + 500*1*2)/2000 = 0.25. The input halves use integer division, so an
            // odd size drops half a pixel.
            boundTx1 = ( -halfWidth / 2 + (float) ( inputWidth / 2 ) * baseScale * scaling ) / normLen;
            boundTx2 = ( halfWidth / 2 - (float) ( inputWidth / 2 ) * baseScale * scaling ) / normLen;
            boundTy1 = ( -halfHeight / 2 + (float) ( inputHeight / 2 ) * baseScale * scaling ) / normLen;
            boundTy2 = ( halfHeight / 2 - (float) ( inputHeight / 2 ) * baseScale * scaling ) / normLen;
        }
    }

    /**
     * Grows one side of the input so that a single half has halfRatio. It never shrinks a side.
     * The result is then doubled along the mirror axis.
     */
    private static Dimensions getDim( int inputWidth, int inputHeight, int maxSize, boolean horizontal, float halfRatio, float actualRatio )
    {
        int width = inputWidth, height = inputHeight;
        if( halfRatio >= actualRatio )
            width = Math.round( (float) height * halfRatio );
        else
            height = Math.round( (float) width / halfRatio );

        // A positive maxSize is a pixel budget for the whole output. When the two halves exceed
        // it, one half is sized with half the budget and then doubled.
        if( maxSize > 0 && width * height * 2 > maxSize )
        {
            Dimensions dim = Bitmaps.getDimensions( width, height, 0, 0, maxSize / 2 );
            return horizontal ? new Dimensions( 2 * dim.width, dim.height ) : new Dimensions( dim.width, 2 * dim.height );
        }
        else
            return horizontal ? new Dimensions( 2 * width, height ) : new Dimensions( width, 2 * height );
    }


    /**
     * Repeats eval's defaults for orientation and aspect ratio. Scale and offsets do not change
     * the output size, so they are not read here.
     */
    @Override
    public Dimensions getOutputSize( int sw, int sh, int maxSize, HashMap<String, PreValue> values )
    {
        boolean td = sw < sh;
        boolean horizontal = getPreValue( Boolean.class, "orientation", values, td ).booleanValue();
        float aspectRatio = getPreValue( Float.class, "aspect_ratio", values, horizontal ? (float) sw * 2 / (float) sh : (float) sw / ((float) sh * 2) ).floatValue();
        float halfRatio = horizontal ? aspectRatio / 2f : aspectRatio * 2f;
        float actualRatio = (float) sw / (float) sh;
        return getDim( sw, sh, maxSize, horizontal, halfRatio, actualRatio );
    }

    /**
     * Clamps the stored arguments to the range eval would enforce. It returns true only if at
     * least one of them was rewritten.
     */
    @Override
    public boolean validateArgs( int w, int h, int maxSize, HashMap<String, PreValue> args )
    {
        Helper helper = new Helper();
        helper.inputWidth = w;
        helper.inputHeight = h;

        boolean ok = false;
        boolean td = w < h;
        helper.horizontal = getPreValue( Boolean.class, "orientation", args, td ).booleanValue();
        helper.aspectRatio = getPreValue( Float.class, "aspect_ratio", args, helper.horizontal ? (float) w * 2 / (float) h : (float) w / ((float) h * 2) ).floatValue();
        helper.tx = getPreValue( Float.class, "offset_x", args, 0f ).floatValue();
        helper.ty = getPreValue( Float.class, "offset_y", args, 0f ).floatValue();
        helper.scaling = getPreValue( Float.class, "scale", args, 1f ).floatValue();

        if( helper.scaling < 1f )
        {
            // The scale is rewritten first, because the offset bounds computed next depend on it.
            setArg( "scale", new Constant( 1f ), "SILENT" );
            helper.scaling = 1f;
            ok = true;
        }

        helper.compute( maxSize );
        if( helper.tx > helper.boundTx1 )
        {
            // Clamped offsets are stored back as normalized constants, the same units eval reads.
            setArg( "offset_x", new Constant( helper.boundTx1 ), "SILENT" );
            ok = true;
        }
        if( helper.tx < helper.boundTx2 )
        {
            setArg( "offset_x", new Constant( helper.boundTx2 ), "SILENT" );
            ok = true;
        }
        if( helper.ty > helper.boundTy1 )
        {
            setArg( "offset_y", new Constant( helper.boundTy1 ), "SILENT" );
            ok = true;
        }
        if( helper.ty < helper.boundTy2 )
        {
            setArg( "offset_y", new Constant( helper.boundTy2 ), "SILENT" );
            ok = true;
        }

        return ok;
    }

}
