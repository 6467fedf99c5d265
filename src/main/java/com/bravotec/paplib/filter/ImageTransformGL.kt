/*
 * Registers, once when the class is initialised, a library of GLSL snippets under names with
 * GLUtilities: maths, shared uniforms, noise, colour conversion, locus masks, shape distance
 * fields and ready-made main() bodies. It also defines the base that GL image transforms extend. A
 * program built from these snippets reads u_Tex0 through proj0, computes a colour per output
 * coordinate and passes it to blend(), which can mix it with the input using the mask in u_Tex8.
 * On the Kotlin side, static helpers compose the 3x3 fit, border and view matrices, preEval
 * predicts output size and cost before any GL work, and the size methods pick output dimensions.
 * Subclasses supply getProgramUid and completeProgram, and a MultiPassHandler whose pass counter,
 * advanced by endPass and tested by passReady, decides how many passes run.
 */
package com.bravotec.paplib.filter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.renderscript.Matrix3f
import android.renderscript.Matrix4f

import com.bravotec.paplib.engine.Task
import com.bravotec.paplib.filter.type.Type
import com.bravotec.paplib.filter.type.Bitmap as BitmapType
import com.bravotec.util.Bitmaps
import com.bravotec.util.Dimensions
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import com.bravotec.util.MathUtils

import java.io.IOException
import java.util.HashMap

import kotlin.jvm.JvmStatic
import kotlin.math.min

/**
 * Whether the locus selectors and the locus shader offer modes 7 (blend) and 8 (scanlines).
 */
val LOCUS8MODES = true

/**
 * An ARGB colour as the RGBA vec4 a shader takes (uniform type 24), each channel in [0, 1].
 */
fun colorToFloat4(color: Int): FloatArray =
    floatArrayOf(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f)

/**
 * Without this JVM name, the extension below and the top-level colorToFloat4(Int) would both
 * compile to a static method taking one int on this file's class, which is a JVM signature clash;
 * Kotlin callers see no difference.
 */
@JvmName("colorToFloat4Of")
fun Int.colorToFloat4(): FloatArray = colorToFloat4(this)

/**
 * Subclasses must implement getProgramUid and completeProgram; every other member has a default,
 * so a one-pass transform also needs either getProgramFileName or getProgramString overridden to
 * find its shader source.
 */
abstract class ImageTransformGL: ImageTransform() {

    // The init block runs in this class's static initialiser, so every include below is registered
    // once per class loading, before any subclass instance can exist.
    companion object {

        /**
         * Snippets use each other without declaring it: polygon calls getVecAngle and
         * interpolatedRand2, smoothrandom and rand3 call functions from random, hsltools and
         * locus/locuswithcolor call RGBtoHSL, and most use fmod or M_PI from math. GLSL needs a
         * function declared before use, so a shader must place the providers ahead of the users.
         * Some snippets also read uniforms such as u_Count, u_Variability or u_Dampening that the
         * including program must declare itself.
         */
        init {
            // fmod uses floor, so for positive y the result lies in [0, y) even for negative x:
            // fmod(-1.0, 360.0) = -1 + 360 = 359. getVecAngle returns the angle of u in radians
            // within [-π, π]. It uses acos when |x| < |y| and asin otherwise, which keeps each
            // argument within about ±0.71, away from ±1 where those functions change fastest. For
            // u = (-1, 1), the asin branch gives π/4, and x < 0 turns that into -π/4 + π = 3π/4. A
            // zero length returns 0 instead of dividing by zero.
            GLUtilities.addInclude("math", """
#define M_PI 3.1415926535897932384626433832795
#define M_2PI 6.283185307179586
#define M_4PI 12.566370614359172
#define M_E 2.718281828459045
#define SQRT3 1.7320508075688772
#define SQRT3_2 0.8660254037844386

float fmod(float x, float y) {
    return x - y * floor(x/y);
}


float getVecAngle(vec2 u, float len) {
    if (len == 0.0) return 0.0;
    if (abs(u.x)<abs(u.y)) {
        float angle = acos(u.x/len);
        if (u.y < 0.0) angle = - angle;
        return angle;
    }
    float angle = asin(u.y/len);
    if (u.x < 0.0) angle = - angle + (u.y>0.0?M_PI:-M_PI);
    return angle;
}

float getVecAngle(vec2 u) {
    return getVecAngle(u, length(u));
}
""")
            // These are the uniforms most snippets rely on: texture 0 is the input, and texture 8
            // is the mask read by blend() and getMaskedParameter(). Each projN treats a coordinate
            // as the homogeneous point (x, y, 1), multiplies it by that texture's 3x3 transform
            // and keeps x and y, so any translation sits in the transform's third column.
            // v_OutCoordinate is the interpolated output position where every main() below starts.
            GLUtilities.addInclude("commonvar", """
uniform vec2 u_outDim;

uniform sampler2D u_Tex0;
uniform mat3 u_Tex0Transform;
uniform vec2 u_Tex0Dim;
vec2 proj0(vec2 coord) {
    return vec2(u_Tex0Transform * vec3(coord, 1.0));
}

uniform sampler2D u_Tex8;
uniform mat3 u_Tex8Transform;
uniform vec2 u_Tex8Dim;
vec2 proj8(vec2 coord) {
    return vec2(u_Tex8Transform * vec3(coord, 1.0));
}

uniform int u_BlendType;
uniform int u_InvertArea;
uniform int u_Antialias;
uniform float u_Perspective;

uniform mat3 u_ModelTransform;
uniform mat3 u_ViewTransform;
uniform float u_AspectRatio;

varying vec2 v_OutCoordinate;
""")
            // perspective leaves u untouched when u_Perspective is 10000 or more. With
            // u_Perspective = -1, z = 4y / (4 - y): y = 1 gives z = 4/3 and the point (4x/3, 4/3),
            // while y = -1 gives z = -0.8 and (0.8x, -0.8), so higher rows are stretched more.
            // perspectiveFit rescales the same mapping so rows ±1 land on ±1 and the bottom edge
            // keeps its width. With u_Perspective = -1, minY = -0.8, maxY = 4/3 and maxX = 0.8, so
            // x is multiplied by about 1.67 at the top and by exactly 1 at the bottom.
            GLUtilities.addInclude("perspective", """
vec2 perspective(vec2 u) {
    if (u_Perspective < 10000.0) {
        float Z = 4.0;
        //float Zp = Z * -u_Perspective;
        float z = Z*u.y / (-Z*u_Perspective - u.y);

        return vec2(u.x * (z + Z) / Z, z * -u_Perspective);
    }

    return u;
}
vec2 perspectiveFit(vec2 u) {
    if (u_Perspective < 10000.0) {
        float Z = 4.0;
        //float Zp = Z * -u_Perspective;
        float z = Z*u.y / (-Z*u_Perspective - u.y);

        float maxZ = -Z / (Z*-u_Perspective + 1.0);
        float minZ = Z / (Z*-u_Perspective - 1.0);
        float maxX = (maxZ + Z) / Z;
        float minY = maxZ * -u_Perspective;
        float maxY = minZ * -u_Perspective;

        float dy = z * -u_Perspective;
        dy = (dy-minY)/(maxY-minY)*2.0-1.0;

        float dx = u.x * (z + Z) / Z;
        dx = dx/maxX;

        return vec2(dx, dy);
    }

    return u;
}""")
            // Tests membership in an equilateral triangle of side 1 with its centroid at the
            // origin. Its horizontal edge lies at y = √3/6, and its apex points down at y = -√3/3.
            // The local y measures depth below that edge, and a point at depth y is inside when
            // |x| < 0.5 - y/√3. The strict comparison leaves points exactly on the slanted edges
            // outside.
            GLUtilities.addInclude("shape_eq_triangle", """
bool inEqTriangle(vec2 u) {
    float y = SQRT3_2/3.0 - u.y;

    float h = SQRT3_2;
    float ax = abs(u.x);
    if (ax<=0.5 && y>=0.0 && y<=h) {
        return ((0.5-ax)*SQRT3 > y);
    }
    return false;
}""")
            // Returns (a, d), where d is the distance from the origin and a is the position within
            // the polygon's angular sectors. The angle, which after the -π/2 shift is zero along
            // +y, is scaled so each of u_Count sectors spans 2 units, then wrapped into [0, 2).
            // With u_Count = 4 and a shifted angle of π/4, a = fmod(1 + 100, 2) = 1, the middle of
            // a sector; adding the even number 100 does not change the result modulo 2. A non-zero
            // u_Variability adds a smooth angular jitter of up to 0.02·u_Variability taken from
            // interpolatedRand2.
            GLUtilities.addInclude("polygon", """
vec2 getPolygonAngleDistance(vec2 u) {
    float d = length(u);
    float angle = -M_PI/2.0 + getVecAngle(u, d);

    if (u_Variability != 0.0) {
        float k = angle/M_PI * 20.0;
        angle += u_Variability * 0.02 * interpolatedRand2(vec2(k, 0.0)).x;
    }

    float a = fmod(angle/M_PI * u_Count + 100.0, 2.0);
    return vec2(a, d);
}""")
            // Tiles the plane with hexagons whose opposite edges are 1 apart. Two rectangular
            // lattices with period (1, √3) are overlaid, one shifted by half a period, and the
            // nearer of the two candidate centres is kept. hexCoords returns the offset from that
            // centre in xy and the centre itself in zw; the centre is constant over a cell and can
            // serve as a cell id. hexPolarCoords instead returns atan(x, y), an angle measured
            // from the +y axis, and 0.5 - hexDist, which is 0.5 at the centre and 0 on the cell
            // border.
            GLUtilities.addInclude("hexagon", """
float hexDist(vec2 p) {
    p = abs(p);
    return max(p.x, dot(p, normalize(vec2(1.0, SQRT3))));
}

vec4 hexPolarCoords(vec2 v) {
    vec2 r = vec2(1.0, SQRT3);
    vec2 h = r/2.0;
    vec2 a = vec2(fmod(v.x, r.x), fmod(v.y, r.y))-h;
    vec2 b = vec2(fmod(v.x-h.x, r.x), fmod(v.y-h.y, r.y))-h;
    vec2 hv = length(a)<length(b) ? a : b;
    float x = atan(hv.x, hv.y);
    float y = 0.5-hexDist(hv);
    vec2 id = v-hv;
    return vec4(x, y, id);
}

vec4 hexCoords(vec2 v) {
    vec2 r = vec2(1.0, SQRT3);
    vec2 h = r/2.0;
    vec2 a = vec2(fmod(v.x, r.x), fmod(v.y, r.y))-h;
    vec2 b = vec2(fmod(v.x-h.x, r.x), fmod(v.y-h.y, r.y))-h;
    vec2 hv = length(a)<length(b) ? a : b;
    vec2 id = v-hv;
    return vec4(hv, id);
}""")
            // With u_BlendType 1, blend() mixes the input pixel and the computed colour by the
            // mask's mean RGB k. A mask grey of 0.25 keeps 25% computed colour and 75% input, and
            // u_InvertArea = 1 turns that into 75% computed. Every other blend type returns the
            // computed colour unchanged. getMaskedParameter uses the mask only when u_BlendType is
            // 101, scaling an effect parameter per pixel, so black mask areas set it to 0. Both
            // read the mask at the output coordinate through proj8.
            GLUtilities.addInclude("commonfun", """
vec4 blend(vec4 outc, vec2 pos) {
    if (u_BlendType == 1) {
        vec4 inc = texture2D(u_Tex0, proj0(pos));
        vec4 mask = texture2D(u_Tex8, proj8(pos));
        float k = (mask.r + mask.g + mask.b) / 3.0;
        if (u_InvertArea==1) k = 1.0-k;
        return mix(inc, outc, k);
    }
    else {
        return outc;
    }
}

float getMaskedParameter(float baseValue, vec2 outPos) {
    if (u_BlendType==101) {
        vec4 mask = texture2D(u_Tex8, proj8(outPos));
        float k = (mask.r + mask.g + mask.b) / 3.0;
        if (u_InvertArea==1) k = 1.0-k;
        return baseValue * k;
    }
    return baseValue;
}
""")
            // sineMix is a cosine-eased interpolation whose weights, (1 + cos kπ)/2 and (1 - cos
            // kπ)/2, always sum to 1. k = 0 gives val1, k = 1 gives val2 and k = 0.5 an even mix,
            // with zero slope at both ends. The sineSurface functions apply it in y and then in x
            // between pseudo-random vectors at the four surrounding integer lattice points, giving
            // smooth 2D noise with components of about [-0.5, 0.5]. The Seeded variant passes each
            // corner through varyVecNoiseSmoothly, so changing the seed animates the field, and
            // seed 0 reproduces the unseeded one.
            GLUtilities.addInclude("smoothrandom", """
vec2 sineMix(vec2 val1, vec2 val2, float k) {
    return val1*(1.0+cos(k*M_PI))*0.5 + val2*(1.0+cos((1.0-k)*M_PI))*0.5;
}

vec2 sineSurfaceRand2(vec2 v) {
    vec2 u00 = floor(v);
    vec2 u01 = vec2(floor(v.x), ceil(v.y));
    vec2 u10 = vec2(ceil(v.x), floor(v.y));
    vec2 u11 = ceil(v);

    vec2 r00 = rand2(u00)-vec2(0.5, 0.5);
    vec2 r01 = rand2(u01)-vec2(0.5, 0.5);
    vec2 r10 = rand2(u10)-vec2(0.5, 0.5);
    vec2 r11 = rand2(u11)-vec2(0.5, 0.5);

    return sineMix(
            sineMix(r00, r01, fract(v.y)),
            sineMix(r10, r11, fract(v.y)),
            fract(v.x));
}

vec2 sineSurfaceRand2Seeded(vec2 v, float seed) {
    vec2 u00 = floor(v);
    vec2 u01 = vec2(floor(v.x), ceil(v.y));
    vec2 u10 = vec2(ceil(v.x), floor(v.y));
    vec2 u11 = ceil(v);

    vec2 r00 = varyVecNoiseSmoothly(rand2(u00), seed)-vec2(0.5, 0.5);
    vec2 r01 = varyVecNoiseSmoothly(rand2(u01), seed)-vec2(0.5, 0.5);
    vec2 r10 = varyVecNoiseSmoothly(rand2(u10), seed)-vec2(0.5, 0.5);
    vec2 r11 = varyVecNoiseSmoothly(rand2(u11), seed)-vec2(0.5, 0.5);

    return sineMix(
            sineMix(r00, r01, fract(v.y)),
            sineMix(r10, r11, fract(v.y)),
            fract(v.x));
}
""")
            // rand and rand2 hash coordinates into deterministic values in [0, 1); rand2 feeds its
            // own x into its second hash. varyNoiseSmoothly turns a noise value n into a cosine of
            // k whose phase makes k = 0 return n exactly, since (1 + cos(acos(2n - 1)))/2 = n. Its
            // frequency, fract(16n) + 0.5, lies in [0.5, 1.5). interpolatedRand2 blends the four
            // lattice values bilinearly, and the rel variants centre values on zero.
            // perlinDisplace adds count octaves, halving the amplitude and multiplying the
            // frequency by 2.2 each time: count 3 and intensity 0.1 shift u by at most 0.1 + 0.05
            // + 0.025 = 0.175.
            GLUtilities.addInclude("random", """
float rand(float x) {
    return fract(sin(x * 43758.5453));
}

vec2 rand2(vec2 v) {
    float x = fract(sin(dot(v.xy ,vec2(12.9898,78.233))) * 43758.5453);
    float y = fract(sin(dot(vec2(x, v.x) ,vec2(12.9898,78.233))) * 43758.5453);
    return vec2(x, y);
}

float varyNoiseSmoothly(float noise, float k) {
    float phase = acos(2.0*noise-1.0);
    float freq = fract(noise*16.0) + 0.5;
    return (1.0+cos(phase+freq*k))*0.5;
}

vec2 varyVecNoiseSmoothly(vec2 noise, float k) {
    return vec2(varyNoiseSmoothly(noise.x, k), varyNoiseSmoothly(noise.y, k));
}


vec2 interpolatedRand2(vec2 v) {
    float fractY = fract(v.y);
    return mix(
        mix(rand2(floor(v)), rand2(vec2(floor(v.x), ceil(v.y))), fractY),
        mix(rand2(vec2(ceil(v.x), floor(v.y))), rand2(ceil(v)), fractY),
        fract(v.x) );
}

vec2 rand2rel(vec2 co) {
    float x = fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);
    float y = fract(sin(dot(vec2(x, co.x) ,vec2(12.9898,78.233))) * 43758.5453);
    return vec2(x, y)-vec2(0.5, 0.5);
}

vec2 rand2relSeeded(vec2 co, float seed) {
    return varyVecNoiseSmoothly(rand2(co), seed)-0.5;
}

vec2 perlinDisplace(vec2 u, int count, float intensity) {
    float s = 1.0;
    float maxDisplacement = intensity; //pow(intensity*0.01, 2);

    vec2 totalDisp = vec2(0.0, 0.0);

    for(int i = 0; i<count; ++i) {
        vec2 disp = interpolatedRand2(u*s);
        totalDisp += maxDisplacement * (disp - vec2(0.5, 0.5))*2.0;

        maxDisplacement *= 0.5;
        s *= 2.2;
    }

    return u + totalDisp;
}
""")
            // rand3 extends the rand2 hash chain with a third component seeded from y and v.y.
            // rand3relSeeded and interpolatedRand3Seeded mirror the 2D seeded helpers, but blend
            // with smoothstep instead of linearly, so the slope is zero on lattice lines and
            // continuous across them. These functions call varyNoiseSmoothly, so random must come
            // earlier in the shader.
            GLUtilities.addInclude("rand3", """
    vec3 varyVecNoiseSmoothly3(vec3 noise, float k) {
        return vec3(varyNoiseSmoothly(noise.x, k), varyNoiseSmoothly(noise.y, k), varyNoiseSmoothly(noise.z, k));
    }

    vec3 rand3(vec2 v) {
        float x = fract(sin(dot(v.xy ,vec2(12.9898,78.233))) * 43758.5453);
        float y = fract(sin(dot(vec2(x, v.x) ,vec2(12.9898,78.233))) * 43758.5453);
        float z = fract(sin(dot(vec2(y, v.y) ,vec2(12.9898,78.233))) * 43758.5453);
        return vec3(x, y, z);
    }

    vec3 rand3relSeeded(vec2 co, float seed) {
        return varyVecNoiseSmoothly3(rand3(co), seed)-0.5;
    }

    vec3 interpolatedRand3Seeded(vec2 v, float seed) {
        float sfractY = smoothstep(0.0, 1.0, fract(v.y));
        return mix(
                mix(rand3relSeeded(floor(v), seed), rand3relSeeded(vec2(floor(v.x), ceil(v.y)), seed), sfractY),
                mix(rand3relSeeded(vec2(ceil(v.x), floor(v.y)), seed), rand3relSeeded(ceil(v), seed), sfractY),
                smoothstep(0.0, 1.0, fract(v.x)) );
    }""")
            // args.strings[0] is the uniform array's name and strings[1] its requested length; a
            // length that is not an integer makes toInt() throw NumberFormatException.
            GLUtilities.addInclude("capped_vec2array") { args ->
                val len = args.strings[1].toString().toInt()
                // The declared length is capped at half of GLFrameBufferWorker.maxArraySize: with
                // a maximum of 128, a request for 100 declares 64 elements and a request for 40
                // declares 40.
                val actualLen = min(GLFrameBufferWorker.maxArraySize / 2, len)
                "uniform vec2 ${args.strings[0]}[$actualLen];"
            }
            // Generates, for texture index strings[0], the same four declarations commonvar has
            // for textures 0 and 8. With "2" it yields u_Tex2, u_Tex2Transform, u_Tex2Dim and
            // proj2, which bkg3d2 reads. Asking for 0 or 8 in a shader that also includes
            // commonvar would declare those names twice.
            GLUtilities.addInclude("tex") { args ->
                """uniform sampler2D u_Tex${args.strings[0]};
uniform mat3 u_Tex${args.strings[0]}Transform;
uniform vec2 u_Tex${args.strings[0]}Dim;
vec2 proj${args.strings[0]}(vec2 coord) {
    return vec2(u_Tex${args.strings[0]}Transform * vec3(coord, 1.0));
}
"""
            }
            // Hue is returned in degrees in [0, 360) in r, saturation and lightness in [0, 1] in g
            // and b, and alpha is passed through. For example, pure red (1, 0, 0) gives h = fmod(0
            // + 360, 360) = 0, l = 0.5 and s = 1. RGBtoHSLfromFloats does the same from separate
            // channels. HSLtoRGB wraps the hue with fmod and scales it to [0, 1). For (0, 1, 0.5),
            // q = 1 and p = 0, and hueToRGB gives 1 at h + 1/3, 0 at h and 0 at h - 1/3 (wrapped
            // to 2/3), returning red. Results are clamped to [0, 1].
            GLUtilities.addInclude("hsl") { args ->
            """
    vec4 RGBtoHSLfromFloats(float r, float g, float b, float a)
{
    //	Minimum and Maximum RGB values are used in the HSL calculations
    float mini = min(r, min(g, b));
    float maxi = max(r, max(g, b));

    //  Calculate the Hue
    float h = 0.0; // 98

    if (maxi == mini)
        h = 0.0;
    else if (maxi == r)
        h = fmod(((60.0 * (g - b) / (maxi - mini)) + 360.0), 360.0);
    else if (maxi == g)
        h = (60.0 * (b - r) / (maxi - mini)) + 120.0;
    else if (maxi == b)
        h = (60.0 * (r - g) / (maxi - mini)) + 240.0;

    //  Calculate the Luminiance
    float l = (maxi + mini) / 2.0;

    //  Calculate the Saturation
    float s = 0.0;

    if (maxi == mini)
        s = 0.0;
    else if (l <= 0.5)
        s = (maxi - mini) / (maxi + mini);
    else
        s = (maxi - mini) / (2.0 - maxi - mini);

    vec4 hsl;
    hsl.r = h;
    hsl.g = s;
    hsl.b = l;
    hsl.a = a;
    return hsl;
}

vec4 RGBtoHSL(vec4 inc)
{
    //  Get RGB values in the range 0 - 1
    float r = inc.r;
	float g = inc.g;
	float b = inc.b;

    //	Minimum and Maximum RGB values are used in the HSL calculations
    float mini = min(r, min(g, b));
    float maxi = max(r, max(g, b));

    //  Calculate the Hue
    float h = 0.0;

    if (maxi == mini)
        h = 0.0;
    else if (maxi == r)
        h = fmod(((60.0 * (g - b) / (maxi - mini)) + 360.0), 360.0);
    else if (maxi == g)
        h = (60.0 * (b - r) / (maxi - mini)) + 120.0;
    else if (maxi == b)
        h = (60.0 * (r - g) / (maxi - mini)) + 240.0;

    //  Calculate the Luminiance
    float l = (maxi + mini) / 2.0;

    //  Calculate the Saturation
    float s = 0.0;

    if (maxi == mini)
        s = 0.0;
    else if (l <= 0.5)
        s = (maxi - mini) / (maxi + mini);
    else
        s = (maxi - mini) / (2.0 - maxi - mini);

    vec4 hsl;
    hsl.r = h;
    hsl.g = s;
    hsl.b = l;
    hsl.a = inc.a;
    return hsl;
}

float hueToRGB(float p, float q, float h)
{
    if (h < 0.0) h += 1.0;

    if (h > 1.0 ) h -= 1.0;

    if (6.0 * h < 1.0)
    {
        return p + ((q - p) * 6.0 * h);
    }

    if (2.0 * h < 1.0 )
    {
        return  q;
    }

    if (3.0 * h < 2.0)
    {
        return p + ( (q - p) * 6.0 * ((2.0 / 3.0) - h) );
    }

    return p;
}

vec4 HSLtoRGB(vec4 inc) {
    //  Formula needs all values between 0 - 1.
    float h = fmod(inc.r, 360.0);
    h /= 360.0;
    float s = inc.g;
    float l = inc.b;

    float q = 0.0;

    if (l < 0.5)
        q = l * (1.0 + s);
    else
        q = (l + s) - (s * l);

    float p = 2.0 * l - q;

    float r = max(0.0, hueToRGB(p, q, h + (1.0 / 3.0)));
    float g = max(0.0, hueToRGB(p, q, h));
    float b = max(0.0, hueToRGB(p, q, h - (1.0 / 3.0)));

    vec4 outc;
    outc.r = min(r, 1.0);
    outc.g = min(g, 1.0);
    outc.b = min(b, 1.0);
    outc.a = inc.a;

    return outc;
}"""
            }
            // delta is in units of 180 degrees: alterHue(c, 1.0) turns red (hue 0) into cyan (hue
            // 180), and the fmod in HSLtoRGB wraps hues past 360. This snippet needs hsl earlier
            // in the shader.
            GLUtilities.addInclude("hsltools") { args ->
                """
vec4 alterHue(vec4 c, float delta) {
    vec4 hsl = RGBtoHSL(c);
    hsl.x += delta*180.0;
    return HSLtoRGB(hsl);
}
"""
            }
            // The first colorize takes the target's hue, blends its saturation with the source's
            // by saturation, and bends lightness with the gamma 2^((0.5 - target lightness)·2).
            // Target lightness 0.5 gives gamma 1 and no change; 0 gives gamma 2, so source
            // lightness 0.6 becomes 0.36; 1 gives gamma 0.5. A grey target, with saturation 0,
            // forces a grey result. The second colorize takes a hue in degrees and only pushes
            // saturation towards 1: saturation 0.5 on a source saturation of 0.2 gives 0.5 +
            // 0.2·0.5 = 0.6.
            GLUtilities.addInclude("color") { args ->
                """
    vec4 colorize(vec4 sourceColor, vec4 targetColor, float saturation) {
        vec4 hslTarget = RGBtoHSL(targetColor);
        vec4 hslSource = RGBtoHSL(sourceColor);

        hslSource.r = hslTarget.r; // hue
        hslSource.g = hslTarget.g==0.0 ? 0.0 : hslTarget.g*saturation + hslSource.g*(1.0-saturation);
        float gamma = pow(2.0, (0.5-hslTarget.b)*2.0);
        hslSource.b = pow(hslSource.b, gamma);

        return HSLtoRGB(hslSource);
    }

    vec4 colorize(vec4 sourceColor, float targetHue, float saturation) {
        vec4 hslSource = RGBtoHSL(sourceColor);

        hslSource.r = targetHue;
        hslSource.g = saturation + hslSource.g*(1.0-saturation);

        return HSLtoRGB(hslSource);
    }
"""
            }
            // strings[0] names a function vec4 f(vec2 pos, vec2 outPos) that the program defines
            // before this snippet; pos is v_OutCoordinate after u_ViewTransform, and outPos is the
            // untransformed coordinate. When built with anti-aliasing and u_Antialias is 4, f runs
            // at four points offset diagonally by delta = 0.25 / u_outDim.y on both axes, and the
            // results are averaged. A 1000-pixel-high output therefore uses delta 0.00025 and four
            // calls per pixel. Any other u_Antialias value takes one sample, and blend() always
            // gets the unoffset coordinate.
            GLUtilities.addInclude("mainWithOutPos") { args ->
                if (args.useAntiAliasing) {
                    """
void main() {
    vec4 outc;

    if (u_Antialias==4) {
        float delta = 0.25 / u_outDim.y;
        vec2 outPos00 = v_OutCoordinate + vec2(-delta, -delta);
        vec2 outPos10 = v_OutCoordinate + vec2(delta, -delta);
        vec2 outPos01 = v_OutCoordinate + vec2(-delta, delta);
        vec2 outPos11 = v_OutCoordinate + vec2(delta, delta);

        vec2 pos00 = (u_ViewTransform * vec3(outPos00, 1.0)).xy;
        vec2 pos10 = (u_ViewTransform * vec3(outPos10, 1.0)).xy;
        vec2 pos01 = (u_ViewTransform * vec3(outPos01, 1.0)).xy;
        vec2 pos11 = (u_ViewTransform * vec3(outPos11, 1.0)).xy;
        outc = (${args.strings[0]}(pos00, outPos00) +
            ${args.strings[0]}(pos10, outPos10) +
            ${args.strings[0]}(pos01, outPos01) +
            ${args.strings[0]}(pos11, outPos11) ) * 0.25;
    }
    else {
        vec2 pos = (u_ViewTransform * vec3(v_OutCoordinate, 1.0)).xy;
        outc = ${args.strings[0]}(pos, v_OutCoordinate);
    }

    gl_FragColor = blend(outc, v_OutCoordinate);
}"""
                } else {
                    """
                    void main() {
                        vec2 pos = (u_ViewTransform * vec3(v_OutCoordinate, 1.0)).xy;
                        vec4 outc = ${args.strings[0]}(pos, v_OutCoordinate);
                        gl_FragColor = blend(outc, v_OutCoordinate);
                    }""".trimIndent()
                }
            }
            // Same contract as mainWithOutPos, with perspective() bending the sampled position, so
            // the perspective snippet must come first. When u_Perspective is 10000 or more,
            // perspective() returns its input, and both branches produce the same positions as
            // mainWithOutPos.
            GLUtilities.addInclude("mainWithOutPosAndPerspective") { args ->
                if (args.useAntiAliasing) {
                    """
void main() {
    vec4 outc;

    if (u_Antialias==4) {
        float delta = 0.25 / u_outDim.y;
        vec2 outPos00 = v_OutCoordinate + vec2(-delta, -delta);
        vec2 outPos10 = v_OutCoordinate + vec2(delta, -delta);
        vec2 outPos01 = v_OutCoordinate + vec2(-delta, delta);
        vec2 outPos11 = v_OutCoordinate + vec2(delta, delta);

        vec2 pos00 = perspective((u_ViewTransform * vec3(outPos00, 1.0)).xy);
        vec2 pos10 = perspective((u_ViewTransform * vec3(outPos10, 1.0)).xy);
        vec2 pos01 = perspective((u_ViewTransform * vec3(outPos01, 1.0)).xy);
        vec2 pos11 = perspective((u_ViewTransform * vec3(outPos11, 1.0)).xy);
        outc = (${args.strings[0]}(pos00, outPos00) +
            ${args.strings[0]}(pos10, outPos10) +
            ${args.strings[0]}(pos01, outPos01) +
            ${args.strings[0]}(pos11, outPos11) ) * 0.25;
    }
    else {
        vec2 pos = (u_ViewTransform * vec3(perspective(v_OutCoordinate), 1.0)).xy;
        outc = ${args.strings[0]}(pos, v_OutCoordinate);
    }

    gl_FragColor = blend(outc, v_OutCoordinate);

}"""
                } else {
                    """
                    void main() {
                        vec2 pos = (u_ViewTransform * vec3(perspective(v_OutCoordinate), 1.0)).xy;
                        vec4 outc = ${args.strings[0]}(pos, v_OutCoordinate);
                        gl_FragColor = blend(outc, v_OutCoordinate);
                    }""".trimIndent()
                }
            }
            // Same as mainWithOutPosAndPerspective, but uses perspectiveFit(), which keeps the
            // bent image spanning [-1, 1] vertically and leaves the bottom edge at its original
            // width.
            GLUtilities.addInclude("mainWithOutPosAndPerspectiveFit") { args ->
                if (args.useAntiAliasing) {
                    """
void main() {
    vec4 outc;

    if (u_Antialias==4) {
        float delta = 0.25 / u_outDim.y;
        vec2 outPos00 = v_OutCoordinate + vec2(-delta, -delta);
        vec2 outPos10 = v_OutCoordinate + vec2(delta, -delta);
        vec2 outPos01 = v_OutCoordinate + vec2(-delta, delta);
        vec2 outPos11 = v_OutCoordinate + vec2(delta, delta);

        vec2 pos00 = perspectiveFit((u_ViewTransform * vec3(outPos00, 1.0)).xy);
        vec2 pos10 = perspectiveFit((u_ViewTransform * vec3(outPos10, 1.0)).xy);
        vec2 pos01 = perspectiveFit((u_ViewTransform * vec3(outPos01, 1.0)).xy);
        vec2 pos11 = perspectiveFit((u_ViewTransform * vec3(outPos11, 1.0)).xy);
        outc = (${args.strings[0]}(pos00, outPos00) +
            ${args.strings[0]}(pos10, outPos10) +
            ${args.strings[0]}(pos01, outPos01) +
            ${args.strings[0]}(pos11, outPos11) ) * 0.25;
    }
    else {
        vec2 pos = (u_ViewTransform * vec3(perspectiveFit(v_OutCoordinate), 1.0)).xy;
        outc = ${args.strings[0]}(pos, v_OutCoordinate);
    }

    gl_FragColor = blend(outc, v_OutCoordinate);

}"""
                } else {
                    """
                    void main() {
                        vec2 pos = (u_ViewTransform * vec3(perspectiveFit(v_OutCoordinate), 1.0)).xy;
                        vec4 outc = ${args.strings[0]}(pos, v_OutCoordinate);
                        gl_FragColor = blend(outc, v_OutCoordinate);
                    }""".trimIndent()
                }
            }
            // strings[0] names a function taking pos after u_ModelTransform, whose result's w says
            // how far inside the shape the point is (0 outside, 1 inside). The view transform is
            // applied with weight w·dampening, so outside the shape the input shows unchanged.
            // u_Dampening, declared by the including program, fades the effect with distance from
            // the origin. -50 gives 1 - 0.5·min(1, |pos|), and 50 gives 0.5 at the origin rising
            // to 1 at |pos| ≥ 1. The two exact-case branches give what mix() would give with
            // weight 0 or 1. Anti-aliasing averages four shape() calls as in mainWithOutPos.
            GLUtilities.addInclude("shapeMain") { args ->
                if (args.useAntiAliasing) {
                    """
vec4 shape(vec2 pos, vec2 outPos) {
    float dampening = 1.0;
    if (u_Dampening<0.0) dampening = 1.0 + u_Dampening*0.01 * min(1.0, length(pos));
    else if (u_Dampening>0.0) dampening = 1.0 - u_Dampening*0.01 * (1.0-min(1.0, length(pos)));

    vec2 shapePos = (u_ModelTransform * vec3(pos, 1.0)).xy;
    vec4 inside = ${args.strings[0]}(shapePos);

    vec2 u;
    if (inside.w==0.0 && dampening==1.0) {
        u = pos;
    }
    else if (inside.w==1.0 && dampening==1.0) {
        u = (u_ViewTransform * vec3(pos, 1.0)).xy;
    }
    else {
        u = mix(pos, (u_ViewTransform * vec3(pos, 1.0)).xy, inside.w * dampening);
    }

    return texture2D(u_Tex0, proj0(u));
}

void main() {
    vec4 outc;

    if (u_Antialias==4) {
        float delta = 0.25 / u_outDim.y;
        vec2 outPos00 = v_OutCoordinate + vec2(-delta, -delta);
        vec2 outPos10 = v_OutCoordinate + vec2(delta, -delta);
        vec2 outPos01 = v_OutCoordinate + vec2(-delta, delta);
        vec2 outPos11 = v_OutCoordinate + vec2(delta, delta);

        outc = (shape(outPos00, outPos00) +
            shape(outPos10, outPos10) +
            shape(outPos01, outPos01) +
            shape(outPos11, outPos11) ) * 0.25;
    }
    else {
        outc = shape(v_OutCoordinate, v_OutCoordinate);
    }

    gl_FragColor = blend(outc, v_OutCoordinate);
}"""
                } else {
                    """
vec4 shape(vec2 pos, vec2 outPos) {
    float dampening = 1.0;
    if (u_Dampening<0.0) dampening = 1.0 + u_Dampening*0.01 * min(1.0, length(pos));
    else if (u_Dampening>0.0) dampening = 1.0 - u_Dampening*0.01 * (1.0-min(1.0, length(pos)));

    vec2 shapePos = (u_ModelTransform * vec3(pos, 1.0)).xy;
    vec4 inside = ${args.strings[0]}(shapePos);

    vec2 u;
    if (inside.w==0.0 && dampening==1.0) {
        u = pos;
    }
    else if (inside.w==1.0 && dampening==1.0) {
        u = (u_ViewTransform * vec3(pos, 1.0)).xy;
    }
    else {
        u = mix(pos, (u_ViewTransform * vec3(pos, 1.0)).xy, inside.w * dampening);
    }

    return texture2D(u_Tex0, proj0(u));
}

void main() {
    vec4 outc = shape(v_OutCoordinate, v_OutCoordinate);
    gl_FragColor = blend(outc, v_OutCoordinate);
}"""
                }
            }
            // background(dir) turns a 3D direction into a colour from u_Tex0 according to
            // u_BackgroundMode. Mode 1 projects through dir.z onto a plane with aspect correction,
            // mode 2 picks a box face from the dominant axis, and any other value uses an
            // equirectangular lookup. In that lookup, latitude asin(n.y) maps to 0.5 + beta/π in
            // [0, 1]. planeMap darkens only where a texture coordinate exceeds 4 in magnitude; at
            // 8 the brightness halves. boxMap compares |y| with the other axes scaled by
            // height/width, so a wide texture widens the range of directions sent to the top and
            // bottom faces.
            GLUtilities.addInclude("bkg3d") { args ->
                """uniform int u_BackgroundMode;
    vec4 sphereMap(vec3 dir) {
    vec3 n = normalize(dir);
    float alpha = getVecAngle(n.xz);
    float beta = asin(n.y);
    float ratio = (u_Tex0Dim.x/u_Tex0Dim.y);
    float nX = 2.0;
    float nY = 1.0;
    return texture2D(u_Tex0, vec2(-alpha/M_PI*0.5*nX, 0.5+nY*beta/M_PI));
}

vec4 planeMap(vec3 dir) {
    vec2 pos = vec2(-dir.x/dir.z * u_Tex0Dim.y/u_Tex0Dim.x, -dir.y/dir.z)*0.5 + vec2(0.5, 0.5);
    float m = max(abs(pos.x), abs(pos.y));
    float darken = 4.0/max(4.0, m);
    return texture2D(u_Tex0, pos)*vec4(darken, darken, darken, 1.0);
}

vec4 boxMap(vec3 dir) {
    float ratio = (u_Tex0Dim.y/u_Tex0Dim.x);
    float X = 0.5;
    float Y = 0.5;
    if (abs(dir.y)>abs(dir.z)*ratio && abs(dir.y)>abs(dir.x)*ratio) {
        X += -dir.x/dir.y*0.5;
        Y += -dir.z/dir.y*0.5;
    }
    else if (abs(dir.x)<abs(dir.z)) {
        X += dir.x/abs(dir.z)*ratio*0.5 * -sign(dir.z);
        Y += dir.y/abs(dir.z)*0.5;
    }
    else {
        X += dir.z/abs(dir.x)*ratio*0.5 * -sign(dir.x);
        Y += dir.y/abs(dir.x)*0.5;
    }
    return texture2D(u_Tex0, vec2(X, Y));
}

vec4 background(vec3 dir) {
    if (u_BackgroundMode==1) return planeMap(dir);
    else if (u_BackgroundMode==2) return boxMap(dir);
    else return sphereMap(dir);
}"""
            }
            // Works like bkg3d, but reads u_Tex2 instead of u_Tex0 whenever u_Tex2Transform[2][2]
            // is non-zero, so an all-zero texture-2 transform falls back to texture 0. It needs
            // the tex snippet with "2", plus u_Model3DTransform and u_InverseViewTransform from
            // the including program. Mode 3 (fixedBkg) transforms dir by mat3(u_Model3DTransform)
            // and projects it through -xy/z. It then maps back with u_InverseViewTransform and
            // picks a box face as boxMap does, but without the 0.5 scale and centring. Finally it
            // shifts by u_ViewTransform's translation column before sampling through proj2 or
            // proj0.
            GLUtilities.addInclude("bkg3d2") { args ->
                """uniform int u_BackgroundMode;
    vec4 sphereMap(vec3 dir) {
    vec3 n = normalize(dir);
    float alpha = getVecAngle(n.xz);
    float beta = asin(n.y);
    float nX = 2.0;
    float nY = 1.0;
    vec2 v = vec2(-alpha/M_PI*0.5*nX, 0.5+nY*beta/M_PI);
    return u_Tex2Transform[2][2]!=0.0 ? texture2D(u_Tex2, v) : texture2D(u_Tex0, v);
}

vec4 planeMap(vec3 dir) {
    vec2 pos = vec2(-dir.x/dir.z * u_Tex0Dim.y/u_Tex0Dim.x, -dir.y/dir.z)*0.5 + vec2(0.5, 0.5);
    float m = max(abs(pos.x), abs(pos.y));
    float darken = 4.0/max(4.0, m);
    return (u_Tex2Transform[2][2]!=0.0 ? texture2D(u_Tex2, pos) : texture2D(u_Tex0, pos)) * vec4(darken, darken, darken, 1.0);
}

vec4 boxMap(vec3 dir) {
    float ratio = u_Tex2Transform[2][2]!=0.0 ? (u_Tex2Dim.y/u_Tex2Dim.x) : (u_Tex0Dim.y/u_Tex0Dim.x);
    float X = 0.5;
    float Y = 0.5;
    if (abs(dir.y)>abs(dir.z)*ratio && abs(dir.y)>abs(dir.x)*ratio) {
        X += -dir.x/dir.y*0.5;
        Y += -dir.z/dir.y*0.5;
    }
    else if (abs(dir.x)<abs(dir.z)) {
        X += dir.x/abs(dir.z)*ratio*0.5 * -sign(dir.z);
        Y += dir.y/abs(dir.z)*0.5;
    }
    else {
        X += dir.z/abs(dir.x)*ratio*0.5 * -sign(dir.x);
        Y += dir.y/abs(dir.x)*0.5;
    }
    return u_Tex2Transform[2][2]!=0.0 ? texture2D(u_Tex2, vec2(X, Y)) : texture2D(u_Tex0, vec2(X, Y));
}

vec4 fixedBkg(vec3 dir) {
       dir = mat3(u_Model3DTransform) * dir;
       dir.xy = (u_InverseViewTransform * vec3(-dir.xy/dir.z, 1.0)).xy;
       dir.z = sign(dir.z);

       float ratio = u_Tex2Transform[2][2]!=0.0 ? (u_Tex2Dim.y/u_Tex2Dim.x) : (u_Tex0Dim.y/u_Tex0Dim.x);
       float X = 0.0;
       float Y = 0.0;
       if (abs(dir.y)>abs(dir.z)*ratio && abs(dir.y)>abs(dir.x)*ratio) {
           X += -dir.x/dir.y;
           Y += -dir.z/(dir.y);
       }
       else if (abs(dir.x)<abs(dir.z)) {
           X += dir.x/abs(dir.z)*ratio * -sign(dir.z);
           Y += dir.y/abs(dir.z);
       }
       else {
           X += dir.z/abs(dir.x)*ratio * -sign(dir.x);
           Y += dir.y/abs(dir.x);
       }
       dir = vec3(X, Y, 1.0)+ vec3(u_ViewTransform[2].xy, 0.0);

       return u_Tex2Transform[2][2]!=0.0 ? texture2D(u_Tex2, proj2(dir.xy)) : texture2D(u_Tex0, proj0(dir.xy)) ;
}

vec4 background(vec3 dir) {
    if (u_BackgroundMode==1) return planeMap(dir);
    else if (u_BackgroundMode==2) return boxMap(dir);
    else if (u_BackgroundMode==3) return fixedBkg(dir);
    else return sphereMap(dir);
}"""
            }
            // getLocus returns a selection weight from u_LocusMode and u = u_LocusTransform·pos.
            // Mode 1 is the square |x|, |y| ≤ 1; modes 2 and 3 are the outside and inside of a
            // circle, fading between radius 0.5 and 1. Mode 5 snaps u to a 1/40 grid, so
            // getBlock's 0-or-1 answer is constant per cell. Mode 7 is clamp(t.y - t.x, 0, 1),
            // where t is the translation column. Mode 4 matches hue with target t.x·180° and
            // tolerance 360°/s, where s is the first column's length. Target 180° and s = 4 give
            // weight 1 for hue 150° and about 0.74 for hue 255°. Unlisted modes return 1.
            GLUtilities.addInclude("locus", """
uniform mat3 u_LocusTransform;
uniform int u_LocusMode;

float xor(float a, float b) {
	return abs(a-b);
}

float getBlock(vec2 pos) {
    float inside = 0.0;
    float i2 = floor(pos.x/10.0) + floor(pos.y/10.0);
    float divisor = floor(fmod((pos.x-2.0*pos.y)/200.0, 24.0))/2.0;
    float threshold = fmod((pos.x+2.0*pos.y)/200.0, 24.0)/6.0;
    float total = 0.0;
    vec4 rdmz = vec4(fmod(i2*8877.0, 65536.0), fmod(55.0+i2*777.0, 65536.0),
                       fmod(i2*413.0, 65536.0), fmod(4445.0+i2*78.0, 65536.0));
    for(int i=0; i<5; ++i) {
    	vec2 v = vec2(fmod(pos.x, 8.0), fmod(pos.y, 8.0));
        float index = v.x + v.y*8.0;
        float idx = fmod(pos.y, 300.0)>150.0 ? 3.0 : clamp(0.0, 3.0, floor(index/16.0));
        float ins = fmod(floor(rdmz[int(idx)]/pow(2.0, index-idx*16.0)), 2.0);
        total += ins;
        pos = floor(pos/divisor);
    }
    inside = total>=threshold ? 1.0 : 0.0;
    return inside;
}
float getLocus(vec2 pos) {
    vec2 u = (u_LocusTransform * vec3(pos, 1.0)).xy;
    if (u_LocusMode==1) {
        return max(abs(u.x), abs(u.y))>1.0 ? 0.0 : 1.0;
    }
    else if (u_LocusMode==2) {
        return smoothstep(0.5, 1.0, length(u));
    }
    else if (u_LocusMode==3) {
        return smoothstep(1.0, 0.5, length(u));
    }
    else if (u_LocusMode==4) {
        float hue = RGBtoHSL(texture2D(u_Tex0, proj0(pos))).x;
        float targetHue = fmod(u_LocusTransform[2][0] * 180.0, 360.0);
        float d = hue-targetHue;
        if (d < 0.0) d = -d;
        if (d > 180.0) d = 360.0-d;
        float maxD = 360.0/length(vec2(u_LocusTransform[0][0], u_LocusTransform[0][1]));
        d /= maxD;
        return smoothstep(1.0, 0.75, d);
    }
    else if (u_LocusMode==5) {
        vec2 v = floor(u*40.0);
        return getBlock(v);
    }
${ if (LOCUS8MODES) """else if (u_LocusMode==7) { // blend
    return clamp(-u_LocusTransform[2][0] + u_LocusTransform[2][1], 0.0, 1.0);
}
else if (u_LocusMode==8) { // scanlines
    float scale = length(vec2(u_LocusTransform[0][0], u_LocusTransform[0][1]));
    float angle = floor(u_LocusTransform[2][0]*3.0+0.5)/12.0 * M_PI;
    float intensity = clamp(u_LocusTransform[2][1], 0.0, 1.0);
    float ca = cos(angle), sa = sin(angle);
    float y = -sa*pos.x + ca*pos.y;
    float h = cos(y*scale*M_PI*100.0);
    return intensity<0.5 ? intensity*(h+1.0) : 1.0+(1.0-intensity)*(h-1.0);
}""" else "" }
    return 1.0;
}""")
            // Adds mode 6, which compares the input colour with the filter's output. Their RGB
            // distance, at most √3 ≈ 1.732, is divided by 1.732/s and weighted 1 below 0.75 and 0
            // above 1 of that. With s = 2, a pixel changed by 0.3 gets 1 and one changed by 0.8
            // gets about 0.24. With s < 1 the test flips: (1.732 - distance)/(1.732·s) is used, so
            // with s = 0.5 a change of 1.5 gets 1. The two-argument getLocus samples the input
            // itself; the three-argument one takes it from the caller.
            GLUtilities.addInclude("locuswithcolor", """
uniform mat3 u_LocusTransform;
uniform int u_LocusMode;

float xor(float a, float b) {
	return abs(a-b);
}

float getBlock(vec2 pos) {
    float inside = 0.0;
    float i2 = floor(pos.x/10.0) + floor(pos.y/10.0);
    float divisor = floor(fmod((pos.x-2.0*pos.y)/200.0, 24.0))/2.0;
    float threshold = fmod((pos.x+2.0*pos.y)/200.0, 24.0)/6.0;
    float total = 0.0;
    vec4 rdmz = vec4(fmod(i2*8877.0, 65536.0), fmod(55.0+i2*777.0, 65536.0),
                       fmod(i2*413.0, 65536.0), fmod(4445.0+i2*78.0, 65536.0));
    for(int i=0; i<5; ++i) {
    	vec2 v = vec2(fmod(pos.x, 8.0), fmod(pos.y, 8.0));
        float index = v.x + v.y*8.0;
        float idx = fmod(pos.y, 300.0)>150.0 ? 3.0 : clamp(0.0, 3.0, floor(index/16.0));
        float ins = fmod(floor(rdmz[int(idx)]/pow(2.0, index-idx*16.0)), 2.0);
        total += ins;
        pos = floor(pos/divisor);
    }
    inside = total>=threshold ? 1.0 : 0.0;
    return inside;
}


float getLocus(vec2 pos, vec4 outCol) {
    vec2 u = (u_LocusTransform * vec3(pos, 1.0)).xy;
    if (u_LocusMode==1) {
        return max(abs(u.x), abs(u.y))>1.0 ? 0.0 : 1.0;
    }
    else if (u_LocusMode==2) {
        return smoothstep(0.5, 1.0, length(u));
    }
    else if (u_LocusMode==3) {
        return smoothstep(1.0, 0.5, length(u));
    }
    else if (u_LocusMode==4) {
        float hue = RGBtoHSL(texture2D(u_Tex0, proj0(pos))).x;
        float targetHue = fmod(u_LocusTransform[2][0] * 180.0, 360.0);
        float d = hue-targetHue;
        if (d < 0.0) d = -d;
        if (d > 180.0) d = 360.0-d;
        float maxD = 360.0/length(vec2(u_LocusTransform[0][0], u_LocusTransform[0][1]));
        d /= maxD;
        return smoothstep(1.0, 0.75, d);
    }
    else if (u_LocusMode==5) {
        vec2 v = floor(u*40.0);
        return getBlock(v);
    }
    else if (u_LocusMode==6) {
        vec4 inCol = texture2D(u_Tex0, proj0(pos));
        float colDist = length(inCol.rgb-outCol.rgb);
        float scale = length(vec2(u_LocusTransform[0][0], u_LocusTransform[0][1]));
        float maxDist = scale<1.0 ? 1.732*scale :  1.732 / scale;
        if (scale<1.0) colDist = 1.732-colDist;
        colDist /= maxDist;
        return smoothstep(1.0, 0.75, colDist);
    }
${ if (LOCUS8MODES) """else if (u_LocusMode==7) { // blend
    return clamp(-u_LocusTransform[2][0] + u_LocusTransform[2][1], 0.0, 1.0);
}
else if (u_LocusMode==8) { // scanlines
    float scale = length(vec2(u_LocusTransform[0][0], u_LocusTransform[0][1]));
    float angle = floor(u_LocusTransform[2][0]*3.0+0.5)/12.0 * M_PI;
    float intensity = clamp(u_LocusTransform[2][1], 0.0, 1.0);
    float ca = cos(angle), sa = sin(angle);
    float y = -sa*pos.x + ca*pos.y;
    float h = cos(y*scale*M_PI*100.0);
    return intensity<0.5 ? intensity*(h+1.0) : 1.0+(1.0-intensity)*(h-1.0);
}""" else ""}    return 1.0;
}

float getLocus(vec2 pos, vec4 inCol, vec4 outCol) {
    vec2 u = (u_LocusTransform * vec3(pos, 1.0)).xy;
    if (u_LocusMode==1) {
        return max(abs(u.x), abs(u.y))>1.0 ? 0.0 : 1.0;
    }
    else if (u_LocusMode==2) {
        return smoothstep(0.5, 1.0, length(u));
    }
    else if (u_LocusMode==3) {
        return smoothstep(1.0, 0.5, length(u));
    }
    else if (u_LocusMode==4) {
        float hue = RGBtoHSL(texture2D(u_Tex0, proj0(pos))).x;
        float targetHue = fmod(u_LocusTransform[2][0] * 180.0, 360.0);
        float d = hue-targetHue;
        if (d < 0.0) d = -d;
        if (d > 180.0) d = 360.0-d;
        float maxD = 360.0/length(vec2(u_LocusTransform[0][0], u_LocusTransform[0][1]));
        d /= maxD;
        return smoothstep(1.0, 0.75, d);
    }
    else if (u_LocusMode==5) {
        vec2 v = floor(u*40.0);
        return getBlock(v);
    }
    else if (u_LocusMode==6) {
        float colDist = length(inCol.rgb-outCol.rgb);
        float scale = length(vec2(u_LocusTransform[0][0], u_LocusTransform[0][1]));
        float maxDist = scale<1.0 ? 1.732*scale :  1.732/scale;
        if (scale<1.0) colDist = 1.732-colDist;
        colDist /= maxDist;
        return smoothstep(1.0, 0.75, colDist);
    }
${ if (LOCUS8MODES) """else if (u_LocusMode==7) { // blend
    return clamp(-u_LocusTransform[2][0] + u_LocusTransform[2][1], 0.0, 1.0);
}
else if (u_LocusMode==8) { // scanlines
    float scale = length(vec2(u_LocusTransform[0][0], u_LocusTransform[0][1]));
    float angle = floor(u_LocusTransform[2][0]*3.0+0.5)/12.0 * M_PI;
    float intensity = clamp(u_LocusTransform[2][1], 0.0, 1.0);
    float ca = cos(angle), sa = sin(angle);
    float y = -sa*pos.x + ca*pos.y;
    float h = cos(y*scale*M_PI*100.0);
    return intensity<0.5 ? intensity*(h+1.0) : 1.0+(1.0-intensity)*(h-1.0);
}""" else ""}
    return 1.0;
}
""")
            // Offers the same modes as the three-argument getLocus of locuswithcolor, but hue
            // comes from its own getHue (the RGBtoHSL hue formula in degrees), so the hsl snippet
            // is not required. u_Tex0, proj0, fmod and M_PI are still needed. All the locus
            // snippets define xor, getBlock and getLocus with the same signatures, so a shader can
            // include only one of them.
            GLUtilities.addInclude("locuswithcolor_nodep", """
uniform mat3 u_LocusTransform;
uniform int u_LocusMode;

float xor(float a, float b) {
	return abs(a-b);
}

float getBlock(vec2 pos) {
    float inside = 0.0;
    float i2 = floor(pos.x/10.0) + floor(pos.y/10.0);
    float divisor = floor(fmod((pos.x-2.0*pos.y)/200.0, 24.0))/2.0;
    float threshold = fmod((pos.x+2.0*pos.y)/200.0, 24.0)/6.0;
    float total = 0.0;
    vec4 rdmz = vec4(fmod(i2*8877.0, 65536.0), fmod(55.0+i2*777.0, 65536.0),
                       fmod(i2*413.0, 65536.0), fmod(4445.0+i2*78.0, 65536.0));
    for(int i=0; i<5; ++i) {
    	vec2 v = vec2(fmod(pos.x, 8.0), fmod(pos.y, 8.0));
        float index = v.x + v.y*8.0;
        float idx = fmod(pos.y, 300.0)>150.0 ? 3.0 : clamp(0.0, 3.0, floor(index/16.0));
        float ins = fmod(floor(rdmz[int(idx)]/pow(2.0, index-idx*16.0)), 2.0);
        total += ins;
        pos = floor(pos/divisor);
    }
    inside = total>=threshold ? 1.0 : 0.0;
    return inside;
}

float getHue(vec4 c) {
    float r = c.r;
	float g = c.g;
	float b = c.b;
    float mini = min(r, min(g, b));
    float maxi = max(r, max(g, b));
    if (maxi == mini)
        return 0.0;
    else if (maxi == r)
        return fmod(((60.0 * (g - b) / (maxi - mini)) + 360.0), 360.0);
    else if (maxi == g)
        return (60.0 * (b - r) / (maxi - mini)) + 120.0;
    else if (maxi == b)
        return (60.0 * (r - g) / (maxi - mini)) + 240.0;
}

float getLocus(vec2 pos, vec4 inCol, vec4 outCol) {
    vec2 u = (u_LocusTransform * vec3(pos, 1.0)).xy;
    if (u_LocusMode==1) {
        return max(abs(u.x), abs(u.y))>1.0 ? 0.0 : 1.0;
    }
    else if (u_LocusMode==2) {
        return smoothstep(0.5, 1.0, length(u));
    }
    else if (u_LocusMode==3) {
        return smoothstep(1.0, 0.5, length(u));
    }
    else if (u_LocusMode==4) {
        float hue = getHue(texture2D(u_Tex0, proj0(pos)));
        float targetHue = fmod(u_LocusTransform[2][0] * 180.0, 360.0);
        float d = hue-targetHue;
        if (d < 0.0) d = -d;
        if (d > 180.0) d = 360.0-d;
        float maxD = 360.0/length(vec2(u_LocusTransform[0][0], u_LocusTransform[0][1]));
        d /= maxD;
        return smoothstep(1.0, 0.75, d);
    }
    else if (u_LocusMode==5) {
        vec2 v = floor(u*40.0);
        return getBlock(v);
    }
    else if (u_LocusMode==6) {
        float colDist = length(inCol.rgb-outCol.rgb);
        float scale = length(vec2(u_LocusTransform[0][0], u_LocusTransform[0][1]));
        float maxDist = scale<1.0 ? 1.732*scale :  1.732/scale;
        if (scale<1.0) colDist = 1.732-colDist;
        colDist /= maxDist;
        return smoothstep(1.0, 0.75, colDist);
    }
${ if (LOCUS8MODES) """else if (u_LocusMode==7) { // blend
    return clamp(-u_LocusTransform[2][0] + u_LocusTransform[2][1], 0.0, 1.0);
}
else if (u_LocusMode==8) { // scanlines
    float scale = length(vec2(u_LocusTransform[0][0], u_LocusTransform[0][1]));
    float angle = floor(u_LocusTransform[2][0]*3.0+0.5)/12.0 * M_PI;
    float intensity = clamp(u_LocusTransform[2][1], 0.0, 1.0);
    float ca = cos(angle), sa = sin(angle);
    float y = -sa*pos.x + ca*pos.y;
    float h = cos(y*scale*M_PI*100.0);
    return intensity<0.5 ? intensity*(h+1.0) : 1.0+(1.0-intensity)*(h-1.0);
}""" else ""}
    return 1.0;
}
""")
            // Identical to locuswithcolor_nodep except that modes 7 and 8 are always compiled,
            // whatever LOCUS8MODES says. Mode 8 draws stripes along the angle floor(3·t.x +
            // 0.5)·15°, so t.x = 1 gives 45°, with a cosine period of 2/(100·s) in pos units. The
            // intensity i = clamp(t.y) maps the wave h in [-1, 1] to [0, 2i] when i < 0.5 and to
            // [2i - 1, 1] otherwise. So i = 0 selects nothing, i = 1 selects everything, and i =
            // 0.5 gives a full 0-to-1 swing.
            GLUtilities.addInclude("locus8", """
uniform mat3 u_LocusTransform;
uniform int u_LocusMode;

float xor(float a, float b) {
	return abs(a-b);
}

float getBlock(vec2 pos) {
    float inside = 0.0;
    float i2 = floor(pos.x/10.0) + floor(pos.y/10.0);
    float divisor = floor(fmod((pos.x-2.0*pos.y)/200.0, 24.0))/2.0;
    float threshold = fmod((pos.x+2.0*pos.y)/200.0, 24.0)/6.0;
    float total = 0.0;
    vec4 rdmz = vec4(fmod(i2*8877.0, 65536.0), fmod(55.0+i2*777.0, 65536.0),
                       fmod(i2*413.0, 65536.0), fmod(4445.0+i2*78.0, 65536.0));
    for(int i=0; i<5; ++i) {
    	vec2 v = vec2(fmod(pos.x, 8.0), fmod(pos.y, 8.0));
        float index = v.x + v.y*8.0;
        float idx = fmod(pos.y, 300.0)>150.0 ? 3.0 : clamp(0.0, 3.0, floor(index/16.0));
        float ins = fmod(floor(rdmz[int(idx)]/pow(2.0, index-idx*16.0)), 2.0);
        total += ins;
        pos = floor(pos/divisor);
    }
    inside = total>=threshold ? 1.0 : 0.0;
    return inside;
}

float getHue(vec4 c) {
    float r = c.r;
	float g = c.g;
	float b = c.b;
    float mini = min(r, min(g, b));
    float maxi = max(r, max(g, b));
    if (maxi == mini)
        return 0.0;
    else if (maxi == r)
        return fmod(((60.0 * (g - b) / (maxi - mini)) + 360.0), 360.0);
    else if (maxi == g)
        return (60.0 * (b - r) / (maxi - mini)) + 120.0;
    else if (maxi == b)
        return (60.0 * (r - g) / (maxi - mini)) + 240.0;
}

float getLocus(vec2 pos, vec4 inCol, vec4 outCol) {
    vec2 u = (u_LocusTransform * vec3(pos, 1.0)).xy;
    if (u_LocusMode==1) {
        return max(abs(u.x), abs(u.y))>1.0 ? 0.0 : 1.0;
    }
    else if (u_LocusMode==2) {
        return smoothstep(0.5, 1.0, length(u));
    }
    else if (u_LocusMode==3) {
        return smoothstep(1.0, 0.5, length(u));
    }
    else if (u_LocusMode==4) {
        float hue = getHue(texture2D(u_Tex0, proj0(pos)));
        float targetHue = fmod(u_LocusTransform[2][0] * 180.0, 360.0);
        float d = hue-targetHue;
        if (d < 0.0) d = -d;
        if (d > 180.0) d = 360.0-d;
        float maxD = 360.0/length(vec2(u_LocusTransform[0][0], u_LocusTransform[0][1]));
        d /= maxD;
        return smoothstep(1.0, 0.75, d);
    }
    else if (u_LocusMode==5) {
        vec2 v = floor(u*40.0);
        return getBlock(v);
    }
    else if (u_LocusMode==6) {
        float colDist = length(inCol.rgb-outCol.rgb);
        float scale = length(vec2(u_LocusTransform[0][0], u_LocusTransform[0][1]));
        float maxDist = scale<1.0 ? 1.732*scale :  1.732/scale;
        if (scale<1.0) colDist = 1.732-colDist;
        colDist /= maxDist;
        return smoothstep(1.0, 0.75, colDist);
    }
    else if (u_LocusMode==7) { // blend
        return clamp(-u_LocusTransform[2][0] + u_LocusTransform[2][1], 0.0, 1.0);
    }
    else if (u_LocusMode==8) { // scanlines
        float scale = length(vec2(u_LocusTransform[0][0], u_LocusTransform[0][1]));
        float angle = floor(u_LocusTransform[2][0]*3.0+0.5)/12.0 * M_PI;
        float intensity = clamp(u_LocusTransform[2][1], 0.0, 1.0);
        float ca = cos(angle), sa = sin(angle);
        float y = -sa*pos.x + ca*pos.y;
        float h = cos(y*scale*M_PI*100.0);
        return intensity<0.5 ? intensity*(h+1.0) : 1.0+(1.0-intensity)*(h-1.0);
    }
    return 1.0;
}
""")
            // perlinNoise gives each lattice corner a pseudo-random unit gradient; a zero-length
            // hash falls back to (0, 1). It blends the corners' dot products with the offset to p
            // using smoothstep, and maps the result to 0.5 + n/2, so every lattice point gives
            // exactly 0.5. perlinOctaveNoise sums n octaves with weights 1, 0.5, 0.25 and so on,
            // rotating the coordinates by a fixed angle and scaling them by 2.1111 between
            // octaves. It then divides by the weight total (1.75 for n = 3) to stay in the
            // single-octave range. inverse3 replaces a determinant smaller than 1e-12 in magnitude
            // by ±1e-12 (exactly 0 becomes +1e-12), so it never divides by zero.
            GLUtilities.addInclude("perlin", """
vec2 pnHash22b(vec2 u) {
    return vec2(
        fract(sin(dot(u.xy, vec2(13.7545,78.224)))* 43758.5453123),
        fract(sin(dot(u.xy, vec2(15.7545,73.224)))* 43758.5453123) );
}

vec2 rndUnit(vec2 p) {
    vec2 rnd = pnHash22b(p)-0.5;
    float len = length(rnd);
    if (len==0.0) return vec2(0., 1.0); else return rnd/len;
}

float dotGridGradient(vec2 g, vec2 u) {
    return dot(u-g, rndUnit(g));
}

float smix(float a, float b, float k) {
    return mix(a, b, smoothstep(0.0, 1.0, k));
}

float perlinNoise(vec2 p) {
    vec2 s = vec2(1.0, 0.0);
    vec2 f = floor(p);
    vec2 d = p-f;
    float ix0 = smix(dotGridGradient(f, p), dotGridGradient(f+s, p), d.x);
    float ix1 = smix(dotGridGradient(f+s.yx, p), dotGridGradient(f+s.xx, p), d.x);
    return 0.5+smix(ix0, ix1, d.y)*0.5;
}

float perlinOctaveNoise(vec2 uv, int n) {
    mat2 transform = 2.1111*mat2(sin(1.), cos(1.), -cos(1.), sin(1.));

    float k = 1.;
    float x = 0.;
    float total = 0.;

    for(int i=0; i<n; ++i) {
        x += k * perlinNoise(uv);
        total += k;
        k *= 0.5;
        uv = transform * uv;
    }

    x /= total;
    return x;
}

vec2 tf(mat3 m, vec2 u) {
    return (m * vec3(u, 1.)).xy;
}

// ESSL 1.00 has no inverse(); this is the standard adjugate/determinant form.
mat3 inverse3(mat3 m) {
    float a00 = m[0][0], a01 = m[0][1], a02 = m[0][2];
    float a10 = m[1][0], a11 = m[1][1], a12 = m[1][2];
    float a20 = m[2][0], a21 = m[2][1], a22 = m[2][2];

    float b01 =  a22*a11 - a12*a21;
    float b11 = -a22*a10 + a12*a20;
    float b21 =  a21*a10 - a11*a20;

    float det = a00*b01 + a01*b11 + a02*b21;
    if (abs(det) < 1e-12) det = det < 0.0 ? -1e-12 : 1e-12;

    return mat3(b01, (-a22*a01 + a02*a21), ( a12*a01 - a02*a11),
                b11, ( a22*a00 - a02*a20), (-a12*a00 + a02*a10),
                b21, (-a21*a00 + a01*a20), ( a11*a00 - a01*a10)) / det;
}
""")

            // response is 0 within thickness and rises to 1 over blur; the 0.3 power makes the
            // rise steepest at its inner side. distToSegment uses the perpendicular distance where
            // p projects inside the segment and the nearer endpoint elsewhere. distToTarget7 folds
            // p into one quadrant with abs, so every mark is mirrored four ways. It reads m as
            // seven binary digits (cross, 32 ticks, 8 ticks, squares 0.5r and 0.3r, circles 0.5r
            // and 0.3r), then two base-3 digits choosing none, circle or square at (0.5r, 0.5r)
            // and (0.8r, 0). m = 261 = 2·128 + 5 enables the cross, 8 ticks and a corner square.
            // Dividing without floor works because lower digits only add a fraction below 1.
            GLUtilities.addInclude("shape_target_parts", """
#ifndef PI
#define PI M_PI
#endif

float response(float d, float thickness, float blur) {
    return  pow(smoothstep(thickness, thickness+blur, d), 0.3);
}

float distToSegment(vec2 p, vec2 a, vec2 b) {
    vec2 ab = b-a;
    float abLen = length(ab);
    if (abLen==0.0) return length(p-a);
    vec2 abNorm = ab/abLen;
    vec2 ap = p-a;
    float abProj = dot(ap, abNorm);
    if (abProj>=0.0 && abProj<=abLen) {
        return abs(dot(ap, vec2(abNorm.y, -abNorm.x)));
    }
    else {
        return min(length(ap), length(p-b));
    }
}

float distToArc(vec2 p, vec2 center, float radius, float angBegin, float angEnd) {
    vec2 centerToP = p-center;
    float angle = atan(centerToP.y, centerToP.x);
    if (angle>=angBegin && angle<=angEnd) {
        return abs(length(p-center)-radius);
    }
    else {
        vec2 a = center + radius*vec2(cos(angBegin), sin(angBegin));
        vec2 b = center + radius*vec2(cos(angEnd), sin(angEnd));
        return min(length(p-a), length(p-b));
    }
}

float distToCrossPartial(vec2 p, vec2 center, float r1, float r2 ) {
    p = abs(p);
    p = vec2(max(p.x, p.y), min(p.x, p.y));
    return length(p - center - vec2(clamp(r1, r2, p.x), 0.0));
}

float distToSquare(vec2 p, vec2 center, float radius) {
    p = abs(p-center);
    p = vec2(max(p.x, p.y), min(p.x, p.y));
    return length(p - vec2(radius, clamp(0.0, radius, p.y)));
}

float distToRadialTicks2(vec2 p, vec2 center, int n, float r1, float r2, float angBegin, float angEnd) {
    float d = 1e10;
    vec2 centerToP = p-center;
    float ang = atan(centerToP.y, centerToP.x);
    float dAng = (angEnd-angBegin)/float(n);
    float nd = floor(ang/dAng);

    vec2 dir1 = vec2(cos((nd)*dAng), sin((nd)*dAng));
    vec2 dir2 = vec2(cos((nd+1.0)*dAng), sin((nd+1.0)*dAng));
    d = min(d, distToSegment(p, center+r1*dir1, center+r2*dir1));
    d = min(d, distToSegment(p, center+r1*dir2, center+r2*dir2));

    return d;
}

float distToTarget7(vec2 p, vec2 center, float r, float m) {
    float d = 1e10;
    vec2 c = vec2(0.0, 0.0);
    p = abs(p-center);
    if (mod(m, 2.0)>=1.0) d = min(d, distToCrossPartial(p, c, r*0.3, r));
    m /= 2.0;
    if (mod(m, 2.0)>=1.0) d = min(d, distToRadialTicks2(p, c, 32, r*0.3, r*0.45, -PI, PI));
    m /= 2.0;
    if (mod(m, 2.0)>=1.0) d = min(d, distToRadialTicks2(p, c, 8, r*0.3, r*0.6, -PI, PI));
    m /= 2.0;
    if (mod(m, 2.0)>=1.0) d = min(d, distToSquare(p, c, r*0.5));
    m /= 2.0;
    if (mod(m, 2.0)>=1.0) d = min(d, distToSquare(p, c, r*0.3));
    m /= 2.0;
    if (mod(m, 2.0)>=1.0) d = min(d, distToArc(p, c, r*0.5, -PI, PI));
    m /= 2.0;
    if (mod(m, 2.0)>=1.0) d = min(d, distToArc(p, c, r*0.3, -PI, PI));
    m /= 2.0;
    if (mod(m, 3.0)>=2.0) d = min(d, distToSquare(p, vec2(r*0.5, r*0.5), r*0.1));
    else if (mod(m, 3.0)>=1.0) d = min(d, distToArc(p, vec2(r*0.5, r*0.5), r*0.1, -PI, PI));
    m /= 3.0;
    if (mod(m, 3.0)>=2.0) d = min(d, distToSquare(p, vec2(r*0.8, 0.0), r*0.1));
    else if (mod(m, 3.0)>=1.0) d = min(d, distToArc(p, vec2(r*0.8, 0.0), r*0.1, -PI, PI));
    m /= 3.0;

    return d;
}
""")
            // circleGraphicsDist draws rings between r1 = 0.5·radius and r2 = 0.5 in one of four
            // styles. Style 0 is arcs with a spoke mid-sector, 1 is polygon cells, 2 is pie pieces
            // with a tenth-of-a-sector gap on each side, and 3 is radial ticks. Mode 4 and above
            // stack mod(mode, 5) + 2 pseudo-random rings, so mode 7 gives 4. Each ring takes its
            // style from rnd.y and shrinks by 0.5 + 0.9·rnd.x, a factor between 0.05 and 0.95, and
            // kv sets the variation sign to -1.5, -0.5 or 0.5. In style 2, a positive varia varies
            // outer radii and a negative one inner radii. For odd count, the sector split at ±π is
            // re-indexed so both halves share one random length.
            GLUtilities.addInclude("shape_circle_parts", """
#ifndef PI
#define PI M_PI
#endif
#ifndef PI2
#define PI2 M_2PI
#endif

float response(float d, float thickness, float blur) {
    return  pow(smoothstep(thickness, thickness+blur, d), 0.3);
}

float distToSegment(vec2 p, vec2 a, vec2 b) {
    vec2 ab = b-a;
    float abLen = length(ab);
    if (abLen==0.0) return length(p-a);
    vec2 abNorm = ab/abLen;
    vec2 ap = p-a;
    float abProj = dot(ap, abNorm);
    if (abProj>=0.0 && abProj<=abLen) {
        return abs(dot(ap, vec2(abNorm.y, -abNorm.x)));
    }
    else {
        return min(length(ap), length(p-b));
    }
}

float distToArc(vec2 p, vec2 center, float radius, float angBegin, float angEnd) {
    vec2 centerToP = p-center;
    float angle = atan(centerToP.y, centerToP.x);
    if (angle>=angBegin && angle<=angEnd) {
        return abs(length(p-center)-radius);
    }
    else {
        vec2 a = center + radius*vec2(cos(angBegin), sin(angBegin));
        vec2 b = center + radius*vec2(cos(angEnd), sin(angEnd));
        return min(length(p-a), length(p-b));
    }
}

float distToRadialTicks(vec2 p, vec2 center, int n, float r1, float r2, float angBegin, float angEnd, float varia, float randomSeed) {
    float d = 1e10;
    vec2 centerToP = p-center;
    float ang = atan(centerToP.y, centerToP.x);
    float dAng = (angEnd-angBegin)/float(n);
    float nd = floor(ang/dAng);

    if (varia!=0.0) {
        if (ang<-PI+dAng/2.0 && mod(float(n), 2.0)==1.0) nd = floor((ang+2.0*PI)/dAng);
        float dr = varia * rand2relSeeded(vec2(float(nd), float(nd)), randomSeed).x;
        r2 = max(r1, r2+dr);
    }

    vec2 dir = vec2(cos((nd+0.5)*dAng), sin((nd+0.5)*dAng));
    d = min(d, distToSegment(p, center+r1*dir, center+r2*dir));

    return d;
}

float distToPiePiece(vec2 p, vec2 center, int n, float r1, float r2, float angBegin, float angEnd) {
    float d = min(
        distToArc(p, center, r1, angBegin, angEnd),
        distToArc(p, center, r2, angBegin, angEnd)
    );
    vec2 centerToP = p-center;
    float ang = atan(centerToP.y, centerToP.x);
    float dAng = (angEnd-angBegin)/float(n);
    float nd = floor(ang/dAng);

    vec2 dir = vec2(cos((nd+0.5)*dAng), sin((nd+0.5)*dAng));
    d = min(d, distToSegment(p, center+r1*dir, center+r2*dir));

    return d;
}

float distToPolyPiece(vec2 p, vec2 center, int n, float r1, float r2, float angBegin, float angEnd) {
    float d = 1e10;
    vec2 centerToP = p-center;
    float ang = atan(centerToP.y, centerToP.x);
    float dAng = (angEnd-angBegin)/float(n);
    float nd = floor(ang/dAng);

    float a1 = nd*dAng;
    vec2 dir1 = vec2(cos(a1), sin(a1));

    float a2 = nd*dAng+dAng;
    vec2 dir2 = vec2(cos(a2), sin(a2));

    d = min(d, distToSegment(p, center+r1*dir1, center+r2*dir1));
    d = min(d, distToSegment(p, center+r1*dir2, center+r2*dir2));
    d = min(d, distToSegment(p, center+r2*dir1, center+r2*dir2));
    d = min(d, distToSegment(p, center+r1*dir1, center+r1*dir2));

    return d;
}

float distToDisjointPiePieces(vec2 p, vec2 center, int n, float r1, float r2, float angBegin, float angEnd, float varia, float randomSeed) {
    float d = 1e10;
    vec2 centerToP = p-center;
    float ang = atan(centerToP.y, centerToP.x);
    float dAng = (angEnd-angBegin)/float(n);
    float eAng = dAng * 0.1;
    float nd = floor(ang/dAng);

    float a1 = nd*dAng+eAng;
    vec2 dir1 = vec2(cos(a1), sin(a1));

    float a2 = nd*dAng+dAng-eAng;
    vec2 dir2 = vec2(cos(a2), sin(a2));
    if (varia!=0.0) {
        if (ang<-PI+dAng/2.0 && mod(float(n), 2.0)==1.0) nd = floor((ang+2.0*PI)/dAng);
        float dr = varia * rand2relSeeded(vec2(float(nd), float(nd)), randomSeed).x;
        if (varia>0.0) r2 = max(r1, r2+dr);
        else r1 = max(0.0, min(r2, r1+dr));
    }

    d = min(d, distToSegment(p, center+r1*dir1, center+r2*dir1));
    d = min(d, distToSegment(p, center+r1*dir2, center+r2*dir2));
    d = min(d, distToArc(p, center, r1, a1, a2));
    d = min(d, distToArc(p, center, r2, a1, a2));

    return d;
}

float circleGraphicsDist(vec2 u, int mode, int count, float radius, float varia, float randomSeed) {
    int m = mode;
    float d = 1e10;
    float r2 = 0.5;
    float r1 = r2 * radius;
    if (m==0) d = distToPiePiece(u, vec2(0.0, 0.0), count, r1, r2, -PI, PI);
    else if (m==1) d = distToPolyPiece(u, vec2(0.0, 0.0), count, r1, r2, -PI, PI);
    else if (m==2) d = distToDisjointPiePieces(u, vec2(0.0, 0.0), count, r1, r2, -PI, PI, varia, randomSeed);
    else if (m==3) d = distToRadialTicks(u, vec2(0.0, 0.0), count, r1, r2, -PI, PI, varia, randomSeed);
    else {
        int N = int(mod(float(mode), 5.0)+2.0);
        vec2 rnd = rand2relSeeded(vec2(float(mode), float(mode)), 0.0);
        for(int i=0; i<N; ++i) {
            m = int(mod(4.0*(rnd.y+0.5), 4.0));
            float kv = floor(rnd.y*2.0+0.5)-0.5;
            if (m==0) d = min(d, distToPiePiece(u, vec2(0.0, 0.0), count, r1, r2, -PI, PI));
            else if (m==1) d = min(d, distToPolyPiece(u, vec2(0.0, 0.0), count, r1, r2, -PI, PI));
            else if (m==2) d = min(d, distToDisjointPiePieces(u, vec2(0.0, 0.0), count, r1, r2, -PI, PI, varia*kv, randomSeed));
            else d = min(d, distToRadialTicks(u, vec2(0.0, 0.0), count, r1, r2, -PI, PI, varia*kv, randomSeed));
            float shrink = 0.5 + 0.9*rnd.x;
            if (shrink<0.05) break;
            r1 *= shrink;
            r2 *= shrink;
            rnd = rand2relSeeded(rnd, 0.0);
        }
    }
    return d;
}
""")
            // ndfCurved(ch, p) returns the distance from p to the strokes of digit ch, drawn in a
            // box about ±0.3 wide and ±0.7 high from segments and quadratic Bézier arcs. Code 10
            // is a dot near the baseline and 11 a minus sign; any other code returns 1e9, which
            // draws nothing. ndfSdBezier solves the closest-point cubic analytically and falls
            // back to the chord A–C when the control point sits at its midpoint. ndfCharForSlot
            // lays a number out left to right: with neg, nint = 1, decimals = 2, ipart = 3 and av
            // = 3.14, slots 0 to 5 give 11, 3, 10, 1, 4 and 12, where 12 is blank.
            GLUtilities.addInclude("shape_number_glyphs", """
float sdSegment(vec2 u, vec2 a, vec2 b) {
    vec2 ua = u-a;
    vec2 ba = b-a;
    float h = clamp(dot(ua, ba)/dot(ba, ba), 0., 1.);
    return length(ua - ba*h);
}

float ndfSdBezier(vec2 pos, vec2 A, vec2 B, vec2 C) {
    vec2 a = B - A;
    vec2 b = A - 2.0*B + C;
    vec2 c = a * 2.0;
    vec2 d = A - pos;
    float bb = dot(b,b);
    if (bb < 1e-7) return length(pos - mix(A, C, clamp(dot(pos-A, C-A)/max(dot(C-A,C-A),1e-7), 0.0, 1.0)));
    float kk = 1.0 / bb;
    float kx = kk * dot(a,b);
    float ky = kk * (2.0*dot(a,a)+dot(d,b)) / 3.0;
    float kz = kk * dot(d,a);
    float res = 0.0;
    float p = ky - kx*kx;
    float p3 = p*p*p;
    float q = kx*(2.0*kx*kx - 3.0*ky) + kz;
    float h = q*q + 4.0*p3;
    if (h >= 0.0) {
        h = sqrt(h);
        vec2 x = (vec2(h,-h) - q) / 2.0;
        vec2 uv = sign(x)*pow(abs(x), vec2(1.0/3.0));
        float t = clamp(uv.x+uv.y-kx, 0.0, 1.0);
        vec2 dd = d + (c + b*t)*t;
        res = dot(dd, dd);
    } else {
        float z = sqrt(-p);
        float v = acos(clamp(q/(p*z*2.0), -1.0, 1.0)) / 3.0;
        float m = cos(v);
        float n = sin(v)*1.732050808;
        vec3 t = clamp(vec3(m+m, -n-m, n-m)*z - kx, 0.0, 1.0);
        vec2 d1 = d + (c + b*t.x)*t.x;
        vec2 d2 = d + (c + b*t.y)*t.y;
        res = min(dot(d1,d1), dot(d2,d2));
    }
    return sqrt(res);
}

float ndfCurved(int ch, vec2 p) {
    float ym = 0.0, yt = 0.70, yb = -0.70;
    if (ch==10) return length(p - vec2(0.0, -0.56));
    if (ch==11) return sdSegment(p, vec2(-0.20, ym), vec2(0.20, ym));
    float d = 1e9;
    if (ch==0) {
        d = min(d, ndfSdBezier(p, vec2( 0.0,  yt), vec2( 0.25, yt), vec2( 0.25, ym)));
        d = min(d, ndfSdBezier(p, vec2( 0.25, ym), vec2( 0.25, yb), vec2( 0.0,  yb)));
        d = min(d, ndfSdBezier(p, vec2( 0.0,  yb), vec2(-0.25, yb), vec2(-0.25, ym)));
        d = min(d, ndfSdBezier(p, vec2(-0.25, ym), vec2(-0.25, yt), vec2( 0.0,  yt)));
    } else if (ch==1) {
        d = min(d, sdSegment(p, vec2( 0.03, yt), vec2( 0.03, yb)));
        d = min(d, sdSegment(p, vec2(-0.16, 0.50), vec2( 0.03, yt)));
        d = min(d, sdSegment(p, vec2(-0.13, yb), vec2( 0.19, yb)));
    } else if (ch==2) {
        d = min(d, ndfSdBezier(p, vec2(-0.24, 0.36), vec2(-0.24, yt), vec2( 0.04, yt)));
        d = min(d, ndfSdBezier(p, vec2( 0.04, yt), vec2( 0.30, yt), vec2( 0.30, 0.34)));
        d = min(d, ndfSdBezier(p, vec2( 0.30, 0.34), vec2( 0.30, 0.25), vec2( 0.07,-0.14)));
        d = min(d, sdSegment(p, vec2( 0.07,-0.14), vec2(-0.25, yb)));
        d = min(d, sdSegment(p, vec2(-0.25, yb), vec2( 0.30, yb)));
    } else if (ch==3) {
        d = min(d, ndfSdBezier(p, vec2(-0.14, 0.56), vec2( 0.14, 0.84), vec2( 0.28, 0.44)));
        d = min(d, ndfSdBezier(p, vec2( 0.28, 0.44), vec2( 0.30, 0.06), vec2(-0.04, ym)));
        d = min(d, ndfSdBezier(p, vec2(-0.04, ym),   vec2( 0.30,-0.06), vec2( 0.28,-0.44)));
        d = min(d, ndfSdBezier(p, vec2( 0.28,-0.44), vec2( 0.14,-0.84), vec2(-0.14,-0.56)));
    } else if (ch==4) {
        d = min(d, sdSegment(p, vec2( 0.19, yt), vec2(-0.26,-0.22)));
        d = min(d, sdSegment(p, vec2(-0.26,-0.22), vec2( 0.27,-0.22)));
        d = min(d, sdSegment(p, vec2( 0.19, yt), vec2( 0.19, yb)));
    } else if (ch==5) {
        d = min(d, sdSegment(p, vec2(-0.20, yt), vec2( 0.24, yt)));
        d = min(d, sdSegment(p, vec2(-0.20, yt), vec2(-0.20, 0.06)));
        d = min(d, ndfSdBezier(p, vec2(-0.20, 0.06), vec2( 0.30, 0.10), vec2( 0.28,-0.30)));
        d = min(d, ndfSdBezier(p, vec2( 0.28,-0.30), vec2( 0.28,-0.70), vec2( 0.0, yb)));
        d = min(d, ndfSdBezier(p, vec2( 0.0,  yb),   vec2(-0.22,-0.70), vec2(-0.22,-0.42)));
    } else if (ch==6) {
        d = min(d, ndfSdBezier(p, vec2( 0.0, -0.02), vec2( 0.25,-0.02), vec2( 0.25,-0.34)));
        d = min(d, ndfSdBezier(p, vec2( 0.25,-0.34), vec2( 0.25, yb),   vec2( 0.0,  yb)));
        d = min(d, ndfSdBezier(p, vec2( 0.0,  yb),   vec2(-0.25, yb),   vec2(-0.25,-0.34)));
        d = min(d, ndfSdBezier(p, vec2(-0.25,-0.34), vec2(-0.25,-0.02), vec2( 0.0, -0.02)));
        d = min(d, ndfSdBezier(p, vec2( 0.18, yt),   vec2(-0.22, 0.34), vec2(-0.25,-0.30)));
    } else if (ch==7) {
        d = min(d, sdSegment(p, vec2(-0.22, yt), vec2( 0.26, yt)));
        d = min(d, ndfSdBezier(p, vec2( 0.26, yt), vec2( 0.06, 0.0), vec2(-0.10, yb)));
    } else if (ch==8) {
        d = min(d, ndfSdBezier(p, vec2( 0.0,  yt),   vec2( 0.19, yt),   vec2( 0.19, 0.35)));
        d = min(d, ndfSdBezier(p, vec2( 0.19, 0.35), vec2( 0.19, ym),   vec2( 0.0,  ym)));
        d = min(d, ndfSdBezier(p, vec2( 0.0,  ym),   vec2(-0.19, ym),   vec2(-0.19, 0.35)));
        d = min(d, ndfSdBezier(p, vec2(-0.19, 0.35), vec2(-0.19, yt),   vec2( 0.0,  yt)));
        d = min(d, ndfSdBezier(p, vec2( 0.0,  ym),   vec2( 0.24, ym),   vec2( 0.24,-0.36)));
        d = min(d, ndfSdBezier(p, vec2( 0.24,-0.36), vec2( 0.24, yb),   vec2( 0.0,  yb)));
        d = min(d, ndfSdBezier(p, vec2( 0.0,  yb),   vec2(-0.24, yb),   vec2(-0.24,-0.36)));
        d = min(d, ndfSdBezier(p, vec2(-0.24,-0.36), vec2(-0.24, ym),   vec2( 0.0,  ym)));
    } else if (ch==9) {
        d = min(d, ndfSdBezier(p, vec2( 0.0,  0.02), vec2( 0.25, 0.02), vec2( 0.25, 0.34)));
        d = min(d, ndfSdBezier(p, vec2( 0.25, 0.34), vec2( 0.25, yt),   vec2( 0.0,  yt)));
        d = min(d, ndfSdBezier(p, vec2( 0.0,  yt),   vec2(-0.25, yt),   vec2(-0.25, 0.34)));
        d = min(d, ndfSdBezier(p, vec2(-0.25, 0.34), vec2(-0.25, 0.02), vec2( 0.0,  0.02)));
        d = min(d, ndfSdBezier(p, vec2(-0.18, yb),   vec2( 0.22,-0.34), vec2( 0.25, 0.30)));
    }
    return d;
}

int ndfCharForSlot(int slot, int nint, bool neg, int decimals, float ipart, float av) {
    if (slot < 0) return 12;
    if (neg && slot == 0) return 11;
    int idx = slot - (neg ? 1 : 0);
    if (idx < 0) return 12;
    if (idx < nint) {
        int posFromRight = (nint - 1) - idx;
        float dv = floor(ipart / pow(10.0, float(posFromRight)));
        return int(mod(dv, 10.0));
    } else if (decimals > 0 && idx == nint) {
        return 10;
    } else {
        int fpos = idx - nint - 1;
        if (fpos < 0 || fpos >= decimals) return 12;
        float dv = floor(av * pow(10.0, float(fpos + 1)));
        return int(mod(dv, 10.0));
    }
}
""")
        }

        /**
         * Each Matrix3f call post-multiplies, so the last call acts first on a point, and p
         * becomes ((f·p.x + inRatio)·0.5/inRatio, (f·p.y + 1)·0.5). With inRatio = outRatio = 1.5,
         * f = 1, and (-1.5, -1) and (1.5, 1) map to (0, 0) and (1, 1). With inRatio 1 and outRatio
         * 2, f = 0.5, so (2, 1) maps to (1, 0.75). The matrix passed in is modified in place and
         * returned.
         */
        @JvmStatic
        fun applyFit(transform: Matrix3f, inRatio: Float, outRatio: Float): Matrix3f {
            transform.scale(0.5f / inRatio, 0.5f)
            transform.translate(inRatio, 1f)
            // f never exceeds 1 and drops below it only when outRatio is larger than inRatio.
            val f = min(1.0f, inRatio / outRatio)
            transform.scale(f, f)
            return transform
        }

        /**
         * Post-multiplication means a point is first rotated by angle, then scaled, then shifted
         * by (tx, ty), so the shift is not scaled: scale 2 and tx 1 move the origin to x = 1.
         * Because these calls follow any earlier ones, such as the fit, they act on the point
         * before those earlier ones do.
         */
        @JvmStatic
        fun applyTransform(transform: Matrix3f, tx: Float, ty: Float, scale: Float,
                                angle: Float): Matrix3f {
            transform.translate(tx, ty)
            transform.scale(scale, scale)
            if (angle == 0.0f) {
                return transform
            }
            // angle is in radians and is converted to degrees for Matrix3f.rotate.
            transform.rotate(angle * 180 / Math.PI.toFloat())
            return transform
        }

        /**
         * Applies the steps in the opposite order: the point is shifted by (tx, ty) first, then
         * rotated and scaled. The shift is therefore scaled and turned too: scale 2 and tx 1 move
         * the origin to x = 2.
         */
        @JvmStatic
        fun applyTransformTranslateLast(transform: Matrix3f, tx: Float, ty: Float, scale: Float,
                                             angle: Float): Matrix3f {
            transform.scale(scale, scale)
            if (angle != 0.0f) {
                transform.rotate(angle * 180 / Math.PI.toFloat())
            }
            transform.translate(tx, ty)
            return transform
        }

        /**
         * top and bottom count as parts of the total height, so their sum must stay below 1; left
         * and right are multiplied by the height. f = 1/(1 - top - bottom), and the border scale
         * is the smaller of f and the horizontal growth ratio. With all borders 0.1 and
         * outInternalRatio 1, f = 1.25 and the ratio is (0.2·1.25 + 1)/1 = 1.25, so the scale is
         * 1.25. The border step is composed after the fit and before the caller's tx, ty, scale
         * and angle.
         */
        @JvmStatic
        fun getFitAndBorderTransform(inRatio: Float, outInternalRatio: Float,
                                          externalBorders: RectF?, tx: Float, ty: Float, scale: Float,
                                          angle: Float): Matrix3f {
            var transform = applyFit(Matrix3f(), inRatio, outInternalRatio)
            if (externalBorders != null) {
                val f = 1 / (1.0f - (externalBorders.top + externalBorders.bottom))
                val min = min(f,
                        ((externalBorders.left + externalBorders.right) * f + outInternalRatio) / outInternalRatio)
                // The shift is (right - left, top - bottom), so equal borders on opposite sides
                // cancel and only the scale remains.
                transform = applyTransform(transform,
                        -externalBorders.left + externalBorders.right,
                        -externalBorders.bottom + externalBorders.top, min, 0.0f)
            }
            return applyTransform(transform, tx, ty, scale, angle)
        }

        /**
         * Gives the same matrix as getFitAndBorderTransform called with null borders.
         */
        @JvmStatic
        fun getFitTransform(inRatio: Float, outRatio: Float, tx: Float, ty: Float, scale: Float,
                                 angle: Float): Matrix3f {
            return applyTransform(applyFit(Matrix3f(), inRatio, outRatio), tx, ty, scale, angle)
        }

        /**
         * Matrix3f() starts as the identity, so this is the view transform alone.
         */
        @JvmStatic
        fun getTransform(tx: Float, ty: Float, scale: Float, angle: Float): Matrix3f {
            return applyTransform(Matrix3f(), tx, ty, scale, angle)
        }

        @JvmStatic
        fun getTransformTranslateLast(tx: Float, ty: Float, scale: Float, angle: Float): Matrix3f {
            return applyTransformTranslateLast(Matrix3f(), tx, ty, scale, angle)
        }

        // Matrix3f has no inverse, so the 3x3 part is inverted through a 4x4 matrix.
        @JvmStatic
        fun inverse(m: Matrix3f): Matrix3f {
            // Matrix4f() starts as the identity, so after the 3x3 block is copied in, the fourth
            // row and column stay (0, 0, 0, 1). Inverting the 4x4 matrix then inverts that block
            // on its own.
            val matrix4f = Matrix4f()
            for (y in 0 until 3) {
                for (x in 0 until 3) {
                    // Both matrix classes index set and get by (column, row), so copying with the
                    // same loops keeps the layout.
                    matrix4f.set(x, y, m.get(x, y))
                }
            }
            matrix4f.inverse()
            val matrix3f = Matrix3f()
            for (y in 0 until 3) {
                for (x in 0 until 3) {
                    matrix3f.set(x, y, matrix4f.get(x, y))
                }
            }
            return matrix3f
        }
    }

    internal open var LOG = false

    // Each getPassHandler call creates a new handler with pass = 0, so the counter belongs to one
    // handler. By default, passReady is true only until the first endPass, giving exactly one
    // pass. A transform needing more passes can override passReady, getProgramUid and
    // getProgramString here and use pass to vary them.
    open inner class MultiPassHandler() {

        var pass = 0

        @Throws(EvalException::class)
        open fun getProgramUid(args: HashMap<String, Value>): Long {
            // Forwards to the enclosing transform, so by default every pass uses the same program
            // id.
            return this@ImageTransformGL.getProgramUid(args)
        }

        @Throws(EvalException::class)
        open fun passReady(args: HashMap<String, Value>): Boolean {
            return pass == 0
        }

        /**
         * With the default passReady, a single call here ends the sequence, because pass becomes
         * 1.
         */
        open fun endPass(args: HashMap<String, Value>) {
            pass += 1
        }

        /**
         * Loads the shader text from the raw resource named by the enclosing transform's
         * getProgramFileName().
         */
        open fun getProgramString(args: HashMap<String, Value>, evalContext: EvalContext): String {
            return getProgramStringFromFile(evalContext, getProgramFileName())
        }

    }

    // Subclasses return a number identifying the shader program these args need; the default pass
    // handler passes it through unchanged.
    @Throws(EvalException::class)
    abstract fun getProgramUid(args: HashMap<String, Value>): Long

    // null means no borders. A RectF returned here is read in the same units as by getAspectRatio,
    // getInternalAspectRatio and getFitAndBorderTransform.
    @Throws(EvalException::class)
    open fun getExternalBorders(args: HashMap<String, Value>): RectF? {
        return null
    }

    // The same border query made from pre-evaluation values; preEval uses it to predict the aspect
    // ratio before real arguments exist.
    open fun getExternalBordersPre(args: HashMap<String, PreValue>): RectF? = null

    open fun getPassHandler(): MultiPassHandler {
        return MultiPassHandler()
    }

    // Delegates to the handler, so a custom handler can supply different source for each pass.
    open fun getProgramString(args: HashMap<String, Value>, evalContext: EvalContext,
                                passHandler: MultiPassHandler): String {
        return passHandler.getProgramString(args, evalContext)
    }

    // The empty default names no resource, so getIdentifier finds nothing and openRawResource
    // throws Resources.NotFoundException. A subclass using the default handler must therefore
    // override this.
    open fun getProgramFileName(): String {
        return ""
    }

    // Subclasses complete the given program from args, the output width and height, and the
    // context; it may throw EvalException.
    @Throws(EvalException::class)
    abstract fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float, evalContext: EvalContext)

    // Both hooks return source unchanged by default, including a null source.
    @Throws(EvalException::class)
    open fun postProcess(task: Task?, source: Bitmap?,
                         args: HashMap<String, Value>, evalContext: EvalContext): Bitmap? {
        return source
    }

    open fun preProcess(task: Task?, source: Bitmap?,
                         args: HashMap<String, Value>, evalContext: EvalContext): Bitmap? {
        return source
    }

    open val defaultIntensity: Float
        get() {
            return 50.0f
        }

    // A maxPixelCount of 0 keeps the input's pixel count, and GLFrameBufferWorker.maxTextureSize
    // is passed as the length limit. A 2000×1000 input with no limit requests 2,000,000 pixels at
    // the given aspect ratio.
    open fun getOutputDimensions(inputWidth: Int, inputHeight: Int, maxPixelCount: Int,
                                  aspectRatio: Float): Dimensions {
        val pxCount = if (maxPixelCount == 0) inputWidth * inputHeight else maxPixelCount
        return Bitmaps.getDimensionsWithMaxLength(aspectRatio, pxCount, GLFrameBufferWorker.maxTextureSize)
    }

    // Without an aspect_ratio pre-value, the input's own ratio is used, for example 1.5 for
    // 1500×1000.
    override fun getOutputSize(inputWidth: Int, inputHeight: Int, maxPixelCount: Int,
                      args: HashMap<String, PreValue>): Dimensions {
        val f = Filter.getFloatPreValue("aspect_ratio", args, inputWidth.toFloat() / inputHeight.toFloat())
        return getOutputDimensions(inputWidth, inputHeight, maxPixelCount, f)
    }

    // Cases are checked in order. Two positive hard sizes win. Otherwise a known input size is
    // kept as is when the aspect ratio is unforced (negative) or close to the input's, and the
    // budget is 0 or close to the input's pixel count; if not, the size is recomputed. With no
    // input size, the defaults are aspect 1 and 1024·1024 = 1,048,576 pixels.
    open fun getOutputDimensions(hardWidth: Int, hardHeight: Int, inputWidth: Int, inputHeight: Int,
                                 maxPixelCount: Int, aspectRatio: Float): Dimensions {
        if (hardWidth > 0 && hardHeight > 0) {
            return Bitmaps.getDimensions(hardWidth, hardHeight, -1, -1, maxPixelCount)
        }
        if (inputWidth > 0 && inputHeight > 0) {
            val pxCount = inputWidth * inputHeight
            val idealAspectRatio = inputWidth.toFloat() / inputHeight.toFloat()
            // The ratio tolerance 2/√maxPixelCount tightens as the budget grows: a budget of
            // 1,000,000 pixels allows 0.002.
            if ((aspectRatio < 0
                            || MathUtils.approxEqual(aspectRatio.toDouble(), idealAspectRatio.toDouble(),
                            2 / Math.sqrt(maxPixelCount.toDouble())))
                    && (maxPixelCount == 0 || MathUtils.approxEqual(pxCount.toDouble(), maxPixelCount.toDouble(), 0.01))) {
                return Dimensions(inputWidth, inputHeight)
            }
            // Each target falls back to the input: a budget of 0 keeps the input's pixel count,
            // and a negative ratio keeps the input's ratio.
            val targetPixelCount = if (maxPixelCount == 0) pxCount else maxPixelCount
            val targetAspectRatio = if (aspectRatio < 0) idealAspectRatio else aspectRatio
            return Bitmaps.getDimensionsWithMaxLength(targetAspectRatio, targetPixelCount,
                    GLFrameBufferWorker.maxTextureSize)
        }
        val f = if (aspectRatio < 0) 1.0f else aspectRatio
        val i = if (maxPixelCount <= 0) 1024 * 1024 else maxPixelCount
        return Bitmaps.getDimensions(f, i)
    }

    // Predicts the result without rendering. It returns a bitmap type of the computed size plus a
    // time estimate from the computation-time model for that pixel count. Source dimensions are
    // passed on only when the source's result type is a bitmap type with both sides known;
    // otherwise -1 is passed, as it is for absent width and height pre-values.
    override fun preEval(args: HashMap<String, PreValue>, evalContext: EvalContext): PreValue {
        val sourcePreValue: PreValue? = args["source"]
        val sourceType: Type = if (sourcePreValue != null) getResultType(sourcePreValue.type) else BitmapType.INSTANCE
        val computationTimeModel = getComputationTimeModel()
        val preferredW = Filter.getFloatPreValue("width", args, -1f).toInt()
        val preferredH = Filter.getFloatPreValue("height", args, -1f).toInt()
        // as? yields null for any non-bitmap source type, so hasSize is false and both sizes
        // become -1.
        val srcBmp = sourceType as? BitmapType
        // Source dimensions are only used when both of them are known.
        val hasSize = srcBmp?.width != null && srcBmp?.height != null
        val srcWidth = if (hasSize) srcBmp!!.width!! else -1
        val srcHeight = if (hasSize) srcBmp!!.height!! else -1
        val aspectRatio = getAspectRatio(Filter.getFloatPreValue("aspect_ratio", args, -1f).toFloat(),
                srcWidth.toFloat(), srcHeight.toFloat(), getExternalBordersPre(args))
        val outputDimensions = getOutputDimensions(preferredW, preferredH,
                srcWidth, srcHeight, evalContext.maxBitmapSize, aspectRatio)
        val returnType = BitmapType(outputDimensions.width, outputDimensions.height)
        // The estimate uses the pixel count capped by maxBitmapSize when that is positive: a
        // 4000×3000 output with a cap of 8,000,000 is estimated at 8,000,000 pixels rather than
        // 12,000,000.
        val pixelCount = if (evalContext.maxBitmapSize > 0)
                min(outputDimensions.width * outputDimensions.height, evalContext.maxBitmapSize)
            else
                outputDimensions.width * outputDimensions.height
        val estimateTime = computationTimeModel.getComputationTimeEstimate(pixelCount)
        return PreValue(null, null, returnType, estimateTime)
    }

    // Reports that this transform's result may be mixed with its input.
    override fun isBlendable(): Boolean {
        return true
    }

    // A positive forced ratio wins. Otherwise the total frame ratio is built from the inner size:
    // top and bottom are parts of the total height, and left and right are measured in total
    // heights. For 1.5×1 with all borders 0.1, h = 1/0.8 = 1.25 and w = 1.5 + 0.2·1.25 = 1.75,
    // giving a ratio of 1.4. A zero height returns -1, which getOutputDimensions treats as no
    // forced ratio.
    fun getAspectRatio(forcedAspectRatio: Float, width: Float, height: Float, externalBorders: RectF?): Float {
        if (forcedAspectRatio > 0) {
            return forcedAspectRatio
        }

        var w = width
        var h = height

        if (externalBorders != null) {
            h /= 1 - (externalBorders.top + externalBorders.bottom)
            w += (externalBorders.left + externalBorders.right) * h
        }

        if (h == 0.0f) {
            return -1.0f
        }
        return w / h
    }

    // Reverses getAspectRatio for a known total size: for the 1.75×1.25 frame with all borders
    // 0.1, (1.75 - 0.2·1.25)/(1.25·0.8) = 1.5 recovers the inner ratio.
    fun getInternalAspectRatio(width: Float, height: Float, externalBorders: RectF?): Float {
        if (externalBorders == null) {
            return width / height
        }
        return (width - (externalBorders.left + externalBorders.right) * height) /
                (height * (1 - (externalBorders.top + externalBorders.bottom)))
    }

    // True only for six pairs that share a prefix: view_scale with view_x or view_y, and the same
    // for model_ and tex_. Any other pair is false, including a scale paired with another group's
    // position.
    override fun isGeometricallyLinked(argScale: String, argPosition: String): Boolean {
        return "view_scale" == argScale && ("view_x" == argPosition || "view_y" == argPosition)
                || "model_scale" == argScale && ("model_x" == argPosition || "model_y" == argPosition)
                || "tex_scale" == argScale && ("tex_x" == argPosition || "tex_y" == argPosition)

    }

    // Resolves the raw resource by file name in the app's package, and evalContext.context must be
    // non-null or the !! throws NullPointerException. An IOException while reading is rethrown as
    // a RuntimeException naming this transform. A missing resource makes openRawResource throw
    // Resources.NotFoundException, which this method does not catch.
    fun getProgramStringFromFile(evalContext: EvalContext, fileName: String): String {
        val inputStream = evalContext.context!!.resources.openRawResource(
            evalContext.context!!.resources.getIdentifier(
                fileName, "raw", evalContext.context!!.packageName))
        try {
            return GLUtilities.getCodeFromInputStream(inputStream, evalContext)
        } catch (e: IOException) {
            throw RuntimeException("Could not load shader program for " + name)
        }
    }
}
