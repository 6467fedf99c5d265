/*
 * Sets up the punch distortion kernel, a centered effect whose center, size and intensity handling
 * come from the parent class. create centers the effect at (0, 0) with size 0.75. runForEach sets
 * no extra globals and launches the punch kernel from the input to the output allocation.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort;

import java.util.HashMap;

public class PunchedImage extends CenteredEffectWithIntensityImage
{
    public static final String TAG = PunchedImage.class.toString();

    public static Filter create( Filter source, float intensity )
    {
        Filter punched = new PunchedImage();
        punched.setArg( "source", source );
        // Intensity is stored as given, while x, y and size are wrapped in Constant.
        punched.setArg( "intensity", intensity );
        punched.setArg( "x", new Constant( 0f ) );
        punched.setArg( "y", new Constant( 0f ) );
        punched.setArg( "size", new Constant( 0.75f ) );
        return punched;
    }

    @Override
    @TargetApi( Build.VERSION_CODES.HONEYCOMB )
    public void runForEach( final HashMap<String, Value> values, final ScriptC_distort script, final Allocation alloc1, final Allocation allocOut, int width, int height, int width2, int height2, EvalContext ec ) throws EvalException
    {
        // Unlike the polar filters, this launch reads alloc1 and covers width by height instead of
        // width2 by height2.
        rsCompute( new RenderscriptLauncher()
        {
            @Override
            public void run()
            {
                script.forEach_punch( alloc1, allocOut );
            }

            @Override
            public void run( Script.LaunchOptions options )
            {
                script.forEach_punch( alloc1, allocOut, options );
            }
        }, width, height, ec );
    }

    @Override
    public Filter copy()
    {
        Filter nu = new PunchedImage();
        copyChildren( nu );
        return nu;
    }

    /**
     * The intensity used when none is given.
     */
    @Override
    public float getDefaultIntensity()
    {
        return 2f;
    }

    @Override
    public boolean isBlendable()
    {
        return true;
    }

    @Override
    public String getName()
    {
        return "punched";
    }
}
