/*
 * Extends the height-map renderer so the light position is read from filter arguments rather than
 * from the preset's light distance and angles. init2 first runs the base init, then writes a Light
 * into eight arguments. At render time the lightPosition override reads those arguments back,
 * rebuilds a Light and passes it to the static lightPosition, which returns the light's x, y and
 * z. preset builds a base Preset with named defaults for the adjustable fields and fixed values
 * for the rest.
 */
package com.bravotec.paplib.filter.perspective

import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.Value

import java.util.HashMap

/**
 * Height map renderer with a positionable light.
 */
open class Pp3dHeightMap2GL : Pp3dHeightMapGL() {

    override fun getName(): String = "pp3d_height_map2"

    override fun lightPosition(args: HashMap<String, Value>): FloatArray {
        // The fallbacks match DEFAULT_LIGHT, so a filter that never ran init2 gets a light at (0,
        // 0, 10). The flag is stored as 1 or 0 and read back as true when it is above 0.5.
        return lightPosition(Light(
            floatArg(args, LIGHT_TX, 0f),
            floatArg(args, LIGHT_TY, 0f),
            floatArg(args, LIGHT_TZ, 10f),
            floatArg(args, LIGHT_SCALE, 1f),
            floatArg(args, "light_source_angle_x",0f),
            floatArg(args, "light_source_angle_y",0f),
            floatArg(args, LIGHT_RZ,0f),
            floatArg(args, LIGHT_TRANSLATE_LAST,0f) > 0.5f
        ))
    }

    private fun floatArg(args: HashMap<String, Value>, argName: String, defaultValue: Float): Float =
        Filter.getFloat(argName, args, defaultValue)

    /**
     * Light translation, scale and rotation angles; the angles are in radians, since they go
     * straight into Math.cos and Math.sin.
     */
    class Light(
        val tx: Float,
        val ty: Float,
        val tz: Float,
        val scale: Float = 1f,
        val rx: Float = 0f,
        val ry: Float = 0f,
        val rz: Float = 0f,
        val translateLast: Boolean = false,
    )

    companion object {
        const val LIGHT_TX = "pp3d_hm2_light_tx"
        const val LIGHT_TY = "pp3d_hm2_light_ty"
        const val LIGHT_TZ = "pp3d_hm2_light_tz"
        const val LIGHT_SCALE = "pp3d_hm2_light_scale"
        const val LIGHT_RZ = "pp3d_hm2_light_rz"
        const val LIGHT_TRANSLATE_LAST = "pp3d_hm2_light_translate_last"

        @JvmField
        val DEFAULT_LIGHT = Pp3dHeightMap2GL.Light(0f, 0f, 10f)

        // The arguments after offset are passed by position, so their order has to match Preset's
        // constructor.
        @JvmStatic
        fun preset(
            depth : Float = 5f,
            step: Float = 0.01f,
            sourceColor: FloatArray = floatArrayOf(0f, 0f, 0f, 1f),
            ambientColor: FloatArray = floatArrayOf(1f, 1f, 1f, 1f),
            colorFog: FloatArray = floatArrayOf(0f, 0f, 0f, 0f),
            haze: Float = 0f,
            reflectivity : Float = 0.9f,
            bias: Float = 0f,
            depthOffset: Float = 0f,
            range: Float = 100f,
            offset: Float = 0f,
            camera: Pp3dCamera.Lt3d = Pp3dCamera.Lt3d(0f, 0f, -1f, 1f, 0f, 0f, 0f),
            view: FloatArray = floatArrayOf(0f, 0f, 1f, 0f)
        ) = Pp3dHeightMapGL.Preset(
                depth, step, sourceColor, ambientColor,
                colorFog, haze, reflectivity, bias, depthOffset, range, offset,
                // light distance and angles: unused, lightPosition is overridden
                10f, 0.4f, 0.4f,
                0, // bumpsSharpness
                7, // wireStep
                16, -1, -16777216,
                0, // wireWidth
                1f, 0.1f, 1f,
                true, // flat
                camera,
                view,
        )

        @JvmStatic
        fun init2(filter : Pp3dHeightMap2GL, source: Filter?, p: Pp3dHeightMapGL.Preset, light: Light): Filter {
            Pp3dHeightMapGL.init(filter, source, p)
            filter.setArg(LIGHT_TX,light.tx)
            filter.setArg(LIGHT_TY,light.ty)
            filter.setArg(LIGHT_TZ,light.tz)
            filter.setArg(LIGHT_SCALE,light.scale)
            filter.setArg("light_source_angle_x",light.rx)
            filter.setArg("light_source_angle_y",light.ry)
            filter.setArg(LIGHT_RZ,light.rz)
            filter.setArg(LIGHT_TRANSLATE_LAST, if (light.translateLast) 1f else 0f)
            return filter
        }

        @JvmStatic
        fun lightPosition(l: Light): FloatArray {
            // Without translateLast the translation is returned as is and scale and rotation are
            // ignored; for example, DEFAULT_LIGHT gives (0, 0, 10).
            if (!l.translateLast) {
                return floatArrayOf(l.tx, l.ty, l.tz)
            }
            val cx = Math.cos(l.rx.toDouble())
            val sx = Math.sin(l.rx.toDouble())
            val cy = Math.cos(l.ry.toDouble())
            val sy = Math.sin(l.ry.toDouble())
            val cz = Math.cos(l.rz.toDouble())
            val sz = Math.sin(l.rz.toDouble())
            // Scale the translation, then rotate it about X, then Y, then Z
            val x = l.scale.toDouble() * l.tx
            val y = l.ty * l.scale.toDouble()
            val z = l.scale.toDouble() * l.tz
            val sxsy = sx * sy
            val cxsy = cx * sy
            // Example: tx = 1, ty = tz = 0, scale = 2, rz = π/2 and the other angles 0 give x = 2
            // before rotation, and these rows then yield about (0, 2, 0).
            return floatArrayOf(
                ((cxsy * cz + sx * sz) * z + ((sxsy * cz - cx * sz) * y + cy * cz * x)).toFloat(),
                ((cxsy * sz - sx * cz) * z + ((sxsy * sz + cx * cz) * y + cy * sz * x)).toFloat(),
                (cx * cy * z + (sx * cy * y - sy * x)).toFloat()
            )
        }
    }
}
