/*
 * Draws up to three concentric pulsing rings over the center of another view, animated from a
 * background thread. focus() stores the target, color, maximum radius and duration, then starts
 * the thread if none is running. The thread calls update() about every 16 ms to recompute radius
 * and alpha, and posts invalidate() so onDraw() repaints. When update() returns false, the thread
 * clears the target and timing fields and asks for one last redraw.
 */
package com.bravotec.paplib.ui

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.bravotec.gui.AndroidUtils

class ViewFocus : View {
    protected var view: View? = null
    protected var x: Int = 0
    protected var y: Int = 0
    /**
     * Zero means the animation has not begun; update() stamps it on its first call, and the thread
     * resets it to zero when it ends.
     */
    protected var startTime: Long = 0
    /**
     * Time at which the focused view was first seen not shown; zero while it is still shown.
     */
    protected var invisibleTime: Long = 0
    protected var alpha: Int = 0
    protected var color: Int = 0
    protected var duration: Long = 0
    protected var radius: Float = 0.toFloat()
    protected var maxRadius: Float = 0.toFloat()
    protected var updateThread: Thread? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    /**
     * Calling this again while the thread runs swaps the target and settings but keeps the current
     * start time, so the pulse phase carries on.
     */
    fun focus(view: View, color: Int, maxRadius: Float, duration: Long) {
        this.view = view
        this.color = color
        this.duration = duration
        this.maxRadius = maxRadius
        this.invalidate()
        this.startUpdatesIfNeeded()
    }

    override fun onDraw(canvas: Canvas) {
        val v = view
        if (v != null) {
            val pos = IntArray(2)
            val ourPos = IntArray(2)
            getLocationOnScreen(ourPos)
            v.getLocationOnScreen(pos)
            // Subtracting this view's screen position converts the target's center into this
            // view's own coordinates.
            val x = pos[0] - ourPos[0] + v.width / 2
            val y = pos[1] - ourPos[1] + v.height / 2
            val p = Paint()
            p.style = Paint.Style.STROKE
            p.color = color
            val lw = AndroidUtils.cmToPixels(context, 0.05f)
            p.strokeWidth = lw
            p.alpha = alpha

            canvas.drawArc(RectF((x - radius), y - radius, x + radius, y + radius), 0f, 360f, false, p)
            // Each inner ring is drawn only when its radius stays positive. For example, a radius
            // of 3.5 line widths gives a second ring of 1 line width.
            if (radius > lw * 3)
                canvas.drawArc(RectF((x - (radius - lw * 2.5f)), y - (radius - lw * 2.5f), x + (radius - lw * 2.5f), y + (radius - lw * 2.5f)), 0f, 360f, false, p)
            if (radius > lw * 6)
                canvas.drawArc(RectF((x - (radius - lw * 5f)), y - (radius - lw * 5f), x + (radius - lw * 5f), y + (radius - lw * 5f)), 0f, 360f, false, p)
        }
    }

    @Synchronized
    fun startUpdatesIfNeeded() {
        if (updateThread == null) {
            updateThread = UpdateThread()
            updateThread!!.start()
        }
    }

    protected inner class UpdateThread : Thread() {
        override fun run() {
            var quit = false
            while (!quit) {
                val updated = synchronized(this) { update() }
                quit = !updated
                if (updated)
                    (context as? Activity)?.runOnUiThread { invalidate() }
                try {
                    java.lang.Thread.sleep(16)
                } catch (e: InterruptedException) {
                }

            }
            synchronized(this) {
                updateThread = null
                view = null
                startTime = 0
                invisibleTime = 0
            }
            // One last redraw, with view null, clears the last ring frame from the screen.
            (context as? Activity)?.runOnUiThread { invalidate() }
        }
    }

    fun update(): Boolean {
        if (startTime == 0L)
            startTime = System.currentTimeMillis()

        view?.let {
            if (invisibleTime == 0L && !it.isShown)
                invisibleTime = System.currentTimeMillis()
        }

        val t = System.currentTimeMillis() - startTime
        // pos repeats every 2000 ms, so t = 2500 gives 0.25 and the radius is a quarter of
        // maxRadius.
        val pos = (t % 2000L).toFloat() / 2000.0f
        radius = maxRadius * pos
        // opac rises to 1 at mid-cycle and falls back to 0. At pos 0.25 it is 0.5, so alpha is 255
        // × 0.25, which truncates to 63.
        val opac = if (pos > 0.5f) 2.0f * (1.0f - pos) else 2.0f * pos
        alpha = (255.0f * opac * opac).toInt()
        if (invisibleTime != 0L) {
            // Fade out over 500 ms once the focused view is no longer shown
            val frac = 1.0f - Math.max(0.0f, (System.currentTimeMillis() - invisibleTime) / 500.0f)
            alpha = Math.min(alpha, (255.0f * frac * frac).toInt())
            return alpha > 0
        }
        return t <= duration // If done with animation, return false -- ie stop
    }
}
