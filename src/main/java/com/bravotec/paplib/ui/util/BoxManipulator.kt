/*
 * Ties a box overlay on an ObjectLayerView2 to the centre and size arguments of a filter that
 * effectType finds by filterRef. start adds and shows the shape, copies the filter's values into
 * it and then listens for changes. stop removes the shape and that listener, so it should follow
 * start.
 */
package com.bravotec.paplib.ui.util

import android.app.Activity
import android.view.View
import com.bravotec.gui.ObjectLayerView2
import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.FilterListener

class BoxManipulator(
    val objectLayerView2: ObjectLayerView2,
    val effectType: EffectType,
    val filterRef: String,
    val centerX: String,
    val centerY: String,
    val radius: String
) {

    internal var shape = objectLayerView2.BoxArea(0.5f, 0.5f, 0.1f)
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
        // The centre moves only when both coordinates are present; the size updates on its own.
        if (x != null && y != null) {
            shape.setCenter(x, y)
        }

        if (r != null) {
            shape.setRadius(r)
        }

        objectLayerView2.postInvalidate()
    }
}
