// Stand-in for androidx.compose.runtime: @Composable, State/MutableState, remember and the effects.
package androidx.compose.runtime

import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.TYPE, AnnotationTarget.TYPE_PARAMETER, AnnotationTarget.PROPERTY_GETTER)
annotation class Composable

interface State<out T> {
    val value: T
}

interface MutableState<T> : State<T> {
    override var value: T
}

private class SnapshotMutableState<T>(initial: T) : MutableState<T> {
    @Volatile
    private var current: T = initial
    override var value: T
        get() = current
        set(v) {
            if (v != current) {
                current = v
                Composition.stateChanged()
            }
        }
}

fun <T> mutableStateOf(value: T): MutableState<T> = SnapshotMutableState(value)

operator fun <T> State<T>.getValue(thisObj: Any?, property: KProperty<*>): T = value

operator fun <T> MutableState<T>.setValue(thisObj: Any?, property: KProperty<*>, value: T) {
    this.value = value
}

@Composable
fun <T> remember(calculation: () -> T): T = Composition.require().slot(calculation.javaClass, calculation)

private class LaunchedSlot(val key: Any?, val job: Job) : Forgettable {
    override fun forget() = job.cancel()
}

private val effectScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

@Composable
fun LaunchedEffect(key1: Any?, block: suspend CoroutineScope.() -> Unit) {
    Composition.require().slot(block.javaClass, { s: LaunchedSlot -> s.key == key1 }) {
        LaunchedSlot(key1, effectScope.launch(block = block))
    }
}

interface DisposableEffectResult {
    fun dispose()
}

class DisposableEffectScope internal constructor() {
    fun onDispose(onDisposeEffect: () -> Unit): DisposableEffectResult = object : DisposableEffectResult {
        override fun dispose() = onDisposeEffect()
    }
}

private class DisposableSlot(val key: Any?, val result: DisposableEffectResult) : Forgettable {
    override fun forget() = result.dispose()
}

@Composable
fun DisposableEffect(key1: Any?, effect: DisposableEffectScope.() -> DisposableEffectResult) {
    Composition.require().slot(effect.javaClass, { s: DisposableSlot -> s.key == key1 }) {
        // The effect runs at once, in the middle of building the content. The library runs it only
        // after the composition has been applied.
        DisposableSlot(key1, DisposableEffectScope().effect())
    }
}

private class ScopeSlot : Forgettable {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    override fun forget() = scope.cancel()
}

@Composable
fun rememberCoroutineScope(): CoroutineScope = Composition.require().slot(ScopeSlot::class.java) { ScopeSlot() }.scope
