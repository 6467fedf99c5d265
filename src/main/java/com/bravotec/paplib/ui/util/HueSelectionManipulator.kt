/*
 * Draws a hue selection shape on an ObjectLayerView2 that follows the center and radius arguments
 * of a filter found by reference. start syncs once before it registers the change listener, so the
 * shape is correct from the start and is then resynced on each change. stop removes the shape,
 * disables the layer and unregisters the listener.
 */
package com.bravotec.paplib.ui.util

import android.app.Activity
import android.view.View
import com.bravotec.gui.ObjectLayerView2
import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.FilterListener

class HueSelectionManipulator(val objectLayerView2: ObjectLayerView2,
                              val effectType: EffectType,
                              val filterRef: String,
                              val centerX: String, val centerY: String,
                              val radius: String) {

    internal var shape = objectLayerView2.HueSelection(
            0.0f, 0.0f,
            1.0f)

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
        // On each change, fadeIn(0) and then fadeOut(1500) are called before the shape is
        // resynced.
        listener = FilterListener { f, value ->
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
        val cx: Float? = f.getArgAsFloat(centerX);
        val cy = f.getArgAsFloat(centerY);
        val r = f.getArgAsFloat(radius);
        // The center updates only when both coordinates are present.
        if (cx != null && cy != null) {
            shape.setCenter(cx, cy) }
        if (r != null) {
            shape.setRadius(r.toFloat()) }
        objectLayerView2.postInvalidate()
    }
}
