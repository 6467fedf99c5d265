// Stand-in for androidx.compose.runtime's SnapshotStateList and mutableStateListOf: a list whose every change builds
// the content again, as a state write does.
package androidx.compose.runtime

class SnapshotStateList<T> internal constructor() : AbstractMutableList<T>() {
    private val items = ArrayList<T>()

    override val size: Int
        get() = items.size

    override fun get(index: Int): T = items[index]

    /**
     * Each element that addAll or clear passes through here counts as its own change, where
     * Compose makes one write.
     */
    override fun add(index: Int, element: T) {
        items.add(index, element)
        Composition.stateChanged()
    }

    override fun removeAt(index: Int): T = items.removeAt(index).also { Composition.stateChanged() }

    override fun set(index: Int, element: T): T = items.set(index, element).also { Composition.stateChanged() }
}

fun <T> mutableStateListOf(): SnapshotStateList<T> = SnapshotStateList()
