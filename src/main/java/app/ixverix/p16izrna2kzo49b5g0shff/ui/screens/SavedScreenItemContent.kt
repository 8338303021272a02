/*
 * Renders the saved gift idea at index as a GiftCard in an animated Box; a click writes that idea
 * into the shared selected state.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftIdea
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.GiftCard

private class SavedScreenItemContent(
    val items: List<GiftIdea>,
    val selected: MutableState<GiftIdea?>
) {
    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        val idea = items[index]
        Box(
            modifier = with(scope) {
                Modifier.animateItem()
            },
            contentAlignment = Alignment.TopStart
        ) {
            GiftCard(
                idea = idea,
                onClick = remember(idea) { { selected.value = idea } }
            )
        }
    }
}
