// Stand-in for androidx.compose.animation.core infinite transitions: animateFloat is a state that a ValueAnimator moves
// back and forth (each change builds the content again).
package androidx.compose.animation.core

import android.animation.ValueAnimator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.Forgettable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

enum class RepeatMode { Restart, Reverse }

class TweenSpec<T> internal constructor(internal val durationMillis: Int)

fun <T> tween(durationMillis: Int): TweenSpec<T> = TweenSpec(durationMillis)

class InfiniteRepeatableSpec<T> internal constructor(internal val animation: TweenSpec<T>, internal val repeatMode: RepeatMode)

fun <T> infiniteRepeatable(animation: TweenSpec<T>, repeatMode: RepeatMode = RepeatMode.Restart): InfiniteRepeatableSpec<T> =
    InfiniteRepeatableSpec(animation, repeatMode)

class InfiniteTransition internal constructor()

@Composable
fun rememberInfiniteTransition(label: String = "InfiniteTransition"): InfiniteTransition =
    Composition.require().slot(InfiniteTransition::class.java) { InfiniteTransition() }

private class FloatAnimation(initialValue: Float, targetValue: Float, spec: InfiniteRepeatableSpec<Float>) : Forgettable {
    val state: MutableState<Float> = mutableStateOf(initialValue)
    /**
     * ValueAnimator eases with its default accelerate-decelerate curve, not tween's default
     * FastOutSlowInEasing, and no start delay can be given.
     */
    private val animator = ValueAnimator.ofFloat(initialValue, targetValue).apply {
        duration = spec.animation.durationMillis.toLong()
        repeatCount = ValueAnimator.INFINITE
        repeatMode = if (spec.repeatMode == RepeatMode.Reverse) ValueAnimator.REVERSE else ValueAnimator.RESTART
        addUpdateListener { state.value = it.animatedValue as Float }
        start()
    }

    override fun forget() = animator.cancel()
}

@Composable
fun InfiniteTransition.animateFloat(initialValue: Float, targetValue: Float, animationSpec: InfiniteRepeatableSpec<Float>,
                                    label: String = "FloatAnimation"): State<Float> =
    Composition.require().slot(FloatAnimation::class.java) { FloatAnimation(initialValue, targetValue, animationSpec) }.state
