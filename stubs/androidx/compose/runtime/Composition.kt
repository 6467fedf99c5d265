// Stand-in for the Compose runtime's composer and recomposer: composables run as plain calls that build Android views;
// remembered values and effects are kept in call order, and a state write builds the content again.
package androidx.compose.runtime

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/** A remembered value that must let go of something when its call leaves the composition. */
internal interface Forgettable {
    fun forget()
}

internal class Composition(val context: Context, val root: ViewGroup, private val content: () -> Unit) {
    private val slots = HashMap<Any, Any?>()
    private val visited = HashSet<Any>()
    private val occurrences = HashMap<Class<*>, Int>()
    private val scheduled = AtomicBoolean(false)
    private var disposed = false

    /** Where the views emitted now go. */
    var parent: ViewGroup = root
    val density: Float get() = context.resources.displayMetrics.density

    init {
        all.add(this)
    }

    fun compose() {
        // A pressed view is under a finger, or has a click its release posted: the views stay until that ends.
        if (!disposed && pressed(root)) {
            handler.postDelayed({ compose() }, 16)
            return
        }
        scheduled.set(false)
        if (disposed) return
        occurrences.clear()
        visited.clear()
        val previous = current
        current = this
        parent = root
        // Every view is made anew on each pass, so view state that no slot keeps, such as scroll
        // position, is lost; the library keeps its nodes.
        root.removeAllViews()
        try {
            content()
        } finally {
            current = previous
        }
        val gone = slots.keys.filter { it !in visited }
        for (key in gone) (slots.remove(key) as? Forgettable)?.forget()
    }

    private fun pressed(view: View): Boolean =
        view.isPressed || view is ViewGroup && (0 until view.childCount).any { pressed(view.getChildAt(it)) }

    /** The slot of the next call made from site (a call site's lambda class) in this pass. */
    private fun keyFor(site: Class<*>): Any {
        val n = occurrences.getOrDefault(site, 0)
        occurrences[site] = n + 1
        val key = site to n
        visited.add(key)
        return key
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> slot(site: Class<*>, create: () -> T): T {
        val key = keyFor(site)
        if (slots.containsKey(key)) return slots[key] as T
        val value = create()
        slots[key] = value
        return value
    }

    /** Like slot, but a stored value for which keep says false is forgotten and made again. */
    @Suppress("UNCHECKED_CAST")
    fun <T> slot(site: Class<*>, keep: (T) -> Boolean, create: () -> T): T {
        val key = keyFor(site)
        if (slots.containsKey(key)) {
            val old = slots[key] as T
            if (keep(old)) return old
            (old as? Forgettable)?.forget()
        }
        val value = create()
        slots[key] = value
        return value
    }

    fun invalidate() {
        if (!disposed && scheduled.compareAndSet(false, true)) handler.post { compose() }
    }

    fun dispose() {
        disposed = true
        all.remove(this)
        for (value in slots.values) (value as? Forgettable)?.forget()
        slots.clear()
        root.removeAllViews()
    }

    companion object {
        private val handler = Handler(Looper.getMainLooper())
        private val all = CopyOnWriteArrayList<Composition>()

        /** The composition whose content runs now (on the main thread), or null. */
        var current: Composition? = null

        fun require(): Composition = current ?: throw IllegalStateException("Composable called outside of a composition")

        /** A state changed: every live composition builds its content again. */
        fun stateChanged() {
            for (c in all) c.invalidate()
        }
    }
}
