// Stand-in for androidx.compose.foundation.lazy: a LazyColumn is a vertical LinearLayout in a ScrollView holding every item.
package androidx.compose.foundation.lazy

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.linear
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.gravity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.px

interface LazyItemScope

private object LazyItemScopeInstance : LazyItemScope

interface LazyListScope {
    fun item(key: Any? = null, content: @Composable LazyItemScope.() -> Unit)
}

private class LazyListContent : LazyListScope {
    val items = ArrayList<@Composable LazyItemScope.() -> Unit>()

    /**
     * key is ignored here; Compose uses it to keep each item's state when items move.
     */
    override fun item(key: Any?, content: @Composable LazyItemScope.() -> Unit) {
        items.add(content)
    }
}

fun <T> LazyListScope.items(items: List<T>, itemContent: @Composable LazyItemScope.(item: T) -> Unit) {
    for (entry in items) item { itemContent(entry) }
}

@Composable
fun LazyColumn(modifier: Modifier = Modifier, contentPadding: PaddingValues = PaddingValues(0.dp),
               verticalArrangement: Arrangement.Vertical = Arrangement.Top, content: LazyListScope.() -> Unit) {
    val list = LazyListContent().apply(content)
    val density = Composition.require().density
    linear(LinearLayout.VERTICAL, verticalArrangement, Alignment.Start.gravity, modifier.verticalScroll(ScrollState()), init = {
        it.setPadding(contentPadding.start.px(density), contentPadding.top.px(density),
            contentPadding.end.px(density), contentPadding.bottom.px(density))
        it.clipToPadding = false
    }) {
        for (item in list.items) LazyItemScopeInstance.item()
    }
}
