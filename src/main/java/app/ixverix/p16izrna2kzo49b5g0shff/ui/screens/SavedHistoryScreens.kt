/*
 * Renders two list tabs backed by GiftStore: saved gift ideas in an adaptive grid, and past
 * searches in a vertical list. Each screen reads its list during composition and chooses between
 * two layouts. An empty list gets a column holding the shared title and a centred empty state;
 * otherwise the title becomes the first entry of a lazy list. SavedScreen keeps two pieces of
 * local state, the idea whose detail sheet is open and whether the AI consent sheet is showing,
 * and drives AIPermission from a toggle at the end of the grid. HistoryScreen hands the history,
 * onOpen and haptics to helpers that build each row.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ixverix.p16izrna2kzo49b5g0shff.R
import app.ixverix.p16izrna2kzo49b5g0shff.data.AIPermission
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftIdea
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftSearch
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftStore
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.EmptyState
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.GiftCard
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.PaperBackground
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.pressable
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.GB
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.display

/**
 * Shared by both screens in both their empty and filled layouts, so the title's style and top
 * spacing stay identical whichever branch is taken.
 */
@Composable
private fun ScreenTitle(text: String) = Text(text, style = display(34.sp), modifier = Modifier.padding(top = 20.dp))

@Composable
fun SavedScreen() {
    // Null means no sheet is open; tapping a card stores that idea and the sheet's dismiss
    // callback resets it to null. Held with remember, so it lasts across recompositions but not
    // across a configuration change.
    var detail by remember { mutableStateOf<GiftIdea?>(null) }
    var showConsent by remember { mutableStateOf(false) }
    val saved = GiftStore.saved
    // Read once per composition, so the toggle's label and its click branch always agree on the
    // same value.
    val aiEnabled = AIPermission.isGranted()
    PaperBackground {
        if (saved.isEmpty()) {
            Column(Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 20.dp)) {
                ScreenTitle("Saved")
                // Weight 1 gives this box all the height left below the title, so the empty state
                // is centred in that leftover space rather than on the whole screen.
                Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    EmptyState(
                        R.drawable.who_other, "No saved gifts yet",
                        "Tap the heart on any idea to keep it here for later."
                    )
                }
            }
        } else {
            // Adaptive fits as many columns of at least 160dp as the width allows; for example, a
            // 400dp grid area with 14dp spacing gives (400+14)/(160+14) = 2 columns.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(160.dp),
                modifier = Modifier.fillMaxSize().statusBarsPadding(),
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                fullWidth {
                    Column(Modifier.padding(horizontal = 4.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        ScreenTitle("Saved")
                        // Pluralises by count, for example 1 gives "1 gift on your list" and 3
                        // gives "3 gifts on your list".
                        Text("${saved.size} gift${if (saved.size == 1) "" else "s"} on your list",
                            color = GB.muted, fontSize = 17.sp, fontWeight = FontWeight.Medium)
                    }
                }
                // The card's heart reads GiftStore, so every entry here shows as saved. Ids must be
                // unique, because a lazy grid rejects duplicate keys.
                items(saved, key = { it.id }) { idea ->
                    GiftCard(idea) { detail = idea }
                }
                // ── AI opt-in toggle ────────────
                fullWidth {
                    // Placed after the cards, so the toggle and disclosure sit at the very end of
                    // the scrollable grid.
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        val label = if (aiEnabled) "AI suggestions: On" else "AI suggestions: Off"
                        Text(
                            label,
                            color = GB.pine, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.clip(CircleShape)
                                .pressable(onClick = {
                                    if (aiEnabled) AIPermission.withdraw() else showConsent = true
                                })
                                .padding(horizontal = 12.dp, vertical = 8.dp)
                        )
                        // Disclosure text shown only when the list is non-empty, because the empty
                        // branch never builds this grid.
                        Text(
                            "As an Amazon Associate, Gift Buddy earns from qualifying purchases.",
                            color = GB.muted, fontSize = 12.sp, fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.fillMaxWidth().padding(8.dp)
                        )
                    }
                }
            }
        }
    }
    // Both sheets are emitted after PaperBackground and outside either branch, so they can open
    // over whichever layout is showing.
    detail?.let { GiftDetailSheet(it) { detail = null } }
    if (showConsent) {
        // Each choice is recorded through AIPermission before the sheet closes, so declining
        // stores a decision rather than only dismissing.
        AIConsentSheet(
            onAllow = { AIPermission.grant(); showConsent = false },
            onDecline = { AIPermission.decline(); showConsent = false }
        )
    }
}

@Composable
fun HistoryScreen(onOpen: (GiftSearch) -> Unit) {
    // The haptic handle must be read here in composable scope and is then passed down to the row
    // builder.
    val haptic = LocalHapticFeedback.current
    val history = GiftStore.history
    PaperBackground {
        if (history.isEmpty()) {
            Column(Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 20.dp)) {
                ScreenTitle("History")
                Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    EmptyState(
                        R.drawable.cat_gift, "No searches yet",
                        "Your gift searches will show up here so you can come back to them anytime."
                    )
                }
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().statusBarsPadding(),
                contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The title is its own list item, so it scrolls away together with the rows.
                item {
                    ScreenTitle("History")
                }
                val row = HistoryItemContent(history, onOpen, haptic)
                val key = HistoryItemKey({ (it as GiftSearch).id }, history)
                // The index-based items call relies on the key helper for stable keys; the !!
                // assertion throws if that helper returns null for any index.
                items(history.size, key = { key(it)!! }, contentType = HistoryItemContentType(HistoryNullItemKey, history)) {
                    row(this, it)
                }
            }
        }
    }
}
