/*
 * Drives a circle overlay from a filter's centre and radius arguments, drawing the circle at half
 * the radius the filter holds. start adds, shows and syncs the circle and listens for filter
 * changes. stop removes the circle and the listener.
 */
package com.bravotec.paplib.ui.util

import android.app.Activity
import android.view.View
import com.bravotec.gui.ObjectLayerView2
import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.FilterListener

class CircularManipulatorHalfRadius(
    val objectLayerView2: ObjectLayerView2,
    val effectType: EffectType,
    val filterRef: String,
    val centerX: String,
    val centerY: String,
    val radius: String
) {

    internal var shape = objectLayerView2.CircularArea(0.5f, 0.5f, 0.1f)
    internal var filter: Filter? = null
    internal var listener: FilterListener? = null

    fun start() {
        objectLayerView2.add(shape)
        objectLayerView2.context.let { ctx ->
            (ctx as Activity).runOnUiThread {
                objectLayerView2.visibility = View.VISIBLE
            }
        }
        objectLayerView2.setDisabled(false)
        filter = effectType.filter.getRef(filterRef)
        filter?.let { sync(it) }
        listener = FilterListener { filter, param ->
            shape.fadeIn(0)
            shape.fadeOut(1500)
            // Flashes the circle with a 1500 fade-out, then re-reads all three arguments on each
            // change.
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
        var r = f.getArgAsFloat(radius)
        // Halving maps the filter's value to the drawn radius: a stored 0.4 draws a circle of
        // radius 0.2.
        r /= 2

        if (x != null && y != null) {
            shape.setCenter(x, y)
        }

        shape.setRadius(r)

        objectLayerView2.postInvalidate()
    }
}
