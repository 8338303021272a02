/*
 * Adapts a per-idea span function to the index-based (scope, index) form, passing the scope
 * through unchanged and looking up the idea in items.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftIdea

private class SavedScreenItemSpan(
    val span: (LazyGridItemSpanScope, GiftIdea) -> GridItemSpan,
    val items: List<GiftIdea>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) =
        span(scope, items[index])
}
