/*
 * Sets up the polar warp kernel, a centered effect with intensity from the parent class. create
 * stores every argument as a constant. runForEach passes the angle, offsets and mirror flag to the
 * script and fills the output allocation. The output is square: applyAspectRatio returns 1, and
 * getOutputSize asks for ratio-1 dimensions.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort;
import com.bravotec.util.Bitmaps;
import com.bravotec.util.Dimensions;

import java.util.HashMap;

public class PolarImage extends CenteredEffectWithIntensityImage
{
    public static final String TAG = PolarImage.class.toString();

    /**
     * The angle is in radians and becomes the kernel's phase. Mirroring starts off.
     */
    public static PolarImage create( Filter source, float x, float y, float offsetX, float offsetY, float size, float angle_in_radians, float intensity )
    {
        PolarImage image = new PolarImage();
        image.setArg( "source", source );
        image.setArg( "x", new Constant( x ) );
        image.setArg( "y", new Constant( y ) );
        image.setArg( "offset_x", new Constant( offsetX ) );
        image.setArg( "offset_y", new Constant( offsetY ) );
        image.setArg( "size", new Constant( size ) );
        image.setArg( "intensity", new Constant( intensity ) );
        image.setArg( "angle_in_radians", new Constant( angle_in_radians ) );
        image.setArg( "mirror", new Constant( false ) );

        return image;
    }

    @Override
    @TargetApi( Build.VERSION_CODES.HONEYCOMB )
    public void runForEach( final HashMap<String, Value> values, final ScriptC_distort script, final Allocation alloc1, final Allocation allocOut, int width, int height, int width2, int height2, EvalContext ec ) throws EvalException
    {
        float angle_in_radians = getFloat( "angle_in_radians", values, 0f );
        float offsetX = getFloat( "offset_x", values, 0f );
        float offsetY = getFloat( "offset_y", values, 0f );
        script.set_phase( angle_in_radians );
        script.set_offsetX( offsetX );
        script.set_offsetY( offsetY );
        script.set_mirror( getBoolean( "mirror", values, false ) );

        // Only allocOut is passed to the kernel, and it covers width2 by height2.
        rsCompute( new RenderscriptLauncher()
        {
            @Override
            public void run()
            {
                script.forEach_polar( allocOut );
            }

            @Override
            public void run( Script.LaunchOptions options )
            {
                script.forEach_polar( allocOut, options );
            }
        }, width2, height2, ec );
    }

    @Override
    public Dimensions getOutputSize( int width, int height, int effort, HashMap<String, PreValue> values )
    {
        // The pixel budget is effort, or the input's own pixel count width*height when effort is
        // 0. For example, 800x600 with effort 0 asks for a square of about 480000 pixels.
        return Bitmaps.getDimensions( 1f, effort == 0 ? width * height : effort );
    }

    @Override
    public Float applyAspectRatio( HashMap<String, Value> values )
    {
        return 1f;
    }

    @Override
    public Filter copy()
    {
        Filter nu = new PolarImage();
        copyChildren( nu );
        return nu;
    }

    /**
     * The link runs one way only: ("size", "x") is true, while ("x", "size") is false.
     */
    @Override
    public boolean isGeometricallyLinked( String arg1, String arg2 )
    {
        return "size".equals( arg1 ) && ( "x".equals( arg2 ) || "y".equals( arg2 ) );
    }

    @Override
    public float getDefaultIntensity() { return 50f; }


    @Override
    public String getName()
    {
        return "polar";
    }
}
