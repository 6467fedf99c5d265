package com.bravotec.paplib.engine

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.CroppedImage
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ScaledBitmap
import com.bravotec.paplib.filter.Variable
import com.bravotec.paplib.model.Model

/**
 * Processes a live camera frame through the model's variable filter tree for preview.
 *
 * When the chain contains effects other than crops and [REMOVE_CROPS_FROM_LIVE_PREVIEW] is true,
 * CroppedImage filters are stripped so live processing runs on the full camera frame.
 * The chain is then capped at [MAX_LIVE_PREVIEW_EFFECTS] effects.
 *
 * Animated parameters are detected from the same tree.
 */
class LivePreviewProcessor(model: Model, private val context: Context?) {

    private val evaluator = FastForwardEvaluator()
    // Start time for animation t-value calculation
    private val startTime = System.currentTimeMillis()

    // Strip crop filters when the chain has other effects, then cap the chain length.
    private val variableFilter: Filter? = model.variableResultFilter?.let { vf ->
        var root = vf
        // Crops are kept when the chain holds nothing but crops, so a crop-only chain still shows
        // its crop on the live frame.
        if (REMOVE_CROPS_FROM_LIVE_PREVIEW && hasNonCropEffect(root)) {
            root = stripCrops(root)
        }
        // Mutates the tree in place. Nodes past the cap are dropped, and the cut point gets a
        // fresh Variable that processFrame fills with the camera frame.
        truncateToDepth(root, MAX_LIVE_PREVIEW_EFFECTS)
        root
    }

    // A processable filter has a non-Variable node at the top of its fast-forward chain.
    val hasFilter: Boolean = variableFilter != null &&
            variableFilter.fastForward() !is Variable

    // Animated parameters detected in the preview filter tree
    val availableParameters: List<AnimatedParameter> =
        if (hasFilter) detectAnimatedParameters(variableFilter!!, model.exposedParams) else emptyList()

    init {
        Log.d("LivePreviewProcessor", "variableFilter: ${variableFilter?.out()}")
        Log.d("LivePreviewProcessor", "variableFilter isVariable: ${variableFilter?.isVariable()}")
        // hasRandomSeed reads availableParameters, so this block must stay below that property's
        // declaration.
        Log.d("LivePreviewProcessor", "hasRandomSeed: $hasRandomSeed")
        Log.d("LivePreviewProcessor", "availableParameters: ${availableParameters.map { it.label }}")
    }

    // Currently active animation parameter for live preview
    @Volatile
    var activeParameter: AnimatedParameter? = null
        private set

    // The current camera source Constant injected into the filter tree
    @Volatile
    private var currentSource: Filter? = null

    // The last animation t-value used, so freeze can re-apply at the same time
    @Volatile
    private var lastAnimatedTime: Float = 0f

    /**
     * Applies the active parameter's last animated value to the given filter.
     */
    fun freezeAnimationState(modelResultFilter: Filter) {
        val param = activeParameter ?: return
        // Throws if fastForward() yields null.
        val filterForCapture = modelResultFilter.fastForward()!!
        param.applyTo(filterForCapture, lastAnimatedTime)
    }

    companion object {
        private const val TAG = "LivePreviewProcessor"

        // Strip crops from the live preview when the chain has other effects
        private const val REMOVE_CROPS_FROM_LIVE_PREVIEW = true

        // Max number of effects to include in the live preview chain
        private const val MAX_LIVE_PREVIEW_EFFECTS = 6

        private fun hasNonCropEffect(root: Filter): Boolean {
            // Follows only "source" links and stops at a Variable or at a node with no source.
            var node: Filter? = root.fastForward()
            while (node != null && node !is Variable) {
                if (node !is CroppedImage) return true
                node = node.getArg("source")?.fastForward()
            }
            return false
        }

        private fun stripCrops(root: Filter): Filter {
            var node: Filter = root
            while (node.fastForward() is CroppedImage) {
                // A crop with no source ends the walk and becomes the new root.
                node = (node.fastForward() as CroppedImage).getArg("source") ?: return node
            }
            stripCropsInDescendants(node)
            return node
        }

        private fun truncateToDepth(root: Filter, maxEffects: Int) {
            var node: Filter? = root.fastForward()
            var effects = 0
            while (node != null) {
                effects++
                val next = node.getArg("source") ?: break
                // effects counts the current node. With a max of 6, the sixth node's source
                // becomes a Variable, so a chain of 8 loses its last 2 nodes.
                if (effects >= maxEffects) {
                    node.setArg("source", Variable())
                    Log.d("LivePreviewProcessor",
                        "truncateToDepth: cut at depth $effects (max $maxEffects)")
                    return
                }
                node = next.fastForward()
            }
        }

        // Walk the args of every node and replace any CroppedImage child (or chain of them) with its source.
        private fun stripCropsInDescendants(node: Filter) {
            for (i in 0 until node.getArgCount()) {
                val argName = node.getArgName(i)
                val argFilter = node.getArg(argName) ?: continue
                val forwarded = argFilter.fastForward()
                if (forwarded is CroppedImage) {
                    var trueSource: Filter? = forwarded
                    while (trueSource is CroppedImage) {
                        trueSource = trueSource.getArg("source")?.fastForward()
                    }
                    // A crop chain that ends without a source is left in place.
                    if (trueSource != null) {
                        node.setArg(argName, trueSource)
                        stripCropsInDescendants(trueSource)
                    }
                } else {
                    stripCropsInDescendants(argFilter)
                }
            }
        }
    }

    /**
     * Processes a video frame through the filter tree.
     * The source Variable/Constant is replaced with the camera frame, then the filter tree is evaluated.
     *
     * @param bitmap The current camera frame as a Bitmap
     * @return The processed Bitmap, or null on error
     */
    fun processFrame(bitmap: Bitmap): Bitmap? {
        val vf = variableFilter ?: run {
            Log.w(TAG, "processFrame: variableFilter is null")
            return null
        }

        // Replace source with current frame.
        // First call: target Variable (not yet a Constant). Subsequent: target previousSource Constant.
        val newSource = Constant(bitmap)
        val previous = currentSource
        // Every frame makes a new Constant, so after the first frame the previous one is matched
        // by identity, not type. The first frame swaps every Variable in the tree.
        val replaced = if (previous == null) {
            vf.replaceAll({ it is Variable }, newSource)
        } else {
            vf.replaceAll({ it === previous }, newSource)
        }
        currentSource = newSource
        Log.d(TAG, "processFrame: replaced=$replaced, bitmap=${bitmap.width}x${bitmap.height}")
        // The new Constant is recorded even when nothing was replaced, so later frames find no
        // match either.
        if (!replaced && previous == null) {
            Log.w(TAG, "processFrame: no Variable found in filter tree to replace")
        }

        // Apply current animation value if active
        activeParameter?.let { param ->
            val elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000f
            // Stored so freezeAnimationState can reproduce this frame's values.
            lastAnimatedTime = elapsedSeconds
            // animate() modifies param.targetFilter; the param
            // already points at a node in vf (collected from vf by detectAnimatedParameters).
            param.animate(elapsedSeconds)
        }

        // The evaluator needs a Task, and this one does no work of its own.
        val dummyTask = object : Task() {
            override fun run() {}
        }
        val evalContext = EvalContext()
        evalContext.task = dummyTask
        evalContext.context = context
        evalContext.recordComputationTime = false

        // Any evaluation failure drops the frame and returns null instead of propagating.
        return try {
            val value = evaluator.eval(vf.fastForward(), dummyTask, evalContext)
            val result = value?.getValue()
            Log.d(TAG, "processFrame: eval result type=${result?.javaClass?.simpleName}")
            when (result) {
                is Bitmap -> result
                is ScaledBitmap -> result.bitmap
                else -> {
                    Log.w(TAG, "processFrame: unexpected result type: ${result?.javaClass}")
                    null
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "processFrame: eval exception", e)
            null
        }
    }

    fun setActiveParameter(param: AnimatedParameter?) {
        // The identity check avoids re-saving the same parameter. The old one is restored first,
        // so its original values return to the tree.
        if (activeParameter !== param) {
            activeParameter?.restore()
            activeParameter = param
            param?.save()
        }
    }

    fun release() {
        // Puts animated arguments back to their saved values before the parameter is dropped.
        activeParameter?.restore()
        activeParameter = null
        currentSource = null
    }

    /** True when a random seed parameter is available for live animation. */
    val hasRandomSeed: Boolean
        get() = availableParameters.any { it is RandomSeedAnimatedParameter }
}
