/*
 * Blends a second image, taken from the source2 argument, into the main input in a RenderScript
 * kernel. create stores both sources and the intensity as named arguments. At evaluation,
 * runForEach turns the second source into a bitmap and wraps it in its own Allocation. It then
 * hands that Allocation and its dimensions to the shared color script and launches the
 * texture_blend kernel through rsCompute.
 */
package com.bravotec.paplib.filter.color;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.filter.ColorFilterImage;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.EvalException;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.image.ScriptC_color;

import java.util.HashMap;

/**
 * Blend image2 into image1, using the provided intensity
 */
public class TextureBlend extends ColorFilterImage {
    public final static String TAG = TextureBlend.class.toString();

    /**
     * source1 becomes the main input under "source", and source2 becomes the image blended in
     * under "source2".
     */
    public static Filter create(Filter source1, Filter source2, float intensity) {
        Filter filter = new TextureBlend();
        filter.setArg("intensity", intensity);
        filter.setArg("source", source1);
        filter.setArg("source2", source2);
        return filter;
    }

    @Override
    public Filter copy() {
        Filter result = new TextureBlend();
        copyChildren(result);
        return result;
    }

    @Override
    public float getDefaultIntensity() {
        return 50;
    }

    @Override
    public String getName() {
        return "texture_blend";
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void runForEach(HashMap<String, Value> args, final ScriptC_color script,
                           final Allocation inputAlloc, final Allocation outputAlloc,
                           int width, int height, int xStart, int yStart, EvalContext context) throws EvalException {
        Bitmap overlayBitmap = getBitmap("source2", args, null);
        // The second image needs its own Allocation because the kernel reads it through the input2
        // global rather than as the forEach input. It is created for script use only, without
        // mipmaps.
        Allocation inputAlloc2 = Allocation
                .createFromBitmap(context.renderScript, overlayBitmap, Allocation.MipmapControl.MIPMAP_NONE,
                        Allocation.USAGE_SCRIPT);

        script.set_input2(inputAlloc2);
        // The second image's size is passed separately from the main frame's, so the kernel can
        // address input2 by its own dimensions.
        script.set_width2(overlayBitmap.getWidth());
        script.set_height2(overlayBitmap.getHeight());

        script.set_extrapolation(3);
        script.set_extrapolation2(4);

        // Both launcher variants run texture_blend from inputAlloc into outputAlloc, one over the
        // whole allocation and one limited by LaunchOptions.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_texture_blend(inputAlloc, outputAlloc);
            }

            @Override
            public void run(Script.LaunchOptions launchOptions) {
                script.forEach_texture_blend(inputAlloc, outputAlloc, launchOptions);
            }
        }, width, height, context);
    }
}
