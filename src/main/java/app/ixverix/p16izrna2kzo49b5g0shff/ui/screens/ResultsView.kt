/*
 * Shows one search's ideas in an adaptive lazy grid on a paper background. The grid holds a
 * full-width header with a back button, the title and the subtitle, then one card per idea, then
 * any items the caller's footer adds. The `detail` state is handed to the card content. When a
 * card sets it, a detail sheet is drawn over the grid until the sheet's dismiss callback clears
 * it. Both copies of the ideas list are rebuilt only when `search.ideas` changes.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftIdea
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftSearch
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.PaperBackground
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.pressable
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.GB
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.display

/** A grid item that takes the whole line, for headers and footers between the cards. */
fun LazyGridScope.fullWidth(content: @Composable LazyGridItemScope.() -> Unit) =
    item(span = { GridItemSpan(maxLineSpan) }, content = content)

/** One search's ideas as a card grid; a tap opens the idea's sheet. [footer] adds lines below the cards. */
@Composable
fun ResultsView(search: GiftSearch, onBack: () -> Unit, footer: LazyGridScope.() -> Unit = {}) {
    // Holds the idea whose sheet is open, or null when no sheet is open. It is remembered without
    // a key, so an open sheet stays open when the search's ideas change.
    val detail = remember { mutableStateOf<GiftIdea?>(null) }
    // The grid pieces read the ideas by index, so they share one snapshot of this search's list.
    val cards = remember(search.ideas) { GridItemContent(search.ideas.toMutableList(), detail) }
    // Typed as nullable so it matches what `GridKey` and `GridContentType` take. It is filled only
    // from `search.ideas`.
    val cells: MutableList<GiftIdea?> = remember(search.ideas) { search.ideas.toMutableList() }
    // Keys come from each idea's id through a cast. Ids must be unique within one search because
    // lazy grid keys must be unique, and a non-idea entry would throw here. The key is rebuilt on
    // every recomposition but reads the remembered `cells`.
    val key = GridKey({ (it as GiftIdea).id }, cells)
    PaperBackground(showRibbon = false) {
        // Adaptive columns fit as many 160dp cells as the width allows. For example, a 412dp
        // screen less 32dp of padding leaves 380dp, and (380 + 14) / (160 + 14) gives 2 columns.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(160.dp),
            modifier = Modifier.fillMaxSize().statusBarsPadding(),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // The header takes the whole line, so it scrolls away with the cards and is not
            // pinned.
            fullWidth {
                Column(Modifier.padding(horizontal = 4.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The shadow comes before the clip so it is drawn outside the circle. The clip
                    // then bounds the background and the press area.
                    Box(
                        Modifier.padding(top = 8.dp).size(40.dp).shadow(3.dp, CircleShape).clip(CircleShape)
                            .background(GB.surface).pressable(onClick = onBack),
                        contentAlignment = Alignment.Center,
                    ) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Back", Modifier.size(20.dp), tint = GB.ink) }
                    Text(search.title, style = display(30.sp), modifier = Modifier.padding(top = 12.dp))
                    Text(search.subtitle, color = GB.muted, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                }
            }
            // The card count follows `cells.size`, and each card is addressed by its index. The
            // non-null assertion means every index must resolve to a key.
            items(cells.size, key = { key(it)!! }, contentType = GridContentType(GridNullKey, cells)) {
                // Passes the grid item scope and the index to the shared card content.
                cards.invoke(this, it)
            }
            // Runs in the grid scope after the cards, so whatever the caller adds sits below the
            // last row.
            footer()
        }
    }
    // The sheet is composed after the background, so it sits above the grid. Dismissing it resets
    // the state to null, which removes it.
    detail.value?.let { GiftDetailSheet(it) { detail.value = null } }
}
