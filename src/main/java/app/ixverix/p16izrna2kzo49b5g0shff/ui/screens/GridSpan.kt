package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftIdea

class GridSpan(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: MutableList<GiftIdea?>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Turns the grid's index-based span request into an item-based one. items is held by
     * reference, so list changes show up in later lookups, and a stale index throws.
     */
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan = span(scope, items[index])
}
