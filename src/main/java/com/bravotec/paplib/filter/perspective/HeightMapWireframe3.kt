/*
 * Configures a GL image filter that draws its source as a height-map wireframe. completeProgram
 * reads the filter's arguments and uploads them to the program as named uniforms, up to two
 * optional textures, and transform matrices. A model matrix is built from position, rotation and
 * scale and uploaded together with its inverse. A separate matrix places a light source. The
 * program is identified by one uid shared by every instance; create builds a preset instance
 * around a source filter, and copy makes a fresh instance through copyChildren.
 */
package com.bravotec.paplib.filter.perspective

import android.graphics.Color
import android.renderscript.Matrix4f

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class HeightMapWireframe3 : ImageGeomTransformGL() {
    override fun getName(): String {
        return "perspective_height_map_wireframe3"
    }

    /**
     * Ignores args and returns the companion uid, so every instance reports the same program id
     * whatever its arguments.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getProgramFileName(): String {
        return "perspective_height_map_wireframe3"
    }

    override fun getTileSize(): Int {
        return 256
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float,
                                 evalContext: EvalContext)
    {
        // Each read falls back to a default when the argument is missing; intensity falls back to
        // defaultIntensity rather than a literal.
        program.add("u_Intensity",
                21, // float
                Filter.getFloat("intensity", args, defaultIntensity))

        program.add("u_Mode", 10, // int
                Filter.getInt("mode", args, 0))
        program.add("u_TransparencyMode", 10, // int
                Filter.getInt("transparency_mode", args, 0))

        // read tex1 if present, set tex1transform
        val bitmap1 = Filter.getBitmap("source2", args, null)
        // The bitmap's width over height (for example, 1920x1080 gives about 1.78) is passed to
        // getFitTransform along with the output's width/height ratio. The resulting matrix array
        // is added with the bitmap at slot 1.
        if (bitmap1 != null) {
            val aspect = bitmap1.width.toFloat() / bitmap1.height
            program.addTexture(1, bitmap1,
                    ImageTransformGL.getFitTransform(aspect, outWidth / outHeight, 0f, 0f, 1f, 0f).array)
        }
        else {
            // When source2 is absent, an all-zero 3x3 array is still uploaded under
            // u_Tex1Transform, so that uniform gets a value in both branches.
            program.add("u_Tex1Transform",
                    33, // float[]
                    floatArrayOf(0f, 0f, 0f,
                            0f, 0f, 0f,
                            0f, 0f, 0f))
        }

        // read tex2 if present, set tex2transform
        val bitmap2 = Filter.getBitmap("source3", args, null)
        // source3 is handled the same way at slot 2, with u_Tex2Transform as the fallback name.
        if (bitmap2 != null) {
            val aspect = bitmap2.width.toFloat() / bitmap2.height
            program.addTexture(2, bitmap2,
                    ImageTransformGL.getFitTransform(aspect, outWidth / outHeight, 0f, 0f, 1f, 0f).array)
        }
        else {
            program.add("u_Tex2Transform",
                    33, // float[]
                    floatArrayOf(0f, 0f, 0f,
                            0f, 0f, 0f,
                            0f, 0f, 0f))
        }

        val model_x = Filter.getFloat("model_x", args, 0f)
        val model_y = Filter.getFloat("model_y", args, 0f)
        val rotation_x = Filter.getFloat("rotation_x", args, 0f)
        val rotation_y = Filter.getFloat("rotation_y", args, 0f)
        val model_scale = Filter.getFloat("model_scale", args, 1.0f)
        val model_angle = Filter.getFloat("model_angle", args, 0f)
        // Each Matrix4f call post-multiplies, so a point is first rotated about X by
        // -rotation_y*60 degrees, then about Y by rotation_x*60 degrees, then translated. For
        // example, rotation_x = 1.5 turns 90 degrees, and the default model_scale 1 puts the model
        // at z = -1.
        val m_model3DTransform = Matrix4f()
        m_model3DTransform.translate(model_x, model_y, -model_scale)
        m_model3DTransform.rotate(rotation_x * 60f, 0f, 1f, 0f)
        m_model3DTransform.rotate(-rotation_y * 60f, 1f, 0f, 0f)

        // inverse() works in place, so the array is copied first; inverting m_model3DTransform
        // itself would upload the inverse under both names.
        val m_invModel3DTransform = Matrix4f(m_model3DTransform.array)
        m_invModel3DTransform.inverse()

        program.add("u_Model3DTransform", 34, m_model3DTransform.array)
        // This final class returns true here, so the inverse is always uploaded.
        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, m_invModel3DTransform.array)
        }

        program.add("u_Count", 21, // float
                Filter.getFloat("count", args, 10.0f))
        program.add("u_Shadows", 21, // float
                Filter.getFloat("shadows", args, 0.0f))

        // The distance is uploaded as u_LSDistance and also used as the z offset of the light
        // matrix below.
        val light_source_distance = Filter.getFloat("light_source_distance", args, 10.0f)
        program.add("u_LSDistance", 21, // float
                light_source_distance)

        val light_source_angle_x = Filter.getFloat("light_source_angle_x", args, 0f)
        val light_source_angle_y = Filter.getFloat("light_source_angle_y", args, 0f)
        // Light angles are read as radians and converted to degrees (180*a/π, so π/2 becomes 90).
        // A point is moved distance along +z, then rotated about X by angle_x, then about Y by
        // angle_y. With both angles 0 and the default distance 10, the light origin lands at (0,
        // 0, 10).
        val m_ls3DTransform = Matrix4f()
        m_ls3DTransform.rotate(180f * light_source_angle_y / Math.PI.toFloat(), 0f, 1f, 0f)
        m_ls3DTransform.rotate(180f * light_source_angle_x / Math.PI.toFloat(), 1f, 0f, 0f)
        m_ls3DTransform.translate(0f,0f, light_source_distance)
        program.add("u_LightSourceTransform", 34, m_ls3DTransform.array)

        // Colors are packed ARGB ints converted by colorToFloat4; each falls back to white when
        // unset.
        program.add("u_Color1", 24, // vec4
                colorToFloat4(Filter.getInt("color1", args, Color.WHITE)))

        program.add("u_Color2", 24, // vec4
                colorToFloat4(Filter.getInt("color2", args, Color.WHITE)))

        program.add("u_Color3", 24, // vec4
                colorToFloat4(Filter.getInt("color3", args, Color.WHITE)))

        program.add("u_Glow", 21, // float
                Filter.getFloat("glow", args, 0f))

        program.add("u_Thickness", 21, // float
                Filter.getFloat("thickness", args, 10f))

        program.add("u_Gamma", 21, // float
                Filter.getFloat("gamma", args, 0f))

        program.add("u_Specular", 21, // float
                Filter.getFloat("specular", args, 0f))

        program.add("u_SurfaceSmoothness", 21, // float
                Filter.getFloat("surface_smoothness", args, 100f))

        program.add("u_NormalSmoothing", 21, // float
                Filter.getFloat("normal_smoothing", args, 0f))
    }

    /**
     * Creates a new instance and hands it to copyChildren instead of returning this one.
     */
    override fun copy(): Filter {
        val hm = HeightMapWireframe3()
        copyChildren(hm)
        return hm
    }

    companion object {
        val TAG = HeightMapWireframe3::class.java.toString()
        /**
         * Generated once when the companion is initialized and returned by getProgramUid for every
         * instance.
         */
        internal var uid = GLUtilities.generateUid()

        /**
         * Fixes the model at the centre with model_scale 1; the scale parameter sets view_scale,
         * not model_scale. color2 and color3 are set to black and gray, unlike completeProgram's
         * white fallbacks. rotation_z and the view_* arguments are set here but are not read by
         * completeProgram.
         */
        @JvmStatic fun create(source: Filter, rx: Float, ry: Float, scale: Float, intensity: Float, count: Float): Filter {
            val dgl = HeightMapWireframe3()
            dgl.setArg("source", source)

            dgl.setArg("model_scale", Constant(1.0f))
            dgl.setArg("rotation_x", Constant(rx))
            dgl.setArg("rotation_y", Constant(ry))
            dgl.setArg("rotation_z", Constant(0.0f))
            dgl.setArg("model_x", Constant(0.0f))
            dgl.setArg("model_y", Constant(0.0f))
            dgl.setArg("view_scale", Constant(scale))
            dgl.setArg("view_x", Constant(0.0f))
            dgl.setArg("view_y", Constant(0.0f))
            dgl.setArg("view_angle", Constant(0.0f))

            dgl.setArg("count", count)
            dgl.setArg("intensity", Constant(intensity))
            dgl.setArg("mode", Constant(0))

            dgl.setArg("specular", 0.0f)

            dgl.setArg("color1", Color.WHITE)
            dgl.setArg("color2", Color.BLACK)
            dgl.setArg("color3", Color.GRAY)

            dgl.setArg("gamma", 0f)
            dgl.setArg("glow", 0f)
            dgl.setArg("thickness", 10f)

            dgl.setArg("transparency_mode", 0)

            return dgl
        }
    }
}
