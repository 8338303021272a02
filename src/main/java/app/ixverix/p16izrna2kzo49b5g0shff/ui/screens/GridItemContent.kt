package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftIdea
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.GiftCard

class GridItemContent(
    private val items: MutableList<GiftIdea>,
    private val state: MutableState<GiftIdea?>
) {
    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        with(scope) {
            // index must be within items. The idea read here is captured by onClick, so a tap
            // selects this exact item.
            val idea = items[index]

            // animateItem needs the LazyGridItemScope receiver, which is why the body runs inside
            // with(scope).
            Box(modifier = Modifier.animateItem(), contentAlignment = Alignment.TopStart) {
                GiftCard(
                    idea = idea,
                    onClick = { state.value = idea },
                )
            }
        }
    }
}
