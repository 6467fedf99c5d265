/*
 * Turns an IntArray of colors held in the "palette" argument into a bitmap one pixel tall, with
 * one pixel per color in array order. create stores the array as that argument, eval reads it back
 * and checks its type before drawing, and preEval only reports a Bitmap value type without
 * rendering anything.
 */
package com.bravotec.paplib.filter.palette

import android.annotation.TargetApi
import android.graphics.Bitmap
import androidx.annotation.Keep
import com.bravotec.paplib.engine.Task
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGenerator
import com.bravotec.paplib.filter.IncorrectArgumentException
import com.bravotec.paplib.filter.PreValue
import com.bravotec.paplib.filter.Value
import java.util.HashMap

@Keep
class PaletteToImage : ImageGenerator() {
    companion object {
        @JvmStatic
        fun create(colors: IntArray): Filter {
            val pti = PaletteToImage()
            pti.setArg("palette", colors)
            return pti
        }
    }

    override fun getName(): String = "palette_to_image"

    public override fun copy(): Filter {
        val `val` = PaletteToImage()
        copyChildren(`val`)

        return `val`
    }

    @TargetApi(11)
    @Throws(IncorrectArgumentException::class)
    override fun eval(task: Task,
                      width: Int, height: Int, scale: Float, offset: Float,
                      args: HashMap<String, Value>,
                      sha1sig: String, evalContext: EvalContext): Bitmap {
        val colors = args["palette"]
        // A missing argument or any value that is not an IntArray is rejected here, so the cast
        // below cannot fail.
        if ((colors == null) || (colors.value !is IntArray))
            throw IncorrectArgumentException("palette", colors)
        val pixels = colors.value as IntArray

        // The width is the color count and the requested width, height, scale and offset are not
        // used; 16 colors give a 16x1 bitmap.
        val result = Bitmap.createBitmap(pixels.size, 1, Bitmap.Config.ARGB_8888)
        // The stride equals the row width, so color i lands at pixel (i, 0).
        result.setPixels(pixels, 0, pixels.size, 0, 0, pixels.size, 1)
        return result
    }

    override fun isPreviewable(): Boolean = false

    override fun preEval(args: HashMap<String, PreValue>,
                         evalContext: EvalContext): PreValue {
        val valType = com.bravotec.paplib.filter.type.Bitmap()
        return PreValue(null, null, valType, 0.0)
    }
}
