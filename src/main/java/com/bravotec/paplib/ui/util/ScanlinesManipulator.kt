/*
 * Shows scanline feedback on an ObjectLayerView2 driven by three float arguments of a filter found
 * by reference. It follows the same lifecycle: start syncs once and then registers the change
 * listener, and stop unregisters it. The argument names passed as centerX, centerY and radius are
 * read as the angle, the intensity and the line count.
 */
package com.bravotec.paplib.ui.util

import android.app.Activity
import android.view.View
import com.bravotec.gui.ObjectLayerView2
import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.FilterListener
import kotlin.math.PI

class ScanlinesManipulator(val objectLayerView2: ObjectLayerView2,
                           val effectType: EffectType,
                           val filterRef: String,
                           val centerX: String, val centerY: String,
                           val radius: String) {

    internal var shape = objectLayerView2.ScanlinesFeedback()

    internal var filter: Filter? = null
    internal var listener: FilterListener? = null

    fun setVisible(visible: Boolean) {
        shape.setVisible(visible)
    }

    fun start() {
        var self = this
        objectLayerView2.add(shape)
        (objectLayerView2.context as Activity).runOnUiThread({ objectLayerView2.setVisibility(View.VISIBLE) })
        objectLayerView2.setDisabled(false)
        filter = effectType.getFilter().getRef(filterRef)
        filter?.let { sync(it) }
        listener = FilterListener { f, _ ->
            self.shape.fadeIn(0)
            self.shape.fadeOut(1500)
            self.sync(f) }
        filter?.addListener(listener)
    }

    fun stop() {
        objectLayerView2.remove(shape)
        objectLayerView2.setDisabled(true)
        filter?.removeListener(listener)
    }

    fun sync(f: Filter) {
        val angleArg :Float? = f.getArgAsFloat(centerX);
        val intensity = f.getArgAsFloat(centerY);
        val lines = f.getArgAsFloat(radius);
        if (intensity != null) {
            shape.setIntensity(intensity) }
        if (angleArg != null) {
            // angle snapped to steps of PI / 12
            shape.setAngle((Math.floor(angleArg * 3.0 + 0.5) / 12.0f * PI).toFloat()) }
        if (lines != null) {
            // The argument is scaled by 100, so 0.5 asks for 50 lines.
            shape.setLines(lines.toFloat() * 100f) }
        objectLayerView2.postInvalidate()
    }
}
