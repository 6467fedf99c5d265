/*
 * Drives a RenderScript script that is loaded from a raw resource. Setters push values into the
 * script's global variables by numeric slot, and forEach launchers run one of its kernels over
 * allocations whose cells are four unsigned bytes each. Every setter sends its value through
 * setVar and also keeps a Java-side copy, so each getter returns the last value set from Java
 * rather than reading anything back from the script. Scalars, booleans, fixed-length arrays, 3x3
 * matrices and Allocations are each packed in their own way before sending. The usual order is to
 * set the globals a kernel needs, then call its launcher, which validates element type and shape
 * before dispatch.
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

/**
 * RenderScript interface for the 'distort2' script.
 */
public class ScriptC_distort2 extends ScriptC {

    /**
     * Finds the script's compiled code by looking up a raw resource named "distort2" in the
     * application's own package, using the context held by the RenderScript instance, then
     * delegates to the three-argument constructor. Resources.getIdentifier returns 0 when no such
     * resource exists. Nothing here checks the result, so that 0 goes straight on to the
     * superclass constructor.
     */
    public ScriptC_distort2(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(),
                rs.getApplicationContext().getResources()
                .getIdentifier("distort2", "raw", rs.getApplicationContext().getPackageName()));
    }

    /**
     * Loads the script from an explicit resource id, then builds the Element descriptors that the
     * launchers and array setters compare against. The Elements must be in place before any setter
     * or forEach call, because the array setters pass elementF32 or elementI32 to setVar and every
     * launcher checks its allocations against elementU8_4.
     */
    public ScriptC_distort2(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // F32 and I32 describe the 4-byte float and int cells used when array globals are sent
        // with an explicit dimension. U8_4 is the four-unsigned-byte vector that every launcher
        // requires of its allocations.
        elementF32 = Element.F32(rs);
        elementI32 = Element.I32(rs);
        elementAllocation = Element.ALLOCATION(rs);
        elementBoolean = Element.BOOLEAN(rs);
        elementU8_4 = Element.U8_4(rs);
        // init() runs as the last step, after the Element fields exist. It assigns Java-side
        // mirrors only and sends nothing through setVar.
        init();
    }

    /**
     * Seeds the Java copies of selected globals, so the getters have values to return before any
     * setter runs. No setVar call happens here, so the script's own globals are left as they are;
     * these values only describe what the Java side reports. Globals not listed keep the Java
     * defaults of 0, 0f, false or null until their setters are called. Examples are sourceWidth,
     * color1, gamma, mirror, the Allocation slots and the lookup arrays.
     */
    private void init() {
        // size itself is missing from this list. Its 0.75f comes from its field initializer, which
        // Java runs after the superclass constructor and before this constructor body, so it is
        // already set when init starts.
        mExportVar_size2 = 1f;
        mExportVar_size3 = 1f;
        // sizeX, sizeY and sizeShape start at 0.75f, matching size's initializer, while size2 and
        // size3 above start at 1f. All five are independent globals, and no setter keeps them in
        // proportion to one another.
        mExportVar_sizeX = 0.75f;
        mExportVar_sizeY = 0.75f;
        mExportVar_sizeShape = 0.75f;
        mExportVar_intensity = 1f;
        mExportVar_radial_dampening = 1f;
        mExportVar_width3 = 0;
        mExportVar_height3 = 0;
        mExportVar_centerX = 0f;
        mExportVar_centerY = 0f;
        mExportVar_offsetX = 0f;
        mExportVar_offsetY = 0f;
        mExportVar_offsetX2 = 0f;
        mExportVar_offsetY2 = 0f;
        mExportVar_offsetX3 = 0f;
        mExportVar_offsetY3 = 0f;
        // mappedWidth and mappedHeight start at 3f, unlike the scale fields below, which start at
        // 1f. They are plain floats, so a new value reaches the script only through
        // set_mappedWidth or set_mappedHeight.
        mExportVar_mappedWidth = 3f;
        mExportVar_mappedHeight = 3f;
        mExportVar_scale = 1f;
        mExportVar_scaleX = 1f;
        mExportVar_scaleY = 1f;
        mExportVar_dampening = 0f;
        // fractalIterations and count are ints and are sent through the int overload of setVar. A
        // fractional value from the caller must be converted before it can be passed to these
        // setters.
        mExportVar_fractalIterations = 2;
        mExportVar_count = 8;
        mExportVar_phase = 0f;
        mExportVar_angle = 0f;
        // The three extrapolation slots share the starting value 3 but are separate globals.
        // Changing one through its setter leaves the other two untouched.
        mExportVar_extrapolation = 3;
        mExportVar_extrapolation2 = 3;
        mExportVar_extrapolation3 = 3;
        mExportVar_subAspectRatio = 1f;
        mExportVar_distortion = 1f;
        mExportVar_displacement = 0f;
        mExportVar_lowResColorBleed = 0f;
        mExportVar_overlap = 0;
        mExportVar_perspective = 0f;
        // cosAngle 1f and sinAngle 0f are the cosine and sine of angle's starting value 0f, and
        // cosPhase and sinPhase likewise match phase 0f. They are separate globals: set_angle and
        // set_phase send only the angle or phase itself. To keep a pair consistent, the caller
        // sets it separately; for example, angle 0.5 goes with cosAngle 0.8776 and sinAngle
        // 0.4794.
        mExportVar_cosAngle = 1f;
        mExportVar_sinAngle = 0f;
        mExportVar_cosPhase = 1f;
        mExportVar_sinPhase = 0f;
        mExportVar_blendType = 0;
        mExportVar_balance = 0.5f;
        // perspectiveFit starts true on the Java side only. Because init sends nothing,
        // get_perspectiveFit reports true even before the script's own copy has ever been written
        // from Java.
        mExportVar_perspectiveFit = true;
        mExportVar_hue = 0f;
        mExportVar_hue2 = 0f;
        mExportVar_hueInRadius = 0f;
        mExportVar_hueOutRadius = 0f;
        mExportVar_vignetting = 0f;
        mExportVar_blurVignetting = 1f;
        mExportVar_blur = 0f;
        mExportVar_variability = 0f;
        mExportVar_radiusVariability = 0f;
        mExportVar_perturbation = 0f;
        // ANGLE_TABLE_RES (10) and LARGE_LOOKUP_TABLE_RES (50) are ordinary settable ints here,
        // not constants. The tables beside them have fixed lengths of 84 and 404, hard-coded in
        // their setters, and changing either resolution does not change how many elements those
        // setters send.
        mExportVar_ANGLE_TABLE_RES = 10;
        mExportVar_LARGE_LOOKUP_TABLE_RES = 50;
        mExportVar_stepSize = 1;
        // All nine channel-mixing weights start at 0f, as does hueOffset below. Like every value
        // in init, they exist on the Java side only until their setters are called.
        mExportVar_red_to_red = 0f;
        mExportVar_green_to_red = 0f;
        mExportVar_blue_to_red = 0f;
        mExportVar_red_to_green = 0f;
        mExportVar_green_to_green = 0f;
        mExportVar_blue_to_green = 0f;
        mExportVar_red_to_blue = 0f;
        mExportVar_green_to_blue = 0f;
        mExportVar_blue_to_blue = 0f;
        mExportVar_hueOffset = 0f;
    }

    /**
     * One shared packer is reused by set_mirror, set_invertArea and set_perspectiveFit. It is
     * created on the first boolean set and reset before every later use, so it holds exactly one
     * boolean when it is handed to setVar. Those three setters are synchronized on this object,
     * which keeps two of them from interleaving their reset and add steps on the shared packer.
     */
    private FieldPacker fpBoolean;
    private FieldPacker fpF32;
    private FieldPacker fpI32;
    private FieldPacker fpAllocation;

    /**
     * Slot numbers tie each Java member to a global in the compiled script by position. setVar and
     * createFieldID use only this integer, so renumbering or reordering these constants would
     * route values to a different script global.
     */
    private final static int mExportVarIdx_size = 0;
    /**
     * Unlike the other mirrors, size gets its starting value, 0.75f, from this field initializer
     * rather than from init().
     */
    private float mExportVar_size = 0.75f;

    /**
     * Every scalar setter follows this order: it pushes the value into the script slot first, then
     * records it in the Java mirror. If setVar throws, the mirror keeps its previous value and
     * still matches what was last sent successfully.
     */
    public synchronized void set_size(float v) {
        setVar(mExportVarIdx_size, v);
        mExportVar_size = v;
    }

    /**
     * Returns the Java mirror, not a read from the script. It reflects the last Java-side set, or
     * the initializer, and never a value the script itself wrote into this global.
     */
    public float get_size() {
        return mExportVar_size;
    }

    /**
     * Requests a FieldID naming slot 0, so that a ScriptGroup can route a kernel's output into
     * this global. The same pattern repeats for every global below, with only the slot constant
     * changing.
     */
    public Script.FieldID getFieldID_size() {
        return createFieldID(mExportVarIdx_size, null);
    }

    private final static int mExportVarIdx_size2 = 1;
    private float mExportVar_size2;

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
    private float mExportVar_size3;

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
    private float mExportVar_sizeX;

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
    private float mExportVar_sizeY;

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
    private float mExportVar_sizeShape;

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
    private float mExportVar_intensity;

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
    private float mExportVar_radial_dampening;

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

    /**
     * sourceWidth and sourceHeight are not seeded by init, so their getters return 0 until set.
     * They are plain ints sent as given, with no check against the size of any bound allocation.
     */
    private final static int mExportVarIdx_sourceWidth = 8;
    private int mExportVar_sourceWidth;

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
    private int mExportVar_sourceHeight;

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

    /**
     * Three independent width/height pairs follow. Only width3 and height3 are seeded by init (to
     * 0); the others also read 0, through the Java default. Each setter accepts any int, including
     * zero or negative values, without checking.
     */
    private final static int mExportVarIdx_width = 10;
    private int mExportVar_width;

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
    private int mExportVar_height;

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
    private int mExportVar_width2;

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
    private int mExportVar_height2;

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
    private int mExportVar_width3;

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
    private int mExportVar_height3;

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

    /**
     * diag, outWidth and outHeight are not seeded by init and are not derived from any other field
     * in this class. Each holds only what the caller last sent.
     */
    private final static int mExportVarIdx_diag = 16;
    private float mExportVar_diag;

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
    private int mExportVar_outWidth;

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
    private int mExportVar_outHeight;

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

    /**
     * centerX and centerY start at 0f. Like all float setters here, theirs forward the value with
     * no range check, so NaN or infinite values reach the script unchanged.
     */
    private final static int mExportVarIdx_centerX = 19;
    private float mExportVar_centerX;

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
    private float mExportVar_centerY;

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

    /**
     * There are three offset pairs (offsetX/offsetY, offsetX2/offsetY2, offsetX3/offsetY3), each
     * starting at 0f and set on its own. No setter takes both parts of a pair, so a kernel
     * launched between the two calls sees one new component and one old one.
     */
    private final static int mExportVarIdx_offsetX = 21;
    private float mExportVar_offsetX;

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
    private float mExportVar_offsetY;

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
    private float mExportVar_offsetX2;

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
    private float mExportVar_offsetY2;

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
    private float mExportVar_offsetX3;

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
    private float mExportVar_offsetY3;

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
    private float mExportVar_mappedWidth;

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
    private float mExportVar_mappedHeight;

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

    /**
     * scale, scaleX and scaleY are three separate globals, all starting at 1f. This class never
     * multiplies them together or keeps them in step.
     */
    private final static int mExportVarIdx_scale = 29;
    private float mExportVar_scale;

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
    private float mExportVar_scaleX;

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
    private float mExportVar_scaleY;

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

    /**
     * dampening starts at 0f, while radial_dampening above starts at 1f. The two are unrelated
     * slots, and setting one does not touch the other.
     */
    private final static int mExportVarIdx_dampening = 32;
    private float mExportVar_dampening;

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
    private int mExportVar_fractalIterations;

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
    private int mExportVar_count;

    /**
     * count starts at 8 on the Java side. The setter takes any int, including zero or negative,
     * and leaves its handling entirely to the script.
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
    private float mExportVar_phase;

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
    private float mExportVar_angle;

    /**
     * Sends only the angle itself; cosAngle and sinAngle are not recomputed or resent by this
     * setter.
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
    private Allocation mExportVar_input;

    /**
     * Binds an Allocation to a script global through the Allocation overload of setVar. This is
     * separate from the ain and aout given to the forEach methods, and unlike the launchers, no
     * type or size check is made here. The mirror stores the caller's reference, so get_input
     * returns the same object that was passed in.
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
    private Allocation mExportVar_input2;

    /**
     * input2 and input3 are bound the same way, each in its own slot. Binding one replaces only
     * that slot's Allocation.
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
    private Allocation mExportVar_input3;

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
    private Allocation mExportVar_inputMask;

    /**
     * inputMask is bound like the other Allocation slots. maskWidth, maskHeight and the
     * mask-prefixed floats are separate setters further down, and none of them is filled in from
     * this Allocation's Type.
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
    private Allocation mExportVar_output;

    /**
     * output is a global Allocation slot distinct from the aout of the launchers. Binding one has
     * no effect on the other.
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
    private int mExportVar_extrapolation;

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
    private int mExportVar_extrapolation2;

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
    private int mExportVar_extrapolation3;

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
    private float mExportVar_subAspectRatio;

    /**
     * subAspectRatio starts at 1f, and distortion also starts at 1f. Neither is checked for zero
     * or sign before it is sent.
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
    private float mExportVar_distortion;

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
    private float mExportVar_displacement;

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

    /**
     * lowResColorBleed starts at 0f. overlap, just below, is an int that also starts at 0 and is
     * sent unchecked.
     */
    private final static int mExportVarIdx_lowResColorBleed = 48;
    private float mExportVar_lowResColorBleed;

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
    private int mExportVar_overlap;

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
    private boolean mExportVar_mirror;

    /**
     * Booleans are not passed as a scalar. Instead, they are written as one packed byte into the
     * shared fpBoolean, which is then handed to setVar.
     */
    public synchronized void set_mirror(boolean v) {
        // If the packer already exists, it is rewound so that the new value is written at its
        // start. Without the reset, a second addBoolean would need a second byte, and the packer
        // was sized for only one.
        if (fpBoolean != null) {
            fpBoolean.reset();
        } else {
            // Created on the first boolean set of any of the three flags, sized for a single byte.
            fpBoolean = new FieldPacker(1);
        }
        fpBoolean.addBoolean(v);
        setVar(mExportVarIdx_mirror, fpBoolean);
        // The mirror is updated only after setVar returns, so a failed send leaves get_mirror
        // reporting the previous flag.
        mExportVar_mirror = v;
    }

    public boolean get_mirror() {
        return mExportVar_mirror;
    }

    public Script.FieldID getFieldID_mirror() {
        return createFieldID(mExportVarIdx_mirror, null);
    }

    private final static int mExportVarIdx_perspective = 51;
    private float mExportVar_perspective;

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
    private int mExportVar_color1;

    /**
     * Four int colour globals with no seeding in init, so their getters read 0 until set. Each int
     * is sent exactly as given, and nothing here packs or unpacks channels.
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
    private int mExportVar_color2;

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
    private int mExportVar_color3;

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
    private int mExportVar_color4;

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
    private float mExportVar_cosAngle;

    /**
     * Sends cosAngle alone, with no check that it matches angle or sinAngle, and no check that it
     * lies between -1 and 1.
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
    private float mExportVar_sinAngle;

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
    private float mExportVar_cosPhase;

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
    private float mExportVar_sinPhase;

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
    private int mExportVar_blendType;

    /**
     * blendType starts at 0 and balance at 0.5f. Both are forwarded without any range check.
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
    private boolean mExportVar_invertArea;

    /**
     * Uses the same packing path as set_mirror and the same shared fpBoolean; only the slot index
     * differs.
     */
    public synchronized void set_invertArea(boolean v) {
        if (fpBoolean != null) {
            fpBoolean.reset();
        } else {
            fpBoolean = new FieldPacker(1);
        }
        fpBoolean.addBoolean(v);
        setVar(mExportVarIdx_invertArea, fpBoolean);
        mExportVar_invertArea = v;
    }

    public boolean get_invertArea() {
        return mExportVar_invertArea;
    }

    public Script.FieldID getFieldID_invertArea() {
        return createFieldID(mExportVarIdx_invertArea, null);
    }

    private final static int mExportVarIdx_maskTx = 62;
    private float mExportVar_maskTx;

    /**
     * The four mask-prefixed floats are not seeded by init and read 0f until set. Each is a
     * separate call, so updating all four takes four setVar round trips.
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
    private float mExportVar_maskTy;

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
    private float mExportVar_maskSx;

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
    private float mExportVar_maskSy;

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
    private int mExportVar_maskWidth;

    /**
     * maskWidth and maskHeight are plain ints. Nothing here reads the Type of the Allocation bound
     * by set_inputMask, so these change only when set explicitly.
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
    private int mExportVar_maskHeight;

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
    private float mExportVar_balance;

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
    private boolean mExportVar_perspectiveFit;

    /**
     * Same packed-byte path as set_mirror. The mirror here starts true from init, even though no
     * value has been sent until this setter runs.
     */
    public synchronized void set_perspectiveFit(boolean v) {
        if (fpBoolean != null) {
            fpBoolean.reset();
        } else {
            fpBoolean = new FieldPacker(1);
        }
        fpBoolean.addBoolean(v);
        setVar(mExportVarIdx_perspectiveFit, fpBoolean);
        mExportVar_perspectiveFit = v;
    }

    public boolean get_perspectiveFit() {
        return mExportVar_perspectiveFit;
    }

    public Script.FieldID getFieldID_perspectiveFit() {
        return createFieldID(mExportVarIdx_perspectiveFit, null);
    }

    private final static int mExportVarIdx_gamma = 70;
    private float mExportVar_gamma;

    /**
     * gamma, the brightness and contrast pairs and the saturation pair are not seeded by init.
     * Their getters return 0f until set.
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
    private float mExportVar_brightness;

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
    private float mExportVar_brightness2;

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
    private float mExportVar_contrast;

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
    private float mExportVar_contrast2;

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
    private float mExportVar_saturation;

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
    private float mExportVar_saturation2;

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
    private float mExportVar_hue;

    /**
     * hue and hue2 start at 0f, as do hueInRadius and hueOutRadius below. Each is sent on its own,
     * with no check that the inner radius is smaller than the outer.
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
    private float mExportVar_hue2;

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
    private float mExportVar_hueInRadius;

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
    private float mExportVar_hueOutRadius;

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
    private float mExportVar_vignetting;

    /**
     * vignetting starts at 0f and blurVignetting at 1f; blur below starts at 0f. All three are
     * independent float slots.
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
    private float mExportVar_blurVignetting;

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
    private float mExportVar_blur;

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
    private float[] mExportVar_perHueModifier;

    /**
     * Array globals keep the caller's array reference as their Java mirror and send a fixed number
     * of elements to the script.
     */
    public synchronized void set_perHueModifier(float[] v) {
        // The mirror is assigned before packing. If v is null or shorter than 360, the loop
        // throws, and the getter then returns the new array even though the script still holds the
        // previous contents.
        mExportVar_perHueModifier = v;
        // 360 floats at 4 bytes each need 1440 bytes.
        FieldPacker fp = new FieldPacker(360*4);
        // Exactly elements 0 to 359 are sent; any extra elements in a longer array are ignored.
        for (int i = 0; i < 360; i++) {
            fp.addF32(v[i]);
        }
        int[] __dimArr = new int[1];
        __dimArr[0] = 360;
        // The dimension array tells setVar that the bytes form a one-dimensional run of 360 F32
        // elements, so they are read as floats of that count.
        setVar(mExportVarIdx_perHueModifier, fp, elementF32, __dimArr);
    }

    /**
     * Returns the array object last passed in. Writing into it changes what this getter reports,
     * but nothing reaches the script until the setter is called again.
     */
    public float[]  get_perHueModifier() {
        return mExportVar_perHueModifier;
    }

    public Script.FieldID getFieldID_perHueModifier() {
        return createFieldID(mExportVarIdx_perHueModifier, null);
    }

    private final static int mExportVarIdx_colorMap = 85;
    private int[] mExportVar_colorMap;

    /**
     * Follows the same scheme as set_perHueModifier, but with 256 ints packed into 1024 bytes,
     * sent with dimension 256 and element I32.
     */
    public synchronized void set_colorMap(int[] v) {
        mExportVar_colorMap = v;
        FieldPacker fp = new FieldPacker(256*4);
        for (int i = 0; i < 256; i++) {
            fp.addI32(v[i]);
        }
        int[] __dimArr = new int[1];
        __dimArr[0] = 256;
        setVar(mExportVarIdx_colorMap, fp, elementI32, __dimArr);
    }

    public int[]  get_colorMap() {
        return mExportVar_colorMap;
    }

    public Script.FieldID getFieldID_colorMap() {
        return createFieldID(mExportVarIdx_colorMap, null);
    }

    /**
     * tolerance, k1, k2 and radius are not seeded by init and read 0f until set. variability,
     * radiusVariability and perturbation below start at 0f through init.
     */
    private final static int mExportVarIdx_tolerance = 86;
    private float mExportVar_tolerance;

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
    private float mExportVar_k1;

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
    private float mExportVar_k2;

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
    private float mExportVar_radius;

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
    private float mExportVar_variability;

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
    private float mExportVar_radiusVariability;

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
    private float mExportVar_perturbation;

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
    private float[] mExportVar_angleTable;

    /**
     * Sends exactly 84 floats (336 bytes). The count is fixed here and does not follow
     * ANGLE_TABLE_RES, so a table built for a different resolution must still have at least 84
     * entries.
     */
    public synchronized void set_angleTable(float[] v) {
        mExportVar_angleTable = v;
        FieldPacker fp = new FieldPacker(84*4);
        for (int i = 0; i < 84; i++) {
            fp.addF32(v[i]);
        }
        int[] __dimArr = new int[1];
        __dimArr[0] = 84;
        setVar(mExportVarIdx_angleTable, fp, elementF32, __dimArr);
    }

    public float[]  get_angleTable() {
        return mExportVar_angleTable;
    }

    public Script.FieldID getFieldID_angleTable() {
        return createFieldID(mExportVarIdx_angleTable, null);
    }

    private final static int mExportVarIdx_ANGLE_TABLE_RES = 94;
    private int mExportVar_ANGLE_TABLE_RES;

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
    private float[] mExportVar_largeLookupTable;

    /**
     * Sends 404 floats (1616 bytes). set_largeLookupTable2 below uses the identical length and
     * packing, in its own slot.
     */
    public synchronized void set_largeLookupTable(float[] v) {
        mExportVar_largeLookupTable = v;
        FieldPacker fp = new FieldPacker(404*4);
        for (int i = 0; i < 404; i++) {
            fp.addF32(v[i]);
        }
        int[] __dimArr = new int[1];
        __dimArr[0] = 404;
        setVar(mExportVarIdx_largeLookupTable, fp, elementF32, __dimArr);
    }

    public float[]  get_largeLookupTable() {
        return mExportVar_largeLookupTable;
    }

    public Script.FieldID getFieldID_largeLookupTable() {
        return createFieldID(mExportVarIdx_largeLookupTable, null);
    }

    private final static int mExportVarIdx_largeLookupTable2 = 96;
    private float[] mExportVar_largeLookupTable2;

    public synchronized void set_largeLookupTable2(float[] v) {
        mExportVar_largeLookupTable2 = v;
        FieldPacker fp = new FieldPacker(404*4);
        for (int i = 0; i < 404; i++) {
            fp.addF32(v[i]);
        }
        int[] __dimArr = new int[1];
        __dimArr[0] = 404;
        setVar(mExportVarIdx_largeLookupTable2, fp, elementF32, __dimArr);
    }

    public float[]  get_largeLookupTable2() {
        return mExportVar_largeLookupTable2;
    }

    public Script.FieldID getFieldID_largeLookupTable2() {
        return createFieldID(mExportVarIdx_largeLookupTable2, null);
    }

    private final static int mExportVarIdx_LARGE_LOOKUP_TABLE_RES = 97;
    private int mExportVar_LARGE_LOOKUP_TABLE_RES;

    /**
     * Its starting value of 50 comes from init. Resetting it does not change the 404-element
     * length of either large table setter.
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
    private int[] mExportVar_permutation;

    /**
     * Sends 1024 ints (256*4), with the mirror assigned before packing. An array with fewer than
     * 1024 entries makes the loop throw after the mirror has already been replaced.
     */
    public synchronized void set_permutation(int[] v) {
        mExportVar_permutation = v;
        // 1024 ints at 4 bytes each need 4096 bytes.
        FieldPacker fp = new FieldPacker(256*4*4);
        for (int i = 0; i < 256*4; i++) {
            fp.addI32(v[i]);
        }
        int[] __dimArr = new int[1];
        __dimArr[0] = 256*4;
        setVar(mExportVarIdx_permutation, fp, elementI32, __dimArr);
    }

    public int[]  get_permutation() {
        return mExportVar_permutation;
    }

    public Script.FieldID getFieldID_permutation() {
        return createFieldID(mExportVarIdx_permutation, null);
    }

    private final static int mExportVarIdx_transform1 = 99;
    private Matrix3f mExportVar_transform1;

    /**
     * Stores the caller's Matrix3f reference, then packs its nine floats, 9*4 = 36 bytes, with
     * addMatrix. Unlike the array setters, it sends them without a dimension array.
     */
    public synchronized void set_transform1(Matrix3f v) {
        mExportVar_transform1 = v;
        FieldPacker fp = new FieldPacker(9*4);
        // Later edits to the same Matrix3f object show up in get_transform1, but they reach the
        // script only when set_transform1 is called again.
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
    private Matrix3f mExportVar_transform2;

    /**
     * Works the same as set_transform1, but writes to its own slot. The two matrices are never
     * combined on the Java side.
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
    private int mExportVar_stepSize;

    /**
     * stepSize starts at 1 through init. The setter accepts zero or negative values without
     * checking.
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
    private float mExportVar_red;

    /**
     * red, green and blue are not seeded by init and read 0f until set. They are separate from the
     * nine channel-mixing weights below.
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
    private float mExportVar_green;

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
    private float mExportVar_blue;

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
    private float mExportVar_shadows;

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
    private float mExportVar_midtones;

    /**
     * shadows, midtones and highlights, like thickness and lightAngle below, are not seeded by
     * init and read 0f until set.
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
    private float mExportVar_highlights;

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
    private float mExportVar_thickness;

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
    private float mExportVar_lightAngle;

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
    private float mExportVar_red_to_red;

    /**
     * Nine mixing weights, each with its own setter and no combined one. A full change takes nine
     * calls, and a kernel launched partway through sees a mix of old and new weights.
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
    private float mExportVar_green_to_red;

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
    private float mExportVar_blue_to_red;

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
    private float mExportVar_red_to_green;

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
    private float mExportVar_green_to_green;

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
    private float mExportVar_blue_to_green;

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
    private float mExportVar_red_to_blue;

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
    private float mExportVar_green_to_blue;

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
    private float mExportVar_blue_to_blue;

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
    private float mExportVar_hueOffset;

    /**
     * hueOffset is separate from hue and hue2. init seeds it to 0f.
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
     * Element descriptors created once in the constructor and then shared by the launchers and
     * array setters, so no launcher or setter builds its own Element.
     */
    private Element elementF32;
    private Element elementI32;
    private Element elementU8_4;
    private Element elementAllocation;
    private Element elementBoolean;

    /**
     * Requests a KernelID for kernel slot 1 with a fixed signature constant, for use when
     * assembling a ScriptGroup. Unlike forEach_punch, it checks no allocation.
     */
    public Script.KernelID getKernelID_punch() {
        return createKernelID(mExportForEachIdx_punch, 59, null, null);
    }

    /**
     * Kernel slots here run from 1 to 16, one per launcher. Like the global slots, they are
     * matched to the script's kernels by number alone.
     */
    private final static int mExportForEachIdx_punch = 1;

    /**
     * Passes null LaunchOptions, so the kernel runs over the whole allocation rather than a
     * sub-range.
     */
    public void forEach_punch(Allocation ain, Allocation aout) {
        forEach_punch(ain, aout, null);   
    }
    /**
     * Validates before dispatch, so mismatched allocations fail on the Java side with
     * RSRuntimeException rather than reaching the kernel. isCompatible accepts any element with
     * the same data type and vector size as U8_4; for example, an RGBA_8888 allocation made from a
     * Bitmap passes. A null ain or aout fails earlier, with a NullPointerException from getType().
     */
    public void forEach_punch(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // The shape check requires the count, X, Y and Z, and the faces and mipmaps flags to match
        // exactly. For example, a 640x480 input and a 480x640 output both hold 307200 cells, yet
        // they fail on X (640 against 480).
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if ((tIn.getCount() != tOut.getCount()) ||
            (tIn.getX() != tOut.getX()) ||
            (tIn.getY() != tOut.getY()) ||
            (tIn.getZ() != tOut.getZ()) ||
            (tIn.hasFaces() != tOut.hasFaces()) ||
            (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Dispatches slot 1 with no user data and the caller's options. The launch is queued on
        // the RenderScript context, and reading aout back, for example with copyTo, waits for it
        // to finish.
        forEach(mExportForEachIdx_punch, ain, aout, null, sc);
    }

    /**
     * Handle for kernel slot 2, built the same way as the punch handle.
     */
    public Script.KernelID getKernelID_globe() {
        return createKernelID(mExportForEachIdx_globe, 59, null, null);
    }

    private final static int mExportForEachIdx_globe = 2;

    public void forEach_globe(Allocation ain, Allocation aout) {
        forEach_globe(ain, aout, null);   
    }
    /**
     * Makes the same checks as forEach_punch before dispatching slot 2. Z is compared too, so
     * pairing a 2D allocation with one that has a Z dimension fails, even if X and Y agree.
     */
    public void forEach_globe(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if ((tIn.getCount() != tOut.getCount()) ||
            (tIn.getX() != tOut.getX()) ||
            (tIn.getY() != tOut.getY()) ||
            (tIn.getZ() != tOut.getZ()) ||
            (tIn.hasFaces() != tOut.hasFaces()) ||
            (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_globe, ain, aout, null, sc);
    }

    /**
     * Handle for kernel slot 3.
     */
    public Script.KernelID getKernelID_ripple() {
        return createKernelID(mExportForEachIdx_ripple, 59, null, null);
    }

    private final static int mExportForEachIdx_ripple = 3;

    public void forEach_ripple(Allocation ain, Allocation aout) {
        forEach_ripple(ain, aout, null);   
    }
    /**
     * Makes the same element and shape checks before dispatching slot 3. The faces flag must
     * agree, so a cubemap allocation cannot be paired with a flat one.
     */
    public void forEach_ripple(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if ((tIn.getCount() != tOut.getCount()) ||
            (tIn.getX() != tOut.getX()) ||
            (tIn.getY() != tOut.getY()) ||
            (tIn.getZ() != tOut.getZ()) ||
            (tIn.hasFaces() != tOut.hasFaces()) ||
            (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_ripple, ain, aout, null, sc);
    }

    /**
     * Handle for kernel slot 4.
     */
    public Script.KernelID getKernelID_circular_stripes() {
        return createKernelID(mExportForEachIdx_circular_stripes, 59, null, null);
    }

    private final static int mExportForEachIdx_circular_stripes = 4;

    public void forEach_circular_stripes(Allocation ain, Allocation aout) {
        forEach_circular_stripes(ain, aout, null);   
    }
    /**
     * Makes the same checks, then dispatches slot 4. The mipmaps flag must also match, so an input
     * with mipmaps fails against an output without them.
     */
    public void forEach_circular_stripes(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if ((tIn.getCount() != tOut.getCount()) ||
            (tIn.getX() != tOut.getX()) ||
            (tIn.getY() != tOut.getY()) ||
            (tIn.getZ() != tOut.getZ()) ||
            (tIn.hasFaces() != tOut.hasFaces()) ||
            (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_circular_stripes, ain, aout, null, sc);
    }

    /**
     * Handle for kernel slot 5.
     */
    public Script.KernelID getKernelID_square_stripes() {
        return createKernelID(mExportForEachIdx_square_stripes, 59, null, null);
    }

    private final static int mExportForEachIdx_square_stripes = 5;

    public void forEach_square_stripes(Allocation ain, Allocation aout) {
        forEach_square_stripes(ain, aout, null);   
    }
    /**
     * Dispatches slot 5 after the shared checks. LaunchOptions may narrow the range the kernel
     * covers, but the shape check still compares the whole allocations.
     */
    public void forEach_square_stripes(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if ((tIn.getCount() != tOut.getCount()) ||
            (tIn.getX() != tOut.getX()) ||
            (tIn.getY() != tOut.getY()) ||
            (tIn.getZ() != tOut.getZ()) ||
            (tIn.hasFaces() != tOut.hasFaces()) ||
            (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_square_stripes, ain, aout, null, sc);
    }

    /**
     * Handle for kernel slot 6.
     */
    public Script.KernelID getKernelID_angle_dependent_scaling() {
        return createKernelID(mExportForEachIdx_angle_dependent_scaling, 59, null, null);
    }

    private final static int mExportForEachIdx_angle_dependent_scaling = 6;

    public void forEach_angle_dependent_scaling(Allocation ain, Allocation aout) {
        forEach_angle_dependent_scaling(ain, aout, null);   
    }
    /**
     * Makes the same checks, then dispatches slot 6. An F32_4 allocation fails the element test
     * even when its dimensions match, because only four-byte U8_4-compatible cells are accepted.
     */
    public void forEach_angle_dependent_scaling(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if ((tIn.getCount() != tOut.getCount()) ||
            (tIn.getX() != tOut.getX()) ||
            (tIn.getY() != tOut.getY()) ||
            (tIn.getZ() != tOut.getZ()) ||
            (tIn.hasFaces() != tOut.hasFaces()) ||
            (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_angle_dependent_scaling, ain, aout, null, sc);
    }

    /**
     * Handle for kernel slot 7.
     */
    public Script.KernelID getKernelID_radialBlur() {
        return createKernelID(mExportForEachIdx_radialBlur, 59, null, null);
    }

    private final static int mExportForEachIdx_radialBlur = 7;

    public void forEach_radialBlur(Allocation ain, Allocation aout) {
        forEach_radialBlur(ain, aout, null);   
    }
    /**
     * Dispatches slot 7. The element checks run before the shape check, so an allocation that is
     * both the wrong element type and the wrong size reports the type mismatch.
     */
    public void forEach_radialBlur(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if ((tIn.getCount() != tOut.getCount()) ||
            (tIn.getX() != tOut.getX()) ||
            (tIn.getY() != tOut.getY()) ||
            (tIn.getZ() != tOut.getZ()) ||
            (tIn.hasFaces() != tOut.hasFaces()) ||
            (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_radialBlur, ain, aout, null, sc);
    }

    /**
     * Handle for kernel slot 8.
     */
    public Script.KernelID getKernelID_square_shuffle() {
        return createKernelID(mExportForEachIdx_square_shuffle, 59, null, null);
    }

    private final static int mExportForEachIdx_square_shuffle = 8;

    public void forEach_square_shuffle(Allocation ain, Allocation aout) {
        forEach_square_shuffle(ain, aout, null);   
    }
    /**
     * Makes the same validation, then dispatches slot 8. The Types are compared by value, so two
     * distinct Type objects with equal dimensions pass.
     */
    public void forEach_square_shuffle(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if ((tIn.getCount() != tOut.getCount()) ||
            (tIn.getX() != tOut.getX()) ||
            (tIn.getY() != tOut.getY()) ||
            (tIn.getZ() != tOut.getZ()) ||
            (tIn.hasFaces() != tOut.hasFaces()) ||
            (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_square_shuffle, ain, aout, null, sc);
    }

    public Script.KernelID getKernelID_split_transforms() {
        // Handle for kernel slot 9. Its signature constant differs from the one every other kernel
        // handle here passes.
        return createKernelID(mExportForEachIdx_split_transforms, 58, null, null);
    }

    private final static int mExportForEachIdx_split_transforms = 9;

    /**
     * The output-only launcher covers the whole of aout.
     */
    public void forEach_split_transforms(Allocation aout) {
        forEach_split_transforms(aout, null);   
    }
    /**
     * There is no input allocation, so only aout's element is checked, and there is no shape to
     * compare. Anything the kernel reads has to come from script globals set beforehand.
     */
    public void forEach_split_transforms(Allocation aout, Script.LaunchOptions sc) {
        // check aout
        if (!aout.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // The cast selects the single-input overload of forEach; a bare null would also match the
        // overload that takes an array of inputs.
        forEach(mExportForEachIdx_split_transforms, (Allocation) null, aout, null, sc);
    }

    /**
     * Handle for kernel slot 10, built with the same signature constant as the two-allocation
     * kernels.
     */
    public Script.KernelID getKernelID_searchClosest() {
        return createKernelID(mExportForEachIdx_searchClosest, 59, null, null);
    }

    private final static int mExportForEachIdx_searchClosest = 10;

    public void forEach_searchClosest(Allocation ain, Allocation aout) {
        forEach_searchClosest(ain, aout, null);   
    }
    /**
     * Makes the same checks as the other two-allocation launchers, then dispatches slot 10.
     */
    public void forEach_searchClosest(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if ((tIn.getCount() != tOut.getCount()) ||
            (tIn.getX() != tOut.getX()) ||
            (tIn.getY() != tOut.getY()) ||
            (tIn.getZ() != tOut.getZ()) ||
            (tIn.hasFaces() != tOut.hasFaces()) ||
            (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_searchClosest, ain, aout, null, sc);
    }

    /**
     * Handle for kernel slot 11.
     */
    public Script.KernelID getKernelID_voronoi_displace() {
        return createKernelID(mExportForEachIdx_voronoi_displace, 59, null, null);
    }

    private final static int mExportForEachIdx_voronoi_displace = 11;

    public void forEach_voronoi_displace(Allocation ain, Allocation aout) {
        forEach_voronoi_displace(ain, aout, null);   
    }
    /**
     * Dispatches slot 11 after the shared element and shape checks. Nothing here resends globals,
     * so the kernel sees whatever was set before the call.
     */
    public void forEach_voronoi_displace(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if ((tIn.getCount() != tOut.getCount()) ||
            (tIn.getX() != tOut.getX()) ||
            (tIn.getY() != tOut.getY()) ||
            (tIn.getZ() != tOut.getZ()) ||
            (tIn.hasFaces() != tOut.hasFaces()) ||
            (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_voronoi_displace, ain, aout, null, sc);
    }

    /**
     * Handle for kernel slot 12.
     */
    public Script.KernelID getKernelID_voronoi_distort() {
        return createKernelID(mExportForEachIdx_voronoi_distort, 59, null, null);
    }

    private final static int mExportForEachIdx_voronoi_distort = 12;

    public void forEach_voronoi_distort(Allocation ain, Allocation aout) {
        forEach_voronoi_distort(ain, aout, null);   
    }
    /**
     * Makes the same checks, then dispatches slot 12 with no user data.
     */
    public void forEach_voronoi_distort(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if ((tIn.getCount() != tOut.getCount()) ||
            (tIn.getX() != tOut.getX()) ||
            (tIn.getY() != tOut.getY()) ||
            (tIn.getZ() != tOut.getZ()) ||
            (tIn.hasFaces() != tOut.hasFaces()) ||
            (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_voronoi_distort, ain, aout, null, sc);
    }

    /**
     * Handle for kernel slot 13.
     */
    public Script.KernelID getKernelID_multi_whirl() {
        return createKernelID(mExportForEachIdx_multi_whirl, 59, null, null);
    }

    private final static int mExportForEachIdx_multi_whirl = 13;

    public void forEach_multi_whirl(Allocation ain, Allocation aout) {
        forEach_multi_whirl(ain, aout, null);   
    }
    /**
     * Dispatches slot 13 once ain and aout agree in element type and every dimension.
     */
    public void forEach_multi_whirl(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if ((tIn.getCount() != tOut.getCount()) ||
            (tIn.getX() != tOut.getX()) ||
            (tIn.getY() != tOut.getY()) ||
            (tIn.getZ() != tOut.getZ()) ||
            (tIn.hasFaces() != tOut.hasFaces()) ||
            (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_multi_whirl, ain, aout, null, sc);
    }

    /**
     * Handle for kernel slot 14.
     */
    public Script.KernelID getKernelID_voronoi_bubbles() {
        return createKernelID(mExportForEachIdx_voronoi_bubbles, 59, null, null);
    }

    private final static int mExportForEachIdx_voronoi_bubbles = 14;

    public void forEach_voronoi_bubbles(Allocation ain, Allocation aout) {
        forEach_voronoi_bubbles(ain, aout, null);   
    }
    /**
     * Makes the same validation, then dispatches slot 14. A failed check throws before anything is
     * queued.
     */
    public void forEach_voronoi_bubbles(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if ((tIn.getCount() != tOut.getCount()) ||
            (tIn.getX() != tOut.getX()) ||
            (tIn.getY() != tOut.getY()) ||
            (tIn.getZ() != tOut.getZ()) ||
            (tIn.hasFaces() != tOut.hasFaces()) ||
            (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_voronoi_bubbles, ain, aout, null, sc);
    }

    /**
     * Handle for kernel slot 15.
     */
    public Script.KernelID getKernelID_rgb_offset() {
        return createKernelID(mExportForEachIdx_rgb_offset, 59, null, null);
    }

    private final static int mExportForEachIdx_rgb_offset = 15;

    public void forEach_rgb_offset(Allocation ain, Allocation aout) {
        forEach_rgb_offset(ain, aout, null);   
    }
    /**
     * Dispatches slot 15 after the shared checks, with the caller's LaunchOptions passed through
     * unchanged.
     */
    public void forEach_rgb_offset(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if ((tIn.getCount() != tOut.getCount()) ||
            (tIn.getX() != tOut.getX()) ||
            (tIn.getY() != tOut.getY()) ||
            (tIn.getZ() != tOut.getZ()) ||
            (tIn.hasFaces() != tOut.hasFaces()) ||
            (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_rgb_offset, ain, aout, null, sc);
    }

    /**
     * Handle for kernel slot 16, the highest kernel slot in this class.
     */
    public Script.KernelID getKernelID_color_offset() {
        return createKernelID(mExportForEachIdx_color_offset, 59, null, null);
    }

    private final static int mExportForEachIdx_color_offset = 16;

    public void forEach_color_offset(Allocation ain, Allocation aout) {
        forEach_color_offset(ain, aout, null);   
    }
    /**
     * Makes the same element and shape checks as the other two-allocation launchers, then
     * dispatches slot 16.
     */
    public void forEach_color_offset(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if ((tIn.getCount() != tOut.getCount()) ||
            (tIn.getX() != tOut.getX()) ||
            (tIn.getY() != tOut.getY()) ||
            (tIn.getZ() != tOut.getZ()) ||
            (tIn.hasFaces() != tOut.hasFaces()) ||
            (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_color_offset, ain, aout, null, sc);
    }

}
