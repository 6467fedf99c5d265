/*
 * Binds a compiled RenderScript script and lets Java code set its 21 global variables and launch
 * its ten output-only kernels. Each set_ method writes a value into a numbered script slot and
 * then keeps a Java copy, which the matching get_ method returns without reading from the script.
 * Each forEach_ method checks that the output allocation holds four unsigned bytes per cell, then
 * launches one kernel slot with no input allocation. Callers set the globals first and launch a
 * kernel afterwards. The FieldID and KernelID methods return handles to the same slots, for code
 * that refers to a global or kernel by handle rather than through these methods.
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

/**
 * One instance owns its script object on the given RenderScript context. The u32 setters share one
 * packer, and every setter is synchronized on this instance, so two threads cannot interleave
 * their writes to the packer.
 */
public class ScriptC_generate extends ScriptC {
    private static final String RESOURCE_NAME = "generate";
    /**
     * Kernel slot numbers for each launch. The forEach_ and getKernelID_ methods use the same
     * numbers as literals, so a change to the script's kernel order must be made in both places.
     */
    private static final int FOR_EACH_CHECKERBOARD_IDX = 7;
    private static final int FOR_EACH_FOUR_CORNER_GRADIENT_IDX = 6;
    private static final int FOR_EACH_HORIZONTAL_GRADIENT_IDX = 3;
    private static final int FOR_EACH_LINES_IDX = 9;
    private static final int FOR_EACH_NOISE_IDX = 1;
    private static final int FOR_EACH_RADIAL_GRADIENT_IDX = 5;
    private static final int FOR_EACH_ROUNDED_RECTANGLE_GRADIENT_IDX = 10;
    private static final int FOR_EACH_SQUARE_IDX = 8;
    private static final int FOR_EACH_VERTICAL_GRADIENT_IDX = 4;
    private static final int FOR_EACH_VORONOI_NOISE_IDX = 2;
    /**
     * Global-variable slot numbers. The setters and getFieldID_ methods use these as literals,
     * from 0 for intensity up to 20 for r3.
     */
    private static final int VAR_ANGLE_IDX = 6;
    private static final int VAR_COLOR1_IDX = 7;
    private static final int VAR_COLOR2_IDX = 8;
    private static final int VAR_COLOR3_IDX = 9;
    private static final int VAR_COLOR4_IDX = 10;
    private static final int VAR_HEIGHT_IDX = 2;
    private static final int VAR_INTENSITY_IDX = 0;
    private static final int VAR_ITERATIONS_IDX = 11;
    private static final int VAR_OFFSET_X_IDX = 3;
    private static final int VAR_OFFSET_Y_IDX = 4;
    private static final int VAR_POSTERIZE_COUNT_IDX = 13;
    private static final int VAR_R0_IDX = 17;
    private static final int VAR_R1_IDX = 18;
    private static final int VAR_R2_IDX = 19;
    private static final int VAR_R3_IDX = 20;
    private static final int VAR_ROUNDEDNESS_IDX = 16;
    private static final int VAR_SCALE_IDX = 5;
    private static final int VAR_SIZE_IDX = 15;
    private static final int VAR_SPACING_IDX = 12;
    private static final int VAR_SUB_ASPECT_RATIO_IDX = 14;
    private static final int VAR_WIDTH_IDX = 1;
    /**
     * Java copies of the script globals, returned by the getters. They are updated only after
     * setVar returns, so a setter that throws leaves the old copy in place.
     */
    private float angle;
    private int color1;
    private int color2;
    private int color3;
    private int color4;
    private int height;
    /**
     * Starts at 1.0f here rather than in the constructor. Until set_intensity is called,
     * get_intensity returns this value.
     */
    private float intensity = 1.0f;
    private int iterations;
    private float offsetX;
    private float offsetY;
    private int posterizeCount;
    private float roundedness;
    /**
     * Held as long because Java has no unsigned 32-bit int. For example, 4294967295, the largest
     * u32, fits in a long but not in an int.
     */
    private long r0;
    private long r1;
    private long r2;
    private long r3;
    private float scale;
    private float size;
    private float spacing;
    private float subAspectRatio;
    private int width;

    /**
     * A reusable four-byte buffer for one u32 value. It is created on the first call to set_r0
     * through set_r3 and reset on each later call.
     */
    private FieldPacker f32Packer;
    private FieldPacker i32Packer;
    private FieldPacker u32Packer;
    /**
     * U8_4 is the only element the launch methods compare against. The other three are created on
     * the same context but not read by any method here.
     */
    private Element floatElement;
    private Element intElement;
    private Element uintElement;
    private Element u8x4Element;


    /**
     * Finds the raw resource named "generate" in the application's own package, looking it up by
     * name at run time. Resources.getIdentifier returns 0 when no such resource exists.
     */
    public ScriptC_generate(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(),
                rs.getApplicationContext().getResources()
                        .getIdentifier(RESOURCE_NAME, "raw",
                                rs.getApplicationContext().getPackageName()));
    }

    /**
     * Loads the script from the given raw resource id, then sets up the elements and the starting
     * values of the Java copies.
     */
    public ScriptC_generate(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        floatElement = Element.F32(rs);
        intElement = Element.I32(rs);
        // These assignments touch only the Java copies; no setVar call is made. The getters report
        // these values until the matching setter first runs.
        spacing = 1.0f;
        posterizeCount = 256;
        subAspectRatio = 1.0f;
        size = 1.0f;
        roundedness = 0.0f;
        // Literal starting values, kept as they are. Each one is below 2^31, so it fits both an
        // int literal and the u32 range.
        r0 = 1714808270;
        uintElement = Element.U32(rs);
        r1 = 331285103;
        r2 = 1126325081;
        r3 = 990057680;
        // Created once here, so every launch compares against the same element instead of building
        // a new one each time.
        u8x4Element = Element.U8_4(rs);

    }


    /**
     * Writes to script slot 0 first and then the Java copy. The float is passed straight to
     * setVar, with no packer.
     */
    public synchronized void set_intensity(float val) {
        setVar(0, val);
        this.intensity = val;
    }

    /**
     * Returns the cached copy without reading the script. Not synchronized, so a thread reading
     * while another thread is inside set_intensity may see the old value.
     */
    public float get_intensity() {
        return this.intensity;
    }

    /**
     * Builds a handle for slot 0. The null element argument means no element is given for the
     * handle.
     */
    public Script.FieldID getFieldID_intensity() {
        return this.createFieldID(0, null);
    }

    public synchronized void set_width(int val) {
        setVar(1, val);
        this.width = val;
    }

    public int get_width() {
        return this.width;
    }

    public Script.FieldID getFieldID_width() {
        return this.createFieldID(1, null);
    }

    public synchronized void set_height(int val) {
        setVar(2, val);
        this.height = val;
    }

    public int get_height() {
        return this.height;
    }

    public Script.FieldID getFieldID_height() {
        return this.createFieldID(2, null);
    }

    public synchronized void set_offsetX(float val) {
        setVar(3, val);
        this.offsetX = val;
    }

    public float get_offsetX() {
        return this.offsetX;
    }

    public Script.FieldID getFieldID_offsetX() {
        return this.createFieldID(3, null);
    }

    public synchronized void set_offsetY(float val) {
        setVar(4, val);
        this.offsetY = val;
    }

    public float get_offsetY() {
        return this.offsetY;
    }

    public Script.FieldID getFieldID_offsetY() {
        return this.createFieldID(4, null);
    }

    public synchronized void set_scale(float val) {
        setVar(5, val);
        this.scale = val;
    }

    public float get_scale() {
        return this.scale;
    }

    public Script.FieldID getFieldID_scale() {
        return this.createFieldID(5, null);
    }

    public synchronized void set_angle(float val) {
        setVar(6, val);
        this.angle = val;
    }

    public float get_angle() {
        return this.angle;
    }

    public Script.FieldID getFieldID_angle() {
        return this.createFieldID(6, null);
    }

    public synchronized void set_color1(int val) {
        setVar(7, val);
        this.color1 = val;
    }

    public int get_color1() {
        return this.color1;
    }

    public Script.FieldID getFieldID_color1() {
        return this.createFieldID(7, null);
    }

    public synchronized void set_color2(int val) {
        setVar(8, val);
        this.color2 = val;
    }

    public int get_color2() {
        return this.color2;
    }

    public Script.FieldID getFieldID_color2() {
        return this.createFieldID(8, null);
    }

    public synchronized void set_color3(int val) {
        setVar(9, val);
        this.color3 = val;
    }

    public int get_color3() {
        return this.color3;
    }

    public Script.FieldID getFieldID_color3() {
        return this.createFieldID(9, null);
    }

    public synchronized void set_color4(int val) {
        setVar(10, val);
        this.color4 = val;
    }

    public int get_color4() {
        return this.color4;
    }

    public Script.FieldID getFieldID_color4() {
        return this.createFieldID(10, null);
    }

    public synchronized void set_iterations(int val) {
        setVar(11, val);
        this.iterations = val;
    }

    public int get_iterations() {
        return this.iterations;
    }

    public Script.FieldID getFieldID_iterations() {
        return this.createFieldID(11, null);
    }

    public synchronized void set_spacing(float val) {
        setVar(12, val);
        this.spacing = val;
    }

    public float get_spacing() {
        return this.spacing;
    }

    public Script.FieldID getFieldID_spacing() {
        return this.createFieldID(12, null);
    }

    /**
     * The Java copy starts at 256 from the constructor. Any int is passed on unchanged, including
     * zero and negative values.
     */
    public synchronized void set_posterize_count(int val) {
        setVar(13, val);
        this.posterizeCount = val;
    }

    public int get_posterize_count() {
        return this.posterizeCount;
    }

    public Script.FieldID getFieldID_posterize_count() {
        return this.createFieldID(13, null);
    }

    public synchronized void set_subAspectRatio(float val) {
        setVar(14, val);
        this.subAspectRatio = val;
    }

    public float get_subAspectRatio() {
        return this.subAspectRatio;
    }

    public Script.FieldID getFieldID_subAspectRatio() {
        return this.createFieldID(14, null);
    }

    public synchronized void set_size(float val) {
        setVar(15, val);
        this.size = val;
    }

    public float get_size() {
        return this.size;
    }

    public Script.FieldID getFieldID_size() {
        return this.createFieldID(15, null);
    }

    public synchronized void set_roundedness(float val) {
        setVar(16, val);
        this.roundedness = val;
    }

    public float get_roundedness() {
        return this.roundedness;
    }

    public Script.FieldID getFieldID_roundedness() {
        return this.createFieldID(16, null);
    }

    /**
     * Java has no unsigned 32-bit type, so the value is packed as four bytes with addU32 and
     * handed to setVar as a FieldPacker instead of a primitive.
     */
    public synchronized void set_r0(long v) {
        // The packer is shared by all four u32 setters. Resetting it moves the write position back
        // to the start, so the four bytes added next fill the same space instead of running past
        // its capacity of four.
        if (this.u32Packer != null) {
            this.u32Packer.reset();
        } else {
            this.u32Packer = new FieldPacker(4);
        }
        // Adds exactly four bytes, which fills the capacity given in the constructor call.
        this.u32Packer.addU32(v);
        // Passes the packer's bytes into slot 17. This is the same slot numbered by VAR_R0_IDX.
        setVar(17, this.u32Packer);
        // The copy is stored only after setVar succeeds, so get_r0 does not return a value the
        // script never received.
        this.r0 = v;
    }

    /**
     * Returns the long copy. This is either the constructor's starting value or the last value
     * that set_r0 passed to the script.
     */
    public long get_r0() {
        return this.r0;
    }

    public Script.FieldID getFieldID_r0() {
        return this.createFieldID(17, null);
    }

    /**
     * Follows the same reset, pack and store steps as set_r0, using slot 18. It shares the packer,
     * so it relies on this method's lock.
     */
    public synchronized void set_r1(long v) {
        if (this.u32Packer != null) {
            this.u32Packer.reset();
        } else {
            this.u32Packer = new FieldPacker(4);
        }
        this.u32Packer.addU32(v);
        setVar(18, this.u32Packer);
        this.r1 = v;
    }

    public long get_r1() {
        return this.r1;
    }

    public Script.FieldID getFieldID_r1() {
        return this.createFieldID(18, null);
    }

    /**
     * Same as set_r0 but writes slot 19.
     */
    public synchronized void set_r2(long v) {
        if (this.u32Packer != null) {
            this.u32Packer.reset();
        } else {
            this.u32Packer = new FieldPacker(4);
        }
        this.u32Packer.addU32(v);
        setVar(19, this.u32Packer);
        this.r2 = v;
    }

    public long get_r2() {
        return this.r2;
    }

    public Script.FieldID getFieldID_r2() {
        return this.createFieldID(19, null);
    }

    /**
     * Same as set_r0 but writes slot 20, the last global slot.
     */
    public synchronized void set_r3(long v) {
        if (this.u32Packer != null) {
            this.u32Packer.reset();
        } else {
            this.u32Packer = new FieldPacker(4);
        }
        this.u32Packer.addU32(v);
        setVar(20, this.u32Packer);
        this.r3 = v;
    }

    public long get_r3() {
        return this.r3;
    }

    public Script.FieldID getFieldID_r3() {
        return this.createFieldID(20, null);
    }

    /**
     * Every kernel handle uses the same signature value, 58, with no input or output element, so
     * the handles differ only in slot number.
     */
    public Script.KernelID getKernelID_noise() {
        return createKernelID(1, 58, null, null);
    }

    /**
     * Passing null launch options makes the launch cover the whole output allocation.
     */
    public void forEach_noise(Allocation aout) {
        forEach_noise(aout, null);
    }

    /**
     * Checks the output element before launching. Without this check, a mismatched allocation
     * would reach the script instead of failing here in Java.
     */
    public void forEach_noise(Allocation aout, Script.LaunchOptions sc) {
        // Compares only the element, not the dimensions. The size of the launch comes from aout's
        // own type or from sc.
        if (aout.getType().getElement().isCompatible(this.u8x4Element)) {
            // The null input and null FieldPacker mean the kernel is launched with no input
            // allocation and no extra user data, and writes each cell of aout.
            forEach(1, (Allocation) null, aout, (FieldPacker) null, sc);
            return;
        }
        // Thrown without launching the script, for example when aout holds F32 elements instead of
        // U8_4.
        throw new RSRuntimeException("Type mismatch with U8_4!");
    }

    public Script.KernelID getKernelID_voronoi_noise() {
        return createKernelID(2, 58, null, null);
    }

    public void forEach_voronoi_noise(Allocation aout) {
        forEach_voronoi_noise(aout, null);
    }

    /**
     * Follows the same check as forEach_noise, but launches slot 2.
     */
    public void forEach_voronoi_noise(Allocation aout, Script.LaunchOptions sc) {
        if (aout.getType().getElement().isCompatible(this.u8x4Element)) {
            forEach(2, (Allocation) null, aout, (FieldPacker) null, sc);
            return;
        }
        throw new RSRuntimeException("Type mismatch with U8_4!");
    }

    public Script.KernelID getKernelID_horizontal_gradient() {
        return createKernelID(3, 58, null, null);
    }

    public void forEach_horizontal_gradient(Allocation aout) {
        forEach_horizontal_gradient(aout, null);
    }

    /**
     * Launches slot 3 after the U8_4 check.
     */
    public void forEach_horizontal_gradient(Allocation aout, Script.LaunchOptions sc) {
        if (aout.getType().getElement().isCompatible(this.u8x4Element)) {
            forEach(3, (Allocation) null, aout, (FieldPacker) null, sc);
            return;
        }
        throw new RSRuntimeException("Type mismatch with U8_4!");
    }

    public Script.KernelID getKernelID_vertical_gradient() {
        return createKernelID(4, 58, null, null);
    }

    public void forEach_vertical_gradient(Allocation aout) {
        forEach_vertical_gradient(aout, null);
    }

    /**
     * Launches slot 4 after the U8_4 check.
     */
    public void forEach_vertical_gradient(Allocation aout, Script.LaunchOptions sc) {
        if (aout.getType().getElement().isCompatible(this.u8x4Element)) {
            forEach(4, (Allocation) null, aout, (FieldPacker) null, sc);
            return;
        }
        throw new RSRuntimeException("Type mismatch with U8_4!");
    }

    public Script.KernelID getKernelID_radial_gradient() {
        return createKernelID(5, 58, null, null);
    }

    public void forEach_radial_gradient(Allocation aout) {
        forEach_radial_gradient(aout, null);
    }

    /**
     * Launches slot 5 after the U8_4 check.
     */
    public void forEach_radial_gradient(Allocation aout, Script.LaunchOptions sc) {
        if (aout.getType().getElement().isCompatible(this.u8x4Element)) {
            forEach(5, (Allocation) null, aout, (FieldPacker) null, sc);
            return;
        }
        throw new RSRuntimeException("Type mismatch with U8_4!");
    }

    public Script.KernelID getKernelID_four_corner_gradient() {
        return createKernelID(6, 58, null, null);
    }

    public void forEach_four_corner_gradient(Allocation aout) {
        forEach_four_corner_gradient(aout, null);
    }

    /**
     * Launches slot 6 after the U8_4 check.
     */
    public void forEach_four_corner_gradient(Allocation aout, Script.LaunchOptions sc) {
        if (aout.getType().getElement().isCompatible(this.u8x4Element)) {
            forEach(6, (Allocation) null, aout, (FieldPacker) null, sc);
            return;
        }
        throw new RSRuntimeException("Type mismatch with U8_4!");
    }

    public Script.KernelID getKernelID_checkerboard() {
        return createKernelID(7, 58, null, null);
    }

    public void forEach_checkerboard(Allocation aout) {
        forEach_checkerboard(aout, null);
    }

    /**
     * Launches slot 7 after the U8_4 check.
     */
    public void forEach_checkerboard(Allocation aout, Script.LaunchOptions sc) {
        if (aout.getType().getElement().isCompatible(this.u8x4Element)) {
            forEach(7, (Allocation) null, aout, (FieldPacker) null, sc);
            return;
        }
        throw new RSRuntimeException("Type mismatch with U8_4!");
    }

    public Script.KernelID getKernelID_square() {
        return createKernelID(8, 58, null, null);
    }

    public void forEach_square(Allocation aout) {
        forEach_square(aout, null);
    }

    /**
     * Launches slot 8 after the U8_4 check.
     */
    public void forEach_square(Allocation aout, Script.LaunchOptions sc) {
        if (aout.getType().getElement().isCompatible(this.u8x4Element)) {
            forEach(8, (Allocation) null, aout, (FieldPacker) null, sc);
            return;
        }
        throw new RSRuntimeException("Type mismatch with U8_4!");
    }

    public Script.KernelID getKernelID_lines() {
        return createKernelID(9, 58, null, null);
    }

    public void forEach_lines(Allocation aout) {
        forEach_lines(aout, null);
    }

    /**
     * Launches slot 9 after the U8_4 check.
     */
    public void forEach_lines(Allocation aout, Script.LaunchOptions sc) {
        if (aout.getType().getElement().isCompatible(this.u8x4Element)) {
            forEach(9, (Allocation) null, aout, (FieldPacker) null, sc);
            return;
        }
        throw new RSRuntimeException("Type mismatch with U8_4!");
    }

    public Script.KernelID getKernelID_rounded_rectangle_gradient() {
        return createKernelID(10, 58, null, null);
    }

    public void forEach_rounded_rectangle_gradient(Allocation aout) {
        forEach_rounded_rectangle_gradient(aout, null);
    }

    /**
     * Launches slot 10, the highest kernel slot, after the same U8_4 check. The kernel slots start
     * at 1, so slot 0 is never launched through this class.
     */
    public void forEach_rounded_rectangle_gradient(Allocation aout, Script.LaunchOptions sc) {
        if (aout.getType().getElement().isCompatible(this.u8x4Element)) {
            forEach(10, (Allocation) null, aout, (FieldPacker) null, sc);
            return;
        }
        throw new RSRuntimeException("Type mismatch with U8_4!");
    }
}
