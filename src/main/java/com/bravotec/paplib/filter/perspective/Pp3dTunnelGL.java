/*
 * Builds a GL image filter whose shader program is assembled from a base shader file, with an
 * optional texel snippet spliced between two markers, and whose uniforms come from the filter's
 * argument map. A Preset holds every parameter value. Companion.init writes those values into the
 * arguments under fixed keys, and completeProgram later reads the same keys back, with fallbacks
 * equal to the Preset() defaults, when it binds the uniforms. Camera and texture placement reach
 * the shader as inverse matrices computed on the CPU. Travel is stored divided by TRAVEL_SCALE and
 * multiplied back when it is bound, so the shader receives the preset's own value.
 */
package com.bravotec.paplib.filter.perspective;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.annotation.TargetApi;
import android.os.Build;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

/**
 * Subclasses can override getTexelProgramFileName to splice a different snippet into the shader.
 * Because copy() instantiates getClass(), every subclass needs an accessible no-argument
 * constructor.
 */
public class Pp3dTunnelGL extends ImageGeomTransformGL {

    public static final int $stable = 0;

    /**
     * Argument key under which init stores the input filter.
     */
    private static final String SOURCE = "source";

    /**
     * Marks the region of the base shader that is replaced by the texel snippet. Both markers must
     * be present, with BEGIN before END, whenever getTexelProgramFileName returns non-null.
     */
    public static final String TEXEL_BEGIN = "//[TUNNEL_TEXEL_BEGIN]";
    public static final String TEXEL_END = "//[TUNNEL_TEXEL_END]";

    // Scale between the stored travel argument and the shader's u_Travel value.
    public static final float TRAVEL_SCALE = 0.2f;

    // ---------------------------------------------------------------------------------------------
    // Filter params
    // ---------------------------------------------------------------------------------------------

    public static final String CAM_TX = "pp3d_cam_tx";
    public static final String CAM_TY = "pp3d_cam_ty";
    public static final String CAM_TZ = "pp3d_cam_tz";
    public static final String CAM_SX = "pp3d_cam_sx";
    public static final String CAM_SY = "pp3d_cam_sy";
    public static final String CAM_SZ = "pp3d_cam_sz";
    public static final String CAM_RX = "pp3d_cam_rx";
    public static final String CAM_RY = "pp3d_cam_ry";
    public static final String CAM_RZ = "pp3d_cam_rz";
    public static final String SHADING = "pp3d_shading";
    public static final String GLOSS = "pp3d_gloss";
    public static final String AMBIENT_R = "pp3d_ambient_r";
    public static final String AMBIENT_G = "pp3d_ambient_g";
    public static final String AMBIENT_B = "pp3d_ambient_b";
    public static final String TWIST = "pp3d_twist";
    public static final String SCREW_RADIUS = "pp3d_screw_radius";
    public static final String SCREW_FREQUENCY = "pp3d_screw_frequency";
    public static final String WALL_THICKNESS = "pp3d_wall_thickness";
    public static final String RELIEF_HEIGHT = "pp3d_relief_height";
    public static final String RELIEF_SPACING = "pp3d_relief_spacing";
    public static final String RELIEF_THICKNESS = "pp3d_relief_thickness";
    public static final String RELIEF_ROUNDING = "pp3d_relief_rounding";
    public static final String GAPS = "pp3d_gaps";
    public static final String SEED = "pp3d_seed";
    public static final String FOG_R = "pp3d_fog_r";
    public static final String FOG_G = "pp3d_fog_g";
    public static final String FOG_B = "pp3d_fog_b";
    public static final String FOG_DENSITY = "pp3d_fog_density";
    public static final String BLEND = "pp3d_blend";
    public static final String TEXTURE_MODE = "pp3d_texture_mode";
    public static final String TRAVEL = "travel";

    /**
     * Bound as the integer uniform u_MaxSteps in completeProgram. It is never read from the
     * arguments, so a preset cannot change it.
     */
    public static final int MAX_STEPS = 200;

    /**
     * Generated once when the class loads and shared by every instance and subclass. Companion's
     * setter replaces it for all of them at once.
     */
    private static long uid = GLUtilities.generateUid();

    // ---------------------------------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------------------------------

    public Pp3dTunnelGL() {
	super();
    }

    // ---------------------------------------------------------------------------------------------
    // Copy
    // ---------------------------------------------------------------------------------------------

    @Override
    public Filter copy() {
	try {
	    // Reflection on the runtime class means a copy of a subclass comes out as that subclass.
	    // Any failure, including a checked instantiation exception, is rethrown unchanged through
	    // sneakyThrow.
	    Pp3dTunnelGL copy = (Pp3dTunnelGL) getClass().newInstance();
	    copyChildren(copy);
	    return copy;
	} catch (Throwable thrown) {
	    throw sneakyThrow(thrown);
	}
    }

    // Rethrows any throwable without declaring or wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	// The cast to T is unchecked and erased, so it performs no check at runtime. The
	// RuntimeException return type is never actually produced; it only lets callers write the call
	// as a throw statement.
	throw (T) thrown;
    }

    // ---------------------------------------------------------------------------------------------
    // Metrics
    // ---------------------------------------------------------------------------------------------

    @Override
    public String getName() {
	return "pp3d_tunnel";
    }

    @Override
    public int getTileSize() {
	return 256;
    }

    // ---------------------------------------------------------------------------------------------
    // Shader source
    // ---------------------------------------------------------------------------------------------

    @Override
    public String getProgramFileName() {
	// Also names the base shader file that getProgramString reads before any splicing.
	return "pp3d_tunnel";
    }

    /**
     * When getTexelProgramFileName returns null, the base shader is returned unchanged. Otherwise
     * the text from the start of TEXEL_BEGIN through the end of TEXEL_END is replaced by the texel
     * file, so both markers disappear. For example, base
     * "A//[TUNNEL_TEXEL_BEGIN]B//[TUNNEL_TEXEL_END]C" with snippet "X" yields "AXC".
     */
    @Override
    public String getProgramString(HashMap<String, Value> args,
				   EvalContext evalContext,
				   ImageTransformGL.MultiPassHandler passHandler) {
	String base = getProgramStringFromFile(evalContext, getProgramFileName());
	String texelFile = getTexelProgramFileName();
	if (texelFile == null) return base;
	int start = base.indexOf(TEXEL_BEGIN);
	int end = base.indexOf(TEXEL_END);
	// indexOf finds only the first occurrence of each marker and returns -1 when a marker is
	// absent. This test rejects a missing BEGIN, and also an END that is missing or placed before
	// BEGIN, because then end < start.
	if (start < 0 || end < start) {
	    throw new RuntimeException("pp3d_tunnel: texel hook markers not found");
	}
	return base.substring(0, start)
	    + getProgramStringFromFile(evalContext, texelFile)
	    + base.substring(end + TEXEL_END.length());
    }

    /**
     * Hook that returns null here, which disables splicing. A subclass returns a shader file name
     * to insert between the markers.
     */
    public String getTexelProgramFileName() {
	return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Program UID
    // ---------------------------------------------------------------------------------------------

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
	// The same uid is returned whatever the arguments are.
	return uid;
    }

    // ---------------------------------------------------------------------------------------------
    // Shader uniforms
    // ---------------------------------------------------------------------------------------------

    private static float floatArg(HashMap<String, Value> args, String key, float def) {
	// Passes def to Filter.getFloat as the fallback for the key.
	return Filter.getFloat(key, args, def);
    }

    /**
     * Every uniform is read from the argument map set up by init. Each fallback matches the
     * Preset() default for the same parameter, so a missing argument binds the way the default
     * preset would. With all camera arguments at their fallbacks (translation 0, scale 1, rotation
     * 0), the camera matrix is the identity.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program,
				HashMap<String, Value> args,
				float outputWidth, float outputHeight,
				EvalContext evalContext) {
	program.add("u_InverseModel3DTransform", 34,
	    Companion.inverseLt3d(
		floatArg(args, CAM_TX, 0.0f), floatArg(args, CAM_TY, 0.0f), floatArg(args, CAM_TZ, 0.0f),
		floatArg(args, CAM_SX, 1.0f), floatArg(args, CAM_SY, 1.0f), floatArg(args, CAM_SZ, 1.0f),
		floatArg(args, CAM_RX, 0.0f), floatArg(args, CAM_RY, 0.0f), floatArg(args, CAM_RZ, 0.0f)));
	// Reads the tex_ arguments that init stores as Constant values. The tex_scale fallback of 1
	// gives an unscaled texture.
	program.add("u_InverseTexTransform", 33,
	    Companion.inverseLt2d(
		floatArg(args, "tex_x", 0.0f), floatArg(args, "tex_y", 0.0f),
		floatArg(args, "tex_scale", 1.0f), floatArg(args, "tex_angle", 0.0f)));
	// init stores count as a float cast of the preset's integer side count, which is why it is
	// read back through floatArg.
	program.add("u_Sides", 21, floatArg(args, "count", 6.0f));
	// Undoes the division done in init. A preset travel of 1 is stored as about 5 and bound as
	// about 1, give or take float rounding.
	program.add("u_Travel", 21, floatArg(args, TRAVEL, 0.0f) * TRAVEL_SCALE);
	program.add("u_Twist", 21, floatArg(args, TWIST, 0.0f));
	program.add("u_ScrewRadius", 21, floatArg(args, SCREW_RADIUS, 0.0f));
	program.add("u_ScrewFrequency", 21, floatArg(args, SCREW_FREQUENCY, 0.3f));
	program.add("u_WallThickness", 21, floatArg(args, WALL_THICKNESS, 0.05f));
	program.add("u_ReliefHeight", 21, floatArg(args, RELIEF_HEIGHT, 0.0f));
	program.add("u_ReliefSpacing", 21, floatArg(args, RELIEF_SPACING, 1.0f));
	program.add("u_ReliefThickness", 21, floatArg(args, RELIEF_THICKNESS, 0.12f));
	program.add("u_ReliefRounding", 21, floatArg(args, RELIEF_ROUNDING, 0.0f));
	program.add("u_Gaps", 21, floatArg(args, GAPS, 0.0f));
	program.add("u_Seed", 21, floatArg(args, SEED, 1.0f));
	program.add("u_Shading", 21, floatArg(args, SHADING, 0.3f));
	program.add("u_Gloss", 21, floatArg(args, GLOSS, 0.3f));
	program.add("u_Blend", 21, floatArg(args, BLEND, 0.1f));
	program.add("u_TextureMode", 21, floatArg(args, TEXTURE_MODE, 1.0f));
	// Fog colour and density are packed into one four-component value: r, g, b, density.
	program.add("u_ColorFog", 24, new float[]{
	    floatArg(args, FOG_R, 0.0f), floatArg(args, FOG_G, 0.0f),
	    floatArg(args, FOG_B, 0.0f), floatArg(args, FOG_DENSITY, 0.5f)});
	// Only r, g and b come from the arguments; the fourth component is always 1.
	program.add("u_AmbientColor", 24,
	    new float[]{
		floatArg(args, AMBIENT_R, 0.25f),
		floatArg(args, AMBIENT_G, 0.25f),
		floatArg(args, AMBIENT_B, 0.25f), 1.0f});
	// Bound from the constant, not from the arguments.
	program.add("u_MaxSteps", 10, MAX_STEPS);
    }

    // ---------------------------------------------------------------------------------------------
    // Intensity blend support
    // ---------------------------------------------------------------------------------------------

    @Override
    public boolean isIntensityBlendable() {
	return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Static accessors
    // ---------------------------------------------------------------------------------------------

    public static Filter create(Filter source, Preset preset) {
	// The static accessors forward to the Companion singleton, so both entry points behave
	// identically.
	return Companion.create(source, preset);
    }

    public static Filter init(Pp3dTunnelGL f, Filter source, Preset preset) {
	return Companion.init(f, source, preset);
    }

    public static float[] inverseLt2d(float tx, float ty, float scale, float angle) {
	return Companion.inverseLt2d(tx, ty, scale, angle);
    }

    public static float[] inverseLt3d(float tx, float ty, float tz,
				      float sx, float sy, float sz,
				      float rx, float ry, float rz) {
	return Companion.inverseLt3d(tx, ty, tz, sx, sy, sz, rx, ry, rz);
    }

    // ---------------------------------------------------------------------------------------------
    // Companion object
    // ---------------------------------------------------------------------------------------------

    public static final Companion Companion = new Companion();

    /**
     * Holds the factory, the argument setup and the matrix helpers. The private constructor leaves
     * the static Companion field as the only instance.
     */
    public static final class Companion {

	private Companion() {
	}

	/**
	 * Reads and writes the static uid, which affects what getProgramUid returns for every
	 * instance.
	 */
	public long getUid$paplib_release() {
	    return uid;
	}

	public void setUid$paplib_release(long id) {
	    uid = id;
	}

	public Filter create(Filter source, Preset preset) {
	    // Same as init applied to a freshly constructed filter.
	    return init(new Pp3dTunnelGL(), source, preset);
	}

	/**
	 * Writes every key that completeProgram reads, plus the view_ keys and aspect_ratio, which
	 * completeProgram does not read. The preset's fog array must have at least four elements and
	 * the ambient and camera arrays at least three, or indexing throws. Returns the same f it was
	 * given.
	 */
	public Filter init(Pp3dTunnelGL f, Filter source, Preset preset) {
	    f.setArg(SOURCE, source);
	    f.setArg("view_scale", new Constant(1.0f));
	    f.setArg("view_x", new Constant(0.0f));
	    f.setArg("view_y", new Constant(0.0f));
	    f.setArg("view_angle", new Constant(0.0f));
	    f.setArg("tex_x", new Constant(0.0f));
	    f.setArg("tex_y", new Constant(0.0f));
	    f.setArg("tex_scale", new Constant(preset.getTexScale()));
	    f.setArg("tex_angle", new Constant(0.0f));
	    f.setArg("aspect_ratio", preset.getAspectRatio());
	    f.setArg("count", (float) preset.getSides());
	    // Stored scaled up so that the multiplication in completeProgram restores the preset
	    // value.
	    f.setArg(TRAVEL, preset.getTravel() / TRAVEL_SCALE);
	    f.setArg(TWIST, preset.getTwist());
	    f.setArg(SCREW_RADIUS, preset.getScrewRadius());
	    f.setArg(SCREW_FREQUENCY, preset.getScrewFrequency());
	    f.setArg(WALL_THICKNESS, preset.getWallThickness());
	    f.setArg(RELIEF_HEIGHT, preset.getReliefHeight());
	    f.setArg(RELIEF_SPACING, preset.getReliefSpacing());
	    f.setArg(RELIEF_THICKNESS, preset.getReliefThickness());
	    f.setArg(RELIEF_ROUNDING, preset.getReliefRounding());
	    f.setArg(GAPS, preset.getGaps());
	    f.setArg(SEED, preset.getSeed());
	    f.setArg(SHADING, preset.getShading());
	    f.setArg(GLOSS, preset.getGloss());
	    f.setArg(BLEND, preset.getBlend());
	    // The integer texture mode is stored as a float because completeProgram reads every
	    // parameter through floatArg.
	    f.setArg(TEXTURE_MODE, (float) preset.getTextureMode());
	    f.setArg(FOG_R, preset.getFog()[0]);
	    f.setArg(FOG_G, preset.getFog()[1]);
	    f.setArg(FOG_B, preset.getFog()[2]);
	    f.setArg(FOG_DENSITY, preset.getFog()[3]);
	    f.setArg(AMBIENT_R, preset.getAmbient()[0]);
	    f.setArg(AMBIENT_G, preset.getAmbient()[1]);
	    f.setArg(AMBIENT_B, preset.getAmbient()[2]);
	    f.setArg(CAM_TX, preset.getCamTranslation()[0]);
	    f.setArg(CAM_TY, preset.getCamTranslation()[1]);
	    f.setArg(CAM_TZ, preset.getCamTranslation()[2]);
	    f.setArg(CAM_SX, preset.getCamScaling()[0]);
	    f.setArg(CAM_SY, preset.getCamScaling()[1]);
	    f.setArg(CAM_SZ, preset.getCamScaling()[2]);
	    f.setArg(CAM_RX, preset.getCamRotation()[0]);
	    f.setArg(CAM_RY, preset.getCamRotation()[1]);
	    f.setArg(CAM_RZ, preset.getCamRotation()[2]);
	    return f;
	}

	// Forward camera rotation R = Rz(rz) * Ry(ry) * Rx(rx).
	public float[] inverseLt3d(float tx, float ty, float tz,
				   float sx, float sy, float sz,
				   float rx, float ry, float rz) {
	    // Angles are in radians, since Math.cos and Math.sin are used.
	    double crx = Math.cos(rx), srx = Math.sin(rx);
	    double cry = Math.cos(ry), sry = Math.sin(ry);
	    double crz = Math.cos(rz), srz = Math.sin(rz);

	    double[][] m = new double[][]{
		{cry * crz, sry * srx * crz - crx * srz, sry * crx * crz + srx * srz},
		{cry * srz, sry * srx * srz + crx * crz, sry * crx * srz - srx * crz},
		{-sry, cry * srx, cry * crx}};

	    // Row i of the rotation is multiplied by s[i], so the forward map is p → diag(s)·R·p + t,
	    // with the scale applied after the rotation.
	    double[] s = new double[]{sx, sy, sz};
	    double[] t = new double[]{tx, ty, tz};

	    // Augmented [M|I], M being the row-scaled rotation with translation column t;
	    // inverted by Gauss-Jordan elimination, identity if singular.
	    double[][] aug = new double[4][];
	    // Each row holds eight doubles. The left 4x4 is the forward matrix with bottom row 0 0 0
	    // 1; the right 4x4 starts as the identity and ends as the inverse.
	    for (int i = 0; i < 4; i++) aug[i] = new double[8];
	    for (int i = 0; i < 3; i++) {
		for (int j = 0; j < 3; j++) aug[i][j] = s[i] * m[i][j];
		aug[i][3] = t[i];
	    }
	    aug[3][3] = 1.0;
	    for (int i = 0; i < 4; i++) aug[i][4 + i] = 1.0;

	    // Partial pivoting: for each column, the row at or below the diagonal with the largest
	    // absolute entry is swapped into place by exchanging row references.
	    for (int col = 0; col < 4; col++) {
		int pivot = col;
		for (int r = col + 1; r < 4; r++)
		    if (Math.abs(aug[r][col]) > Math.abs(aug[pivot][col])) pivot = r;
		double[] tmp = aug[col];
		aug[col] = aug[pivot];
		aug[pivot] = tmp;
		double pv = aug[col][col];
		// A near-zero pivot means the matrix cannot be inverted, and the identity is returned
		// instead. For example, sz = 0 makes the third row 0 0 0 tz, so the column-2 pivot becomes
		// zero.
		if (Math.abs(pv) < 1e-12) {
		    return new float[]{1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};
		}
		// Normalises the pivot row, then clears that column in every other row, above and below.
		// Rows whose factor is already zero are skipped.
		for (int c = 0; c < 8; c++) aug[col][c] /= pv;
		for (int r = 0; r < 4; r++) {
		    if (r == col) continue;
		    double factor = aug[r][col];
		    if (factor == 0.0) continue;
		    for (int c = 0; c < 8; c++) aug[r][c] -= factor * aug[col][c];
		}
	    }

	    // Column-major output of the inverse.
	    float[] out = new float[16];
	    // Column-major layout: out[c*4 + r] holds row r, column c. With identity rotation and
	    // scale and translation (1, 2, 3), out[12..15] comes out as -1, -2, -3, 1.
	    for (int c = 0; c < 4; c++)
		for (int r = 0; r < 4; r++)
		    out[c * 4 + r] = (float) aug[r][4 + c];
	    return out;
	}

	// Inverse of the 2D texture transform given by translation (tx, ty), scale and rotation angle,
	// as a 3x3 matrix. A zero scale is replaced by a tiny one.
	public float[] inverseLt2d(float tx, float ty, float scale, float angle) {
	    // Avoids division by zero. The resulting matrix entries are about a million times the
	    // cosine and sine.
	    if (scale == 0.0f) scale = 1e-6f;
	    float c = (float) Math.cos(angle);
	    float s = (float) Math.sin(angle);
	    // Read column-major, the nine values invert p → scale·Rot(angle)·p + (tx, ty). For
	    // example, angle 0, scale 2 and (tx, ty) = (4, 0) give 0.5, 0, 0, 0, 0.5, 0, -2, 0, 1,
	    // which maps the point (4, 0) to (0, 0).
	    return new float[]{
		    c / scale, -s / scale, 0.0f,
		    s / scale, c / scale, 0.0f,
		    (-c * tx - s * ty) / scale, (s * tx - c * ty) / scale, 1.0f};
	}
    }

    // ---------------------------------------------------------------------------------------------
    // Presets
    // ---------------------------------------------------------------------------------------------

    public static final Preset AUGER = new Preset(
	/* sides */ 4,
	/* travel */ 0f,
	/* twist */ 0f,
	/* screwRadius */ 0.51f,
	/* screwFrequency */ 0.3f,
	/* wallThickness */ 0.05f,
	/* textureMode */ 1,
	/* reliefHeight */ 0.4f,
	/* reliefSpacing */ 1.31f,
	/* reliefThickness */ 0.08f,
	/* reliefRounding */ 0.5f,
	/* gaps */ 0f,
	/* seed */ 1f,
	/* shading */ 0.3f,
	/* gloss */ 0.5f,
	/* blend */ 0.1f,
	/* fog */ new float[]{0f, 0f, 0f, 0.22537313f},
	/* ambient */ new float[]{0.45f, 0.45f, 0.45f},
	/* aspectRatio */ 0.8f,
	/* camTranslation */ new float[]{0f, 0f, 0f},
	/* camScaling */ new float[]{1f, 1f, 1f},
	/* camRotation */ new float[]{0f, 0f, 0f},
	/* texScale */ 0.5f);

    /**
     * Scalar fields are final, but the fog, ambient and camera arrays are stored and returned
     * exactly as given. Writing into them therefore changes the preset for every later init,
     * including shared constants such as AUGER.
     */
    public static final class Preset {

	public static final int $stable = 8;

	private final int sides;
	private final float travel;
	private final float twist;
	private final float screwRadius;
	private final float screwFrequency;
	private final float wallThickness;
	private final int textureMode;
	private final float reliefHeight;
	private final float reliefSpacing;
	private final float reliefThickness;
	private final float reliefRounding;
	private final float gaps;
	private final float seed;
	private final float shading;
	private final float gloss;
	private final float blend;
	private final float[] fog;
	private final float[] ambient;
	private final float aspectRatio;
	private final float[] camTranslation;
	private final float[] camScaling;
	private final float[] camRotation;
	private final float texScale;

	// Preset with every parameter at its default value.
	public Preset() {
	    // These values must stay equal to the defaults in the masked constructor and to the
	    // fallbacks in completeProgram. Aspect ratio and texture scale have no fallback there.
	    this(6, 0.0f, 0.0f, 0.0f,
		 0.3f, 0.05f, 1,
		 0.0f, 1.0f, 0.12f,
		 0.0f, 0.0f, 1.0f,
		 0.3f, 0.3f, 0.1f,
		 new float[]{0.0f, 0.0f, 0.0f, 0.5f}, new float[]{0.25f, 0.25f, 0.25f}, 0.8f,
		 new float[]{0.0f, 0.0f, 0.0f}, new float[]{1.0f, 1.0f, 1.0f}, new float[]{0.0f, 0.0f, 0.0f},
		 1.0f);
	}

	/**
	 * Parameters are positional and their order is not grouped by meaning; for example,
	 * textureMode comes between wallThickness and reliefHeight. Callers such as AUGER rely on this
	 * exact order.
	 */
	public Preset(int sides, float travel, float twist, float screwRadius,
		      float screwFrequency, float wallThickness, int textureMode,
		      float reliefHeight, float reliefSpacing, float reliefThickness,
		      float reliefRounding, float gaps, float seed,
		      float shading, float gloss, float blend,
		      float[] fog, float[] ambient, float aspectRatio,
		      float[] camTranslation, float[] camScaling, float[] camRotation,
		      float texScale) {
	    this.sides = sides;
	    this.travel = travel;
	    this.twist = twist;
	    this.screwRadius = screwRadius;
	    this.screwFrequency = screwFrequency;
	    this.wallThickness = wallThickness;
	    this.textureMode = textureMode;
	    this.reliefHeight = reliefHeight;
	    this.reliefSpacing = reliefSpacing;
	    this.reliefThickness = reliefThickness;
	    this.reliefRounding = reliefRounding;
	    this.gaps = gaps;
	    this.seed = seed;
	    this.shading = shading;
	    this.gloss = gloss;
	    this.blend = blend;
	    this.fog = fog;
	    this.ambient = ambient;
	    this.aspectRatio = aspectRatio;
	    this.camTranslation = camTranslation;
	    this.camScaling = camScaling;
	    this.camRotation = camRotation;
	    this.texScale = texScale;
	}

	// Each set bit of mask replaces the matching argument with its default from Preset(); marker
	// is ignored.
	public Preset(int sides, float travel, float twist, float screwRadius, float screwFrequency, float wallThickness, int textureMode, float reliefHeight, float reliefSpacing, float reliefThickness, float reliefRounding, float gaps,
		      float seed, float shading, float gloss, float blend, float[] fog, float[] ambient, float aspectRatio, float[] camTranslation, float[] camScaling, float[] camRotation, float texScale, int mask, DefaultConstructorMarker marker) {
	    // Bit k (value 1 << k) belongs to the k-th parameter in order, from sides at bit 0 to
	    // texScale at bit 22. For example, mask 5 resets sides to 6 and twist to 0 and keeps
	    // everything else. Each defaulted array is created fresh on every call.
	    this((mask & 1) != 0 ? 6 : sides, (mask & 2) != 0 ? 0.0f : travel, (mask & 4) != 0 ? 0.0f : twist, (mask & 8) != 0 ? 0.0f : screwRadius,
		 (mask & 16) != 0 ? 0.3f : screwFrequency, (mask & 32) != 0 ? 0.05f : wallThickness, (mask & 64) != 0 ? 1 : textureMode,
		 (mask & 128) != 0 ? 0.0f : reliefHeight, (mask & 256) != 0 ? 1.0f : reliefSpacing, (mask & 512) != 0 ? 0.12f : reliefThickness,
		 (mask & 1024) != 0 ? 0.0f : reliefRounding, (mask & 2048) != 0 ? 0.0f : gaps, (mask & 4096) != 0 ? 1.0f : seed,
		 (mask & 8192) != 0 ? 0.3f : shading, (mask & 16384) != 0 ? 0.3f : gloss, (mask & 32768) != 0 ? 0.1f : blend,
		 (mask & 65536) != 0 ? new float[]{0.0f, 0.0f, 0.0f, 0.5f} : fog, (mask & 131072) != 0 ? new float[]{0.25f, 0.25f, 0.25f} : ambient, (mask & 262144) != 0 ? 0.8f : aspectRatio,
		 (mask & 524288) != 0 ? new float[]{0.0f, 0.0f, 0.0f} : camTranslation, (mask & 1048576) != 0 ? new float[]{1.0f, 1.0f, 1.0f} : camScaling, (mask & 2097152) != 0 ? new float[]{0.0f, 0.0f, 0.0f} : camRotation,
		 (mask & 4194304) != 0 ? 1.0f : texScale);
	}

	public int getSides() {
	    return sides;
	}

	public float getTravel() {
	    return travel;
	}

	public float getTwist() {
	    return twist;
	}

	public float getScrewRadius() {
	    return screwRadius;
	}

	public float getScrewFrequency() {
	    return screwFrequency;
	}

	public float getWallThickness() {
	    return wallThickness;
	}

	public int getTextureMode() {
	    return textureMode;
	}

	public float getReliefHeight() {
	    return reliefHeight;
	}

	public float getReliefSpacing() {
	    return reliefSpacing;
	}

	public float getReliefThickness() {
	    return reliefThickness;
	}

	public float getReliefRounding() {
	    return reliefRounding;
	}

	public float getGaps() {
	    return gaps;
	}

	public float getSeed() {
	    return seed;
	}

	public float getShading() {
	    return shading;
	}

	public float getGloss() {
	    return gloss;
	}

	public float getBlend() {
	    return blend;
	}

	/**
	 * init reads indices 0 to 3 as fog red, green, blue and density.
	 */
	public float[] getFog() {
	    return fog;
	}

	/**
	 * init reads indices 0 to 2 as ambient red, green and blue.
	 */
	public float[] getAmbient() {
	    return ambient;
	}

	public float getAspectRatio() {
	    return aspectRatio;
	}

	/**
	 * init reads indices 0 to 2 as the x, y and z components, and the scaling and rotation arrays
	 * are read the same way.
	 */
	public float[] getCamTranslation() {
	    return camTranslation;
	}

	public float[] getCamScaling() {
	    return camScaling;
	}

	public float[] getCamRotation() {
	    return camRotation;
	}

	public float getTexScale() {
	    return texScale;
	}
    }
}
