/*
 * One object fills three roles: a colour transfer function, a factory for procedural generator
 * filters, and a supplier of an output Surface for a render target. The int mode set in the
 * constructor picks the branch in transfer and eval, while onSurfaceRequested does not read it.
 * Mode 28 is the only mode that encodes in transfer. Modes 7 through 27 each map to one generator
 * in eval, and any other value falls to the default branches.
 */
package app.graphics;

import app.filter.FilterSource;
import app.filter.RenderTarget;

import app.render2.Evaluator2;

import app.color.RenderCallback;

import app.gl.GlCompat;

import app.camera.ReleaseCallback;

import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.bravotec.paplib.engine.AssetPath;
import com.bravotec.paplib.engine.DataProvider;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.LoadImage;
import com.bravotec.paplib.filter.generator.ChartPaperGL;
import com.bravotec.paplib.filter.generator.CheckerboardGL;
import com.bravotec.paplib.filter.generator.CircleStreaksGL;
import com.bravotec.paplib.filter.generator.Circuit;
import com.bravotec.paplib.filter.generator.CitySkyline;
import com.bravotec.paplib.filter.generator.FourCornerGradientGL;
import com.bravotec.paplib.filter.generator.GenHexCubeGL;
import com.bravotec.paplib.filter.generator.GenMetaballs;
import com.bravotec.paplib.filter.generator.GradientFromSourceGL;
import com.bravotec.paplib.filter.generator.GradientsGL;
import com.bravotec.paplib.filter.generator.LinearGradientGL;
import com.bravotec.paplib.filter.generator.LinesGL;
import com.bravotec.paplib.filter.generator.MoireGL;
import com.bravotec.paplib.filter.generator.RadialGradientGL;
import com.bravotec.paplib.filter.generator.RosaceGL;
import com.bravotec.paplib.filter.generator.RoundedRectangleGL;
import com.bravotec.paplib.filter.generator.SineWavesGL;
import com.bravotec.paplib.filter.generator.TruchetGL;
import com.bravotec.paplib.filter.generator.VoronoiGems;
import com.bravotec.paplib.filter.generator.VoronoiNoiseGL;

public final class GeneratorProvider implements FilterSource, Evaluator2, RenderCallback {
    /**
     * Shared instances for modes 0 to 4. None of these values has its own case, so each decodes in
     * transfer and yields VoronoiNoiseGL from eval.
     */
    public static final GeneratorProvider MODE_0_PROVIDER = new GeneratorProvider(0);
    public static final GeneratorProvider MODE_1_PROVIDER = new GeneratorProvider(1);
    public static final GeneratorProvider MODE_2_PROVIDER = new GeneratorProvider(2);
    public static final GeneratorProvider MODE_3_PROVIDER = new GeneratorProvider(3);
    public static final GeneratorProvider MODE_4_PROVIDER = new GeneratorProvider(4);
    public final int mode;

    public GeneratorProvider(int i) {
        this.mode = i;
    }

    @Override // app.color.RenderCallback
    public double transfer(double d) {
        // Both branches work on the magnitude and put the original sign back with copySign, so a
        // negative input gives the mirror of the positive result.
        switch (this.mode) {
            case 28:
                // linear to sRGB-encoded
                double linear = d < 0.0d ? -d : d;
                double divisor;
                // Above the threshold the magnitude is raised to a power, then offset and divided;
                // below it, only the division applies. Example: 0.214 gives pow ≈ 0.5260, minus
                // the offset ≈ 0.4739, divided by ≈ 0.9479 ≈ 0.5, which undoes the default branch.
                if (linear >= 0.0031308049535603718d) {
                    linear = Math.pow(linear, 0.4166666666666667d) - 0.05213270142180095d;
                    divisor = 0.9478672985781991d;
                } else {
                    divisor = 0.07739938080495357d;
                }
                return Math.copySign(linear / divisor, d);
            default:
                // sRGB-encoded to linear
                double encoded = d < 0.0d ? -d : d;
                // Example: -0.5 has magnitude 0.5 ≥ 0.04045, so (0.9479·0.5 + 0.0521)^2.4 ≈ 0.214,
                // and the result is -0.214. A small input such as 0.02 is only scaled, to about
                // 0.00155.
                return Math.copySign(encoded >= 0.04045d ? Math.pow(0.9478672985781991d * encoded + 0.05213270142180095d, 2.4d) : encoded * 0.07739938080495357d, d);
        }
    }

    @Override // app.render2.Evaluator2
    public Object eval() {
        switch (this.mode) {
            case 7:
                return ChartPaperGL.Companion.create();
            case 8:
                return CheckerboardGL.Companion.create(-16777216, -1, 10.0f, 0.0f);
            case 9:
                return CircleStreaksGL.Companion.create(-1, -16777216, 10.0f, 1);
            case 10:
                return Circuit.Companion.create(-1, -16777216, 10.0f);
            case 11:
                return CitySkyline.Companion.create(5, 6.0f);
            case 12:
                return FourCornerGradientGL.Companion.create(-16776961, -65536, -16711681, -256, 1.5707964f);
            case 13:
                return GenHexCubeGL.Companion.create(-16777216, -16711681, Color.rgb(0, 128, 128), -16777216, 5.0f, 5.0f, 0.0f);
            case 14:
                return GenMetaballs.Companion.create(-16777216, -1, 0.0f, 4.0f, 50.0f, 50.0f);
            case 15:
                // The image loader's "uri" argument is the DataProvider key of a bundled asset
                // path. The loader feeds the gradient as its source and is also registered on the
                // returned gradient under the name "load".
                Filter load = new LoadImage();
                load.setArg("uri", new Constant(DataProvider.keyFor(new AssetPath("gradients/grad0.png"))));
                Filter gradient = GradientFromSourceGL.Companion.create(load, 0.0f, 1.0f);
                gradient.addRef("load", load);
                return gradient;
            case 16:
                return GradientsGL.Companion.create(-7829368, 0.0f, 5.0f);
            case 17:
                return LinearGradientGL.Companion.create(-16777216, -1, 0.0f);
            case 18:
                return LinesGL.Companion.create(-16777216, -1, 10.0f, 0.0f);
            case 19:
                return MoireGL.Companion.create(-16777216, -1, 1.0f, 0.0f);
            case 20:
                return RadialGradientGL.Companion.create(-16777216, -1);
            case 21:
                return RosaceGL.Companion.create(-1, -16777216, 1.0f);
            case 22:
                return RoundedRectangleGL.Companion.create(-16777216, -1, 1.5707964f, 2.0f, 50.0f, 50.0f);
            case 23:
                return SineWavesGL.Companion.create(-1, -16777216, -16776961, 30.0f);
            case 24:
                return TruchetGL.Companion.create(-1, -16777216, 10.0f, 2, 9);
            case 25:
                // Same generator as mode 17, with only the final float argument changed.
                return LinearGradientGL.Companion.create(-16777216, -1, 1.5707964f);
            case 26:
                return VoronoiGems.Companion.create(Color.rgb(192, 192, 192), 3.0f, 50.0f, 75.0f);
            default:
                return VoronoiNoiseGL.Companion.create(-1, -16777216, 10.0f, 1);
        }
    }

    @Override // app.filter.FilterSource
    public void onSurfaceRequested(RenderTarget renderTarget) {
        // Texture name 0 is used only to create the SurfaceTexture. It is then detached from the
        // GL context it was created in, so the consumer can attach it to its own context later.
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        // The buffer size follows the target's width and height, so frames written into the
        // Surface match the requested size.
        surfaceTexture.setDefaultBufferSize(renderTarget.size.getWidth(), renderTarget.size.getHeight());
        surfaceTexture.detachFromGLContext();
        Surface surface = new Surface(surfaceTexture);
        // The ReleaseCallback is built with both the Surface and its SurfaceTexture, and
        // GlCompat's callback executor is passed alongside it.
        renderTarget.provideSurface(surface, GlCompat.callbackExecutor(), new ReleaseCallback(surface, 0, surfaceTexture));
    }
}
