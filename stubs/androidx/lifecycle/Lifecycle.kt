// Stand-in for androidx.lifecycle (lifecycle-common/-runtime/-runtime-ktx): Lifecycle, LifecycleOwner, LifecycleRegistry, lifecycleScope.
package androidx.lifecycle

import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

interface LifecycleOwner {
    val lifecycle: Lifecycle
}

fun interface LifecycleEventObserver {
    fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event)
}

abstract class Lifecycle {
    enum class Event(internal val target: State) {
        ON_CREATE(State.CREATED), ON_START(State.STARTED), ON_RESUME(State.RESUMED),
        ON_PAUSE(State.STARTED), ON_STOP(State.CREATED), ON_DESTROY(State.DESTROYED)
    }

    enum class State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED
    }

    abstract val currentState: State
    abstract fun addObserver(observer: LifecycleEventObserver)
    abstract fun removeObserver(observer: LifecycleEventObserver)
}

/** Keeps the owner's state and tells each observer of every event; a late observer first gets the events up to now. */
class LifecycleRegistry(private val owner: LifecycleOwner) : Lifecycle() {
    private val observers = ArrayList<LifecycleEventObserver>()
    override var currentState: State = State.INITIALIZED
        private set

    override fun addObserver(observer: LifecycleEventObserver) {
        observers.add(observer)
        for (event in listOf(Event.ON_CREATE, Event.ON_START, Event.ON_RESUME)) {
            if (currentState < event.target || currentState == State.DESTROYED) break
            observer.onStateChanged(owner, event)
        }
    }

    override fun removeObserver(observer: LifecycleEventObserver) {
        observers.remove(observer)
    }

    /**
     * Only this event reaches observers, unlike AndroidX's registry, which also sends the events
     * in between when a jump skips states: ON_RESUME from INITIALIZED brings ON_CREATE and
     * ON_START first. Here each step must be sent.
     */
    fun handleLifecycleEvent(event: Event) {
        currentState = event.target
        for (observer in ArrayList(observers)) observer.onStateChanged(owner, event)
        if (event == Event.ON_DESTROY) observers.clear()
    }
}

private val scopes = WeakHashMap<Lifecycle, CoroutineScope>()

/** A main-thread scope cancelled when the owner is destroyed. */
val LifecycleOwner.lifecycleScope: CoroutineScope
    get() = synchronized(scopes) {
        scopes.getOrPut(lifecycle) {
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) scope.cancel()
            else lifecycle.addObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) scope.cancel() }
            scope
        }
    }
