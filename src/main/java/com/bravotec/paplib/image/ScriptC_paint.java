/*
 * Wraps a RenderScript compute script loaded from the raw resource "paint" and exposes its globals
 * and one kernel to Java. Each setter writes a value into the script global at a fixed slot index
 * with setVar and then keeps a Java-side copy, so each getter returns the last value set from Java
 * rather than reading it back from the script. The two 3x3 matrices are packed into a byte buffer
 * before they are sent. forEach_erase checks that both allocations hold four-channel 8-bit pixels
 * and have the same shape before launching kernel slot 1 over them.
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

public class ScriptC_paint extends ScriptC {
    private static final String __rs_resource_name = "paint";
    // Constructor
    public  ScriptC_paint(RenderScript rs) {
        // Finds the script's resource by name among the application's raw resources and delegates
        // to the three-argument constructor, so the compiled script must be packaged under the
        // app's own package name.
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier(
                __rs_resource_name, "raw", rs.getApplicationContext().getPackageName()));
    }

    /**
     * The id must name the raw resource holding this script, because the superclass loads the
     * script from it.
     */
    public  ScriptC_paint(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Element descriptors are built once per instance; u8_4Element is what forEach_erase
        // compares both allocations against.
        f32Element = Element.F32(rs);
        i32Element = Element.I32(rs);
        allocationElement = Element.ALLOCATION(rs);
        u8_4Element = Element.U8_4(rs);
    }

    private Element f32Element;
    private Element i32Element;
    private Element allocationElement;
    private Element u8_4Element;

    /**
     * Each VAR_IDX constant is the slot number of a script global; setVar and createFieldID
     * address the global only by this number, so it must match the script's own order of globals
     * (radius is slot 0 and hardness slot 1).
     */
    private final static int HARDNESS_VAR_IDX = 1;
    private float hardness;
    /**
     * The global is written before the field, so if setVar throws, get_radius still returns the
     * previous value.
     */
    public synchronized void set_radius(float v) {
        setVar(RADIUS_VAR_IDX, v);
        radius = v;
    }

    /**
     * Not synchronized and reads only the Java copy; a value changed inside the script is not
     * reflected here.
     */
    public float get_radius() {
        return radius;
    }

    private final static int RADIUS_VAR_IDX = 0;
    private float radius;
    /**
     * Returns a handle for this global's slot; the same pattern is repeated for every global
     * below.
     */
    public Script.FieldID getFieldID_radius() {
        return createFieldID(RADIUS_VAR_IDX, null);
    }

    public synchronized void set_hardness(float v) {
        setVar(HARDNESS_VAR_IDX, v);
        hardness = v;
    }

    public float get_hardness() {
        return hardness;
    }

    public Script.FieldID getFieldID_hardness() {
        return createFieldID(HARDNESS_VAR_IDX, null);
    }

    private final static int VALUE_VAR_IDX = 2;
    private float value;
    public synchronized void set_value(float v) {
        setVar(VALUE_VAR_IDX, v);
        value = v;
    }

    public float get_value() {
        return value;
    }

    public Script.FieldID getFieldID_value() {
        return createFieldID(VALUE_VAR_IDX, null);
    }

    private final static int SOURCE_WIDTH_VAR_IDX = 3;
    private int sourceWidth;
    public synchronized void set_sourceWidth(int v) {
        setVar(SOURCE_WIDTH_VAR_IDX, v);
        sourceWidth = v;
    }

    public int get_sourceWidth() {
        return sourceWidth;
    }

    public Script.FieldID getFieldID_sourceWidth() {
        return createFieldID(SOURCE_WIDTH_VAR_IDX, null);
    }

    private final static int SOURCE_HEIGHT_VAR_IDX = 4;
    private int sourceHeight;
    public synchronized void set_sourceHeight(int v) {
        setVar(SOURCE_HEIGHT_VAR_IDX, v);
        sourceHeight = v;
    }

    public int get_sourceHeight() {
        return sourceHeight;
    }

    public Script.FieldID getFieldID_sourceHeight() {
        return createFieldID(SOURCE_HEIGHT_VAR_IDX, null);
    }

    private final static int SOURCE2_WIDTH_VAR_IDX = 5;
    private int source2Width;
    public synchronized void set_source2Width(int v) {
        setVar(SOURCE2_WIDTH_VAR_IDX, v);
        source2Width = v;
    }

    public int get_source2Width() {
        return source2Width;
    }

    public Script.FieldID getFieldID_source2Width() {
        return createFieldID(SOURCE2_WIDTH_VAR_IDX, null);
    }

    private final static int SOURCE2_HEIGHT_VAR_IDX = 6;
    private int source2Height;
    public synchronized void set_source2Height(int v) {
        setVar(SOURCE2_HEIGHT_VAR_IDX, v);
        source2Height = v;
    }

    public int get_source2Height() {
        return source2Height;
    }

    public Script.FieldID getFieldID_source2Height() {
        return createFieldID(SOURCE2_HEIGHT_VAR_IDX, null);
    }

    private final static int OUTPUT_WIDTH_VAR_IDX = 7;
    private int outputWidth;
    public synchronized void set_outputWidth(int v) {
        setVar(OUTPUT_WIDTH_VAR_IDX, v);
        outputWidth = v;
    }

    public int get_outputWidth() {
        return outputWidth;
    }

    public Script.FieldID getFieldID_outputWidth() {
        return createFieldID(OUTPUT_WIDTH_VAR_IDX, null);
    }

    private final static int OUTPUT_HEIGHT_VAR_IDX = 8;
    private int outputHeight;
    public synchronized void set_outputHeight(int v) {
        setVar(OUTPUT_HEIGHT_VAR_IDX, v);
        outputHeight = v;
    }

    public int get_outputHeight() {
        return outputHeight;
    }

    public Script.FieldID getFieldID_outputHeight() {
        return createFieldID(OUTPUT_HEIGHT_VAR_IDX, null);
    }

    private final static int PAINT_X_VAR_IDX = 9;
    private float paintX;
    public synchronized void set_paintX(float v) {
        setVar(PAINT_X_VAR_IDX, v);
        paintX = v;
    }

    public float get_paintX() {
        return paintX;
    }

    public Script.FieldID getFieldID_paintX() {
        return createFieldID(PAINT_X_VAR_IDX, null);
    }

    private final static int PAINT_Y_VAR_IDX = 10;
    private float paintY;
    public synchronized void set_paintY(float v) {
        setVar(PAINT_Y_VAR_IDX, v);
        paintY = v;
    }

    public float get_paintY() {
        return paintY;
    }

    public Script.FieldID getFieldID_paintY() {
        return createFieldID(PAINT_Y_VAR_IDX, null);
    }

    private final static int TRANSFORM1_VAR_IDX = 11;
    private Matrix3f transform1;
    private FieldPacker fpAllocation;
    /**
     * Unlike the scalar setters, the Java copy is stored before setVar, so it changes even if
     * packing or sending fails.
     */
    public synchronized void set_transform1(Matrix3f v) {
        transform1 = v;
        // A 3x3 float matrix needs 9 floats x 4 bytes = 36 bytes, the buffer size given here.
        FieldPacker fp = new FieldPacker(36);
        fp.addMatrix(v);
        setVar(TRANSFORM1_VAR_IDX, fp);
    }

    public Matrix3f get_transform1() {
        return transform1;
    }

    public Script.FieldID getFieldID_transform1() {
        return createFieldID(TRANSFORM1_VAR_IDX, null);
    }

    private final static int TRANSFORM2_VAR_IDX = 12;
    private Matrix3f transform2;
    /**
     * Same packing as set_transform1 but written to slot 12.
     */
    public synchronized void set_transform2(Matrix3f v) {
        transform2 = v;
        FieldPacker fp = new FieldPacker(36);
        fp.addMatrix(v);
        setVar(TRANSFORM2_VAR_IDX, fp);
    }

    public Matrix3f get_transform2() {
        return transform2;
    }

    public Script.FieldID getFieldID_transform2() {
        return createFieldID(TRANSFORM2_VAR_IDX, null);
    }

    private final static int INPUT_VAR_IDX = 13;
    private Allocation input;
    /**
     * The allocation is passed to the script as a global, not as a kernel argument; the field
     * keeps the Java reference.
     */
    public synchronized void set_input(Allocation v) {
        setVar(INPUT_VAR_IDX, v);
        input = v;
    }

    public Allocation get_input() {
        return input;
    }

    public Script.FieldID getFieldID_input() {
        return createFieldID(INPUT_VAR_IDX, null);
    }

    private final static int INPUT2_VAR_IDX = 14;
    private Allocation input2;
    public synchronized void set_input2(Allocation v) {
        setVar(INPUT2_VAR_IDX, v);
        input2 = v;
    }

    public Allocation get_input2() {
        return input2;
    }

    public Script.FieldID getFieldID_input2() {
        return createFieldID(INPUT2_VAR_IDX, null);
    }

    private final static int INPUT_MASK_VAR_IDX = 15;
    private Allocation inputMask;
    public synchronized void set_inputMask(Allocation v) {
        setVar(INPUT_MASK_VAR_IDX, v);
        inputMask = v;
    }

    public Allocation get_inputMask() {
        return inputMask;
    }

    public Script.FieldID getFieldID_inputMask() {
        return createFieldID(INPUT_MASK_VAR_IDX, null);
    }

    private final static int OUTPUT_VAR_IDX = 16;
    private Allocation output;
    /**
     * Like set_input, this stores an allocation in a script global, separate from the aout
     * argument that forEach_erase writes to.
     */
    public synchronized void set_output(Allocation v) {
        setVar(OUTPUT_VAR_IDX, v);
        output = v;
    }

    public Allocation get_output() {
        return output;
    }

    public Script.FieldID getFieldID_output() {
        return createFieldID(OUTPUT_VAR_IDX, null);
    }

    private FieldPacker fpF32;
    private FieldPacker fpI32;
    private final static int ERASE_KERNEL_IDX = 1;
    /**
     * Returns a handle for the erase kernel at slot 1; the numeric argument is passed through
     * unchanged.
     */
    public Script.KernelID getKernelID_erase() {
        return createKernelID(ERASE_KERNEL_IDX, 59, null, null);
    }

    /**
     * Passing null launch options runs the kernel over every cell of the allocations.
     */
    public void forEach_erase(Allocation ain, Allocation aout) {
        forEach_erase(ain, aout, null);
    }

    /**
     * Validates both allocations and launches the erase kernel; any mismatch throws
     * RSRuntimeException before the kernel starts.
     */
    public void forEach_erase(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Both the input and the output must hold U8_4 elements, four unsigned 8-bit channels per
        // cell.
        if (!ain.getType().getElement().isCompatible(u8_4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.getType().getElement().isCompatible(u8_4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tin = ain.getType();
        Type tout = aout.getType();
        // The shapes must agree field by field, not just in total size: a 640x480 input and a
        // 480x640 output both count 307200 cells, yet the X check fails and the launch is refused.
        boolean equal = (tin.getCount() == tout.getCount());
        equal = equal && (tin.getX() == tout.getX());
        equal = equal && (tin.getY() == tout.getY());
        equal = equal && (tin.getZ() == tout.getZ());
        equal = equal && (tin.hasFaces() == tout.hasFaces());
        equal = equal && (tin.hasMipmaps() == tout.hasMipmaps());
        if (!equal) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // The null argument means no extra user data is sent with the launch; ain and aout are the
        // kernel's per-cell input and output.
        forEach(ERASE_KERNEL_IDX, ain, aout, null, sc);
    }

}
