/*
 * Sets up the polar displacement kernel, which displaces pixels using a second image. runForEach
 * copies the scale, offsets, iteration count and edge mode, and wraps the second source bitmap in
 * an allocation for the kernel. Centering and intensity come from the parent class, which calls
 * runForEach.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort;

import java.util.HashMap;

public class PolarDisplacementImage extends CenteredEffectWithIntensityImage
{

    public static final String TAG = PolarImage.class.toString();

    @Override
    @TargetApi( Build.VERSION_CODES.HONEYCOMB )
    public void runForEach( final HashMap<String, Value> values, final ScriptC_distort script, final Allocation alloc1, final Allocation allocOut, int width, int height, int width2, int height2, EvalContext ec ) throws EvalException
    {
        float scale = getFloat( "scale", values, 1f );
        float offsetX = getFloat( "offset_x", values, 0f );
        float offsetY = getFloat( "offset_y", values, 0f );
        // The edge handling for the second source defaults to mode 4 when no extrapolation2
        // argument is given.
        int count = getInt( "iterations", values, 1 );
        int extrapolation = getInt( "extrapolation2", values, 4 );


        // There is no fallback here: the source2 bitmap is wrapped directly, and its own size is
        // passed to the kernel as width2 and height2.
        Bitmap src2 = getBitmap( "source2", values, null );
        Allocation alloc2x = Allocation.createFromBitmap( ec.renderScript, src2, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT );
        script.set_offsetX( offsetX );
        script.set_offsetY( offsetY );
        script.set_scale( scale );
        script.set_count( count );
        script.set_input2( alloc2x );
        script.set_width2( src2.getWidth() );
        script.set_height2( src2.getHeight() );
        script.set_extrapolation2( extrapolation );
        // The kernel is launched with only the output allocation over width2 by height2, so it
        // reads the second source through input2. Both launch forms are supplied, whole and with
        // LaunchOptions, and rsCompute chooses between them.
        rsCompute( new RenderscriptLauncher()
        {
            @Override
            public void run()
            {
                script.forEach_polarDisplace( allocOut );
            }

            @Override
            public void run( Script.LaunchOptions options )
            {
                script.forEach_polarDisplace( allocOut, options );
            }
        }, width2, height2, ec );
    }

    @Override
    public Filter copy()
    {
        Filter nu = new PolarDisplacementImage();
        copyChildren( nu );
        return nu;
    }

    /**
     * The intensity used when none is given.
     */
    @Override
    public float getDefaultIntensity()
    {
        return 50f;
    }

    @Override
    public boolean isBlendable()
    {
        return true;
    }

    @Override
    public String getName()
    {
        return "polar_displacement";
    }
}
