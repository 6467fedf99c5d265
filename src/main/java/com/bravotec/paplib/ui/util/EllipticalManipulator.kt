/*
 * Overlays an elliptical area on an ObjectLayerView2 and keeps it in step with five float
 * arguments of a filter, which is looked up from the effect type by reference. start adds the
 * shape, enables the layer and syncs once, then registers a listener that calls fadeIn and fadeOut
 * and resyncs on each filter change. stop removes the shape, disables the layer and unregisters
 * the listener.
 */
package com.bravotec.paplib.ui.util

import android.app.Activity
import android.view.View
import com.bravotec.gui.ObjectLayerView2
import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.FilterListener

class EllipticalManipulator(val objectLayerView2: ObjectLayerView2,
                            val effectType: EffectType,
                            val filterRef: String,
                            val centerX: String, val centerY: String,
                            val scale: String, val angle: String,
                            val aspectRatio: String) {

    /**
     * Default geometry, kept for any argument the filter lacks at sync time.
     */
    internal var shape = objectLayerView2.EllipticalArea(
            0.5f, 0.5f,
            0.1f,
            1.0f,
            0.0f)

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
        val cx : Float? = f.getArgAsFloat(centerX);
        val cy = f.getArgAsFloat(centerY);
        val ss = f.getArgAsFloat(scale);
        val ar = f.getArgAsFloat(angle);
        val as_ = f.getArgAsFloat(aspectRatio);
        // The center moves only when both coordinates are present, so one missing coordinate
        // leaves the old center in place.
        if (cx != null && cy != null) {
            shape.setCenter(cx, cy) }
        if (ss != null) {
            shape.setScale(ss.toFloat()) }
        if (ar != null) {
            shape.setRotation(ar.toFloat()) }
        if (as_ != null) {
            // The argument is an exponent of 1.05: 0 gives a ratio of 1.0, 10 gives about 1.63 and
            // -10 gives about 0.61.
            shape.setAspectRatio(Math.pow(1.05, as_.toDouble()).toFloat())
        }
        // postInvalidate requests a redraw and may be called off the UI thread.
        objectLayerView2.postInvalidate()
    }
}
