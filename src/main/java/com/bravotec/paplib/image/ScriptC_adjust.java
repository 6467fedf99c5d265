/*
 * Java side of the "adjust" RenderScript script. Construction loads the script by resource id and
 * makes one U8_4 element. Each set_ method writes a script global by its slot index and keeps a
 * Java copy. Each forEach_ pair checks both allocations against that element and launches its
 * kernel by index, with the two-argument form passing null options. Globals have to be set before
 * the launch that reads them.
 */
package com.bravotec.paplib.image;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;

/**
 * Java binding to the "adjust" script: each setter pushes a global into the script by slot index,
 * and each forEach_ launches its kernel. Only the members the filters call are bound.
 */
public class ScriptC_adjust extends ScriptC {
    /**
     * This name is looked up as a raw resource in the application's own package.
     */
    private static final String __rs_resource_name = "adjust";
    // Constructor
    public  ScriptC_adjust(RenderScript rs) {
        // getIdentifier returns 0 when no such raw resource exists, and that 0 is passed on as the
        // id.
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier(
                __rs_resource_name, "raw", rs.getApplicationContext().getPackageName()));
    }

    public  ScriptC_adjust(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // This element is made once here and reused by every launch check.
        u8_4Element = Element.U8_4(rs);
    }

    private Element u8_4Element;

    /**
     * Slot indexes 0 to 14 must match the order of the script's globals, or a setter writes a
     * different variable.
     */
    private final static int GAMMA_VAR_IDX = 0;
    private float gamma;
    /**
     * The setters are synchronized on this object, but the forEach_ launches are not.
     */
    public synchronized void set_gamma(float v) {
        setVar(GAMMA_VAR_IDX, v);
        gamma = v;
    }

    private final static int BRIGHTNESS_VAR_IDX = 1;
    private float brightness;
    public synchronized void set_brightness(float v) {
        setVar(BRIGHTNESS_VAR_IDX, v);
        brightness = v;
    }

    private final static int CONTRAST_VAR_IDX = 2;
    private float contrast;
    public synchronized void set_contrast(float v) {
        setVar(CONTRAST_VAR_IDX, v);
        contrast = v;
    }

    private final static int SATURATION_VAR_IDX = 3;
    private float saturation;
    public synchronized void set_saturation(float v) {
        setVar(SATURATION_VAR_IDX, v);
        saturation = v;
    }

    private final static int HUE_VAR_IDX = 4;
    private float hue;
    public synchronized void set_hue(float v) {
        setVar(HUE_VAR_IDX, v);
        hue = v;
    }

    private final static int VIGNETTING_VAR_IDX = 5;
    private float vignetting;
    public synchronized void set_vignetting(float v) {
        setVar(VIGNETTING_VAR_IDX, v);
        vignetting = v;
    }

    private final static int BLUR_VIGNETTING_VAR_IDX = 6;
    private float blurVignetting;
    public synchronized void set_blurVignetting(float v) {
        setVar(BLUR_VIGNETTING_VAR_IDX, v);
        blurVignetting = v;
    }

    private final static int INPUT_VAR_IDX = 7;
    private Allocation input;
    /**
     * This allocation is bound as a script global, separate from the ain allocation that each
     * kernel launch receives.
     */
    public synchronized void set_input(Allocation v) {
        setVar(INPUT_VAR_IDX, v);
        input = v;
    }

    private final static int SOURCE_WIDTH_VAR_IDX = 8;
    private int sourceWidth;
    public synchronized void set_sourceWidth(int v) {
        setVar(SOURCE_WIDTH_VAR_IDX, v);
        sourceWidth = v;
    }

    private final static int SOURCE_HEIGHT_VAR_IDX = 9;
    private int sourceHeight;
    public synchronized void set_sourceHeight(int v) {
        setVar(SOURCE_HEIGHT_VAR_IDX, v);
        sourceHeight = v;
    }

    private final static int CENTER_X_VAR_IDX = 10;
    private float centerX;
    public synchronized void set_centerX(float v) {
        setVar(CENTER_X_VAR_IDX, v);
        centerX = v;
    }

    private final static int CENTER_Y_VAR_IDX = 11;
    private float centerY;
    public synchronized void set_centerY(float v) {
        setVar(CENTER_Y_VAR_IDX, v);
        centerY = v;
    }

    private final static int RADIUS_VAR_IDX = 12;
    private float radius;
    public synchronized void set_radius(float v) {
        setVar(RADIUS_VAR_IDX, v);
        radius = v;
    }

    private final static int SIZE_VAR_IDX = 13;
    private float size;
    public synchronized void set_size(float v) {
        setVar(SIZE_VAR_IDX, v);
        size = v;
    }

    private final static int PER_HUE_MODIFIER_VAR_IDX = 14;
    private float[] perHueModifier;
    /**
     * The array is kept by reference but packed at 4 bytes per float, so 6 values take 24 bytes.
     * Later edits to the array are not pushed to the script, and a null array throws at v.length.
     */
    public synchronized void set_perHueModifier(float[] v) {
        perHueModifier = v;
        FieldPacker fp = new FieldPacker(v.length * 4);
        for (float e : v) {
            fp.addF32(e);
        }
        setVar(PER_HUE_MODIFIER_VAR_IDX, fp);
    }

    /**
     * Kernel indexes start at 1 and must match the script's kernel order.
     */
    private final static int BRIGHTNESSCONTRASTSATURATION_ONLYHBLUR_KERNEL_IDX = 1;
    public void forEach_brightnessContrastSaturation_onlyHBlur(Allocation ain, Allocation aout) {
        // Null options launch the kernel over the whole allocation.
        forEach_brightnessContrastSaturation_onlyHBlur(ain, aout, null);
    }

    public void forEach_brightnessContrastSaturation_onlyHBlur(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        // The null is the user data argument. sc limits the launch range, or null covers all of
        // it.
        forEach(BRIGHTNESSCONTRASTSATURATION_ONLYHBLUR_KERNEL_IDX, ain, aout, null, sc);
    }

    /**
     * This kernel follows the same pattern as the one above, with index 2. The lens blur and
     * per-hue kernels follow with indexes 3 to 6.
     */
    private final static int BLURV_KERNEL_IDX = 2;
    public void forEach_blurV(Allocation ain, Allocation aout) {
        forEach_blurV(ain, aout, null);
    }

    public void forEach_blurV(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(BLURV_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int LENS_BLURV_KERNEL_IDX = 3;
    public void forEach_lens_blurV(Allocation ain, Allocation aout) {
        forEach_lens_blurV(ain, aout, null);
    }

    public void forEach_lens_blurV(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(LENS_BLURV_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int LENS_BLURH_KERNEL_IDX = 4;
    public void forEach_lens_blurH(Allocation ain, Allocation aout) {
        forEach_lens_blurH(ain, aout, null);
    }

    public void forEach_lens_blurH(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(LENS_BLURH_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int PERHUEBRIGHTNESS_KERNEL_IDX = 5;
    public void forEach_perHueBrightness(Allocation ain, Allocation aout) {
        forEach_perHueBrightness(ain, aout, null);
    }

    public void forEach_perHueBrightness(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(PERHUEBRIGHTNESS_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int PERHUESATURATION_KERNEL_IDX = 6;
    public void forEach_perHueSaturation(Allocation ain, Allocation aout) {
        forEach_perHueSaturation(ain, aout, null);
    }

    public void forEach_perHueSaturation(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(PERHUESATURATION_KERNEL_IDX, ain, aout, null, sc);
    }

    /**
     * Hands this script's U8_4 element and both allocations to ScriptC_color.checkU8_4.
     */
    private void checkU8_4(Allocation ain, Allocation aout) {
        ScriptC_color.checkU8_4(u8_4Element, ain, aout);
    }
}
