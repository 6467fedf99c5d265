/*
 * Shows a value scale on an ObjectLayerView2 whose value follows two float arguments of a filter
 * found by reference. start adds the scale, enables the layer and syncs once. It then registers a
 * listener that calls fadeIn and fadeOut and resyncs on every change. stop removes the scale,
 * disables the layer and unregisters the listener.
 */
package com.bravotec.paplib.ui.util

import android.app.Activity
import android.view.View
import com.bravotec.gui.ObjectLayerView2
import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.FilterListener

class ValueManipulator(val objectLayerView2: ObjectLayerView2,
                       val effectType: EffectType,
                       val filterRef: String,
                       val centerX: String, val centerY: String,
                       val radius: String) {

    internal var shape = objectLayerView2.ValueScale()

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
        val cx :Float? = f.getArgAsFloat(centerX);
        val cy = f.getArgAsFloat(centerY);
        f.getArgAsFloat(radius);
        // The value shown is centerY minus centerX and is set only when both exist; for example,
        // 0.2 and 0.7 give 0.5, and swapping them gives -0.5.
        if (cx != null && cy != null) {
            shape.setValue(cy - cx) }
        objectLayerView2.postInvalidate()
    }
}
