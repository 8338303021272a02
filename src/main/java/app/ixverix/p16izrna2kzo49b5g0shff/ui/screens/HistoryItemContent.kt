/*
 * Draws one History list row as a rounded, shadowed card showing the recipient image, the search
 * title, and the idea count with the search's age, plus a delete button. The lazy list passes its
 * item scope and an index; the row reads the GiftSearch at that index and builds both click
 * handlers as remembered action objects. Tapping the card hands the search to onOpen, while the
 * icon runs DeleteSearchAction.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import android.text.format.DateUtils

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ixverix.p16izrna2kzo49b5g0shff.R
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftSearch
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.pressable
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.GB

/**
 * Renders one entry in the History screen's lazy list.
 */
class HistoryItemContent(
    private val items: List<Any?>,
    private val onOpen: (GiftSearch) -> Unit,
    private val haptics: HapticFeedback,
) {


    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The item at index must be a GiftSearch, or the cast throws ClassCastException; an index
        // outside items throws from List.get.
        val search = items[index] as GiftSearch
        // animateItem is only reachable inside LazyItemScope, hence with(scope). The shadow comes
        // before clip, so it is drawn outside the rounded shape instead of being clipped away.
        val cardModifier =
            with(scope) { Modifier.animateItem() }
                .fillMaxWidth()
                .shadow(
                    4.dp,
                    RoundedCornerShape(20.dp),
                    ambientColor = Color.Black.copy(alpha = 0.20f),
                    spotColor = Color.Black.copy(alpha = 0.12f),
                )
                .clip(RoundedCornerShape(20.dp))
                .background(GB.surface)
        // Keyed on onOpen and search, so the same action instance is reused across recompositions
        // until either of them changes.
        val openAction = remember(onOpen, search) { OpenSearchAction(onOpen, search) }
        // Padding follows pressable, so the padded edges are part of the press area; the end inset
        // is only 4dp, next to the IconButton.
        val pressableModifier = cardModifier.pressable(onClick = openAction)
            .padding(start = 12.dp, top = 12.dp, end = 4.dp, bottom = 12.dp)
        Row(
            modifier = pressableModifier,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val recipient = search.answers.recipient
            // A search with no recipient falls back to the cat_gift drawable.
            val image = if (recipient != null) recipient.drawable else R.drawable.cat_gift
            Image(
                painter = painterResource(image),
                contentDescription = null,
                modifier = Modifier.size(60.dp).clip(RoundedCornerShape(16.dp))
                    .background(GB.tile).padding(6.dp),
            )
            // weight(1f) gives the text the width left after the 60dp image and the delete button,
            // so a long title wraps to two lines and then ellipsizes.
            Column(
                modifier = Modifier.weight(1f).padding(start = 14.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    search.title,
                    color = GB.ink,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // The age is measured against the clock at composition and shown in minute steps.
                // For example, a dateMillis three hours back gives "3 hours ago"; the text stays
                // the same until the row recomposes.
                val dt = DateUtils.getRelativeTimeSpanString(
                    search.dateMillis,
                    System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS,
                )
                Text(
                    "${search.ideas.size} ideas · $dt",
                    color = GB.muted,
                    fontWeight = FontWeight.Medium,
                    fontSize = 14.sp
                )
            }
            // Remembered per haptics and search, in the same way as openAction.
            val deleteAction =
                remember(haptics, search) { DeleteSearchAction(haptics, search) }
            IconButton(onClick = deleteAction) {
                Icon(
                    Icons.Outlined.Delete,
                    contentDescription = "Delete",
                    tint = GB.muted.copy(alpha = 0.6f),
                    modifier = Modifier.size(18.dp)
                )
            }
        }
    }

}
