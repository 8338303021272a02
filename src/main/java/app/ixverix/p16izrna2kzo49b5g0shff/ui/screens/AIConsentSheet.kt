/*
 * Shows a full-height modal bottom sheet that explains which quiz answers would go to an AI
 * provider and offers two choices. The only state held here is the sheet state. The caller's two
 * callbacks carry out the decision. Nothing here hides the sheet, so it stays on screen until the
 * caller stops composing it.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CardGiftcard
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.PrimaryButton
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.pressable
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.GB
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.display

/** Asks for explicit user consent before quiz answers are sent to a third-party
 *  AI provider. "Allow" calls [onAllow]; "No thanks" or dismissing the sheet
 *  calls [onDecline]. */
@Composable
fun AIConsentSheet(onAllow: () -> Unit, onDecline: () -> Unit) {
    // Skipping the partially expanded state opens the sheet straight to full height, so the
    // disclosure text and both choices appear together.
    val sheet = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Wiring dismissal to onDecline means a swipe down, a scrim tap or the back gesture counts as
    // declining. Only the button reaches onAllow.
    ModalBottomSheet(
        onDismissRequest = onDecline,
        sheetState = sheet,
        shape = RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp),
        containerColor = GB.canvas,
    ) {
        // Padding order puts 24dp on each side and 28dp below. The 14dp spacing separates every
        // child, so the 4dp Spacer below sits between two 14dp gaps, giving 32dp above the button.
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 24.dp).padding(bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                // Clipping before the background makes the tomato fill a 46dp circle; in the
                // reverse order it would be a square.
                Box(Modifier.size(46.dp).clip(CircleShape).background(GB.tomato), contentAlignment = Alignment.Center) {
                    // The icon passes no content description, so accessibility services skip it
                    // and read the heading beside it instead.
                    Icon(Icons.Rounded.CardGiftcard, null, tint = Color.White, modifier = Modifier.size(24.dp))
                }
                Text("Before we search", style = display(32.sp))
            }
            Text(
                "To suggest gifts, Gift Buddy sends your quiz answers — who the gift is for, their age range, " +
                    "interests, budget, and anything you type — to a third-party AI provider (such as Google or OpenAI), " +
                    "reached through the app's own secure backend.",
                color = GB.ink, fontSize = 16.sp, fontWeight = FontWeight.Medium, lineHeight = 22.sp,
            )
            Text(
                "Your answers are used only to generate your gift ideas. No account is created, and the provider is " +
                    "not given your name or contact details.",
                color = GB.muted, fontSize = 14.sp, fontWeight = FontWeight.Medium, lineHeight = 20.sp,
            )
            Text(
                "Rather skip AI? Gift Buddy then searches Amazon directly with your answers — real products, " +
                    "no AI, and nothing sent to any AI provider. You can change this anytime from the Saved tab.",
                color = GB.pine, fontSize = 14.sp, fontWeight = FontWeight.Medium, lineHeight = 20.sp,
            )
            Spacer(Modifier.size(4.dp))
            PrimaryButton("Allow AI suggestions", modifier = Modifier.fillMaxWidth(), onClick = onAllow)
            // The decline option is plain Text made clickable. Clipping to CircleShape before
            // pressable bounds the press area to the pill shape. Padding after it puts the 12dp
            // vertical padding inside the tappable area.
            Text(
                "No thanks, search without AI",
                color = GB.muted,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().clip(CircleShape).pressable(onClick = onDecline).padding(vertical = 12.dp),
            )
        }
        // This sits outside the padded Column and takes the height of the system navigation bar
        // inset. It adds that height below the Column's 28dp bottom padding, so the last option is
        // not drawn under the bar.
        Spacer(Modifier.navigationBarsPadding())
    }
}
