/*
 * Draws a circle overlay from a filter's three arguments after inverting them, so the circle sits
 * at minus the centre divided by r and has radius 1/r. start adds, shows and syncs the circle and
 * registers a change listener. stop removes both.
 */
package com.bravotec.paplib.ui.util

import android.app.Activity
import android.view.View
import com.bravotec.gui.ObjectLayerView2
import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.FilterListener

class CircularManipulatorInverse(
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
        // All three arguments are needed here, since the centre depends on r.
        if (x != null && y != null && r != null) {
            // Example: x = 0.2, y = 0.4, r = 2 gives centre (-0.1, -0.2) and radius 0.5.
            shape.setCenter(-x / r, -y / r)
            shape.setRadius(1f / r)
        }

        // The redraw is posted even when nothing changed.
        objectLayerView2.postInvalidate()
    }
}
