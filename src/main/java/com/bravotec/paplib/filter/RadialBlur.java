/*
 * Sets up the radial blur kernel from the second distort script. Centering and intensity come from
 * the parent class, which calls runForEach. It sets the vignetting amount, which defaults to 0,
 * and launches radialBlur from the input to the output allocation over width by height. The
 * default intensity is 0.1.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort2;

import java.util.HashMap;

public class RadialBlur extends CenteredEffectWithIntensityImage2
{
    public static final String TAG = RadialBlur.class.toString();

    @Override
    @TargetApi( Build.VERSION_CODES.HONEYCOMB )
    public void runForEach( final HashMap<String, Value> values, final ScriptC_distort2 script, final Allocation alloc1, final Allocation allocOut, int width, int height, int width2, int height2, EvalContext ec ) throws EvalException
    {
        final float blurVignetting = getFloat( "blur_vignetting", values, 0 );

        script.set_blurVignetting( blurVignetting );

        // Both launch forms are supplied, whole and with LaunchOptions, and rsCompute chooses
        // between them.
        rsCompute( new RenderscriptLauncher()
        {
            @Override
            public void run()
            {
                script.forEach_radialBlur( alloc1, allocOut );
            }

            @Override
            public void run( Script.LaunchOptions options )
            {
                script.forEach_radialBlur( alloc1, allocOut, options );
            }
        }, width, height, ec );
    }

    @Override
    public float getDefaultIntensity()
    {
        return 0.1f;
    }

    @Override
    public Filter copy()
    {
        Filter nu = new RadialBlur();
        copyChildren( nu );
        return nu;
    }

    @Override
    public boolean isBlendable()
    {
        return true;
    }

    @Override
    public String getName()
    {
        return "radial_blur";
    }
}
