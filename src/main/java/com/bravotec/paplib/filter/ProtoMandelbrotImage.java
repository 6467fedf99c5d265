/*
 * Renders a Mandelbrot-style fractal warp of the source image with the distort RenderScript
 * kernel. eval reads the arguments, clamps the iteration count and turns the perspective into an
 * angle from the vertical. rsEval loads the script globals, runs the kernel from an input
 * allocation into an output allocation of the same type, and copies the result into a reusable
 * bitmap of the source's size.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Script;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.image.ScriptC_distort;
import com.bravotec.util.Log;

import java.util.HashMap;

public class ProtoMandelbrotImage extends ImageTransform
{
    public static final String TAG = ProtoMandelbrotImage.class.toString();

    @Override
    public Bitmap eval( Task task, Bitmap source, float scaling, float resolution, HashMap<String, Value> values, String id , EvalContext ec ) throws EvalException
    {
        float cx = getFloat( "x", values, 0f );
        float cy = getFloat( "y", values, 0f );
        float offsetX = getFloat( "offset_x", values, 0f );
        float offsetY = getFloat( "offset_y", values, 0f );
        float mappedWidth = getFloat( "mapped_width", values, 3f );
        float mappedHeight = getFloat( "mapped_height", values, 3f );
        // The iteration count is clamped to 0..1000. For example, -5 becomes 0 and 5000 becomes
        // 1000.
        int iterations = Math.min( 1000, Math.max( 0, getInt( "iterations", values, 2 ) ) );
        float angle_in_radians = getFloat( "angle_in_radians", values, 0f );
        // Pi / 2 minus the perspective angle
        float perspective = 1.5707964f - getFloat( "perspective", values, 0f );

        int width = source.getWidth();
        int height = source.getHeight();

        return rsEval( source, cx, cy, mappedWidth, mappedHeight, offsetX, offsetY, iterations, angle_in_radians, perspective, ec );
    }

    @TargetApi( Build.VERSION_CODES.HONEYCOMB )
    public Bitmap rsEval( Bitmap src1, float cx, float cy, float mappedWidth, float mappedHeight, float offsetX, float offsetY, int iters, float angle, float perspective, EvalContext ec )
    {
        Log.d( TAG, "------------- Mandelbrot Image : renderscript eval " + offsetX + " " + offsetY );
        long t1 = System.nanoTime();

        final RenderScript rs = ec.renderScript;
        final int width = src1.getWidth();
        final int height = src1.getHeight();
        // The output bitmap has the input's size. The key passed is the preview or the
        // full-evaluation one, depending on ec.preview.
        Bitmap dst = ec.getWritableBitmap( ec.preview ? lastPreviewSHA1 : lastEvaluatedSHA1, width, height );
        final ScriptC_distort script = ec.getScriptC_distort();

        final Allocation alloc1 = Allocation.createFromBitmap( rs, src1, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT );
        // The output allocation reuses the input's type, so it has the same size and element
        // format as the source bitmap.
        final Allocation allocOut = Allocation.createTyped( rs, alloc1.getType() );

        script.set_input( alloc1 );
        script.set_width( width );
        script.set_height( height );
        script.set_outHeight( height );
        script.set_outWidth( width );
        script.set_centerX( cx );
        script.set_centerY( cy );
        // Offsets are multiplied by 4 before the kernel sees them, so an offset of 0.25 becomes 1.
        script.set_offsetX( offsetX * 4 );
        script.set_offsetY( offsetY * 4 );
        script.set_mappedWidth( mappedWidth );
        script.set_mappedHeight( mappedHeight );
        script.set_fractalIterations( iters );
        // Extrapolation is fixed at mode 3 for this filter. Cosine and sine are computed once here
        // instead of per pixel.
        script.set_extrapolation( 3 );
        script.set_angle( angle );
        script.set_cosAngle( (float) Math.cos( angle ) );
        script.set_sinAngle( (float) Math.sin( angle ) );
        // The kernel gets the tangent of the angle. A perspective argument of 0 gives about pi/2,
        // a tangent of very large magnitude.
        script.set_perspective( (float) Math.tan( perspective ) );
        script.set_perspectiveFit( false );

        rsCompute( new RenderscriptLauncher()
        {
            @Override
            public void run()
            {
                script.forEach_mandelbrot( alloc1, allocOut );
            }

            @Override
            public void run( Script.LaunchOptions options )
            {
                script.forEach_mandelbrot( alloc1, allocOut, options );
            }
        }, width, height, ec );
        // The result is copied out before the script is handed back to ec, since the script holds
        // the allocations as globals.
        allocOut.copyTo( dst );

        ec.releaseScript( script );

        long t2 = System.nanoTime();
        // Elapsed nanoseconds times 1e-6 gives milliseconds.
        Log.d( TAG, "-------------- time: " + ( ( t2 - t1 ) * 1e-6 ) + "ms" );

        return dst;
    }

    @Override
    public Filter copy()
    {
        Filter nu = new ProtoMandelbrotImage();
        copyChildren( nu );
        return nu;
    }


    @Override
    public String getName()
    {
        return "proto-mandelbrot";
    }

    @Override
    public boolean selfReports()
    {
        return false;
    }

    @Override
    public boolean isBlendable()
    {
        return true;
    }

    /**
     * One-way link: mapped_width to x or y.
     */
    @Override
    public boolean isGeometricallyLinked( String arg1, String arg2 )
    {
        return "mapped_width".equals( arg1 ) && ( "x".equals( arg2 ) || "y".equals( arg2 ) );
    }
}
