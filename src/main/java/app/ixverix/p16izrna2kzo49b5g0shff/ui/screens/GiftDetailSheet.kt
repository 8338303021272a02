package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.OpenInNew
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftIdea
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.GiftImage
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.PrimaryButton
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.SaveHeart
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.GB
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.display

/** One idea in full: photo or illustration, price, why it fits, and its Amazon link. */
@Composable
fun GiftDetailSheet(idea: GiftIdea, onDismiss: () -> Unit) {
    val uriHandler = LocalUriHandler.current
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp),
        containerColor = GB.canvas,
    ) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 24.dp).padding(bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Box {
                GiftImage(idea, Modifier.fillMaxWidth().aspectRatio(1.6f).clip(RoundedCornerShape(24.dp)), illustrationPadding = 24.dp)
                SaveHeart(idea, Modifier.align(Alignment.TopEnd).padding(10.dp))
            }
            Text(idea.name, style = display(26.sp))
            Text(
                if (idea.hasLivePrice) "${idea.priceText} on Amazon" else "About ${idea.priceText}",
                color = GB.tomato, fontSize = 18.sp, fontWeight = FontWeight.Bold,
            )
            Text(idea.tag, color = GB.pine, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            if (idea.why.isNotBlank()) Text(idea.why, color = GB.ink, fontSize = 16.sp, lineHeight = 22.sp)
            Spacer(Modifier.padding(top = 4.dp))
            PrimaryButton("View on Amazon", icon = Icons.AutoMirrored.Rounded.OpenInNew) { uriHandler.openUri(idea.amazonUrl) }
            Text(
                "As an Amazon Associate, Gift Buddy earns from qualifying purchases.",
                color = GB.muted, fontSize = 12.sp, fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth(),
            )
        }
        Spacer(Modifier.navigationBarsPadding())
    }
}
