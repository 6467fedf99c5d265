/*
 * Builds a GL geometry transform that renders a 3D scene defined by a signed distance function.
 * getProgramString loads the pp3d_spheroids program file and replaces the block between the SDF
 * markers with the SDFS entry chosen by Companion.mode. getProgramUid uses the same mode, so each
 * variant gets its own uid. completeProgram fills the uniforms from args: a 2D view transform, the
 * camera's inverse 3D matrix and its inverse from invert4, and material, light and fog values.
 */
package com.bravotec.paplib.filter.perspective;

import kotlin.ranges.RangesKt;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;


import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class Pp3dSpheroidsGL extends ImageGeomTransformGL {

    /**
     * Default colour: Companion.create stores it as color1, and completeProgram falls back to it
     * when color1 is absent.
     */
    private static final int MATERIAL = 0xffffff;

    /**
     * Holds one program uid per SDFS entry, filled once at class load; index i belongs to the
     * shader built with mode i.
     */
    private final static long[] uids;

    public final static String REFRACTION = "pp3d_refraction";
    public final static String FOG_A = "pp3d_fog_a";
    public final static String FRESNEL = "pp3d_fresnel";
    public final static String SPECULAR = "pp3d_specular";
    public final static String VIEW_ANGLE = "pp3d_view_angle";


    /**
     * Both markers must appear in the program file, with begin before end; getProgramString
     * replaces them and the text between them with an SDFS entry.
     */
    private final static String SDF_BEGIN = "//[SDF_BEGIN]";
    private final static String SDF_END = "//[SDF_END]";
    /**
     * Distance variants are indexed by mode 0 to 10, matching the clamp in Companion.mode. Each
     * returns the distance to a centre minus radius*0.5, so the radius argument acts as a
     * diameter. Modes 3 to 5 clamp the cell id to ±5, ±10 and ±20. Modes 6 and 7 zero the radius
     * where hash31(id) is below 0.8. Modes 8 and 9 add sine ripples of amplitude 0.005 and 0.0015
     * to mode 0. Mode 10 keeps q.z in the centre, so the distance ignores z.
     */
    private static final String[] SDFS = {
                    "\n" +
                    "float sdf(vec3 p, float radius) {\n" +
                    "    vec3 q = mod(p, 1.0) - 0.5;\n" +
                    "    return length(q-rm_round(q))-radius*0.5;\n" +
                    "}\n",
                    "\n" +
                    "float sdf(vec3 p, float radius) {\n" +
                    "    vec3 q = p;\n" +
                    "    return length(q - vec3(rm_round(q.xy), rm_round(q.z*0.2)*5.0)) - radius*0.5;\n" +
                    "}\n",
                    "\n" +
                    "float sdf(vec3 p, float radius) {\n" +
                    "    vec3 q = p;\n" +
                    "    return length(q - vec3(rm_round(q.xy), 0.0)) - radius*0.5;\n" +
                    "}\n",
                    "\n" +
                    "float sdf(vec3 p, float radius) {\n" +
                    "    vec3 id = rm_round(p);\n" +
                    "    id = clamp(id, -5.0, 5.0);\n" +
                    "    return length(p-id)-radius*0.5;\n" +
                    "}\n",
                    "\n" +
                    "float sdf(vec3 p, float radius) {\n" +
                    "    vec3 id = rm_round(p);\n" +
                    "    id = clamp(id, -10.0, 10.0);\n" +
                    "    return length(p-id)-radius*0.5;\n" +
                    "}\n",
                    "\n" +
                    "float sdf(vec3 p, float radius) {\n" +
                    "    vec3 id = rm_round(p);\n" +
                    "    id = clamp(id, -20.0, 20.0);\n" +
                    "    return length(p-id)-radius*0.5;\n" +
                    "}\n",
                    "\n" +
                    "float sdf(vec3 p, float radius) {\n" +
                    "    p -= 0.5;\n" +
                    "    vec3 id = floor(p);\n" +
                    "    float r = radius;\n" +
                    "    float rnd = hash31(id);\n" +
                    "    if (rnd<0.8) r = 0.0;\n" +
                    "    return length(p-(id+0.5))-r*0.5;\n" +
                    "}\n",
                    "\n" +
                    "float sdf(vec3 p, float radius) {\n" +
                    "    p -= 0.5;\n" +
                    "    vec3 id = floor(p);\n" +
                    "    id = vec3(id.xy, clamp(id.z, -10.0, 10.0));\n" +
                    "    float r = hash31(id)<0.8 ? 0.0 : radius;\n" +
                    "    return length(p-(id+0.5))-r*0.5;\n" +
                    "}\n",
                    "\n" +
                    "float sdf(vec3 p, float radius) {\n" +
                    "    vec3 q = mod(p, 1.0) - 0.5;\n" +
                    "    return length(q+0.005*sin(vec3(p.x*115.0, p.y*128.0, p.z*134.0))-rm_round(q))-radius*0.5;\n" +
                    "}\n",
                    "\n" +
                    "float sdf(vec3 p, float radius) {\n" +
                    "    vec3 q = mod(p, 1.0) - 0.5;\n" +
                    "    return length(q+0.0015*sin(vec3(p.x*315.0, p.y*325.0, p.z*309.0))-rm_round(q))-radius*0.5;\n" +
                    "}\n",
                    "\n" +
                    "float sdf(vec3 p, float radius) {\n" +
                    "    vec3 q = p-0.5;\n" +
                    "    return length(q - vec3(rm_round(q.xy), q.z)) - radius*0.5;\n" +
                    "}\n",
            };

    static {
        uids = new long[SDFS.length];
        for (int i=0; i<uids.length; i++) {
            uids[i] = GLUtilities.generateUid();
        }
    }

    private static float argFloat(final HashMap<String, Value> args, final String name, float defaultValue) {
        return Filter.getFloat(name, args, defaultValue);
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String,Value> args,
                                float width, float height, EvalContext evalContext) {
        final float scaleX = Filter.getFloat("scale_x", args, 1f);
        final float viewAngle = Filter.getFloat(VIEW_ANGLE, args, 0f);
        final float offsetX = Filter.getFloat("offset_x", args, 0f);
        final float offsetY = Filter.getFloat("offset_y", args, 0f);

        // Passes the inverse of the 2D view transform built from offset_x, offset_y, scale_x and
        // the view angle.
        program.add("u_InverseViewTransform", 33,
                                Pp3dTunnelGL.Companion.inverseLt2d(offsetX, offsetY, scaleX, viewAngle));

        // invert4 turns the camera's inverse matrix back into the forward model matrix, so the
        // shader receives both.
        final float[] m = Pp3dCamera.inverseMatrix(args);
        program.add("u_InverseModel3D", 34, m);
        program.add("u_Model3D", 34, invert4(m));

        // Each arg-backed uniform falls back to the same default that Companion.create writes, so
        // a filter missing an arg renders like a newly created one.
        program.add("u_ColorMaterial", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, MATERIAL)));
        program.add("u_RefractionIndex", 21, argFloat(args, REFRACTION, 0.8f));
        program.add("u_FresnelStrength", 21, argFloat(args, FRESNEL, 0.3f));
        // Chromatic aberration, source and ambient colour, and light position are fixed and ignore
        // args. The fog colour stays black, and only its alpha comes from FOG_A.
        program.add("u_ChromaticAberration", 21, 0.0f);
        program.add("u_ColorFog", 24, new float [] {0.0f, 0.0f, 0.0f, argFloat(args, FOG_A, 0.030488428f)});
        program.add("u_SourceColor", 24, new float [] {0.75f, 0.75f, 0.75f, 1.0f});
        program.add("u_AmbientColor", 24, new float [] {0.25f, 0.25f, 0.25f, 1.0f});
        program.add("u_Specular", 21, argFloat(args, SPECULAR, 0.1f));
        program.add("u_LightPos", 23, new float[] {10, 10, -10});
        program.add("u_Radius", 21, argFloat(args, "radius", 0.75221556f));
        program.add("u_MaxSteps", 10, 1000);
    }

    @Override
    public Filter copy() {
        Pp3dSpheroidsGL f = new Pp3dSpheroidsGL();
        copyChildren(f);
        return f;
    }

    @Override
    public boolean isIntensityBlendable() {
        return false;
    }

    @Override
    public String getName() {
        return "pp3d_spheroids";
    }

    @Override
    public boolean mirrorTexture() {
        return false;
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_spheroids";
    }

    @Override
    public int getTileSize() {
        return 128;
    }

    @Override
    public String getProgramString(HashMap<String,Value> args, EvalContext evalContext, ImageTransformGL.MultiPassHandler passType) {
        String s = getProgramStringFromFile(evalContext, getProgramFileName());

        int begin = s.indexOf(SDF_BEGIN);
        int end = s.indexOf(SDF_END);

        // Only the first occurrence of each marker counts. A missing begin marker, or an end
        // marker that is missing or placed before begin, throws.
        if (begin<0 || end<begin) {
            throw new RuntimeException("pp3d_spheroids: sdf markers not found");
        }

        String prefix = s.substring(0, begin);

        String sdf = SDFS[Companion.mode(args)];

        // Adding SDF_END.length() drops the end marker, and prefix stops just before the begin
        // marker, so neither marker reaches the shader.
        String suffix = s.substring(end + SDF_END.length());
        return prefix + sdf + suffix;
    }

    public static final Companion Companion = new Companion();

    @Override
    public long getProgramUid(HashMap<String,Value> args) {
        // Uses the same Companion.mode as getProgramString, so the uid always matches the variant
        // that was spliced in.
        return uids[Companion.mode(args)];
    }

    public static final Filter create(Filter source, Pp3dCamera.Lt3d light) {
        return Companion.create(source, light);
    }

    public static final float[] invert4(float[] m) {
        return Companion.invert4(m);
    }

    public static final class Companion {
        private Companion() {}

        public int getMATERIAL() {
            return MATERIAL;
        }

        /**
         * Writes the args that completeProgram reads directly, with its defaults and mode 1, then
         * calls Pp3dCamera.setArgs for the light.
         */
        public Filter create(Filter source, Pp3dCamera.Lt3d light) {
            Filter f = new Pp3dSpheroidsGL();
            f.setArg("source", source);
            f.setArg("view_scale", new Constant(1f));
            f.setArg("view_x", new Constant(0f));
            f.setArg("view_y", new Constant(0f));
            f.setArg("view_angle", new Constant(0f));
            f.setArg("mode", 1f);
            f.setArg("radius", 0.75221556f);
            f.setArg("color1", getMATERIAL());
            f.setArg("pp3d_fresnel", 0.3f);
            f.setArg("pp3d_refraction", 0.8f);
            f.setArg("pp3d_specular", 0.1f);
            f.setArg("pp3d_fog_a", 0.030488428f);
            f.setArg("offset_x", 0f);
            f.setArg("offset_y", 0f);
            f.setArg("scale_x", 1f);
            f.setArg("pp3d_view_angle", 0f);

            Pp3dCamera.setArgs(f, light);

            return f;
        }

        /**
         * Inverts a 4x4 matrix stored column-major (row i, column j at m[j*4+i]) by Gauss-Jordan
         * elimination with partial pivoting on the augmented array [M | I]. When the left half
         * becomes I, the right half is the inverse. Example: diag(2,1,1,1) has pivot 2 on row 0,
         * which scales that row's identity entry to 0.5, so result[0] is 0.5.
         */
        public float[] invert4(float [] m) {
            // gaussian elimination..
            double [][] a = new double[4][8];
            for (int c=0; c<4; c++) {
                for (int r = 0; r < 8; r++) {
                    if (r < 4) {
                        a[c][r] = m[(r * 4) + c];
                    } else {
                        a[c][r] = ((r - 4) == c) ? 1.0 : 0.0;
                    }
                }
            }

            for (int r=0; r<4; r++)
            {
                //find biggest row
                int maxrow = r;
                // Chooses the row with the largest absolute value in column r at or below r, which
                // keeps the divisor large and limits rounding error.
                for (int l=r+1; l<4; l++) {
                    if (Math.abs(a[l][r])>Math.abs(a[maxrow][r])) maxrow = l;
                }

                //swap the pivot row into place.
                double [] temp = a[r];
                a[r] = a[maxrow];
                a[maxrow] = temp;

                //put a 1 on this row.
                double scale = a[r][r];
                // Starting at column r is enough because the earlier columns of this row are
                // already zero. Arithmetic is in double, so a zero pivot from a singular matrix
                // gives Infinity or NaN entries rather than an exception.
                for (int c=r; c<8; c++) a[r][c] /= scale;

                //reduce everything else
                for (int i=0; i<4; i++) {
                    if (i==r) continue;
                    double f = a[i][r];
                    if (f==0) continue;
                    for (int c=r; c<8; c++) {
                        a[i][c] -= f * a[r][c];
                    }
                }
            }

            float [] result = new float[16];
            // result[k] takes row k%4, column k/4 of the right half, which writes the inverse in
            // the same column-major order as m.
            for (int r=0; r<16; r++) {
                result[r] = (float) a[r%4][(r/4) + 4];
            }

            return result;
        }

        public int mode(HashMap<String, Value> args) {
            // Rounds the mode arg (default 1) and clamps it to 0..10, the valid SDFS indices. For
            // example, 2.6 becomes 3, -1 becomes 0 and 14 becomes 10.
            return RangesKt.coerceIn(Math.round(Filter.getFloat("mode", args, 1.0f)), 0, 10);
        }
    }
}
