// Stand-in for androidx.activity.result (ActivityResultCallback, ActivityResultLauncher).
package androidx.activity.result

fun interface ActivityResultCallback<O> {
    fun onActivityResult(result: O)
}

/**
 * Unlike androidx's launcher, this one has no unregister or options overload.
 */
class ActivityResultLauncher<I> internal constructor(private val start: (I) -> Unit) {
    fun launch(input: I) = start(input)
}
