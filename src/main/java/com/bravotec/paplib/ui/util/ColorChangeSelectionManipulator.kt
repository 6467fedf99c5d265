/*
 * Binds a ColorChangeSelection shape on an ObjectLayerView2 to the centre and radius arguments of
 * a filter looked up through effectType. start attaches and shows the shape, copies the filter's
 * values into it and registers a listener that flashes the shape and re-syncs it on each change.
 * stop detaches the shape and the listener.
 */
package com.bravotec.paplib.ui.util

import android.app.Activity
import android.view.View
import com.bravotec.gui.ObjectLayerView2
import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.FilterListener

class ColorChangeSelectionManipulator(
    val objectLayerView2: ObjectLayerView2,
    val effectType: EffectType,
    val filterRef: String,
    val centerX: String,
    val centerY: String,
    val radius: String
) {

    /**
     * Starts at (0, 0) with radius 1, unlike the circular manipulators, which start at 0.5, 0.5,
     * 0.1.
     */
    internal var shape = objectLayerView2.ColorChangeSelection(0f, 0f, 1f)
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
        // Removing the stored listener stops later filter changes from updating the detached
        // shape.
        filter?.removeListener(listener)
    }

    fun sync(f: Filter) {
        val x = f.getArgAsFloat(centerX)
        val y = f.getArgAsFloat(centerY)
        val r = f.getArgAsFloat(radius)
        if (x != null && y != null) {
            shape.setCenter(x, y)
        }

        if (r != null) {
            shape.setRadius(r)
        }

        // postInvalidate queues a redraw and may be called off the UI thread.
        objectLayerView2.postInvalidate()
    }
}
