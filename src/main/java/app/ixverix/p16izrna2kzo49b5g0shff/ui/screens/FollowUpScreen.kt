/*
 * Shows a screen of follow-up questions. It asks the view model to load them when the screen
 * appears. While they load it shows pulsing placeholder cards, and once loaded it shows either a
 * message that nothing more is needed or one card per question with option chips to pick from. The
 * screen keeps no state of its own: loading status, questions and picks are all read from the view
 * model, and a tap on a chip calls togglePick on it. Navigation is left to the caller through
 * onBack and onContinue, and SkeletonCard supplies the loading placeholder.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.CardGiftcard
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ixverix.p16izrna2kzo49b5g0shff.ui.GiftViewModel
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.Chip
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.PaperBackground
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.PrimaryButton
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.pressable
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.GB
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.display

@Composable
fun FollowUpScreen(
    vm: GiftViewModel,
    onBack: () -> Unit,
    onContinue: () -> Unit,
) {
    // Keyed on Unit, this runs once when the screen enters composition and again only if it leaves
    // and re-enters, such as on returning to this route; recompositions do not repeat the call.
    LaunchedEffect(Unit) { vm.loadFollowUps() }

    PaperBackground {
        Column(Modifier.fillMaxSize().statusBarsPadding()) {
            // Top bar
            Box(
                Modifier
                    .padding(start = 20.dp, top = 8.dp)
                    .size(40.dp)
                    .shadow(3.dp, CircleShape)
                    .clip(CircleShape)
                    .background(GB.surface)
                    .pressable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Back", Modifier.size(20.dp), tint = GB.ink) }

            // weight(1f) gives this scrolling column all the height left over, which keeps the
            // button column below it fixed at the bottom. Because verticalScroll comes before
            // padding, the padding sits inside the scroll and moves with the content.
            Column(
                Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp)
                    .padding(top = 20.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(22.dp),
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        Modifier.size(40.dp).clip(CircleShape).background(GB.pine),
                        contentAlignment = Alignment.Center,
                    ) { Icon(Icons.Rounded.AutoAwesome, null, Modifier.size(20.dp), tint = Color.White) }
                    Text(
                        "A couple quick questions",
                        color = GB.pine,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }

                // The newline splits the heading over two lines, and the last word comes from
                // vm.answers.pronoun.obj, so it follows whatever pronoun the earlier answers hold.
                Text("Let's make it\nperfect for ${vm.answers.pronoun.obj}", style = display(34.sp))

                // The target state is only followUpLoading, so the transition plays only when
                // loading flips. New content fades in while sliding up from a sixth of its own
                // height, so a 600px column starts 100px low; the old content just fades out.
                AnimatedContent(
                    targetState = vm.followUpLoading,
                    transitionSpec = {
                        fadeIn() + slideInVertically { it / 6 } togetherWith fadeOut()
                    },
                    label = "followups",
                ) { loading ->
                    Column(
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // This branches on the lambda's loading value, not vm.followUpLoading, so
                        // content that is fading out keeps drawing the state it was created for.
                        if (loading) {
                            // Always two placeholders, whatever number of questions later arrives.
                            repeat(2) { SkeletonCard() }
                        } else if (vm.followUpQuestions.isEmpty()) {
                            Text(
                                "We've got everything we need. Let's find some gifts!",
                                color = GB.muted,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Medium,
                            )
                        } else {
                            // The question text doubles as the key into vm.picks, so two questions
                            // with identical text would share one selection.
                            vm.followUpQuestions.forEach { q ->
                                Column(
                                    Modifier
                                        .fillMaxWidth()
                                        .shadow(
                                            5.dp,
                                            RoundedCornerShape(22.dp),
                                            ambientColor = Color.Black.copy(alpha = 0.2f),
                                            spotColor = Color.Black.copy(alpha = 0.15f),
                                        )
                                        .clip(RoundedCornerShape(22.dp))
                                        .background(GB.surface)
                                        .padding(18.dp),
                                    verticalArrangement = Arrangement.spacedBy(14.dp),
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    Text(
                                        q.question,
                                        color = GB.ink,
                                        fontSize = 19.sp,
                                        fontWeight = FontWeight.Bold,
                                        lineHeight = 24.sp,
                                    )
                                    FlowRow(
                                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                                        verticalArrangement = Arrangement.spacedBy(8.dp),
                                    ) {
                                        // A chip counts as selected only when the stored pick
                                        // equals its option, so each question shows at most one
                                        // highlighted chip; togglePick decides what a tap on the
                                        // already chosen chip does.
                                        q.options.forEach { opt ->
                                            Chip(
                                                title = opt,
                                                selected = vm.picks[q.question] == opt,
                                                onClick = { vm.togglePick(q.question, opt) },
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Pinned bottom
            Column(
                Modifier.padding(horizontal = 20.dp).padding(top = 4.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Continue stays enabled at all times, so onContinue can fire while loading or
                // with nothing picked.
                PrimaryButton("Show my gifts", icon = Icons.Rounded.CardGiftcard, onClick = onContinue)
                // The hint needs loading to be finished, questions to be present and picks to be
                // empty. Because the whole picks map is checked, choosing any option on any
                // question hides it.
                if (!vm.followUpLoading && vm.followUpQuestions.isNotEmpty() && vm.picks.isEmpty()) {
                    Text(
                        "Optional — skip if you're not sure",
                        color = GB.muted,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
    }
}

/**
 * Matches a question card's 22dp corners, 18dp padding and 14dp spacing, with a title bar and
 * chip-shaped pills, so the real cards replace it without a jump in layout.
 */
@Composable
private fun SkeletonCard() {
    val transition = rememberInfiniteTransition(label = "skeleton")
    // Alpha rises from 0.45 to 1 over 800 ms and then reverses, giving a full pulse every 1.6 s
    // for as long as the card is composed.
    val alpha by transition.animateFloat(
        initialValue = 0.45f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(800), RepeatMode.Reverse),
        label = "pulse",
    )
    // The animated alpha is read inside the graphicsLayer block, so each pulse frame only updates
    // the layer and does not recompose the Column.
    Column(
        Modifier
            .fillMaxWidth()
            .graphicsLayer { this.alpha = alpha }
            .clip(RoundedCornerShape(22.dp))
            .background(GB.surface)
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Box(Modifier.width(240.dp).height(20.dp).clip(RoundedCornerShape(6.dp)).background(GB.line))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            repeat(3) {
                // Three fixed 90dp pills, independent of how many options the real questions
                // carry.
                Box(Modifier.width(90.dp).height(40.dp).clip(CircleShape).background(GB.line))
            }
        }
    }
}
