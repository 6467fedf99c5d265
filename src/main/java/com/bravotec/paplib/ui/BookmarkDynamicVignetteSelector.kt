/*
 * Offers filters as thumbnail choices. Values are indexed with the extras first, then the
 * bookmarks, and each one is drawn as a filter preview. Choosing a value sets its filter
 * asynchronously on the target filter, with a priority that depends on the interpolation mode.
 * Values of any other type, and bookmarks without a state, are skipped both when drawing and when
 * choosing.
 */
package com.bravotec.paplib.ui

import android.graphics.Canvas
import com.bravotec.paplib.filter.Bookmarks
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.NamedFilter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.Parameters
import com.bravotec.paplib.ui.util.SelectorBuilder
import com.bravotec.util.TypedFunction0
import java.util.ArrayList

/**
 * Lists the extra filters, then the bookmarks newest first; picking one writes its filter into
 * the argument argName of filter.
 */
class BookmarkDynamicVignetteSelector(val fragment: FragmentMain, val filter: Filter, val argName: String,
                                      val extraFilters: TypedFunction0<ArrayList<NamedFilter>>?) : SelectorBuilder.DynamicVignetteSelector {

    /**
     * Returns null for a bookmark with no state and for any other value type, and callers then do
     * nothing.
     */
    private fun filterOf(value: Any?): Filter? = when (value) {
        is Bookmarks.Bookmark -> value.state?.result
        is NamedFilter -> value.filter
        else -> null
    }

    override fun getName(value: Any): String = value.toString()

    override fun draw(value: Any, canvas: Canvas, x0: Float, y0: Float, width: Float, height: Float) {
        val f = filterOf(value) ?: return
        FragmentMain.drawFilter(fragment.activity, canvas, x0, y0, width, height, f)
    }

    /**
     * extraFilters is evaluated again here and in get; a null supplier counts as no extras.
     */
    override fun getValueCount(): Int =
        fragment.model.filterBookmarks.getBookmarkCount() + (extraFilters?.eval()?.size ?: 0)

    override fun get(valueNumber: Int): Any {
        val namedFilters = extraFilters?.eval() ?: ArrayList()
        if (valueNumber < namedFilters.size) return namedFilters[valueNumber]
        val bookmarks = fragment.model.filterBookmarks
        // With 2 extras and 5 bookmarks, index 2 maps to order 4 and index 6 maps to order 0.
        return bookmarks.getBookmarkByOrder(bookmarks.getBookmarkCount() - 1 - (valueNumber - namedFilters.size))
    }

    override fun getMessageType(): String = "ALL"

    override fun modifyModel(model: Model, value: Any?, interpMode: Int) {
        val f = filterOf(value) ?: return
        // interpMode 0 uses SELECTOR_PRIORITY_0, and any other mode uses SELECTOR_PRIORITY_1.
        filter.setArgAsync(argName, f, if (interpMode == 0) FragmentMain.SELECTOR_PRIORITY_0 else FragmentMain.SELECTOR_PRIORITY_1)
    }

    override fun modifyParameters(parameters: Parameters, value: Any?) {
    }

    override fun requiresPro(value: Any): Boolean = false
}
