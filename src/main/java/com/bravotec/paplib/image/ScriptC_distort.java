/*
 * Binds Java code to a compiled RenderScript script named "distort": it exposes the script's 120
 * global variables and launches 25 of its kernels. Each global has a fixed slot number. Its set_
 * method pushes a new value into that slot with setVar under the object's lock, then keeps a
 * Java-side copy that the get_ method returns, so getters never read back from the script. Each
 * forEach_ method checks that its allocations hold four unsigned bytes per cell, and that input
 * and output have matching shapes when both are given, before launching the kernel by its slot
 * number. A launch passes only allocations and optional launch options, so every other parameter
 * must reach the kernel through globals set before the launch.
 */
package com.bravotec.paplib.image;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.Matrix3f;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

public class ScriptC_distort extends ScriptC {
    /**
     * Raw-resource name that the one-argument constructor looks up in the application's own
     * package to find the script's bytecode.
     */
    private static final String __rs_resource_name = "distort";
    // Constructor
    public  ScriptC_distort(RenderScript rs) {
        // getIdentifier searches resources of type "raw" in the application's package for an entry
        // named "distort" and returns 0 when none exists; that id goes straight to the
        // three-argument constructor, so the resource must be packaged with the application.
        this(rs,
            rs.getApplicationContext().getResources(),
            rs.getApplicationContext().getResources().getIdentifier(
                __rs_resource_name, "raw",
                rs.getApplicationContext().getPackageName()));
    }

    /**
     * Lets a caller supply the Resources object and resource id directly instead of relying on the
     * name lookup done by the one-argument constructor.
     */
    public  ScriptC_distort(RenderScript rs, Resources resources, int id) {
        // The script is created in the given RenderScript context first; every Element below is
        // then created in that same context, because elements from another context cannot be
        // compared with this script's allocations.
        super(rs, resources, id);
        // These Element handles are built once and reused: __U8_4 is the reference every kernel
        // wrapper compares allocation elements against, while __F32 and __I32 describe the element
        // type of the array globals when they are sent with setVar.
        __F32 = Element.F32(rs);
        __I32 = Element.I32(rs);
        __ALLOCATION = Element.ALLOCATION(rs);
        __BOOLEAN = Element.BOOLEAN(rs);
        __U8_4 = Element.U8_4(rs);
        // The assignments from here on only set Java-side copies; nothing is sent to the script.
        // They must equal the initial values the script gives its own globals, or get_ methods
        // would report values the kernels are not using.
        mExportVar_size = 0.750000f;
        mExportVar_size2 = 1.000000f;
        mExportVar_size3 = 1.000000f;
        mExportVar_sizeX = 0.750000f;
        mExportVar_sizeY = 0.750000f;
        mExportVar_sizeShape = 0.750000f;
        mExportVar_intensity = 1.000000f;
        mExportVar_radial_dampening = 1.000000f;
        // width3 and height3 are set to 0 explicitly, while the other size fields (sourceWidth,
        // width, width2, outWidth and so on) are not listed at all and keep Java's default of 0
        // until their setters run.
        mExportVar_width3 = 0;
        mExportVar_height3 = 0;
        mExportVar_centerX = 0.000000f;
        mExportVar_centerY = 0.000000f;
        mExportVar_offsetX = 0.000000f;
        mExportVar_offsetY = 0.000000f;
        mExportVar_offsetX2 = 0.000000f;
        mExportVar_offsetY2 = 0.000000f;
        mExportVar_offsetX3 = 0.000000f;
        mExportVar_offsetY3 = 0.000000f;
        // mappedWidth and mappedHeight start at 3.0f, unlike the 0.75f or 1.0f of the size-like
        // fields above; a getter called before the setter returns exactly these numbers.
        mExportVar_mappedWidth = 3.000000f;
        mExportVar_mappedHeight = 3.000000f;
        mExportVar_scale = 1.000000f;
        mExportVar_scaleX = 1.000000f;
        mExportVar_scaleY = 1.000000f;
        mExportVar_dampening = 0.000000f;
        // fractalIterations starts at 2 and count at 8; both are ints, so set_fractalIterations
        // and set_count send whole numbers, never fractions.
        mExportVar_fractalIterations = 2;
        mExportVar_count = 8;
        mExportVar_phase = 0.000000f;
        mExportVar_angle = 0.000000f;
        // All three extrapolation fields share the same starting value 3, so the script treats
        // input, input2 and input3 alike until a setter changes one of them.
        mExportVar_extrapolation = 3;
        mExportVar_extrapolation2 = 3;
        mExportVar_extrapolation3 = 3;
        mExportVar_subAspectRatio = 1.000000f;
        mExportVar_distortion = 1.000000f;
        mExportVar_displacement = 0.000000f;
        mExportVar_lowResColorBleed = 0.000000f;
        mExportVar_overlap = 0;
        mExportVar_perspective = 0.000000f;
        // cosAngle 1 and sinAngle 0 are the cosine and sine of the default angle 0, and cosPhase 1
        // and sinPhase 0 match the default phase 0. set_angle and set_phase do not recompute them,
        // so a caller who changes an angle must also push its cosine and sine.
        mExportVar_cosAngle = 1.000000f;
        mExportVar_sinAngle = 0.000000f;
        mExportVar_cosPhase = 1.000000f;
        mExportVar_sinPhase = 0.000000f;
        mExportVar_blendType = 0;
        // balance starts halfway at 0.5f, and perspectiveFit is the only boolean set to true here;
        // mirror and invertArea are not listed and so start as false.
        mExportVar_balance = 0.500000f;
        mExportVar_perspectiveFit = true;
        mExportVar_hue = 0.000000f;
        mExportVar_hue2 = 0.000000f;
        mExportVar_hueInRadius = 0.000000f;
        mExportVar_hueOutRadius = 0.000000f;
        mExportVar_vignetting = 0.000000f;
        mExportVar_blurVignetting = 1.000000f;
        mExportVar_blur = 0.000000f;
        mExportVar_variability = 0.000000f;
        mExportVar_radiusVariability = 0.000000f;
        mExportVar_perturbation = 0.000000f;
        // ANGLE_TABLE_RES starts at 10 and LARGE_LOOKUP_TABLE_RES at 50. The table setters pack
        // fixed element counts no matter what these two hold, so changing either value never
        // resizes angleTable or the large lookup tables.
        mExportVar_ANGLE_TABLE_RES = 10;
        mExportVar_LARGE_LOOKUP_TABLE_RES = 50;
        mExportVar_stepSize = 1;
        mExportVar_red_to_red = 0.000000f;
        mExportVar_green_to_red = 0.000000f;
        mExportVar_blue_to_red = 0.000000f;
        mExportVar_red_to_green = 0.000000f;
        mExportVar_green_to_green = 0.000000f;
        mExportVar_blue_to_green = 0.000000f;
        mExportVar_red_to_blue = 0.000000f;
        mExportVar_green_to_blue = 0.000000f;
        mExportVar_blue_to_blue = 0.000000f;
        mExportVar_hueOffset = 0.000000f;
    }

    private Element __F32;
    private Element __I32;
    private Element __ALLOCATION;
    private Element __BOOLEAN;
    /**
     * Four-unsigned-byte element used only for kernel argument checks; an allocation whose element
     * is not compatible with it is rejected before any launch.
     */
    private Element __U8_4;
    private FieldPacker __rs_fp_F32;
    private FieldPacker __rs_fp_I32;
    private FieldPacker __rs_fp_ALLOCATION;
    /**
     * Single one-byte packer created by the first boolean setter and reused by set_mirror,
     * set_invertArea and set_perspectiveFit. All three are synchronized on this object, so two of
     * them can never reset and fill it at the same time.
     */
    private FieldPacker __rs_fp_BOOLEAN;
    /**
     * Each mExportVar_ field holds the value last passed to its setter, or the constructor's
     * default. It is never refreshed from the script, so a value the script writes into its own
     * global does not show up here.
     */
    private float mExportVar_size;
    private float mExportVar_size2;
    private float mExportVar_size3;
    private float mExportVar_sizeX;
    private float mExportVar_sizeY;
    private float mExportVar_sizeShape;
    private float mExportVar_intensity;
    private float mExportVar_radial_dampening;
    private int mExportVar_sourceWidth;
    private int mExportVar_sourceHeight;
    private int mExportVar_width;
    private int mExportVar_height;
    private int mExportVar_width2;
    private int mExportVar_height2;
    private int mExportVar_width3;
    private int mExportVar_height3;
    private float mExportVar_diag;
    private int mExportVar_outWidth;
    private int mExportVar_outHeight;
    private float mExportVar_centerX;
    private float mExportVar_centerY;
    private float mExportVar_offsetX;
    private float mExportVar_offsetY;
    private float mExportVar_offsetX2;
    private float mExportVar_offsetY2;
    private float mExportVar_offsetX3;
    private float mExportVar_offsetY3;
    private float mExportVar_mappedWidth;
    private float mExportVar_mappedHeight;
    private float mExportVar_scale;
    private float mExportVar_scaleX;
    private float mExportVar_scaleY;
    private float mExportVar_dampening;
    private int mExportVar_fractalIterations;
    private int mExportVar_count;
    private float mExportVar_phase;
    private float mExportVar_angle;
    /**
     * The Allocation fields keep the references last bound to the script's allocation globals, so
     * get_input and the other getters return the same objects that were passed in; a field stays
     * null until its setter runs.
     */
    private Allocation mExportVar_input;
    private Allocation mExportVar_input2;
    private Allocation mExportVar_input3;
    private Allocation mExportVar_inputMask;
    private Allocation mExportVar_output;
    private int mExportVar_extrapolation;
    private int mExportVar_extrapolation2;
    private int mExportVar_extrapolation3;
    private float mExportVar_subAspectRatio;
    private float mExportVar_distortion;
    private float mExportVar_displacement;
    private float mExportVar_lowResColorBleed;
    private int mExportVar_overlap;
    private boolean mExportVar_mirror;
    private float mExportVar_perspective;
    private int mExportVar_color1;
    private int mExportVar_color2;
    private int mExportVar_color3;
    private int mExportVar_color4;
    private float mExportVar_cosAngle;
    private float mExportVar_sinAngle;
    private float mExportVar_cosPhase;
    private float mExportVar_sinPhase;
    private int mExportVar_blendType;
    private boolean mExportVar_invertArea;
    private float mExportVar_maskTx;
    private float mExportVar_maskTy;
    private float mExportVar_maskSx;
    private float mExportVar_maskSy;
    private int mExportVar_maskWidth;
    private int mExportVar_maskHeight;
    private float mExportVar_balance;
    private boolean mExportVar_perspectiveFit;
    private float mExportVar_gamma;
    private float mExportVar_brightness;
    private float mExportVar_brightness2;
    private float mExportVar_contrast;
    private float mExportVar_contrast2;
    private float mExportVar_saturation;
    private float mExportVar_saturation2;
    private float mExportVar_hue;
    private float mExportVar_hue2;
    private float mExportVar_hueInRadius;
    private float mExportVar_hueOutRadius;
    private float mExportVar_vignetting;
    private float mExportVar_blurVignetting;
    private float mExportVar_blur;
    /**
     * Array fields hold the caller's own array, not a copy. Later edits to that array show through
     * the getter but reach the script only when the setter is called again.
     */
    private float[] mExportVar_perHueModifier;
    private int[] mExportVar_colorMap;
    private float mExportVar_tolerance;
    private float mExportVar_k1;
    private float mExportVar_k2;
    private float mExportVar_radius;
    private float mExportVar_variability;
    private float mExportVar_radiusVariability;
    private float mExportVar_perturbation;
    private float[] mExportVar_angleTable;
    private int mExportVar_ANGLE_TABLE_RES;
    private float[] mExportVar_largeLookupTable;
    private float[] mExportVar_largeLookupTable2;
    private int mExportVar_LARGE_LOOKUP_TABLE_RES;
    private int[] mExportVar_permutation;
    /**
     * Matrix fields keep the caller's Matrix3f object; changing its entries afterwards does not
     * change what the script received, which was packed at set time.
     */
    private Matrix3f mExportVar_transform1;
    private Matrix3f mExportVar_transform2;
    private int mExportVar_stepSize;
    private float mExportVar_red;
    private float mExportVar_green;
    private float mExportVar_blue;
    private float mExportVar_shadows;
    private float mExportVar_midtones;
    private float mExportVar_highlights;
    private float mExportVar_thickness;
    private float mExportVar_lightAngle;
    private float mExportVar_red_to_red;
    private float mExportVar_green_to_red;
    private float mExportVar_blue_to_red;
    private float mExportVar_red_to_green;
    private float mExportVar_green_to_green;
    private float mExportVar_blue_to_green;
    private float mExportVar_red_to_blue;
    private float mExportVar_green_to_blue;
    private float mExportVar_blue_to_blue;
    private float mExportVar_hueOffset;
    /**
     * Each mExportVarIdx_ constant is the slot of a global inside the script, numbered from 0 for
     * size to 119 for hueOffset. setVar and createFieldID address the global only by this number,
     * so a number that no longer matches the script's order of globals writes into a different
     * variable.
     */
    private final static int mExportVarIdx_size = 0;
    /**
     * Synchronized so the setVar call and the cache update happen as one step relative to other
     * setters on this object. setVar runs first, so if it throws, the cached copy keeps its old
     * value.
     */
    public synchronized void set_size(float v) {
        setVar(mExportVarIdx_size, v);
        mExportVar_size = v;
    }

    /**
     * Unsynchronized read of the cached copy; it returns 0.75f until set_size is called, without
     * asking the script.
     */
    public float get_size() {
        return mExportVar_size;
    }

    /**
     * Returns a handle naming slot 0 of this script, for APIs that take a Script.FieldID rather
     * than a value. The handle identifies the global itself, so later set_size calls change what
     * it refers to.
     */
    public Script.FieldID getFieldID_size() {
        return createFieldID(mExportVarIdx_size, null);
    }

    private final static int mExportVarIdx_size2 = 1;
    /**
     * Float global in slot 1; its Java copy starts at 1.0f, unlike size and sizeX, which start at
     * 0.75f.
     */
    public synchronized void set_size2(float v) {
        setVar(mExportVarIdx_size2, v);
        mExportVar_size2 = v;
    }

    public float get_size2() {
        return mExportVar_size2;
    }

    public Script.FieldID getFieldID_size2() {
        return createFieldID(mExportVarIdx_size2, null);
    }

    private final static int mExportVarIdx_size3 = 2;
    /**
     * Float global in slot 2 with a cached default of 1.0f, the same as size2.
     */
    public synchronized void set_size3(float v) {
        setVar(mExportVarIdx_size3, v);
        mExportVar_size3 = v;
    }

    public float get_size3() {
        return mExportVar_size3;
    }

    public Script.FieldID getFieldID_size3() {
        return createFieldID(mExportVarIdx_size3, null);
    }

    private final static int mExportVarIdx_sizeX = 3;
    /**
     * sizeX and sizeY are separate slots, 3 and 4, each starting at 0.75f; setting one leaves the
     * other, and size, unchanged.
     */
    public synchronized void set_sizeX(float v) {
        setVar(mExportVarIdx_sizeX, v);
        mExportVar_sizeX = v;
    }

    public float get_sizeX() {
        return mExportVar_sizeX;
    }

    public Script.FieldID getFieldID_sizeX() {
        return createFieldID(mExportVarIdx_sizeX, null);
    }

    private final static int mExportVarIdx_sizeY = 4;
    /**
     * Slot 4; the Java copy starts at 0.75f and is replaced only after setVar for this slot
     * succeeds.
     */
    public synchronized void set_sizeY(float v) {
        setVar(mExportVarIdx_sizeY, v);
        mExportVar_sizeY = v;
    }

    public float get_sizeY() {
        return mExportVar_sizeY;
    }

    public Script.FieldID getFieldID_sizeY() {
        return createFieldID(mExportVarIdx_sizeY, null);
    }

    private final static int mExportVarIdx_sizeShape = 5;
    /**
     * Slot 5; the cached value starts at 0.75f, the same as size, sizeX and sizeY, but this global
     * is set independently of them.
     */
    public synchronized void set_sizeShape(float v) {
        setVar(mExportVarIdx_sizeShape, v);
        mExportVar_sizeShape = v;
    }

    public float get_sizeShape() {
        return mExportVar_sizeShape;
    }

    public Script.FieldID getFieldID_sizeShape() {
        return createFieldID(mExportVarIdx_sizeShape, null);
    }

    private final static int mExportVarIdx_intensity = 6;
    /**
     * Slot 6; the cached default is 1.0f.
     */
    public synchronized void set_intensity(float v) {
        setVar(mExportVarIdx_intensity, v);
        mExportVar_intensity = v;
    }

    public float get_intensity() {
        return mExportVar_intensity;
    }

    public Script.FieldID getFieldID_intensity() {
        return createFieldID(mExportVarIdx_intensity, null);
    }

    private final static int mExportVarIdx_radial_dampening = 7;
    /**
     * Slot 7, starting at 1.0f, is separate from the dampening global in slot 32, which starts at
     * 0.0f.
     */
    public synchronized void set_radial_dampening(float v) {
        setVar(mExportVarIdx_radial_dampening, v);
        mExportVar_radial_dampening = v;
    }

    public float get_radial_dampening() {
        return mExportVar_radial_dampening;
    }

    public Script.FieldID getFieldID_radial_dampening() {
        return createFieldID(mExportVarIdx_radial_dampening, null);
    }

    private final static int mExportVarIdx_sourceWidth = 8;
    /**
     * Int global in slot 8. The constructor gives it no default, so get_sourceWidth reports 0
     * until this setter runs, whatever the script starts with.
     */
    public synchronized void set_sourceWidth(int v) {
        setVar(mExportVarIdx_sourceWidth, v);
        mExportVar_sourceWidth = v;
    }

    public int get_sourceWidth() {
        return mExportVar_sourceWidth;
    }

    public Script.FieldID getFieldID_sourceWidth() {
        return createFieldID(mExportVarIdx_sourceWidth, null);
    }

    private final static int mExportVarIdx_sourceHeight = 9;
    /**
     * Slot 9, paired with sourceWidth; the cached value is 0 until set.
     */
    public synchronized void set_sourceHeight(int v) {
        setVar(mExportVarIdx_sourceHeight, v);
        mExportVar_sourceHeight = v;
    }

    public int get_sourceHeight() {
        return mExportVar_sourceHeight;
    }

    public Script.FieldID getFieldID_sourceHeight() {
        return createFieldID(mExportVarIdx_sourceHeight, null);
    }

    private final static int mExportVarIdx_width = 10;
    /**
     * Int slot 10. Kernel wrappers never read it; they check only the allocations' own dimensions,
     * so this global and the allocation sizes can disagree without any Java-side error.
     */
    public synchronized void set_width(int v) {
        setVar(mExportVarIdx_width, v);
        mExportVar_width = v;
    }

    public int get_width() {
        return mExportVar_width;
    }

    public Script.FieldID getFieldID_width() {
        return createFieldID(mExportVarIdx_width, null);
    }

    private final static int mExportVarIdx_height = 11;
    /**
     * Int slot 11; like width, it is sent unchecked, so zero or negative values reach the script
     * as given.
     */
    public synchronized void set_height(int v) {
        setVar(mExportVarIdx_height, v);
        mExportVar_height = v;
    }

    public int get_height() {
        return mExportVar_height;
    }

    public Script.FieldID getFieldID_height() {
        return createFieldID(mExportVarIdx_height, null);
    }

    private final static int mExportVarIdx_width2 = 12;
    /**
     * Slot 12; the cached default is 0 because the constructor leaves it out.
     */
    public synchronized void set_width2(int v) {
        setVar(mExportVarIdx_width2, v);
        mExportVar_width2 = v;
    }

    public int get_width2() {
        return mExportVar_width2;
    }

    public Script.FieldID getFieldID_width2() {
        return createFieldID(mExportVarIdx_width2, null);
    }

    private final static int mExportVarIdx_height2 = 13;
    /**
     * Slot 13, the partner of width2; the cached default is 0.
     */
    public synchronized void set_height2(int v) {
        setVar(mExportVarIdx_height2, v);
        mExportVar_height2 = v;
    }

    public int get_height2() {
        return mExportVar_height2;
    }

    public Script.FieldID getFieldID_height2() {
        return createFieldID(mExportVarIdx_height2, null);
    }

    private final static int mExportVarIdx_width3 = 14;
    /**
     * Slot 14; the constructor sets its copy to 0 explicitly, so its starting value matches the
     * unset width2 and height2.
     */
    public synchronized void set_width3(int v) {
        setVar(mExportVarIdx_width3, v);
        mExportVar_width3 = v;
    }

    public int get_width3() {
        return mExportVar_width3;
    }

    public Script.FieldID getFieldID_width3() {
        return createFieldID(mExportVarIdx_width3, null);
    }

    private final static int mExportVarIdx_height3 = 15;
    /**
     * Slot 15, explicitly 0 like width3.
     */
    public synchronized void set_height3(int v) {
        setVar(mExportVarIdx_height3, v);
        mExportVar_height3 = v;
    }

    public int get_height3() {
        return mExportVar_height3;
    }

    public Script.FieldID getFieldID_height3() {
        return createFieldID(mExportVarIdx_height3, null);
    }

    private final static int mExportVarIdx_diag = 16;
    /**
     * Float slot 16. No Java code derives it from the width and height setters, so a caller must
     * compute and push it separately whenever those change.
     */
    public synchronized void set_diag(float v) {
        setVar(mExportVarIdx_diag, v);
        mExportVar_diag = v;
    }

    public float get_diag() {
        return mExportVar_diag;
    }

    public Script.FieldID getFieldID_diag() {
        return createFieldID(mExportVarIdx_diag, null);
    }

    private final static int mExportVarIdx_outWidth = 17;
    /**
     * Int slot 17; outWidth starts at 0 in the cache and is independent of the output allocation's
     * X dimension.
     */
    public synchronized void set_outWidth(int v) {
        setVar(mExportVarIdx_outWidth, v);
        mExportVar_outWidth = v;
    }

    public int get_outWidth() {
        return mExportVar_outWidth;
    }

    public Script.FieldID getFieldID_outWidth() {
        return createFieldID(mExportVarIdx_outWidth, null);
    }

    private final static int mExportVarIdx_outHeight = 18;
    /**
     * Int slot 18, the partner of outWidth; the cached value is 0 until set.
     */
    public synchronized void set_outHeight(int v) {
        setVar(mExportVarIdx_outHeight, v);
        mExportVar_outHeight = v;
    }

    public int get_outHeight() {
        return mExportVar_outHeight;
    }

    public Script.FieldID getFieldID_outHeight() {
        return createFieldID(mExportVarIdx_outHeight, null);
    }

    private final static int mExportVarIdx_centerX = 19;
    /**
     * Float slot 19; the cached default is 0.0f.
     */
    public synchronized void set_centerX(float v) {
        setVar(mExportVarIdx_centerX, v);
        mExportVar_centerX = v;
    }

    public float get_centerX() {
        return mExportVar_centerX;
    }

    public Script.FieldID getFieldID_centerX() {
        return createFieldID(mExportVarIdx_centerX, null);
    }

    private final static int mExportVarIdx_centerY = 20;
    /**
     * Float slot 20; the cached default is 0.0f, paired with centerX.
     */
    public synchronized void set_centerY(float v) {
        setVar(mExportVarIdx_centerY, v);
        mExportVar_centerY = v;
    }

    public float get_centerY() {
        return mExportVar_centerY;
    }

    public Script.FieldID getFieldID_centerY() {
        return createFieldID(mExportVarIdx_centerY, null);
    }

    private final static int mExportVarIdx_offsetX = 21;
    /**
     * The six offset globals, slots 21 to 26, are three X/Y pairs that each start at 0.0f; each
     * setter updates only its own slot.
     */
    public synchronized void set_offsetX(float v) {
        setVar(mExportVarIdx_offsetX, v);
        mExportVar_offsetX = v;
    }

    public float get_offsetX() {
        return mExportVar_offsetX;
    }

    public Script.FieldID getFieldID_offsetX() {
        return createFieldID(mExportVarIdx_offsetX, null);
    }

    private final static int mExportVarIdx_offsetY = 22;
    /**
     * Slot 22, the Y half of the first offset pair.
     */
    public synchronized void set_offsetY(float v) {
        setVar(mExportVarIdx_offsetY, v);
        mExportVar_offsetY = v;
    }

    public float get_offsetY() {
        return mExportVar_offsetY;
    }

    public Script.FieldID getFieldID_offsetY() {
        return createFieldID(mExportVarIdx_offsetY, null);
    }

    private final static int mExportVarIdx_offsetX2 = 23;
    /**
     * Slot 23, the X half of the second offset pair; it starts at 0.0f.
     */
    public synchronized void set_offsetX2(float v) {
        setVar(mExportVarIdx_offsetX2, v);
        mExportVar_offsetX2 = v;
    }

    public float get_offsetX2() {
        return mExportVar_offsetX2;
    }

    public Script.FieldID getFieldID_offsetX2() {
        return createFieldID(mExportVarIdx_offsetX2, null);
    }

    private final static int mExportVarIdx_offsetY2 = 24;
    /**
     * Slot 24, the Y half of the second offset pair.
     */
    public synchronized void set_offsetY2(float v) {
        setVar(mExportVarIdx_offsetY2, v);
        mExportVar_offsetY2 = v;
    }

    public float get_offsetY2() {
        return mExportVar_offsetY2;
    }

    public Script.FieldID getFieldID_offsetY2() {
        return createFieldID(mExportVarIdx_offsetY2, null);
    }

    private final static int mExportVarIdx_offsetX3 = 25;
    /**
     * Slot 25, the X half of the third offset pair.
     */
    public synchronized void set_offsetX3(float v) {
        setVar(mExportVarIdx_offsetX3, v);
        mExportVar_offsetX3 = v;
    }

    public float get_offsetX3() {
        return mExportVar_offsetX3;
    }

    public Script.FieldID getFieldID_offsetX3() {
        return createFieldID(mExportVarIdx_offsetX3, null);
    }

    private final static int mExportVarIdx_offsetY3 = 26;
    /**
     * Slot 26, the Y half of the third offset pair; it is the last of the six offsets.
     */
    public synchronized void set_offsetY3(float v) {
        setVar(mExportVarIdx_offsetY3, v);
        mExportVar_offsetY3 = v;
    }

    public float get_offsetY3() {
        return mExportVar_offsetY3;
    }

    public Script.FieldID getFieldID_offsetY3() {
        return createFieldID(mExportVarIdx_offsetY3, null);
    }

    private final static int mExportVarIdx_mappedWidth = 27;
    /**
     * Float slot 27 with a cached default of 3.0f.
     */
    public synchronized void set_mappedWidth(float v) {
        setVar(mExportVarIdx_mappedWidth, v);
        mExportVar_mappedWidth = v;
    }

    public float get_mappedWidth() {
        return mExportVar_mappedWidth;
    }

    public Script.FieldID getFieldID_mappedWidth() {
        return createFieldID(mExportVarIdx_mappedWidth, null);
    }

    private final static int mExportVarIdx_mappedHeight = 28;
    /**
     * Float slot 28 with a cached default of 3.0f, paired with mappedWidth.
     */
    public synchronized void set_mappedHeight(float v) {
        setVar(mExportVarIdx_mappedHeight, v);
        mExportVar_mappedHeight = v;
    }

    public float get_mappedHeight() {
        return mExportVar_mappedHeight;
    }

    public Script.FieldID getFieldID_mappedHeight() {
        return createFieldID(mExportVarIdx_mappedHeight, null);
    }

    private final static int mExportVarIdx_scale = 29;
    /**
     * Slot 29, starting at 1.0f. It is a separate global from scaleX and scaleY (slots 30 and 31),
     * and setting it does not change them.
     */
    public synchronized void set_scale(float v) {
        setVar(mExportVarIdx_scale, v);
        mExportVar_scale = v;
    }

    public float get_scale() {
        return mExportVar_scale;
    }

    public Script.FieldID getFieldID_scale() {
        return createFieldID(mExportVarIdx_scale, null);
    }

    private final static int mExportVarIdx_scaleX = 30;
    /**
     * Slot 30; the cached default is 1.0f.
     */
    public synchronized void set_scaleX(float v) {
        setVar(mExportVarIdx_scaleX, v);
        mExportVar_scaleX = v;
    }

    public float get_scaleX() {
        return mExportVar_scaleX;
    }

    public Script.FieldID getFieldID_scaleX() {
        return createFieldID(mExportVarIdx_scaleX, null);
    }

    private final static int mExportVarIdx_scaleY = 31;
    /**
     * Slot 31; the cached default is 1.0f.
     */
    public synchronized void set_scaleY(float v) {
        setVar(mExportVarIdx_scaleY, v);
        mExportVar_scaleY = v;
    }

    public float get_scaleY() {
        return mExportVar_scaleY;
    }

    public Script.FieldID getFieldID_scaleY() {
        return createFieldID(mExportVarIdx_scaleY, null);
    }

    private final static int mExportVarIdx_dampening = 32;
    /**
     * Float slot 32; the cached default is 0.0f.
     */
    public synchronized void set_dampening(float v) {
        setVar(mExportVarIdx_dampening, v);
        mExportVar_dampening = v;
    }

    public float get_dampening() {
        return mExportVar_dampening;
    }

    public Script.FieldID getFieldID_dampening() {
        return createFieldID(mExportVarIdx_dampening, null);
    }

    private final static int mExportVarIdx_fractalIterations = 33;
    /**
     * Int slot 33; the cached default is 2. The value is sent unchecked, so negative counts reach
     * the script as given.
     */
    public synchronized void set_fractalIterations(int v) {
        setVar(mExportVarIdx_fractalIterations, v);
        mExportVar_fractalIterations = v;
    }

    public int get_fractalIterations() {
        return mExportVar_fractalIterations;
    }

    public Script.FieldID getFieldID_fractalIterations() {
        return createFieldID(mExportVarIdx_fractalIterations, null);
    }

    private final static int mExportVarIdx_count = 34;
    /**
     * Int slot 34; the cached default is 8.
     */
    public synchronized void set_count(int v) {
        setVar(mExportVarIdx_count, v);
        mExportVar_count = v;
    }

    public int get_count() {
        return mExportVar_count;
    }

    public Script.FieldID getFieldID_count() {
        return createFieldID(mExportVarIdx_count, null);
    }

    private final static int mExportVarIdx_phase = 35;
    /**
     * Float slot 35. Setting it leaves cosPhase and sinPhase (slots 58 and 59) untouched; those
     * must be pushed by their own setters.
     */
    public synchronized void set_phase(float v) {
        setVar(mExportVarIdx_phase, v);
        mExportVar_phase = v;
    }

    public float get_phase() {
        return mExportVar_phase;
    }

    public Script.FieldID getFieldID_phase() {
        return createFieldID(mExportVarIdx_phase, null);
    }

    private final static int mExportVarIdx_angle = 36;
    /**
     * Float slot 36. Setting it leaves cosAngle and sinAngle (slots 56 and 57) untouched; those
     * must be pushed by their own setters.
     */
    public synchronized void set_angle(float v) {
        setVar(mExportVarIdx_angle, v);
        mExportVar_angle = v;
    }

    public float get_angle() {
        return mExportVar_angle;
    }

    public Script.FieldID getFieldID_angle() {
        return createFieldID(mExportVarIdx_angle, null);
    }

    private final static int mExportVarIdx_input = 37;
    /**
     * Binds an allocation to the global in slot 37. Kernels launched with only aout get no
     * per-cell input from the launch itself, so any image they sample must already be bound
     * through a global like this one.
     */
    public synchronized void set_input(Allocation v) {
        setVar(mExportVarIdx_input, v);
        mExportVar_input = v;
    }

    public Allocation get_input() {
        return mExportVar_input;
    }

    public Script.FieldID getFieldID_input() {
        return createFieldID(mExportVarIdx_input, null);
    }

    private final static int mExportVarIdx_input2 = 38;
    /**
     * Allocation slot 38; the Java copy is null until set.
     */
    public synchronized void set_input2(Allocation v) {
        setVar(mExportVarIdx_input2, v);
        mExportVar_input2 = v;
    }

    public Allocation get_input2() {
        return mExportVar_input2;
    }

    public Script.FieldID getFieldID_input2() {
        return createFieldID(mExportVarIdx_input2, null);
    }

    private final static int mExportVarIdx_input3 = 39;
    /**
     * Allocation slot 39; the Java copy is null until set.
     */
    public synchronized void set_input3(Allocation v) {
        setVar(mExportVarIdx_input3, v);
        mExportVar_input3 = v;
    }

    public Allocation get_input3() {
        return mExportVar_input3;
    }

    public Script.FieldID getFieldID_input3() {
        return createFieldID(mExportVarIdx_input3, null);
    }

    private final static int mExportVarIdx_inputMask = 40;
    /**
     * Allocation slot 40; no element or size check is made here, unlike the checks in the kernel
     * wrappers.
     */
    public synchronized void set_inputMask(Allocation v) {
        setVar(mExportVarIdx_inputMask, v);
        mExportVar_inputMask = v;
    }

    public Allocation get_inputMask() {
        return mExportVar_inputMask;
    }

    public Script.FieldID getFieldID_inputMask() {
        return createFieldID(mExportVarIdx_inputMask, null);
    }

    private final static int mExportVarIdx_output = 41;
    /**
     * Allocation slot 41. It is separate from the aout argument of the forEach_ methods, and
     * binding it does not take part in their dimension checks.
     */
    public synchronized void set_output(Allocation v) {
        setVar(mExportVarIdx_output, v);
        mExportVar_output = v;
    }

    public Allocation get_output() {
        return mExportVar_output;
    }

    public Script.FieldID getFieldID_output() {
        return createFieldID(mExportVarIdx_output, null);
    }

    private final static int mExportVarIdx_extrapolation = 42;
    /**
     * Int slot 42, cached default 3, sent unchecked.
     */
    public synchronized void set_extrapolation(int v) {
        setVar(mExportVarIdx_extrapolation, v);
        mExportVar_extrapolation = v;
    }

    public int get_extrapolation() {
        return mExportVar_extrapolation;
    }

    public Script.FieldID getFieldID_extrapolation() {
        return createFieldID(mExportVarIdx_extrapolation, null);
    }

    private final static int mExportVarIdx_extrapolation2 = 43;
    /**
     * Int slot 43, cached default 3.
     */
    public synchronized void set_extrapolation2(int v) {
        setVar(mExportVarIdx_extrapolation2, v);
        mExportVar_extrapolation2 = v;
    }

    public int get_extrapolation2() {
        return mExportVar_extrapolation2;
    }

    public Script.FieldID getFieldID_extrapolation2() {
        return createFieldID(mExportVarIdx_extrapolation2, null);
    }

    private final static int mExportVarIdx_extrapolation3 = 44;
    /**
     * Int slot 44, cached default 3.
     */
    public synchronized void set_extrapolation3(int v) {
        setVar(mExportVarIdx_extrapolation3, v);
        mExportVar_extrapolation3 = v;
    }

    public int get_extrapolation3() {
        return mExportVar_extrapolation3;
    }

    public Script.FieldID getFieldID_extrapolation3() {
        return createFieldID(mExportVarIdx_extrapolation3, null);
    }

    private final static int mExportVarIdx_subAspectRatio = 45;
    /**
     * Float slot 45, cached default 1.0f.
     */
    public synchronized void set_subAspectRatio(float v) {
        setVar(mExportVarIdx_subAspectRatio, v);
        mExportVar_subAspectRatio = v;
    }

    public float get_subAspectRatio() {
        return mExportVar_subAspectRatio;
    }

    public Script.FieldID getFieldID_subAspectRatio() {
        return createFieldID(mExportVarIdx_subAspectRatio, null);
    }

    private final static int mExportVarIdx_distortion = 46;
    /**
     * Float slot 46, cached default 1.0f.
     */
    public synchronized void set_distortion(float v) {
        setVar(mExportVarIdx_distortion, v);
        mExportVar_distortion = v;
    }

    public float get_distortion() {
        return mExportVar_distortion;
    }

    public Script.FieldID getFieldID_distortion() {
        return createFieldID(mExportVarIdx_distortion, null);
    }

    private final static int mExportVarIdx_displacement = 47;
    /**
     * Float slot 47, cached default 0.0f.
     */
    public synchronized void set_displacement(float v) {
        setVar(mExportVarIdx_displacement, v);
        mExportVar_displacement = v;
    }

    public float get_displacement() {
        return mExportVar_displacement;
    }

    public Script.FieldID getFieldID_displacement() {
        return createFieldID(mExportVarIdx_displacement, null);
    }

    private final static int mExportVarIdx_lowResColorBleed = 48;
    /**
     * Float slot 48, cached default 0.0f.
     */
    public synchronized void set_lowResColorBleed(float v) {
        setVar(mExportVarIdx_lowResColorBleed, v);
        mExportVar_lowResColorBleed = v;
    }

    public float get_lowResColorBleed() {
        return mExportVar_lowResColorBleed;
    }

    public Script.FieldID getFieldID_lowResColorBleed() {
        return createFieldID(mExportVarIdx_lowResColorBleed, null);
    }

    private final static int mExportVarIdx_overlap = 49;
    /**
     * Int slot 49, cached default 0.
     */
    public synchronized void set_overlap(int v) {
        setVar(mExportVarIdx_overlap, v);
        mExportVar_overlap = v;
    }

    public int get_overlap() {
        return mExportVar_overlap;
    }

    public Script.FieldID getFieldID_overlap() {
        return createFieldID(mExportVarIdx_overlap, null);
    }

    private final static int mExportVarIdx_mirror = 50;
    /**
     * Booleans go through the shared packer rather than a direct setVar overload; the packed
     * single byte is what reaches slot 50.
     */
    public synchronized void set_mirror(boolean v) {
        // reset rewinds the reused packer so its one byte is overwritten; without it, a second
        // addBoolean would run past the one-byte capacity set when it was created.
        if (__rs_fp_BOOLEAN != null) {
            __rs_fp_BOOLEAN.reset();
        } else {
            __rs_fp_BOOLEAN = new FieldPacker(1);
        }
        __rs_fp_BOOLEAN.addBoolean(v);
        // The packer is sent only after the byte is written; the cached copy changes last, so a
        // failure in setVar leaves get_mirror unchanged.
        setVar(mExportVarIdx_mirror, __rs_fp_BOOLEAN);
        mExportVar_mirror = v;
    }

    public boolean get_mirror() {
        return mExportVar_mirror;
    }

    public Script.FieldID getFieldID_mirror() {
        return createFieldID(mExportVarIdx_mirror, null);
    }

    private final static int mExportVarIdx_perspective = 51;
    /**
     * Float slot 51, cached default 0.0f.
     */
    public synchronized void set_perspective(float v) {
        setVar(mExportVarIdx_perspective, v);
        mExportVar_perspective = v;
    }

    public float get_perspective() {
        return mExportVar_perspective;
    }

    public Script.FieldID getFieldID_perspective() {
        return createFieldID(mExportVarIdx_perspective, null);
    }

    private final static int mExportVarIdx_color1 = 52;
    /**
     * Int slot 52. No default is set in the constructor, so get_color1 returns 0 until this setter
     * runs.
     */
    public synchronized void set_color1(int v) {
        setVar(mExportVarIdx_color1, v);
        mExportVar_color1 = v;
    }

    public int get_color1() {
        return mExportVar_color1;
    }

    public Script.FieldID getFieldID_color1() {
        return createFieldID(mExportVarIdx_color1, null);
    }

    private final static int mExportVarIdx_color2 = 53;
    /**
     * Int slot 53, cached value 0 until set.
     */
    public synchronized void set_color2(int v) {
        setVar(mExportVarIdx_color2, v);
        mExportVar_color2 = v;
    }

    public int get_color2() {
        return mExportVar_color2;
    }

    public Script.FieldID getFieldID_color2() {
        return createFieldID(mExportVarIdx_color2, null);
    }

    private final static int mExportVarIdx_color3 = 54;
    /**
     * Int slot 54, cached value 0 until set.
     */
    public synchronized void set_color3(int v) {
        setVar(mExportVarIdx_color3, v);
        mExportVar_color3 = v;
    }

    public int get_color3() {
        return mExportVar_color3;
    }

    public Script.FieldID getFieldID_color3() {
        return createFieldID(mExportVarIdx_color3, null);
    }

    private final static int mExportVarIdx_color4 = 55;
    /**
     * Int slot 55, cached value 0 until set.
     */
    public synchronized void set_color4(int v) {
        setVar(mExportVarIdx_color4, v);
        mExportVar_color4 = v;
    }

    public int get_color4() {
        return mExportVar_color4;
    }

    public Script.FieldID getFieldID_color4() {
        return createFieldID(mExportVarIdx_color4, null);
    }

    private final static int mExportVarIdx_cosAngle = 56;
    /**
     * Slot 56 expects the cosine that goes with angle; for example, an angle of 0 pairs with
     * cosAngle 1 and sinAngle 0, the constructor defaults.
     */
    public synchronized void set_cosAngle(float v) {
        setVar(mExportVarIdx_cosAngle, v);
        mExportVar_cosAngle = v;
    }

    public float get_cosAngle() {
        return mExportVar_cosAngle;
    }

    public Script.FieldID getFieldID_cosAngle() {
        return createFieldID(mExportVarIdx_cosAngle, null);
    }

    private final static int mExportVarIdx_sinAngle = 57;
    /**
     * Slot 57, the sine partner of cosAngle; both must be set for a consistent rotation.
     */
    public synchronized void set_sinAngle(float v) {
        setVar(mExportVarIdx_sinAngle, v);
        mExportVar_sinAngle = v;
    }

    public float get_sinAngle() {
        return mExportVar_sinAngle;
    }

    public Script.FieldID getFieldID_sinAngle() {
        return createFieldID(mExportVarIdx_sinAngle, null);
    }

    private final static int mExportVarIdx_cosPhase = 58;
    /**
     * Slot 58, cached default 1.0f, the cosine of the default phase 0.
     */
    public synchronized void set_cosPhase(float v) {
        setVar(mExportVarIdx_cosPhase, v);
        mExportVar_cosPhase = v;
    }

    public float get_cosPhase() {
        return mExportVar_cosPhase;
    }

    public Script.FieldID getFieldID_cosPhase() {
        return createFieldID(mExportVarIdx_cosPhase, null);
    }

    private final static int mExportVarIdx_sinPhase = 59;
    /**
     * Slot 59, cached default 0.0f, the sine of the default phase 0.
     */
    public synchronized void set_sinPhase(float v) {
        setVar(mExportVarIdx_sinPhase, v);
        mExportVar_sinPhase = v;
    }

    public float get_sinPhase() {
        return mExportVar_sinPhase;
    }

    public Script.FieldID getFieldID_sinPhase() {
        return createFieldID(mExportVarIdx_sinPhase, null);
    }

    private final static int mExportVarIdx_blendType = 60;
    /**
     * Int slot 60, cached default 0, sent unchecked.
     */
    public synchronized void set_blendType(int v) {
        setVar(mExportVarIdx_blendType, v);
        mExportVar_blendType = v;
    }

    public int get_blendType() {
        return mExportVar_blendType;
    }

    public Script.FieldID getFieldID_blendType() {
        return createFieldID(mExportVarIdx_blendType, null);
    }

    private final static int mExportVarIdx_invertArea = 61;
    /**
     * Same shared-packer path as set_mirror, but it writes slot 61; all three boolean setters hold
     * the object lock, so their uses of the packer never overlap.
     */
    public synchronized void set_invertArea(boolean v) {
        if (__rs_fp_BOOLEAN != null) {
            __rs_fp_BOOLEAN.reset();
        } else {
            __rs_fp_BOOLEAN = new FieldPacker(1);
        }
        __rs_fp_BOOLEAN.addBoolean(v);
        setVar(mExportVarIdx_invertArea, __rs_fp_BOOLEAN);
        mExportVar_invertArea = v;
    }

    public boolean get_invertArea() {
        return mExportVar_invertArea;
    }

    public Script.FieldID getFieldID_invertArea() {
        return createFieldID(mExportVarIdx_invertArea, null);
    }

    private final static int mExportVarIdx_maskTx = 62;
    /**
     * Float slot 62; the four mask transform values in slots 62 to 65 have no constructor defaults
     * and read back as 0 until set.
     */
    public synchronized void set_maskTx(float v) {
        setVar(mExportVarIdx_maskTx, v);
        mExportVar_maskTx = v;
    }

    public float get_maskTx() {
        return mExportVar_maskTx;
    }

    public Script.FieldID getFieldID_maskTx() {
        return createFieldID(mExportVarIdx_maskTx, null);
    }

    private final static int mExportVarIdx_maskTy = 63;
    /**
     * Float slot 63, cached value 0 until set.
     */
    public synchronized void set_maskTy(float v) {
        setVar(mExportVarIdx_maskTy, v);
        mExportVar_maskTy = v;
    }

    public float get_maskTy() {
        return mExportVar_maskTy;
    }

    public Script.FieldID getFieldID_maskTy() {
        return createFieldID(mExportVarIdx_maskTy, null);
    }

    private final static int mExportVarIdx_maskSx = 64;
    /**
     * Float slot 64, cached value 0 until set.
     */
    public synchronized void set_maskSx(float v) {
        setVar(mExportVarIdx_maskSx, v);
        mExportVar_maskSx = v;
    }

    public float get_maskSx() {
        return mExportVar_maskSx;
    }

    public Script.FieldID getFieldID_maskSx() {
        return createFieldID(mExportVarIdx_maskSx, null);
    }

    private final static int mExportVarIdx_maskSy = 65;
    /**
     * Float slot 65, cached value 0 until set.
     */
    public synchronized void set_maskSy(float v) {
        setVar(mExportVarIdx_maskSy, v);
        mExportVar_maskSy = v;
    }

    public float get_maskSy() {
        return mExportVar_maskSy;
    }

    public Script.FieldID getFieldID_maskSy() {
        return createFieldID(mExportVarIdx_maskSy, null);
    }

    private final static int mExportVarIdx_maskWidth = 66;
    /**
     * Int slot 66. It is not compared with the size of the allocation bound through set_inputMask.
     */
    public synchronized void set_maskWidth(int v) {
        setVar(mExportVarIdx_maskWidth, v);
        mExportVar_maskWidth = v;
    }

    public int get_maskWidth() {
        return mExportVar_maskWidth;
    }

    public Script.FieldID getFieldID_maskWidth() {
        return createFieldID(mExportVarIdx_maskWidth, null);
    }

    private final static int mExportVarIdx_maskHeight = 67;
    /**
     * Int slot 67; like maskWidth, it is sent unchecked.
     */
    public synchronized void set_maskHeight(int v) {
        setVar(mExportVarIdx_maskHeight, v);
        mExportVar_maskHeight = v;
    }

    public int get_maskHeight() {
        return mExportVar_maskHeight;
    }

    public Script.FieldID getFieldID_maskHeight() {
        return createFieldID(mExportVarIdx_maskHeight, null);
    }

    private final static int mExportVarIdx_balance = 68;
    /**
     * Float slot 68, cached default 0.5f.
     */
    public synchronized void set_balance(float v) {
        setVar(mExportVarIdx_balance, v);
        mExportVar_balance = v;
    }

    public float get_balance() {
        return mExportVar_balance;
    }

    public Script.FieldID getFieldID_balance() {
        return createFieldID(mExportVarIdx_balance, null);
    }

    private final static int mExportVarIdx_perspectiveFit = 69;
    /**
     * Boolean in slot 69 that starts true. A getter call before any set returns true from the
     * constructor's copy.
     */
    public synchronized void set_perspectiveFit(boolean v) {
        if (__rs_fp_BOOLEAN != null) {
            __rs_fp_BOOLEAN.reset();
        } else {
            __rs_fp_BOOLEAN = new FieldPacker(1);
        }
        __rs_fp_BOOLEAN.addBoolean(v);
        setVar(mExportVarIdx_perspectiveFit, __rs_fp_BOOLEAN);
        mExportVar_perspectiveFit = v;
    }

    public boolean get_perspectiveFit() {
        return mExportVar_perspectiveFit;
    }

    public Script.FieldID getFieldID_perspectiveFit() {
        return createFieldID(mExportVarIdx_perspectiveFit, null);
    }

    private final static int mExportVarIdx_gamma = 70;
    /**
     * Float slot 70. No constructor default exists, so get_gamma returns 0 until set.
     */
    public synchronized void set_gamma(float v) {
        setVar(mExportVarIdx_gamma, v);
        mExportVar_gamma = v;
    }

    public float get_gamma() {
        return mExportVar_gamma;
    }

    public Script.FieldID getFieldID_gamma() {
        return createFieldID(mExportVarIdx_gamma, null);
    }

    private final static int mExportVarIdx_brightness = 71;
    /**
     * Slots 71 to 76 hold brightness, contrast and saturation in pairs; each has no constructor
     * default and reads back as 0 until set.
     */
    public synchronized void set_brightness(float v) {
        setVar(mExportVarIdx_brightness, v);
        mExportVar_brightness = v;
    }

    public float get_brightness() {
        return mExportVar_brightness;
    }

    public Script.FieldID getFieldID_brightness() {
        return createFieldID(mExportVarIdx_brightness, null);
    }

    private final static int mExportVarIdx_brightness2 = 72;
    /**
     * Slot 72, the second brightness value, independent of slot 71.
     */
    public synchronized void set_brightness2(float v) {
        setVar(mExportVarIdx_brightness2, v);
        mExportVar_brightness2 = v;
    }

    public float get_brightness2() {
        return mExportVar_brightness2;
    }

    public Script.FieldID getFieldID_brightness2() {
        return createFieldID(mExportVarIdx_brightness2, null);
    }

    private final static int mExportVarIdx_contrast = 73;
    /**
     * Slot 73; the cached value is 0 until set.
     */
    public synchronized void set_contrast(float v) {
        setVar(mExportVarIdx_contrast, v);
        mExportVar_contrast = v;
    }

    public float get_contrast() {
        return mExportVar_contrast;
    }

    public Script.FieldID getFieldID_contrast() {
        return createFieldID(mExportVarIdx_contrast, null);
    }

    private final static int mExportVarIdx_contrast2 = 74;
    /**
     * Slot 74, the second contrast value.
     */
    public synchronized void set_contrast2(float v) {
        setVar(mExportVarIdx_contrast2, v);
        mExportVar_contrast2 = v;
    }

    public float get_contrast2() {
        return mExportVar_contrast2;
    }

    public Script.FieldID getFieldID_contrast2() {
        return createFieldID(mExportVarIdx_contrast2, null);
    }

    private final static int mExportVarIdx_saturation = 75;
    /**
     * Slot 75; the cached value is 0 until set.
     */
    public synchronized void set_saturation(float v) {
        setVar(mExportVarIdx_saturation, v);
        mExportVar_saturation = v;
    }

    public float get_saturation() {
        return mExportVar_saturation;
    }

    public Script.FieldID getFieldID_saturation() {
        return createFieldID(mExportVarIdx_saturation, null);
    }

    private final static int mExportVarIdx_saturation2 = 76;
    /**
     * Slot 76, the second saturation value.
     */
    public synchronized void set_saturation2(float v) {
        setVar(mExportVarIdx_saturation2, v);
        mExportVar_saturation2 = v;
    }

    public float get_saturation2() {
        return mExportVar_saturation2;
    }

    public Script.FieldID getFieldID_saturation2() {
        return createFieldID(mExportVarIdx_saturation2, null);
    }

    private final static int mExportVarIdx_hue = 77;
    /**
     * Float slot 77, cached default 0.0f; separate from hue2 and hueOffset (slots 78 and 119).
     */
    public synchronized void set_hue(float v) {
        setVar(mExportVarIdx_hue, v);
        mExportVar_hue = v;
    }

    public float get_hue() {
        return mExportVar_hue;
    }

    public Script.FieldID getFieldID_hue() {
        return createFieldID(mExportVarIdx_hue, null);
    }

    private final static int mExportVarIdx_hue2 = 78;
    /**
     * Float slot 78, cached default 0.0f.
     */
    public synchronized void set_hue2(float v) {
        setVar(mExportVarIdx_hue2, v);
        mExportVar_hue2 = v;
    }

    public float get_hue2() {
        return mExportVar_hue2;
    }

    public Script.FieldID getFieldID_hue2() {
        return createFieldID(mExportVarIdx_hue2, null);
    }

    private final static int mExportVarIdx_hueInRadius = 79;
    /**
     * Float slot 79, cached default 0.0f.
     */
    public synchronized void set_hueInRadius(float v) {
        setVar(mExportVarIdx_hueInRadius, v);
        mExportVar_hueInRadius = v;
    }

    public float get_hueInRadius() {
        return mExportVar_hueInRadius;
    }

    public Script.FieldID getFieldID_hueInRadius() {
        return createFieldID(mExportVarIdx_hueInRadius, null);
    }

    private final static int mExportVarIdx_hueOutRadius = 80;
    /**
     * Float slot 80, cached default 0.0f; nothing here enforces any ordering between it and
     * hueInRadius.
     */
    public synchronized void set_hueOutRadius(float v) {
        setVar(mExportVarIdx_hueOutRadius, v);
        mExportVar_hueOutRadius = v;
    }

    public float get_hueOutRadius() {
        return mExportVar_hueOutRadius;
    }

    public Script.FieldID getFieldID_hueOutRadius() {
        return createFieldID(mExportVarIdx_hueOutRadius, null);
    }

    private final static int mExportVarIdx_vignetting = 81;
    /**
     * Float slot 81, cached default 0.0f.
     */
    public synchronized void set_vignetting(float v) {
        setVar(mExportVarIdx_vignetting, v);
        mExportVar_vignetting = v;
    }

    public float get_vignetting() {
        return mExportVar_vignetting;
    }

    public Script.FieldID getFieldID_vignetting() {
        return createFieldID(mExportVarIdx_vignetting, null);
    }

    private final static int mExportVarIdx_blurVignetting = 82;
    /**
     * Float slot 82, cached default 1.0f, unlike vignetting, which starts at 0.0f.
     */
    public synchronized void set_blurVignetting(float v) {
        setVar(mExportVarIdx_blurVignetting, v);
        mExportVar_blurVignetting = v;
    }

    public float get_blurVignetting() {
        return mExportVar_blurVignetting;
    }

    public Script.FieldID getFieldID_blurVignetting() {
        return createFieldID(mExportVarIdx_blurVignetting, null);
    }

    private final static int mExportVarIdx_blur = 83;
    /**
     * Float slot 83, cached default 0.0f.
     */
    public synchronized void set_blur(float v) {
        setVar(mExportVarIdx_blur, v);
        mExportVar_blur = v;
    }

    public float get_blur() {
        return mExportVar_blur;
    }

    public Script.FieldID getFieldID_blur() {
        return createFieldID(mExportVarIdx_blur, null);
    }

    private final static int mExportVarIdx_perHueModifier = 84;
    /**
     * v must have at least 360 elements. A shorter array throws ArrayIndexOutOfBoundsException in
     * the loop before setVar is reached, and entries past index 359 are ignored.
     */
    public synchronized void set_perHueModifier(float[] v) {
        mExportVar_perHueModifier = v;
        // 360 floats at 4 bytes each need 1440 bytes, exactly the packer's capacity.
        FieldPacker fp = new FieldPacker(360*4);
        for (int i = 0; i < 360; i++) {
            fp.addF32(v[i]);
        }
        int []__dimArr = new int[1];
        __dimArr[0] = 360;
        // The dimension array tells setVar that slot 84 is a one-dimensional array of 360 F32
        // elements, matching the count packed above.
        setVar(mExportVarIdx_perHueModifier, fp, __F32, __dimArr);
    }

    public float[] get_perHueModifier() {
        return mExportVar_perHueModifier;
    }

    public Script.FieldID getFieldID_perHueModifier() {
        return createFieldID(mExportVarIdx_perHueModifier, null);
    }

    private final static int mExportVarIdx_colorMap = 85;
    /**
     * v must hold at least 256 ints; only indices 0 to 255 are packed, and a shorter array throws
     * before anything is sent.
     */
    public synchronized void set_colorMap(int[] v) {
        mExportVar_colorMap = v;
        // 256 ints at 4 bytes each give the 1024-byte capacity.
        FieldPacker fp = new FieldPacker(256*4);
        for (int i = 0; i < 256; i++) {
            fp.addI32(v[i]);
        }
        int []__dimArr = new int[1];
        __dimArr[0] = 256;
        // The element type is I32 and the dimension is 256, so the packed bytes are read as 256
        // signed ints in slot 85.
        setVar(mExportVarIdx_colorMap, fp, __I32, __dimArr);
    }

    public int[] get_colorMap() {
        return mExportVar_colorMap;
    }

    public Script.FieldID getFieldID_colorMap() {
        return createFieldID(mExportVarIdx_colorMap, null);
    }

    private final static int mExportVarIdx_tolerance = 86;
    /**
     * Float slot 86; no constructor default, so it reads back as 0 until set.
     */
    public synchronized void set_tolerance(float v) {
        setVar(mExportVarIdx_tolerance, v);
        mExportVar_tolerance = v;
    }

    public float get_tolerance() {
        return mExportVar_tolerance;
    }

    public Script.FieldID getFieldID_tolerance() {
        return createFieldID(mExportVarIdx_tolerance, null);
    }

    private final static int mExportVarIdx_k1 = 87;
    /**
     * Float slot 87, cached value 0 until set.
     */
    public synchronized void set_k1(float v) {
        setVar(mExportVarIdx_k1, v);
        mExportVar_k1 = v;
    }

    public float get_k1() {
        return mExportVar_k1;
    }

    public Script.FieldID getFieldID_k1() {
        return createFieldID(mExportVarIdx_k1, null);
    }

    private final static int mExportVarIdx_k2 = 88;
    /**
     * Float slot 88, cached value 0 until set.
     */
    public synchronized void set_k2(float v) {
        setVar(mExportVarIdx_k2, v);
        mExportVar_k2 = v;
    }

    public float get_k2() {
        return mExportVar_k2;
    }

    public Script.FieldID getFieldID_k2() {
        return createFieldID(mExportVarIdx_k2, null);
    }

    private final static int mExportVarIdx_radius = 89;
    /**
     * Float slot 89, cached value 0 until set; separate from hueInRadius and hueOutRadius.
     */
    public synchronized void set_radius(float v) {
        setVar(mExportVarIdx_radius, v);
        mExportVar_radius = v;
    }

    public float get_radius() {
        return mExportVar_radius;
    }

    public Script.FieldID getFieldID_radius() {
        return createFieldID(mExportVarIdx_radius, null);
    }

    private final static int mExportVarIdx_variability = 90;
    /**
     * Float slot 90, cached default 0.0f.
     */
    public synchronized void set_variability(float v) {
        setVar(mExportVarIdx_variability, v);
        mExportVar_variability = v;
    }

    public float get_variability() {
        return mExportVar_variability;
    }

    public Script.FieldID getFieldID_variability() {
        return createFieldID(mExportVarIdx_variability, null);
    }

    private final static int mExportVarIdx_radiusVariability = 91;
    /**
     * Float slot 91, cached default 0.0f.
     */
    public synchronized void set_radiusVariability(float v) {
        setVar(mExportVarIdx_radiusVariability, v);
        mExportVar_radiusVariability = v;
    }

    public float get_radiusVariability() {
        return mExportVar_radiusVariability;
    }

    public Script.FieldID getFieldID_radiusVariability() {
        return createFieldID(mExportVarIdx_radiusVariability, null);
    }

    private final static int mExportVarIdx_perturbation = 92;
    /**
     * Float slot 92, cached default 0.0f.
     */
    public synchronized void set_perturbation(float v) {
        setVar(mExportVarIdx_perturbation, v);
        mExportVar_perturbation = v;
    }

    public float get_perturbation() {
        return mExportVar_perturbation;
    }

    public Script.FieldID getFieldID_perturbation() {
        return createFieldID(mExportVarIdx_perturbation, null);
    }

    private final static int mExportVarIdx_angleTable = 93;
    /**
     * Packs exactly 84 floats, 336 bytes, into slot 93 whatever ANGLE_TABLE_RES holds. v needs at
     * least 84 entries, or the loop throws before setVar.
     */
    public synchronized void set_angleTable(float[] v) {
        mExportVar_angleTable = v;
        FieldPacker fp = new FieldPacker(84*4);
        for (int i = 0; i < 84; i++) {
            fp.addF32(v[i]);
        }
        int []__dimArr = new int[1];
        __dimArr[0] = 84;
        setVar(mExportVarIdx_angleTable, fp, __F32, __dimArr);
    }

    public float[] get_angleTable() {
        return mExportVar_angleTable;
    }

    public Script.FieldID getFieldID_angleTable() {
        return createFieldID(mExportVarIdx_angleTable, null);
    }

    private final static int mExportVarIdx_ANGLE_TABLE_RES = 94;
    /**
     * Int slot 94, cached default 10. Changing it does not change the 84-element size that
     * set_angleTable packs.
     */
    public synchronized void set_ANGLE_TABLE_RES(int v) {
        setVar(mExportVarIdx_ANGLE_TABLE_RES, v);
        mExportVar_ANGLE_TABLE_RES = v;
    }

    public int get_ANGLE_TABLE_RES() {
        return mExportVar_ANGLE_TABLE_RES;
    }

    public Script.FieldID getFieldID_ANGLE_TABLE_RES() {
        return createFieldID(mExportVarIdx_ANGLE_TABLE_RES, null);
    }

    private final static int mExportVarIdx_largeLookupTable = 95;
    /**
     * Packs exactly 404 floats, 1616 bytes, into slot 95. v needs at least 404 entries; any beyond
     * that are dropped.
     */
    public synchronized void set_largeLookupTable(float[] v) {
        mExportVar_largeLookupTable = v;
        FieldPacker fp = new FieldPacker(404*4);
        for (int i = 0; i < 404; i++) {
            fp.addF32(v[i]);
        }
        int []__dimArr = new int[1];
        __dimArr[0] = 404;
        setVar(mExportVarIdx_largeLookupTable, fp, __F32, __dimArr);
    }

    public float[] get_largeLookupTable() {
        return mExportVar_largeLookupTable;
    }

    public Script.FieldID getFieldID_largeLookupTable() {
        return createFieldID(mExportVarIdx_largeLookupTable, null);
    }

    private final static int mExportVarIdx_largeLookupTable2 = 96;
    /**
     * Same 404-float layout as set_largeLookupTable but sent to slot 96; the two tables are
     * independent, and setting one leaves the other unchanged.
     */
    public synchronized void set_largeLookupTable2(float[] v) {
        mExportVar_largeLookupTable2 = v;
        FieldPacker fp = new FieldPacker(404*4);
        for (int i = 0; i < 404; i++) {
            fp.addF32(v[i]);
        }
        int []__dimArr = new int[1];
        __dimArr[0] = 404;
        setVar(mExportVarIdx_largeLookupTable2, fp, __F32, __dimArr);
    }

    public float[] get_largeLookupTable2() {
        return mExportVar_largeLookupTable2;
    }

    public Script.FieldID getFieldID_largeLookupTable2() {
        return createFieldID(mExportVarIdx_largeLookupTable2, null);
    }

    private final static int mExportVarIdx_LARGE_LOOKUP_TABLE_RES = 97;
    /**
     * Int slot 97, cached default 50. The 404-element table setters ignore it, so a changed value
     * does not resize those tables.
     */
    public synchronized void set_LARGE_LOOKUP_TABLE_RES(int v) {
        setVar(mExportVarIdx_LARGE_LOOKUP_TABLE_RES, v);
        mExportVar_LARGE_LOOKUP_TABLE_RES = v;
    }

    public int get_LARGE_LOOKUP_TABLE_RES() {
        return mExportVar_LARGE_LOOKUP_TABLE_RES;
    }

    public Script.FieldID getFieldID_LARGE_LOOKUP_TABLE_RES() {
        return createFieldID(mExportVarIdx_LARGE_LOOKUP_TABLE_RES, null);
    }

    private final static int mExportVarIdx_permutation = 98;
    /**
     * Packs exactly 1024 ints, 4096 bytes, into slot 98; v needs at least 1024 entries or the loop
     * throws before setVar.
     */
    public synchronized void set_permutation(int[] v) {
        mExportVar_permutation = v;
        FieldPacker fp = new FieldPacker(1024*4);
        for (int i = 0; i < 1024; i++) {
            fp.addI32(v[i]);
        }
        int []__dimArr = new int[1];
        __dimArr[0] = 1024;
        setVar(mExportVarIdx_permutation, fp, __I32, __dimArr);
    }

    public int[] get_permutation() {
        return mExportVar_permutation;
    }

    public Script.FieldID getFieldID_permutation() {
        return createFieldID(mExportVarIdx_permutation, null);
    }

    private final static int mExportVarIdx_transform1 = 99;
    /**
     * A 3x3 float matrix is 9 floats, 36 bytes; addMatrix writes all nine and the whole block goes
     * to slot 99 without a dimension array, as a single value.
     */
    public synchronized void set_transform1(Matrix3f v) {
        mExportVar_transform1 = v;
        FieldPacker fp = new FieldPacker(9*4);
        fp.addMatrix(v);
        setVar(mExportVarIdx_transform1, fp);
    }

    public Matrix3f get_transform1() {
        return mExportVar_transform1;
    }

    public Script.FieldID getFieldID_transform1() {
        return createFieldID(mExportVarIdx_transform1, null);
    }

    private final static int mExportVarIdx_transform2 = 100;
    /**
     * Same 36-byte packing as set_transform1, aimed at slot 100; each matrix is packed into a
     * fresh packer, so the two setters share no buffer.
     */
    public synchronized void set_transform2(Matrix3f v) {
        mExportVar_transform2 = v;
        FieldPacker fp = new FieldPacker(9*4);
        fp.addMatrix(v);
        setVar(mExportVarIdx_transform2, fp);
    }

    public Matrix3f get_transform2() {
        return mExportVar_transform2;
    }

    public Script.FieldID getFieldID_transform2() {
        return createFieldID(mExportVarIdx_transform2, null);
    }

    private final static int mExportVarIdx_stepSize = 101;
    /**
     * Int slot 101, cached default 1. The value is sent unchecked, so 0 or negative steps reach
     * the script as given.
     */
    public synchronized void set_stepSize(int v) {
        setVar(mExportVarIdx_stepSize, v);
        mExportVar_stepSize = v;
    }

    public int get_stepSize() {
        return mExportVar_stepSize;
    }

    public Script.FieldID getFieldID_stepSize() {
        return createFieldID(mExportVarIdx_stepSize, null);
    }

    private final static int mExportVarIdx_red = 102;
    /**
     * Slots 102 to 104 take separate red, green and blue floats; none has a constructor default,
     * so each reads back as 0 until set.
     */
    public synchronized void set_red(float v) {
        setVar(mExportVarIdx_red, v);
        mExportVar_red = v;
    }

    public float get_red() {
        return mExportVar_red;
    }

    public Script.FieldID getFieldID_red() {
        return createFieldID(mExportVarIdx_red, null);
    }

    private final static int mExportVarIdx_green = 103;
    /**
     * Slot 103, the green component.
     */
    public synchronized void set_green(float v) {
        setVar(mExportVarIdx_green, v);
        mExportVar_green = v;
    }

    public float get_green() {
        return mExportVar_green;
    }

    public Script.FieldID getFieldID_green() {
        return createFieldID(mExportVarIdx_green, null);
    }

    private final static int mExportVarIdx_blue = 104;
    /**
     * Slot 104, the blue component.
     */
    public synchronized void set_blue(float v) {
        setVar(mExportVarIdx_blue, v);
        mExportVar_blue = v;
    }

    public float get_blue() {
        return mExportVar_blue;
    }

    public Script.FieldID getFieldID_blue() {
        return createFieldID(mExportVarIdx_blue, null);
    }

    private final static int mExportVarIdx_shadows = 105;
    /**
     * Slots 105 to 107 take shadows, midtones and highlights as independent floats, cached as 0
     * until set.
     */
    public synchronized void set_shadows(float v) {
        setVar(mExportVarIdx_shadows, v);
        mExportVar_shadows = v;
    }

    public float get_shadows() {
        return mExportVar_shadows;
    }

    public Script.FieldID getFieldID_shadows() {
        return createFieldID(mExportVarIdx_shadows, null);
    }

    private final static int mExportVarIdx_midtones = 106;
    /**
     * Slot 106; the cached value is 0 until set.
     */
    public synchronized void set_midtones(float v) {
        setVar(mExportVarIdx_midtones, v);
        mExportVar_midtones = v;
    }

    public float get_midtones() {
        return mExportVar_midtones;
    }

    public Script.FieldID getFieldID_midtones() {
        return createFieldID(mExportVarIdx_midtones, null);
    }

    private final static int mExportVarIdx_highlights = 107;
    /**
     * Slot 107; the cached value is 0 until set.
     */
    public synchronized void set_highlights(float v) {
        setVar(mExportVarIdx_highlights, v);
        mExportVar_highlights = v;
    }

    public float get_highlights() {
        return mExportVar_highlights;
    }

    public Script.FieldID getFieldID_highlights() {
        return createFieldID(mExportVarIdx_highlights, null);
    }

    private final static int mExportVarIdx_thickness = 108;
    /**
     * Float slot 108, cached value 0 until set.
     */
    public synchronized void set_thickness(float v) {
        setVar(mExportVarIdx_thickness, v);
        mExportVar_thickness = v;
    }

    public float get_thickness() {
        return mExportVar_thickness;
    }

    public Script.FieldID getFieldID_thickness() {
        return createFieldID(mExportVarIdx_thickness, null);
    }

    private final static int mExportVarIdx_lightAngle = 109;
    /**
     * Float slot 109. It is independent of angle and cosAngle; nothing here derives one from the
     * other.
     */
    public synchronized void set_lightAngle(float v) {
        setVar(mExportVarIdx_lightAngle, v);
        mExportVar_lightAngle = v;
    }

    public float get_lightAngle() {
        return mExportVar_lightAngle;
    }

    public Script.FieldID getFieldID_lightAngle() {
        return createFieldID(mExportVarIdx_lightAngle, null);
    }

    private final static int mExportVarIdx_red_to_red = 110;
    /**
     * Slots 110 to 118 hold nine channel weights named source_to_target. All start at 0.0f, so,
     * for example, red_to_red is 0 rather than 1 until set.
     */
    public synchronized void set_red_to_red(float v) {
        setVar(mExportVarIdx_red_to_red, v);
        mExportVar_red_to_red = v;
    }

    public float get_red_to_red() {
        return mExportVar_red_to_red;
    }

    public Script.FieldID getFieldID_red_to_red() {
        return createFieldID(mExportVarIdx_red_to_red, null);
    }

    private final static int mExportVarIdx_green_to_red = 111;
    /**
     * Slot 111, the green-to-red weight.
     */
    public synchronized void set_green_to_red(float v) {
        setVar(mExportVarIdx_green_to_red, v);
        mExportVar_green_to_red = v;
    }

    public float get_green_to_red() {
        return mExportVar_green_to_red;
    }

    public Script.FieldID getFieldID_green_to_red() {
        return createFieldID(mExportVarIdx_green_to_red, null);
    }

    private final static int mExportVarIdx_blue_to_red = 112;
    /**
     * Slot 112, the blue-to-red weight; it is the last of the three that feed red.
     */
    public synchronized void set_blue_to_red(float v) {
        setVar(mExportVarIdx_blue_to_red, v);
        mExportVar_blue_to_red = v;
    }

    public float get_blue_to_red() {
        return mExportVar_blue_to_red;
    }

    public Script.FieldID getFieldID_blue_to_red() {
        return createFieldID(mExportVarIdx_blue_to_red, null);
    }

    private final static int mExportVarIdx_red_to_green = 113;
    /**
     * Slot 113, the red-to-green weight.
     */
    public synchronized void set_red_to_green(float v) {
        setVar(mExportVarIdx_red_to_green, v);
        mExportVar_red_to_green = v;
    }

    public float get_red_to_green() {
        return mExportVar_red_to_green;
    }

    public Script.FieldID getFieldID_red_to_green() {
        return createFieldID(mExportVarIdx_red_to_green, null);
    }

    private final static int mExportVarIdx_green_to_green = 114;
    /**
     * Slot 114, the green-to-green weight, which also starts at 0.0f.
     */
    public synchronized void set_green_to_green(float v) {
        setVar(mExportVarIdx_green_to_green, v);
        mExportVar_green_to_green = v;
    }

    public float get_green_to_green() {
        return mExportVar_green_to_green;
    }

    public Script.FieldID getFieldID_green_to_green() {
        return createFieldID(mExportVarIdx_green_to_green, null);
    }

    private final static int mExportVarIdx_blue_to_green = 115;
    /**
     * Slot 115, the blue-to-green weight.
     */
    public synchronized void set_blue_to_green(float v) {
        setVar(mExportVarIdx_blue_to_green, v);
        mExportVar_blue_to_green = v;
    }

    public float get_blue_to_green() {
        return mExportVar_blue_to_green;
    }

    public Script.FieldID getFieldID_blue_to_green() {
        return createFieldID(mExportVarIdx_blue_to_green, null);
    }

    private final static int mExportVarIdx_red_to_blue = 116;
    /**
     * Slot 116, the red-to-blue weight.
     */
    public synchronized void set_red_to_blue(float v) {
        setVar(mExportVarIdx_red_to_blue, v);
        mExportVar_red_to_blue = v;
    }

    public float get_red_to_blue() {
        return mExportVar_red_to_blue;
    }

    public Script.FieldID getFieldID_red_to_blue() {
        return createFieldID(mExportVarIdx_red_to_blue, null);
    }

    private final static int mExportVarIdx_green_to_blue = 117;
    /**
     * Slot 117, the green-to-blue weight.
     */
    public synchronized void set_green_to_blue(float v) {
        setVar(mExportVarIdx_green_to_blue, v);
        mExportVar_green_to_blue = v;
    }

    public float get_green_to_blue() {
        return mExportVar_green_to_blue;
    }

    public Script.FieldID getFieldID_green_to_blue() {
        return createFieldID(mExportVarIdx_green_to_blue, null);
    }

    private final static int mExportVarIdx_blue_to_blue = 118;
    /**
     * Slot 118, the blue-to-blue weight and the last of the nine.
     */
    public synchronized void set_blue_to_blue(float v) {
        setVar(mExportVarIdx_blue_to_blue, v);
        mExportVar_blue_to_blue = v;
    }

    public float get_blue_to_blue() {
        return mExportVar_blue_to_blue;
    }

    public Script.FieldID getFieldID_blue_to_blue() {
        return createFieldID(mExportVarIdx_blue_to_blue, null);
    }

    private final static int mExportVarIdx_hueOffset = 119;
    /**
     * Float slot 119, the highest global slot, with a cached default of 0.0f.
     */
    public synchronized void set_hueOffset(float v) {
        setVar(mExportVarIdx_hueOffset, v);
        mExportVar_hueOffset = v;
    }

    public float get_hueOffset() {
        return mExportVar_hueOffset;
    }

    public Script.FieldID getFieldID_hueOffset() {
        return createFieldID(mExportVarIdx_hueOffset, null);
    }

    /**
     * Kernel slots are numbered from 1; no method here launches slot 0.
     */
    private final static int mExportForEachIdx_punch = 1;
    /**
     * The second argument of createKernelID is the kernel's signature value. Kernels that take
     * both an input and an output allocation use 59, and output-only kernels use 58; it must stay
     * consistent with the launch form below.
     */
    public Script.KernelID getKernelID_punch() {
        return createKernelID(mExportForEachIdx_punch, 59, null, null);
    }

    /**
     * Passing null options launches over the whole extent of the allocations.
     */
    public void forEach_punch(Allocation ain, Allocation aout) {
        forEach_punch(ain, aout, null);
    }

    /**
     * Shared launch pattern: check both elements against four unsigned bytes, check that both
     * shapes match, then launch. A null ain or aout fails at getType with a NullPointerException
     * before any check.
     */
    public void forEach_punch(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        // Every dimension must match exactly. For example, a 640x480 input with a 480x640 output
        // has equal counts, but X and Y differ, so it throws.
        if (tIn.getCount() != tOut.getCount() ||
            tIn.getX() != tOut.getX() ||
            tIn.getY() != tOut.getY() ||
            tIn.getZ() != tOut.getZ() ||
            tIn.hasFaces() != tOut.hasFaces() ||
            tIn.hasMipmaps() != tOut.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // The fourth argument, null, means no user data is sent with the launch; all parameters
        // come from globals set earlier.
        forEach(mExportForEachIdx_punch, ain, aout, null, sc);
    }

    private final static int mExportForEachIdx_globe = 2;
    /**
     * Slot 2, with the two-allocation signature value 59.
     */
    public Script.KernelID getKernelID_globe() {
        return createKernelID(mExportForEachIdx_globe, 59, null, null);
    }

    public void forEach_globe(Allocation ain, Allocation aout) {
        forEach_globe(ain, aout, null);
    }

    /**
     * Same element and shape checks as forEach_punch; the launch happens only if all of them pass.
     */
    public void forEach_globe(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        // Face and mipmap flags are compared too, so an input with mipmaps cannot pair with a
        // plain output of the same size.
        if (tIn.getCount() != tOut.getCount() ||
            tIn.getX() != tOut.getX() ||
            tIn.getY() != tOut.getY() ||
            tIn.getZ() != tOut.getZ() ||
            tIn.hasFaces() != tOut.hasFaces() ||
            tIn.hasMipmaps() != tOut.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_globe, ain, aout, null, sc);
    }

    private final static int mExportForEachIdx_ripple = 3;
    /**
     * Slot 3, signature value 59.
     */
    public Script.KernelID getKernelID_ripple() {
        return createKernelID(mExportForEachIdx_ripple, 59, null, null);
    }

    public void forEach_ripple(Allocation ain, Allocation aout) {
        forEach_ripple(ain, aout, null);
    }

    /**
     * Input and output must both be U8_4 allocations with identical X, Y, Z, count, faces and
     * mipmaps.
     */
    public void forEach_ripple(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if (tIn.getCount() != tOut.getCount() ||
            tIn.getX() != tOut.getX() ||
            tIn.getY() != tOut.getY() ||
            tIn.getZ() != tOut.getZ() ||
            tIn.hasFaces() != tOut.hasFaces() ||
            tIn.hasMipmaps() != tOut.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_ripple, ain, aout, null, sc);
    }

    private final static int mExportForEachIdx_whirl = 4;
    /**
     * Slot 4, signature value 59.
     */
    public Script.KernelID getKernelID_whirl() {
        return createKernelID(mExportForEachIdx_whirl, 59, null, null);
    }

    public void forEach_whirl(Allocation ain, Allocation aout) {
        forEach_whirl(ain, aout, null);
    }

    /**
     * Checks run in order: input element, output element, then shapes; the first failure throws
     * RSRuntimeException and nothing is launched.
     */
    public void forEach_whirl(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if (tIn.getCount() != tOut.getCount() ||
            tIn.getX() != tOut.getX() ||
            tIn.getY() != tOut.getY() ||
            tIn.getZ() != tOut.getZ() ||
            tIn.hasFaces() != tOut.hasFaces() ||
            tIn.hasMipmaps() != tOut.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_whirl, ain, aout, null, sc);
    }

    private final static int mExportForEachIdx_polar = 5;
    /**
     * Slot 5, output-only, so its signature value is 58 rather than 59.
     */
    public Script.KernelID getKernelID_polar() {
        return createKernelID(mExportForEachIdx_polar, 58, null, null);
    }

    public void forEach_polar(Allocation aout) {
        forEach_polar(aout, null);
    }

    /**
     * Only aout is checked, and no shape comparison is made because there is no input allocation;
     * the launch passes a null input.
     */
    public void forEach_polar(Allocation aout, Script.LaunchOptions sc) {
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        forEach(mExportForEachIdx_polar, (Allocation) null, aout, null, sc);
    }

    private final static int mExportForEachIdx_spiral = 6;
    /**
     * Slot 6, output-only, signature value 58.
     */
    public Script.KernelID getKernelID_spiral() {
        return createKernelID(mExportForEachIdx_spiral, 58, null, null);
    }

    public void forEach_spiral(Allocation aout) {
        forEach_spiral(aout, null);
    }

    /**
     * Only the output element is validated, so any image the kernel reads must already be bound to
     * a global.
     */
    public void forEach_spiral(Allocation aout, Script.LaunchOptions sc) {
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        forEach(mExportForEachIdx_spiral, (Allocation) null, aout, null, sc);
    }

    private final static int mExportForEachIdx_slim = 7;
    /**
     * Slot 7, signature value 59.
     */
    public Script.KernelID getKernelID_slim() {
        return createKernelID(mExportForEachIdx_slim, 59, null, null);
    }

    public void forEach_slim(Allocation ain, Allocation aout) {
        forEach_slim(ain, aout, null);
    }

    /**
     * Same two-allocation checks as forEach_punch, launching kernel slot 7.
     */
    public void forEach_slim(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if (tIn.getCount() != tOut.getCount() ||
            tIn.getX() != tOut.getX() ||
            tIn.getY() != tOut.getY() ||
            tIn.getZ() != tOut.getZ() ||
            tIn.hasFaces() != tOut.hasFaces() ||
            tIn.hasMipmaps() != tOut.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_slim, ain, aout, null, sc);
    }

    private final static int mExportForEachIdx_trip = 8;
    /**
     * Slot 8, signature value 59.
     */
    public Script.KernelID getKernelID_trip() {
        return createKernelID(mExportForEachIdx_trip, 59, null, null);
    }

    public void forEach_trip(Allocation ain, Allocation aout) {
        forEach_trip(ain, aout, null);
    }

    /**
     * Input and output must share element type and shape; a mismatch throws before the kernel
     * runs.
     */
    public void forEach_trip(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if (tIn.getCount() != tOut.getCount() ||
            tIn.getX() != tOut.getX() ||
            tIn.getY() != tOut.getY() ||
            tIn.getZ() != tOut.getZ() ||
            tIn.hasFaces() != tOut.hasFaces() ||
            tIn.hasMipmaps() != tOut.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_trip, ain, aout, null, sc);
    }

    private final static int mExportForEachIdx_bumped_glass = 9;
    /**
     * Slot 9, signature value 59.
     */
    public Script.KernelID getKernelID_bumped_glass() {
        return createKernelID(mExportForEachIdx_bumped_glass, 59, null, null);
    }

    public void forEach_bumped_glass(Allocation ain, Allocation aout) {
        forEach_bumped_glass(ain, aout, null);
    }

    /**
     * Same checks, then kernel slot 9 is launched over the full extent, or over the range given in
     * sc.
     */
    public void forEach_bumped_glass(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if (tIn.getCount() != tOut.getCount() ||
            tIn.getX() != tOut.getX() ||
            tIn.getY() != tOut.getY() ||
            tIn.getZ() != tOut.getZ() ||
            tIn.hasFaces() != tOut.hasFaces() ||
            tIn.hasMipmaps() != tOut.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_bumped_glass, ain, aout, null, sc);
    }

    private final static int mExportForEachIdx_stripes = 10;
    /**
     * Slot 10, signature value 59.
     */
    public Script.KernelID getKernelID_stripes() {
        return createKernelID(mExportForEachIdx_stripes, 59, null, null);
    }

    public void forEach_stripes(Allocation ain, Allocation aout) {
        forEach_stripes(ain, aout, null);
    }

    /**
     * Validates ain and aout as in the other two-allocation wrappers before launching slot 10.
     */
    public void forEach_stripes(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if (tIn.getCount() != tOut.getCount() ||
            tIn.getX() != tOut.getX() ||
            tIn.getY() != tOut.getY() ||
            tIn.getZ() != tOut.getZ() ||
            tIn.hasFaces() != tOut.hasFaces() ||
            tIn.hasMipmaps() != tOut.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_stripes, ain, aout, null, sc);
    }

    private final static int mExportForEachIdx_kaleidoscope = 11;
    /**
     * Slot 11, output-only, signature value 58.
     */
    public Script.KernelID getKernelID_kaleidoscope() {
        return createKernelID(mExportForEachIdx_kaleidoscope, 58, null, null);
    }

    public void forEach_kaleidoscope(Allocation aout) {
        forEach_kaleidoscope(aout, null);
    }

    /**
     * No input allocation is passed to the launch; only aout's element is checked.
     */
    public void forEach_kaleidoscope(Allocation aout, Script.LaunchOptions sc) {
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        forEach(mExportForEachIdx_kaleidoscope, (Allocation) null, aout, null, sc);
    }

    private final static int mExportForEachIdx_kaleidoscope_lookup = 12;
    /**
     * Slot 12, output-only like kaleidoscope but a separate kernel with its own slot.
     */
    public Script.KernelID getKernelID_kaleidoscope_lookup() {
        return createKernelID(mExportForEachIdx_kaleidoscope_lookup, 58, null, null);
    }

    public void forEach_kaleidoscope_lookup(Allocation aout) {
        forEach_kaleidoscope_lookup(aout, null);
    }

    /**
     * Checks aout only, then launches slot 12 with a null input.
     */
    public void forEach_kaleidoscope_lookup(Allocation aout, Script.LaunchOptions sc) {
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        forEach(mExportForEachIdx_kaleidoscope_lookup, (Allocation) null, aout, null, sc);
    }

    private final static int mExportForEachIdx_mandelbrot = 13;
    /**
     * Slot 13 takes an input allocation (value 59), while mandelbrot3 and julia below are
     * output-only (value 58).
     */
    public Script.KernelID getKernelID_mandelbrot() {
        return createKernelID(mExportForEachIdx_mandelbrot, 59, null, null);
    }

    public void forEach_mandelbrot(Allocation ain, Allocation aout) {
        forEach_mandelbrot(ain, aout, null);
    }

    /**
     * Same two-allocation checks as forEach_punch, launching slot 13.
     */
    public void forEach_mandelbrot(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if (tIn.getCount() != tOut.getCount() ||
            tIn.getX() != tOut.getX() ||
            tIn.getY() != tOut.getY() ||
            tIn.getZ() != tOut.getZ() ||
            tIn.hasFaces() != tOut.hasFaces() ||
            tIn.hasMipmaps() != tOut.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_mandelbrot, ain, aout, null, sc);
    }

    private final static int mExportForEachIdx_mandelbrot3 = 14;
    /**
     * Slot 14, output-only, signature value 58.
     */
    public Script.KernelID getKernelID_mandelbrot3() {
        return createKernelID(mExportForEachIdx_mandelbrot3, 58, null, null);
    }

    public void forEach_mandelbrot3(Allocation aout) {
        forEach_mandelbrot3(aout, null);
    }

    /**
     * Only the output element is validated before slot 14 is launched with no input allocation.
     */
    public void forEach_mandelbrot3(Allocation aout, Script.LaunchOptions sc) {
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        forEach(mExportForEachIdx_mandelbrot3, (Allocation) null, aout, null, sc);
    }

    private final static int mExportForEachIdx_julia = 15;
    /**
     * Slot 15, output-only, signature value 58.
     */
    public Script.KernelID getKernelID_julia() {
        return createKernelID(mExportForEachIdx_julia, 58, null, null);
    }

    public void forEach_julia(Allocation aout) {
        forEach_julia(aout, null);
    }

    /**
     * Checks aout only; no shape check is possible because no input allocation is given.
     */
    public void forEach_julia(Allocation aout, Script.LaunchOptions sc) {
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        forEach(mExportForEachIdx_julia, (Allocation) null, aout, null, sc);
    }

    private final static int mExportForEachIdx_rectTiles = 16;
    /**
     * Slot 16, signature value 59.
     */
    public Script.KernelID getKernelID_rectTiles() {
        return createKernelID(mExportForEachIdx_rectTiles, 59, null, null);
    }

    public void forEach_rectTiles(Allocation ain, Allocation aout) {
        forEach_rectTiles(ain, aout, null);
    }

    /**
     * Input and output must match in element type and in every dimension before slot 16 runs.
     */
    public void forEach_rectTiles(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if (tIn.getCount() != tOut.getCount() ||
            tIn.getX() != tOut.getX() ||
            tIn.getY() != tOut.getY() ||
            tIn.getZ() != tOut.getZ() ||
            tIn.hasFaces() != tOut.hasFaces() ||
            tIn.hasMipmaps() != tOut.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_rectTiles, ain, aout, null, sc);
    }

    private final static int mExportForEachIdx_triangleTiles = 17;
    /**
     * Slot 17, signature value 59.
     */
    public Script.KernelID getKernelID_triangleTiles() {
        return createKernelID(mExportForEachIdx_triangleTiles, 59, null, null);
    }

    public void forEach_triangleTiles(Allocation ain, Allocation aout) {
        forEach_triangleTiles(ain, aout, null);
    }

    /**
     * Same validation as rectTiles, launching slot 17.
     */
    public void forEach_triangleTiles(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if (tIn.getCount() != tOut.getCount() ||
            tIn.getX() != tOut.getX() ||
            tIn.getY() != tOut.getY() ||
            tIn.getZ() != tOut.getZ() ||
            tIn.hasFaces() != tOut.hasFaces() ||
            tIn.hasMipmaps() != tOut.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_triangleTiles, ain, aout, null, sc);
    }

    private final static int mExportForEachIdx_hexTiles = 18;
    /**
     * Slot 18, signature value 59.
     */
    public Script.KernelID getKernelID_hexTiles() {
        return createKernelID(mExportForEachIdx_hexTiles, 59, null, null);
    }

    public void forEach_hexTiles(Allocation ain, Allocation aout) {
        forEach_hexTiles(ain, aout, null);
    }

    /**
     * Same validation again; only the kernel slot, 18, differs.
     */
    public void forEach_hexTiles(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if (tIn.getCount() != tOut.getCount() ||
            tIn.getX() != tOut.getX() ||
            tIn.getY() != tOut.getY() ||
            tIn.getZ() != tOut.getZ() ||
            tIn.hasFaces() != tOut.hasFaces() ||
            tIn.hasMipmaps() != tOut.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_hexTiles, ain, aout, null, sc);
    }

    private final static int mExportForEachIdx_hexKaleidoscope = 19;
    /**
     * Slot 19, output-only, unlike hexTiles, which takes an input allocation.
     */
    public Script.KernelID getKernelID_hexKaleidoscope() {
        return createKernelID(mExportForEachIdx_hexKaleidoscope, 58, null, null);
    }

    public void forEach_hexKaleidoscope(Allocation aout) {
        forEach_hexKaleidoscope(aout, null);
    }

    /**
     * Checks aout only, then launches slot 19 with a null input.
     */
    public void forEach_hexKaleidoscope(Allocation aout, Script.LaunchOptions sc) {
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        forEach(mExportForEachIdx_hexKaleidoscope, (Allocation) null, aout, null, sc);
    }

    private final static int mExportForEachIdx_blendHorizontal = 20;
    /**
     * Slot 20, output-only, signature value 58.
     */
    public Script.KernelID getKernelID_blendHorizontal() {
        return createKernelID(mExportForEachIdx_blendHorizontal, 58, null, null);
    }

    public void forEach_blendHorizontal(Allocation aout) {
        forEach_blendHorizontal(aout, null);
    }

    /**
     * Only the output element is validated; any source images it combines must be bound through
     * globals beforehand.
     */
    public void forEach_blendHorizontal(Allocation aout, Script.LaunchOptions sc) {
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        forEach(mExportForEachIdx_blendHorizontal, (Allocation) null, aout, null, sc);
    }

    private final static int mExportForEachIdx_displace = 21;
    /**
     * Slot 21, output-only, signature value 58.
     */
    public Script.KernelID getKernelID_displace() {
        return createKernelID(mExportForEachIdx_displace, 58, null, null);
    }

    public void forEach_displace(Allocation aout) {
        forEach_displace(aout, null);
    }

    /**
     * Checks aout only and launches slot 21 with no input allocation.
     */
    public void forEach_displace(Allocation aout, Script.LaunchOptions sc) {
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        forEach(mExportForEachIdx_displace, (Allocation) null, aout, null, sc);
    }

    private final static int mExportForEachIdx_radial_displace = 22;
    /**
     * Slot 22, output-only, signature value 58.
     */
    public Script.KernelID getKernelID_radial_displace() {
        return createKernelID(mExportForEachIdx_radial_displace, 58, null, null);
    }

    public void forEach_radial_displace(Allocation aout) {
        forEach_radial_displace(aout, null);
    }

    /**
     * Same output-only pattern: element check on aout, then launch of slot 22.
     */
    public void forEach_radial_displace(Allocation aout, Script.LaunchOptions sc) {
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        forEach(mExportForEachIdx_radial_displace, (Allocation) null, aout, null, sc);
    }

    private final static int mExportForEachIdx_polarDisplace = 23;
    /**
     * Slot 23, output-only, signature value 58.
     */
    public Script.KernelID getKernelID_polarDisplace() {
        return createKernelID(mExportForEachIdx_polarDisplace, 58, null, null);
    }

    public void forEach_polarDisplace(Allocation aout) {
        forEach_polarDisplace(aout, null);
    }

    /**
     * Checks aout only before launching slot 23.
     */
    public void forEach_polarDisplace(Allocation aout, Script.LaunchOptions sc) {
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        forEach(mExportForEachIdx_polarDisplace, (Allocation) null, aout, null, sc);
    }

    private final static int mExportForEachIdx_linearRipple = 24;
    /**
     * Slot 24 takes an input allocation (value 59), unlike the output-only displacement kernels
     * just above.
     */
    public Script.KernelID getKernelID_linearRipple() {
        return createKernelID(mExportForEachIdx_linearRipple, 59, null, null);
    }

    public void forEach_linearRipple(Allocation ain, Allocation aout) {
        forEach_linearRipple(ain, aout, null);
    }

    /**
     * Same two-allocation checks as forEach_punch before slot 24 is launched.
     */
    public void forEach_linearRipple(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if (tIn.getCount() != tOut.getCount() ||
            tIn.getX() != tOut.getX() ||
            tIn.getY() != tOut.getY() ||
            tIn.getZ() != tOut.getZ() ||
            tIn.hasFaces() != tOut.hasFaces() ||
            tIn.hasMipmaps() != tOut.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_linearRipple, ain, aout, null, sc);
    }

    private final static int mExportForEachIdx_horizontal_gradient = 25;
    /**
     * Slot 25, the highest kernel slot here, signature value 59.
     */
    public Script.KernelID getKernelID_horizontal_gradient() {
        return createKernelID(mExportForEachIdx_horizontal_gradient, 59, null, null);
    }

    public void forEach_horizontal_gradient(Allocation ain, Allocation aout) {
        forEach_horizontal_gradient(ain, aout, null);
    }

    /**
     * Validates ain and aout as in the other two-allocation wrappers, then launches slot 25 over
     * the full extent or the range in sc.
     */
    public void forEach_horizontal_gradient(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if (tIn.getCount() != tOut.getCount() ||
            tIn.getX() != tOut.getX() ||
            tIn.getY() != tOut.getY() ||
            tIn.getZ() != tOut.getZ() ||
            tIn.hasFaces() != tOut.hasFaces() ||
            tIn.hasMipmaps() != tOut.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_horizontal_gradient, ain, aout, null, sc);
    }

}
