/*
 * Loads the script resource named color and binds it to Java. Sixty-eight setters write its
 * globals by fixed slot index and cache each value in a field, and fifty-one forEach_ methods each
 * launch one kernel from an input allocation into an output allocation. A caller sets the globals
 * a kernel needs and then calls its forEach_. Globals keep their values between launches, so one
 * instance can run several kernels in turn. Every launch first passes through the static
 * checkU8_4, which ScriptC_blend also uses and which throws RSRuntimeException unless both
 * allocations are U8_4 and have the same shape.
 */
package com.bravotec.paplib.image;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

/**
 * Java binding to the "color" script: each setter pushes a global into the script by slot index,
 * and each forEach_ launches its kernel. Only the members the filters call are bound.
 */
public class ScriptC_color extends ScriptC {
    /**
     * The name the one-argument constructor looks up among the application's raw resources. The
     * script is found through this name, not through a compile-time resource id.
     */
    private static final String __rs_resource_name = "color";
    // Constructor
    public  ScriptC_color(RenderScript rs) {
        // Looks up the raw resource id by name in the application's package. If the lookup fails
        // it returns 0, and that 0 goes on to the three-argument constructor unchanged.
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier(
                __rs_resource_name, "raw", rs.getApplicationContext().getPackageName()));
    }

    /**
     * Takes the resources and the id directly, so a caller that already has them skips the name
     * lookup.
     */
    public  ScriptC_color(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Set only after super has loaded the script. It is the reference element for every launch
        // check, and no setter depends on it.
        u8_4Element = Element.U8_4(rs);
    }

    private Element u8_4Element;

    /**
     * Global slots run from 0 to 67 with no gaps. Each index must name the matching global in the
     * script, because setVar writes by position; a wrong index puts the value into a different
     * global.
     */
    private final static int BLEND_TYPE_VAR_IDX = 0;
    private int blendType;
    /**
     * Every setter is synchronized on this object and writes the script first, then the cache.
     * Concurrent setters therefore leave the field and the global holding the same value.
     */
    public synchronized void set_blendType(int v) {
        setVar(BLEND_TYPE_VAR_IDX, v);
        blendType = v;
    }

    private final static int INPUT_MASK_VAR_IDX = 1;
    private Allocation inputMask;
    /**
     * Binds the allocation object itself, not a snapshot of its pixels. Data written into that
     * allocation later is what a subsequent launch sees. The field keeps the same reference.
     */
    public synchronized void set_inputMask(Allocation v) {
        setVar(INPUT_MASK_VAR_IDX, v);
        inputMask = v;
    }

    private final static int MASK_WIDTH_VAR_IDX = 2;
    private int maskWidth;
    /**
     * maskWidth and maskHeight are stored exactly as given. Nothing here reads them from the
     * allocation passed to set_inputMask, so the caller must keep them consistent with it.
     */
    public synchronized void set_maskWidth(int v) {
        setVar(MASK_WIDTH_VAR_IDX, v);
        maskWidth = v;
    }

    private final static int MASK_HEIGHT_VAR_IDX = 3;
    private int maskHeight;
    public synchronized void set_maskHeight(int v) {
        setVar(MASK_HEIGHT_VAR_IDX, v);
        maskHeight = v;
    }

    private final static int INVERT_AREA_VAR_IDX = 4;
    private boolean invertArea;
    /**
     * Goes through Script's boolean overload of setVar. The field mirrors the value only on the
     * Java side.
     */
    public synchronized void set_invertArea(boolean v) {
        setVar(INVERT_AREA_VAR_IDX, v);
        invertArea = v;
    }

    private final static int MASK_TX_VAR_IDX = 5;
    private float maskTx;
    /**
     * maskTx, maskTy, maskSx and maskSy are four independent globals, each sent by its own call. A
     * kernel launched between these calls sees some new values and some old ones.
     */
    public synchronized void set_maskTx(float v) {
        setVar(MASK_TX_VAR_IDX, v);
        maskTx = v;
    }

    private final static int MASK_TY_VAR_IDX = 6;
    private float maskTy;
    public synchronized void set_maskTy(float v) {
        setVar(MASK_TY_VAR_IDX, v);
        maskTy = v;
    }

    private final static int MASK_SX_VAR_IDX = 7;
    private float maskSx;
    public synchronized void set_maskSx(float v) {
        setVar(MASK_SX_VAR_IDX, v);
        maskSx = v;
    }

    private final static int MASK_SY_VAR_IDX = 8;
    private float maskSy;
    public synchronized void set_maskSy(float v) {
        setVar(MASK_SY_VAR_IDX, v);
        maskSy = v;
    }

    private final static int INPUT_VAR_IDX = 9;
    private Allocation input;
    /**
     * The colour script's own slot for input, which is 9 here. The same-named global in
     * ScriptC_blend uses slot 0, and the two scripts' slots are unrelated.
     */
    public synchronized void set_input(Allocation v) {
        setVar(INPUT_VAR_IDX, v);
        input = v;
    }

    private final static int SOURCE_WIDTH_VAR_IDX = 10;
    private int sourceWidth;
    /**
     * sourceWidth and sourceHeight are separate from outWidth and outHeight, and none of them
     * comes from the allocations. Callers set each pair to match the allocations they launch with.
     */
    public synchronized void set_sourceWidth(int v) {
        setVar(SOURCE_WIDTH_VAR_IDX, v);
        sourceWidth = v;
    }

    private final static int SOURCE_HEIGHT_VAR_IDX = 11;
    private int sourceHeight;
    public synchronized void set_sourceHeight(int v) {
        setVar(SOURCE_HEIGHT_VAR_IDX, v);
        sourceHeight = v;
    }

    private final static int OUT_WIDTH_VAR_IDX = 12;
    private int outWidth;
    /**
     * The output dimensions are plain ints with no check against aout's type. Only checkU8_4
     * compares the real allocation shapes.
     */
    public synchronized void set_outWidth(int v) {
        setVar(OUT_WIDTH_VAR_IDX, v);
        outWidth = v;
    }

    private final static int OUT_HEIGHT_VAR_IDX = 13;
    private int outHeight;
    public synchronized void set_outHeight(int v) {
        setVar(OUT_HEIGHT_VAR_IDX, v);
        outHeight = v;
    }

    private final static int SIZE_VAR_IDX = 14;
    private float size;
    /**
     * set_size is one of four setters paired with a getter, along with centerX, centerY and
     * intensity. The getter returns the field this setter wrote.
     */
    public synchronized void set_size(float v) {
        setVar(SIZE_VAR_IDX, v);
        size = v;
    }

    /**
     * Not synchronized. It returns the last value set through this object, or 0.0 if set_size was
     * never called, and never reads the global back from the script.
     */
    public float get_size() {
        return size;
    }

    private final static int CENTER_X_VAR_IDX = 15;
    private float centerX;
    public synchronized void set_centerX(float v) {
        setVar(CENTER_X_VAR_IDX, v);
        centerX = v;
    }

    /**
     * Returns the cached value. A value the script holds without a call to set_centerX is not
     * reflected here.
     */
    public float get_centerX() {
        return centerX;
    }

    private final static int CENTER_Y_VAR_IDX = 16;
    private float centerY;
    public synchronized void set_centerY(float v) {
        setVar(CENTER_Y_VAR_IDX, v);
        centerY = v;
    }

    /**
     * Returns the cached value that set_centerY last wrote. The default is 0.0.
     */
    public float get_centerY() {
        return centerY;
    }

    private final static int INTENSITY_VAR_IDX = 17;
    private float intensity;
    public synchronized void set_intensity(float v) {
        setVar(INTENSITY_VAR_IDX, v);
        intensity = v;
    }

    /**
     * Returns the cached value. No other setter changes intensity.
     */
    public float get_intensity() {
        return intensity;
    }

    private final static int EXTRAPOLATION_VAR_IDX = 18;
    private int extrapolation;
    /**
     * An int global, so any mode it selects is encoded as a number the script interprets. Nothing
     * here limits its range.
     */
    public synchronized void set_extrapolation(int v) {
        setVar(EXTRAPOLATION_VAR_IDX, v);
        extrapolation = v;
    }

    private final static int RADIUS_VAR_IDX = 19;
    private float radius;
    /**
     * A float global written as given. No range check is made on any float setter in this class.
     */
    public synchronized void set_radius(float v) {
        setVar(RADIUS_VAR_IDX, v);
        radius = v;
    }

    private final static int COLOR1_VAR_IDX = 20;
    private int color1;
    /**
     * Each colour global is one int sent unchanged as a single 32-bit value, so the caller passes
     * it in whatever packing the script reads.
     */
    public synchronized void set_color1(int v) {
        setVar(COLOR1_VAR_IDX, v);
        color1 = v;
    }

    private final static int COLOR2_VAR_IDX = 21;
    private int color2;
    public synchronized void set_color2(int v) {
        setVar(COLOR2_VAR_IDX, v);
        color2 = v;
    }

    private final static int TOLERANCE_VAR_IDX = 22;
    private float tolerance;
    /**
     * Stored as given. Negative or out-of-range values are not rejected here.
     */
    public synchronized void set_tolerance(float v) {
        setVar(TOLERANCE_VAR_IDX, v);
        tolerance = v;
    }

    private final static int SATURATION_VAR_IDX = 23;
    private float saturation;
    public synchronized void set_saturation(float v) {
        setVar(SATURATION_VAR_IDX, v);
        saturation = v;
    }

    private final static int OFFSET_X_VAR_IDX = 24;
    private float offsetX;
    public synchronized void set_offsetX(float v) {
        setVar(OFFSET_X_VAR_IDX, v);
        offsetX = v;
    }

    private final static int OFFSET_Y_VAR_IDX = 25;
    private float offsetY;
    public synchronized void set_offsetY(float v) {
        setVar(OFFSET_Y_VAR_IDX, v);
        offsetY = v;
    }

    private final static int SCALE_VAR_IDX = 26;
    private float scale;
    public synchronized void set_scale(float v) {
        setVar(SCALE_VAR_IDX, v);
        scale = v;
    }

    private final static int PHASE_VAR_IDX = 27;
    private float phase;
    /**
     * phase, cosPhase and sinPhase are three separate globals. Nothing here derives cosPhase or
     * sinPhase from phase; each is written only by its own setter, so a caller changing one must
     * set the others it relies on.
     */
    public synchronized void set_phase(float v) {
        setVar(PHASE_VAR_IDX, v);
        phase = v;
    }

    private final static int COS_PHASE_VAR_IDX = 28;
    private float cosPhase;
    public synchronized void set_cosPhase(float v) {
        setVar(COS_PHASE_VAR_IDX, v);
        cosPhase = v;
    }

    private final static int SIN_PHASE_VAR_IDX = 29;
    private float sinPhase;
    public synchronized void set_sinPhase(float v) {
        setVar(SIN_PHASE_VAR_IDX, v);
        sinPhase = v;
    }

    private final static int ANGLE_VAR_IDX = 30;
    private float angle;
    public synchronized void set_angle(float v) {
        setVar(ANGLE_VAR_IDX, v);
        angle = v;
    }

    private final static int DISTORTION_VAR_IDX = 31;
    private float distortion;
    public synchronized void set_distortion(float v) {
        setVar(DISTORTION_VAR_IDX, v);
        distortion = v;
    }

    private final static int VARIABILITY_VAR_IDX = 32;
    private float variability;
    public synchronized void set_variability(float v) {
        setVar(VARIABILITY_VAR_IDX, v);
        variability = v;
    }

    private final static int RADIUS_VARIABILITY_VAR_IDX = 33;
    private float radiusVariability;
    public synchronized void set_radiusVariability(float v) {
        setVar(RADIUS_VARIABILITY_VAR_IDX, v);
        radiusVariability = v;
    }

    private final static int HUE_OUT_RADIUS_VAR_IDX = 34;
    private float hueOutRadius;
    public synchronized void set_hueOutRadius(float v) {
        setVar(HUE_OUT_RADIUS_VAR_IDX, v);
        hueOutRadius = v;
    }

    private final static int BLUR_VAR_IDX = 35;
    private float blur;
    public synchronized void set_blur(float v) {
        setVar(BLUR_VAR_IDX, v);
        blur = v;
    }

    private final static int INPUT2_VAR_IDX = 36;
    private Allocation input2;
    public synchronized void set_input2(Allocation v) {
        // A second bound allocation, separate from input. Its size is carried only by width2 and
        // height2, which the caller sets to match it.
        setVar(INPUT2_VAR_IDX, v);
        input2 = v;
    }

    private final static int WIDTH2_VAR_IDX = 37;
    private int width2;
    /**
     * width2 and height2 pair with input2 in the same way sourceWidth and sourceHeight pair with
     * input.
     */
    public synchronized void set_width2(int v) {
        setVar(WIDTH2_VAR_IDX, v);
        width2 = v;
    }

    private final static int HEIGHT2_VAR_IDX = 38;
    private int height2;
    public synchronized void set_height2(int v) {
        setVar(HEIGHT2_VAR_IDX, v);
        height2 = v;
    }

    private final static int EXTRAPOLATION2_VAR_IDX = 39;
    private int extrapolation2;
    /**
     * A second int mode, separate from extrapolation, so each of the two bound allocations can be
     * given its own value.
     */
    public synchronized void set_extrapolation2(int v) {
        setVar(EXTRAPOLATION2_VAR_IDX, v);
        extrapolation2 = v;
    }

    private final static int HUE_VAR_IDX = 40;
    private float hue;
    public synchronized void set_hue(float v) {
        setVar(HUE_VAR_IDX, v);
        hue = v;
    }

    private final static int HUE_IN_RADIUS_VAR_IDX = 41;
    private float hueInRadius;
    public synchronized void set_hueInRadius(float v) {
        setVar(HUE_IN_RADIUS_VAR_IDX, v);
        hueInRadius = v;
    }

    private final static int SHADOWS_VAR_IDX = 42;
    private float shadows;
    public synchronized void set_shadows(float v) {
        setVar(SHADOWS_VAR_IDX, v);
        shadows = v;
    }

    private final static int MIDTONES_VAR_IDX = 43;
    private float midtones;
    public synchronized void set_midtones(float v) {
        setVar(MIDTONES_VAR_IDX, v);
        midtones = v;
    }

    private final static int HIGHLIGHTS_VAR_IDX = 44;
    private float highlights;
    public synchronized void set_highlights(float v) {
        setVar(HIGHLIGHTS_VAR_IDX, v);
        highlights = v;
    }

    private final static int HUE_OFFSET_VAR_IDX = 45;
    private float hueOffset;
    public synchronized void set_hueOffset(float v) {
        setVar(HUE_OFFSET_VAR_IDX, v);
        hueOffset = v;
    }

    private final static int K1_VAR_IDX = 46;
    private float k1;
    /**
     * k1 and k2 are independent float globals, each written on its own.
     */
    public synchronized void set_k1(float v) {
        setVar(K1_VAR_IDX, v);
        k1 = v;
    }

    private final static int K2_VAR_IDX = 47;
    private float k2;
    public synchronized void set_k2(float v) {
        setVar(K2_VAR_IDX, v);
        k2 = v;
    }

    private final static int COLOR_MAP_VAR_IDX = 48;
    private int[] colorMap;
    /**
     * Packs the whole array into one FieldPacker and writes it with a single setVar. For example,
     * 256 entries give a 1024-byte buffer. The length must equal the size of the script's array.
     * The field holds the caller's array itself, so later edits change the field but reach the
     * script only when this setter runs again.
     */
    public synchronized void set_colorMap(int[] v) {
        colorMap = v;
        // Four bytes per entry, so the addI32 loop fills the buffer exactly.
        FieldPacker fp = new FieldPacker(v.length * 4);
        for (int e : v) {
            // Entries are added in array order, so index i in Java becomes element i of the
            // script's array.
            fp.addI32(e);
        }
        // Sent only after packing has finished. The script never sees a partly filled array.
        setVar(COLOR_MAP_VAR_IDX, fp);
    }

    private final static int OFFSET_X2_VAR_IDX = 49;
    private float offsetX2;
    public synchronized void set_offsetX2(float v) {
        setVar(OFFSET_X2_VAR_IDX, v);
        offsetX2 = v;
    }

    private final static int OFFSET_Y2_VAR_IDX = 50;
    private float offsetY2;
    public synchronized void set_offsetY2(float v) {
        setVar(OFFSET_Y2_VAR_IDX, v);
        offsetY2 = v;
    }

    private final static int SIZE2_VAR_IDX = 51;
    private float size2;
    public synchronized void set_size2(float v) {
        setVar(SIZE2_VAR_IDX, v);
        size2 = v;
    }

    private final static int OFFSET_X3_VAR_IDX = 52;
    private float offsetX3;
    public synchronized void set_offsetX3(float v) {
        setVar(OFFSET_X3_VAR_IDX, v);
        offsetX3 = v;
    }

    private final static int OFFSET_Y3_VAR_IDX = 53;
    private float offsetY3;
    public synchronized void set_offsetY3(float v) {
        setVar(OFFSET_Y3_VAR_IDX, v);
        offsetY3 = v;
    }

    private final static int SIZE3_VAR_IDX = 54;
    private float size3;
    public synchronized void set_size3(float v) {
        setVar(SIZE3_VAR_IDX, v);
        size3 = v;
    }

    private final static int THICKNESS_VAR_IDX = 55;
    private float thickness;
    public synchronized void set_thickness(float v) {
        setVar(THICKNESS_VAR_IDX, v);
        thickness = v;
    }

    private final static int LIGHT_ANGLE_VAR_IDX = 56;
    private float lightAngle;
    public synchronized void set_lightAngle(float v) {
        setVar(LIGHT_ANGLE_VAR_IDX, v);
        lightAngle = v;
    }

    private final static int DAMPENING_VAR_IDX = 57;
    private float dampening;
    public synchronized void set_dampening(float v) {
        setVar(DAMPENING_VAR_IDX, v);
        dampening = v;
    }

    private final static int BALANCE_VAR_IDX = 58;
    private float balance;
    public synchronized void set_balance(float v) {
        setVar(BALANCE_VAR_IDX, v);
        balance = v;
    }

    private final static int BRIGHTNESS_VAR_IDX = 59;
    /**
     * brightness and brightness2, like contrast, contrast2, saturation, saturation2, hue and hue2,
     * are distinct globals. Setting one of a pair leaves the other at its last value.
     */
    private float brightness;
    public synchronized void set_brightness(float v) {
        setVar(BRIGHTNESS_VAR_IDX, v);
        brightness = v;
    }

    private final static int BRIGHTNESS2_VAR_IDX = 60;
    private float brightness2;
    public synchronized void set_brightness2(float v) {
        setVar(BRIGHTNESS2_VAR_IDX, v);
        brightness2 = v;
    }

    private final static int CONTRAST_VAR_IDX = 61;
    private float contrast;
    public synchronized void set_contrast(float v) {
        setVar(CONTRAST_VAR_IDX, v);
        contrast = v;
    }

    private final static int CONTRAST2_VAR_IDX = 62;
    private float contrast2;
    public synchronized void set_contrast2(float v) {
        setVar(CONTRAST2_VAR_IDX, v);
        contrast2 = v;
    }

    private final static int SATURATION2_VAR_IDX = 63;
    private float saturation2;
    public synchronized void set_saturation2(float v) {
        setVar(SATURATION2_VAR_IDX, v);
        saturation2 = v;
    }

    private final static int HUE2_VAR_IDX = 64;
    private float hue2;
    public synchronized void set_hue2(float v) {
        setVar(HUE2_VAR_IDX, v);
        hue2 = v;
    }

    private final static int COUNT_VAR_IDX = 65;
    private int count;
    /**
     * An int global stored as given. No check is made here for zero or negative values.
     */
    public synchronized void set_count(int v) {
        setVar(COUNT_VAR_IDX, v);
        count = v;
    }

    private final static int COLOR3_VAR_IDX = 66;
    private int color3;
    public synchronized void set_color3(int v) {
        setVar(COLOR3_VAR_IDX, v);
        color3 = v;
    }

    private final static int VIGNETTING_VAR_IDX = 67;
    private float vignetting;
    public synchronized void set_vignetting(float v) {
        setVar(VIGNETTING_VAR_IDX, v);
        vignetting = v;
    }

    /**
     * Kernel indices run from 1 to 51 with no gaps. Each must name the matching kernel in the
     * script; a wrong index launches a different kernel with the same checks.
     */
    private final static int MEDIANLUM_KERNEL_IDX = 1;
    /**
     * Every two-argument forEach_ passes a null LaunchOptions, so the kernel runs over every cell
     * of the allocations.
     */
    public void forEach_medianLum(Allocation ain, Allocation aout) {
        forEach_medianLum(ain, aout, null);
    }

    /**
     * The check runs before the launch. A wrong element type or shape fails in Java with
     * RSRuntimeException, and the kernel never runs. The fourth forEach argument is null because
     * no per-launch user data is passed.
     */
    public void forEach_medianLum(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(MEDIANLUM_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int COLOR_REPLACE_KERNEL_IDX = 2;
    public void forEach_color_replace(Allocation ain, Allocation aout) {
        forEach_color_replace(ain, aout, null);
    }

    /**
     * Even when sc limits the launch to part of the allocation, checkU8_4 still compares the whole
     * allocations, so their full shapes must match.
     */
    public void forEach_color_replace(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(COLOR_REPLACE_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int COLORIZE_KERNEL_IDX = 3;
    public void forEach_colorize(Allocation ain, Allocation aout) {
        forEach_colorize(ain, aout, null);
    }

    public void forEach_colorize(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(COLORIZE_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int DIRECTIONAL_LIGHTS_KERNEL_IDX = 4;
    public void forEach_directional_lights(Allocation ain, Allocation aout) {
        forEach_directional_lights(ain, aout, null);
    }

    public void forEach_directional_lights(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(DIRECTIONAL_LIGHTS_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int DARK_CONTOUR_BLEND_KERNEL_IDX = 5;
    public void forEach_dark_contour_blend(Allocation ain, Allocation aout) {
        forEach_dark_contour_blend(ain, aout, null);
    }

    public void forEach_dark_contour_blend(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(DARK_CONTOUR_BLEND_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int LIGHT_CONTOUR_BLEND_KERNEL_IDX = 6;
    public void forEach_light_contour_blend(Allocation ain, Allocation aout) {
        forEach_light_contour_blend(ain, aout, null);
    }

    public void forEach_light_contour_blend(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(LIGHT_CONTOUR_BLEND_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int EMBOSS_BLEND_KERNEL_IDX = 7;
    public void forEach_emboss_blend(Allocation ain, Allocation aout) {
        forEach_emboss_blend(ain, aout, null);
    }

    public void forEach_emboss_blend(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(EMBOSS_BLEND_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int HUE_EMPHASIZE1_KERNEL_IDX = 8;
    public void forEach_hue_emphasize1(Allocation ain, Allocation aout) {
        forEach_hue_emphasize1(ain, aout, null);
    }

    public void forEach_hue_emphasize1(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(HUE_EMPHASIZE1_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int HUE_HILLS_KERNEL_IDX = 9;
    public void forEach_hue_hills(Allocation ain, Allocation aout) {
        forEach_hue_hills(ain, aout, null);
    }

    public void forEach_hue_hills(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(HUE_HILLS_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int HUE_PROJECTION_DESATURATE_KERNEL_IDX = 10;
    public void forEach_hue_projection_desaturate(Allocation ain, Allocation aout) {
        forEach_hue_projection_desaturate(ain, aout, null);
    }

    public void forEach_hue_projection_desaturate(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(HUE_PROJECTION_DESATURATE_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int HUE_SHIFT_BY_LIGHTNESS_KERNEL_IDX = 11;
    public void forEach_hue_shift_by_lightness(Allocation ain, Allocation aout) {
        forEach_hue_shift_by_lightness(ain, aout, null);
    }

    public void forEach_hue_shift_by_lightness(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(HUE_SHIFT_BY_LIGHTNESS_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int HUE_TUNNEL_KERNEL_IDX = 12;
    public void forEach_hue_tunnel(Allocation ain, Allocation aout) {
        forEach_hue_tunnel(ain, aout, null);
    }

    public void forEach_hue_tunnel(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(HUE_TUNNEL_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int LINEAR_COLOR_BLEND_KERNEL_IDX = 13;
    public void forEach_linear_color_blend(Allocation ain, Allocation aout) {
        forEach_linear_color_blend(ain, aout, null);
    }

    public void forEach_linear_color_blend(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(LINEAR_COLOR_BLEND_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int COLOR_MAP_KERNEL_IDX = 14;
    public void forEach_color_map(Allocation ain, Allocation aout) {
        forEach_color_map(ain, aout, null);
    }

    /**
     * Uses the same launch path as every other kernel. Any array it reads comes only from the last
     * set_colorMap call.
     */
    public void forEach_color_map(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(COLOR_MAP_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int RGB_FILTER_DESATURATE_KERNEL_IDX = 15;
    public void forEach_rgb_filter_desaturate(Allocation ain, Allocation aout) {
        forEach_rgb_filter_desaturate(ain, aout, null);
    }

    public void forEach_rgb_filter_desaturate(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(RGB_FILTER_DESATURATE_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SINE_RGB_DISPLACEMENT_KERNEL_IDX = 16;
    public void forEach_sine_rgb_displacement(Allocation ain, Allocation aout) {
        forEach_sine_rgb_displacement(ain, aout, null);
    }

    public void forEach_sine_rgb_displacement(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SINE_RGB_DISPLACEMENT_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int RAINBOW_KERNEL_IDX = 17;
    public void forEach_rainbow(Allocation ain, Allocation aout) {
        forEach_rainbow(ain, aout, null);
    }

    public void forEach_rainbow(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(RAINBOW_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SATURATION_SCURVE_KERNEL_IDX = 18;
    public void forEach_saturation_sCurve(Allocation ain, Allocation aout) {
        forEach_saturation_sCurve(ain, aout, null);
    }

    public void forEach_saturation_sCurve(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SATURATION_SCURVE_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SHAPE_BOTTOM_LEFT_TRIANGLE_KERNEL_IDX = 19;
    public void forEach_shape_bottom_left_triangle(Allocation ain, Allocation aout) {
        forEach_shape_bottom_left_triangle(ain, aout, null);
    }

    public void forEach_shape_bottom_left_triangle(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SHAPE_BOTTOM_LEFT_TRIANGLE_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SHAPE_UPPER_LEFT_TRIANGLE_KERNEL_IDX = 20;
    public void forEach_shape_upper_left_triangle(Allocation ain, Allocation aout) {
        forEach_shape_upper_left_triangle(ain, aout, null);
    }

    public void forEach_shape_upper_left_triangle(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SHAPE_UPPER_LEFT_TRIANGLE_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SHAPE_SQUARE_KERNEL_IDX = 21;
    public void forEach_shape_square(Allocation ain, Allocation aout) {
        forEach_shape_square(ain, aout, null);
    }

    public void forEach_shape_square(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SHAPE_SQUARE_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SHAPE_TRIANGLE_KERNEL_IDX = 22;
    public void forEach_shape_triangle(Allocation ain, Allocation aout) {
        forEach_shape_triangle(ain, aout, null);
    }

    public void forEach_shape_triangle(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SHAPE_TRIANGLE_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SHAPE_TRIANGLE_BORDER_KERNEL_IDX = 23;
    public void forEach_shape_triangle_border(Allocation ain, Allocation aout) {
        forEach_shape_triangle_border(ain, aout, null);
    }

    public void forEach_shape_triangle_border(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SHAPE_TRIANGLE_BORDER_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SHAPE_THIN_RECT_BORDER_KERNEL_IDX = 24;
    public void forEach_shape_thin_rect_border(Allocation ain, Allocation aout) {
        forEach_shape_thin_rect_border(ain, aout, null);
    }

    public void forEach_shape_thin_rect_border(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SHAPE_THIN_RECT_BORDER_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SHAPE_BORDERED_TRIANGLE_KERNEL_IDX = 25;
    public void forEach_shape_bordered_triangle(Allocation ain, Allocation aout) {
        forEach_shape_bordered_triangle(ain, aout, null);
    }

    public void forEach_shape_bordered_triangle(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SHAPE_BORDERED_TRIANGLE_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SHAPE_CIRCLE_KERNEL_IDX = 26;
    public void forEach_shape_circle(Allocation ain, Allocation aout) {
        forEach_shape_circle(ain, aout, null);
    }

    public void forEach_shape_circle(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SHAPE_CIRCLE_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SHAPE_TRIPLE_CIRCLE_KERNEL_IDX = 27;
    public void forEach_shape_triple_circle(Allocation ain, Allocation aout) {
        forEach_shape_triple_circle(ain, aout, null);
    }

    public void forEach_shape_triple_circle(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SHAPE_TRIPLE_CIRCLE_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SHAPE_BORDERED_CIRCLE_KERNEL_IDX = 28;
    public void forEach_shape_bordered_circle(Allocation ain, Allocation aout) {
        forEach_shape_bordered_circle(ain, aout, null);
    }

    public void forEach_shape_bordered_circle(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SHAPE_BORDERED_CIRCLE_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SHAPE_QUAD_EQ_TRIANGLES_KERNEL_IDX = 29;
    public void forEach_shape_quad_eq_triangles(Allocation ain, Allocation aout) {
        forEach_shape_quad_eq_triangles(ain, aout, null);
    }

    public void forEach_shape_quad_eq_triangles(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SHAPE_QUAD_EQ_TRIANGLES_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SHAPE_DISCRETE_GRADIENT_KERNEL_IDX = 30;
    public void forEach_shape_discrete_gradient(Allocation ain, Allocation aout) {
        forEach_shape_discrete_gradient(ain, aout, null);
    }

    public void forEach_shape_discrete_gradient(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SHAPE_DISCRETE_GRADIENT_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SHAPE_DISCRETE_GRADIENT2_KERNEL_IDX = 31;
    public void forEach_shape_discrete_gradient2(Allocation ain, Allocation aout) {
        forEach_shape_discrete_gradient2(ain, aout, null);
    }

    public void forEach_shape_discrete_gradient2(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SHAPE_DISCRETE_GRADIENT2_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SHAPE_DISCRETE_GRADIENT3_KERNEL_IDX = 32;
    public void forEach_shape_discrete_gradient3(Allocation ain, Allocation aout) {
        forEach_shape_discrete_gradient3(ain, aout, null);
    }

    public void forEach_shape_discrete_gradient3(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SHAPE_DISCRETE_GRADIENT3_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SHAPE_STAR_KERNEL_IDX = 33;
    public void forEach_shape_star(Allocation ain, Allocation aout) {
        forEach_shape_star(ain, aout, null);
    }

    public void forEach_shape_star(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SHAPE_STAR_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SHAPE_POLYGON_KERNEL_IDX = 34;
    public void forEach_shape_polygon(Allocation ain, Allocation aout) {
        forEach_shape_polygon(ain, aout, null);
    }

    public void forEach_shape_polygon(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SHAPE_POLYGON_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SHAPE_SMOOTH_STAR_KERNEL_IDX = 35;
    public void forEach_shape_smooth_star(Allocation ain, Allocation aout) {
        forEach_shape_smooth_star(ain, aout, null);
    }

    public void forEach_shape_smooth_star(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SHAPE_SMOOTH_STAR_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SHAPE_FLOWER_KERNEL_IDX = 36;
    public void forEach_shape_flower(Allocation ain, Allocation aout) {
        forEach_shape_flower(ain, aout, null);
    }

    public void forEach_shape_flower(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SHAPE_FLOWER_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SHAPE_LOTUS_KERNEL_IDX = 37;
    public void forEach_shape_lotus(Allocation ain, Allocation aout) {
        forEach_shape_lotus(ain, aout, null);
    }

    public void forEach_shape_lotus(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SHAPE_LOTUS_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SHAPE_GEAR_KERNEL_IDX = 38;
    public void forEach_shape_gear(Allocation ain, Allocation aout) {
        forEach_shape_gear(ain, aout, null);
    }

    public void forEach_shape_gear(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SHAPE_GEAR_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int SPOT_LIGHT_KERNEL_IDX = 39;
    public void forEach_spot_light(Allocation ain, Allocation aout) {
        forEach_spot_light(ain, aout, null);
    }

    public void forEach_spot_light(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(SPOT_LIGHT_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int TEXTURE_BLEND_KERNEL_IDX = 40;
    public void forEach_texture_blend(Allocation ain, Allocation aout) {
        forEach_texture_blend(ain, aout, null);
    }

    /**
     * A launch takes only ain and aout. Any further image a kernel reads must already be bound
     * through set_input, set_input2 or set_inputMask.
     */
    public void forEach_texture_blend(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(TEXTURE_BLEND_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int TRICOLORIZE_KERNEL_IDX = 41;
    public void forEach_triColorize(Allocation ain, Allocation aout) {
        forEach_triColorize(ain, aout, null);
    }

    public void forEach_triColorize(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(TRICOLORIZE_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int VIGNETTE_DARKEN_KERNEL_IDX = 42;
    public void forEach_vignette_darken(Allocation ain, Allocation aout) {
        forEach_vignette_darken(ain, aout, null);
    }

    public void forEach_vignette_darken(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(VIGNETTE_DARKEN_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int VIGNETTE_LIGHTEN_KERNEL_IDX = 43;
    public void forEach_vignette_lighten(Allocation ain, Allocation aout) {
        forEach_vignette_lighten(ain, aout, null);
    }

    public void forEach_vignette_lighten(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(VIGNETTE_LIGHTEN_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int VIGNETTE_COLOR_BLEND_KERNEL_IDX = 44;
    public void forEach_vignette_color_blend(Allocation ain, Allocation aout) {
        forEach_vignette_color_blend(ain, aout, null);
    }

    public void forEach_vignette_color_blend(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(VIGNETTE_COLOR_BLEND_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int VIGNETTE_DESATURATE_KERNEL_IDX = 45;
    public void forEach_vignette_desaturate(Allocation ain, Allocation aout) {
        forEach_vignette_desaturate(ain, aout, null);
    }

    public void forEach_vignette_desaturate(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(VIGNETTE_DESATURATE_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int VIGNETTE_MULTI_KERNEL_IDX = 46;
    public void forEach_vignette_multi(Allocation ain, Allocation aout) {
        forEach_vignette_multi(ain, aout, null);
    }

    public void forEach_vignette_multi(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(VIGNETTE_MULTI_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int LINEAR_GHOSTING_KERNEL_IDX = 47;
    public void forEach_linear_ghosting(Allocation ain, Allocation aout) {
        forEach_linear_ghosting(ain, aout, null);
    }

    public void forEach_linear_ghosting(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(LINEAR_GHOSTING_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int LINEAR_GHOSTING_FOR_COLOR_KERNEL_IDX = 48;
    public void forEach_linear_ghosting_for_color(Allocation ain, Allocation aout) {
        forEach_linear_ghosting_for_color(ain, aout, null);
    }

    public void forEach_linear_ghosting_for_color(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(LINEAR_GHOSTING_FOR_COLOR_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int BRIGHTNESS_SCURVE_KERNEL_IDX = 49;
    public void forEach_brightness_sCurve(Allocation ain, Allocation aout) {
        forEach_brightness_sCurve(ain, aout, null);
    }

    public void forEach_brightness_sCurve(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(BRIGHTNESS_SCURVE_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int BLACKEN_SHADOWS_KERNEL_IDX = 50;
    public void forEach_blacken_shadows(Allocation ain, Allocation aout) {
        forEach_blacken_shadows(ain, aout, null);
    }

    public void forEach_blacken_shadows(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(BLACKEN_SHADOWS_KERNEL_IDX, ain, aout, null, sc);
    }

    private final static int BLACKEN_OUTSIDE_HUE_KERNEL_IDX = 51;
    public void forEach_blacken_outside_hue(Allocation ain, Allocation aout) {
        forEach_blacken_outside_hue(ain, aout, null);
    }

    public void forEach_blacken_outside_hue(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(BLACKEN_OUTSIDE_HUE_KERNEL_IDX, ain, aout, null, sc);
    }

    /**
     * Binds the shared static check to this instance's element. It is called by every forEach_
     * method before launching.
     */
    private void checkU8_4(Allocation ain, Allocation aout) {
        checkU8_4(u8_4Element, ain, aout);
    }

    /** The shared check of the RenderScript bindings of this package: both allocations are U8_4 of one shape. */
    static void checkU8_4(Element u8_4Element, Allocation ain, Allocation aout) {
        // isCompatible compares the input's element with U8_4. An allocation of F32_4 or single U8
        // elements fails here before any dimension is compared.
        if (!ain.getType().getElement().isCompatible(u8_4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // The output is checked separately. A U8_4 input paired with an output of another element
        // type still throws.
        if (!aout.getType().getElement().isCompatible(u8_4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tin = ain.getType();
        Type tout = aout.getType();
        // Compares the element count, each dimension, and the face and mipmap flags. For example,
        // 640x480 in and 480x640 out both hold 307200 cells but differ in X, so the launch is
        // refused.
        if (tin.getCount() != tout.getCount() || tin.getX() != tout.getX() || tin.getY() != tout.getY()
                || tin.getZ() != tout.getZ() || tin.hasFaces() != tout.hasFaces()
                || tin.hasMipmaps() != tout.hasMipmaps()) {
            // Thrown only after both element checks have passed, so this message always means a
            // shape difference, not a type difference.
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
    }
}
