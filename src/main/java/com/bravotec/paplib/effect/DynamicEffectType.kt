/*
 * An effect type whose filter comes from a Generator. createFilter and getPreviewFilter each call
 * eval, so a preview filter is never the one cached as the current filter. The secondary
 * constructors all chain to the primary one, then add view-group names or views to the lists
 * EffectType.uses checks. makeBlur builds a two-pass Gaussian blur over a source filter.
 */
package com.bravotec.paplib.effect

import android.view.View
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3
import com.bravotec.paplib.model.Model
import com.bravotec.util.Generator

/**
 * An effect whose filter comes from a generator: each apply builds a new one, and so does each
 * preview.
 */
open class DynamicEffectType(name: String, @JvmField val generator: Generator<out Filter>) : EffectType(name) {

    constructor(name: String, generator: Generator<out Filter>, vararg functionalViewGroups: String?) : this(name, generator) {
        this.functionalViewGroups.addAll(functionalViewGroups)
    }

    constructor(name: String, generator: Generator<out Filter>, functionalViewGroups: List<String?>) : this(name, generator) {
        this.functionalViewGroups.addAll(functionalViewGroups)
    }

    /**
     * Wraps a Kotlin lambda in a Generator and spreads the array into the vararg constructor.
     */
    constructor(name: String, filterFactory: () -> Filter, functionalViewGroups: Array<out String?>) :
            this(name, Generator { filterFactory() }, *functionalViewGroups)

    constructor(name: String, generator: Generator<out Filter>, vararg views: View) : this(name, generator) {
        this.views.addAll(views)
    }

    /**
     * The chained constructor adds the group names first, then the views are added here.
     */
    constructor(name: String, generator: Generator<out Filter>, views: Array<View>, vararg functionalViewGroups: String?) :
            this(name, generator, *functionalViewGroups) {
        this.views.addAll(views)
    }

    override fun createFilter(): Filter = generator.eval()

    /**
     * Overrides EffectType's default, which would return the cached getFilter() result.
     */
    override fun getPreviewFilter(): Filter? = generator.eval()

    companion object {
        @JvmStatic
        fun makeBlur(model: Model, source: Filter, intensity: Float): Filter = GaussianBlurTwoPass3.create(source, intensity)
    }
}
