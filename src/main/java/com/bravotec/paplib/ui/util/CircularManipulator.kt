/*
 * Keeps a circle overlay on an ObjectLayerView2 in step with three float arguments of the filter
 * that effectType resolves from filterRef. start adds the circle, enables the layer, syncs once
 * with the current values and then registers a listener for later changes. stop reverses those
 * steps.
 */
package com.bravotec.paplib.ui.util

import android.app.Activity
import android.view.View
import com.bravotec.gui.ObjectLayerView2
import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.FilterListener

class CircularManipulator(
    val objectLayerView2: ObjectLayerView2,
    val effectType: EffectType,
    val filterRef: String,
    val centerX: String,
    val centerY: String,
    val radius: String
) {

    /**
     * Centre (0.5, 0.5) and radius 0.1 remain if no filter is found, since sync never runs then.
     */
    internal var shape = objectLayerView2.CircularArea(0.5f, 0.5f, 0.1f)
    internal var filter: Filter? = null
    internal var listener: FilterListener? = null

    fun setVisible(visible: Boolean) = shape.setVisible(visible)

    fun start() {
        objectLayerView2.add(shape)
        objectLayerView2.context.let { ctx ->
            (ctx as Activity).runOnUiThread {
                objectLayerView2.visibility = View.VISIBLE
            }
        }
        objectLayerView2.setDisabled(false)
        filter = effectType.filter.getRef(filterRef)
        // Syncing before adding the listener shows the current values without waiting for a
        // change.
        filter?.let { sync(it) }
        listener = FilterListener { filter, param ->
            shape.fadeIn(0)
            shape.fadeOut(1500)
            sync(filter!!)
        }
        filter?.addListener(listener)
    }

    fun stop() {
        objectLayerView2.remove(shape)
        objectLayerView2.setDisabled(true)
        filter?.removeListener(listener)
    }

    fun sync(f: Filter) {
        val x = f.getArgAsFloat(centerX)
        val y = f.getArgAsFloat(centerY)
        val r = f.getArgAsFloat(radius)
        if (x != null && y != null) {
            shape.setCenter(x, y)
        }

        // A missing radius argument leaves the previous radius in place.
        if (r != null) {
            shape.setRadius(r)
        }

        objectLayerView2.postInvalidate()
    }
}
