/*
 * Shows an update offer as a bottom card over a dimming scrim, driven entirely by the state flow
 * of UpdateViewModel. UpdatePrompt collects that state, starts a one-time check and a resume hook,
 * and fades the scrim in while sliding the card up whenever the state is anything other than
 * Hidden. UpdateCard takes the release out of the active state and draws a shared heading and
 * notes, then a body chosen by the state. Every state except Downloading ends in the same
 * Later/primary button pair, where Later calls vm.later and the primary action calls back into the
 * view model.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CardGiftcard
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ixverix.p16izrna2kzo49b5g0shff.data.AppUpdates
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.GB
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.display

// ──────────────────────────────────────────────────────────────────────────────
// UpdatePrompt — the "a new version is ready" sheet.
//
// Scrim + card host.
// ──────────────────────────────────────────────────────────────────────────────

@Composable
fun UpdatePrompt(vm: UpdateViewModel = viewModel()) {
    // Collection follows the lifecycle, so the sheet only reacts to state changes while the screen
    // is at least started.
    val state by vm.state.collectAsStateWithLifecycle()

    // Check once when shown, and let the view model react every time we resume.
    LaunchedEffect(Unit) { vm.checkOnce() }
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { vm.onResume() }

    // Both AnimatedVisibility blocks read this one flag, so the scrim and the card enter and leave
    // together.
    val visible = state !is UpdateState.Hidden

    Box(Modifier.fillMaxSize()) {
        AnimatedVisibility(visible = visible, enter = fadeIn(), exit = fadeOut()) {
            // This interaction source is remembered and paired with a null indication, so taps on
            // the scrim show no ripple.
            val scrimSource = remember { MutableInteractionSource() }
            Box(
                Modifier
                    .fillMaxSize()
                    .background(GB.ink.copy(alpha = 0.35f))
                    // Tapping outside the card dismisses it, but not while the APK
                    // is downloading or being installed.
                    .clickable(
                        interactionSource = scrimSource,
                        indication = null,
                    ) {
                        // State is read once at tap time. Taps during NeedsPermission also do
                        // nothing, so leaving that state needs an explicit button.
                        val s = state
                        if (s is UpdateState.Available || s is UpdateState.Failed) vm.later()
                    },
            )
        }

        // The lambda passes the card's full height as the start offset, so the card slides in from
        // just below the screen edge and exits the same way.
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically { it } + fadeIn(),
            exit = slideOutVertically { it } + fadeOut(),
        ) {
            // AnimatedVisibility can still compose this content while the exit animation runs,
            // when the state may already be Hidden. This check skips UpdateCard in that case.
            if (state !is UpdateState.Hidden) UpdateCard(state, vm)
        }
    }
}

@Composable
private fun UpdateCard(state: UpdateState, vm: UpdateViewModel) {
    val haptics = LocalHapticFeedback.current

    // Every visible state carries a release. For Hidden, the composable returns early and draws
    // nothing.
    val release = when (state) {
        is UpdateState.Available   -> state.release
        is UpdateState.Downloading -> state.release
        is UpdateState.NeedsPermission -> state.release
        is UpdateState.ReadyToInstall  -> state.release
        is UpdateState.Failed      -> state.release
        UpdateState.Hidden         -> return
    }

    // The no-op clickable on the card uses this source. It consumes taps inside the card so they
    // never reach the scrim below and dismiss it.
    val cardSource = remember { MutableInteractionSource() }

    // Order matters here: insets and the 16 dp margin come before clip and background, so they
    // stay outside the card. widthIn before fillMaxWidth caps the card at 520 dp on wide screens,
    // and the final 22 dp padding is inner spacing.
    Column(
        Modifier
            .navigationBarsPadding()
            .padding(16.dp)
            .widthIn(max = 520.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(28.dp))
            .background(GB.surface)
            .border(1.dp, GB.line, RoundedCornerShape(28.dp))
            .clickable(interactionSource = cardSource, indication = null) { /* absorb */ }
            .padding(22.dp),
    ) {
        // Icon + heading
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .size(46.dp)
                    .clip(CircleShape)
                    .background(GB.tomato),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Rounded.CardGiftcard,
                    contentDescription = null,
                    tint = Color.White,
                )
            }

            Spacer(Modifier.size(14.dp))

            Column {
                Text(
                    "A new Gift Buddy is ready",
                    style = display(22.sp),
                    color = GB.ink,
                )
                // The size is only added when it is positive. A size of 0 renders just "Version
                // x", with no trailing separator.
                Text(
                    "Version ${release.versionName}" +
                        if (release.size > 0) " · ${formatSize(release.size)}" else "",
                    color = GB.muted,
                    fontSize = 14.sp,
                )
            }
        }

        // If the notes are blank, the spacer and the text are both skipped, so no empty gap is
        // left.
        if (release.notes.isNotBlank()) {
            Spacer(Modifier.height(14.dp))
            Text(release.notes, color = GB.ink, fontSize = 15.sp, lineHeight = 21.sp)
        }

        Spacer(Modifier.height(18.dp))

        when (state) {
            is UpdateState.Available -> {
                Buttons(
                    primary = "Update now",
                    onPrimary = {
                        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                        vm.update(release)
                    },
                    onLater = vm::later,
                )
            }

            is UpdateState.Downloading -> {
                // The animated value smooths jumps between progress updates. The percent text
                // below uses the raw value, so it can run slightly ahead of the bar.
                val p by animateFloatAsState(state.progress, label = "update-progress")
                // Passing progress as a lambda means the animated value is read during drawing
                // rather than at composition time.
                LinearProgressIndicator(
                    progress = { p },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                        .clip(CircleShape),
                    color = GB.tomato,
                    trackColor = GB.tile,
                    // No stop dot at the end of the track.
                    drawStopIndicator = {},
                )
                Spacer(Modifier.height(10.dp))
                // Progress is treated as a 0..1 fraction, and the percent is truncated rather than
                // rounded. For example, 0.427 × 100 = 42.7, which shows as 42%.
                Text(
                    "Downloading… ${(state.progress * 100).toInt()}%",
                    color = GB.muted,
                    fontSize = 14.sp,
                )
            }

            // The user has to allow installs from this app once.
            is UpdateState.NeedsPermission -> {
                // This body has no progress or error of its own. The primary action sends the user
                // to the system setting through vm.allowInstalls.
                Text(
                    "Android asks you once to let Gift Buddy install its own updates. " +
                        "Turn on \"Allow from this source\", then come back.",
                    color = GB.muted,
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                )
                Spacer(Modifier.height(14.dp))
                Buttons(
                    primary = "Open settings",
                    onPrimary = vm::allowInstalls,
                    onLater = vm::later,
                )
            }

            // Downloaded and waiting for the system installer.
            is UpdateState.ReadyToInstall -> {
                Text(
                    "Tap Install on the next screen. Your saved gifts stay put.",
                    color = GB.muted,
                    fontSize = 14.sp,
                )
                Spacer(Modifier.height(14.dp))
                // The install call passes the release together with the downloaded file held by
                // this state.
                Buttons(
                    primary = "Install",
                    onPrimary = { vm.install(release, state.apk) },
                    onLater = vm::later,
                )
            }

            is UpdateState.Failed -> {
                Text(state.message, color = GB.tomato, fontSize = 14.sp)
                Spacer(Modifier.height(14.dp))
                // Try again goes through the same vm.update path as "Update now", but without the
                // haptic pulse.
                Buttons(
                    primary = "Try again",
                    onPrimary = { vm.update(release) },
                    onLater = vm::later,
                )
            }

            // This branch is never reached because UpdateCard returns early for Hidden. It is
            // listed so the when covers every case.
            UpdateState.Hidden -> Unit
        }
    }
}

/**
 * Later gets weight 1 and the primary action gets weight 1.6. After the 10 dp gap, the primary
 * button takes about 1.6 / 2.6 ≈ 62% of the remaining width. Both buttons are 52 dp pills, and the
 * primary one uses the accent colour.
 */
@Composable
private fun Buttons(primary: String, onPrimary: () -> Unit, onLater: () -> Unit) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            Modifier
                .weight(1f)
                .height(52.dp)
                .clip(CircleShape)
                .background(GB.tile)
                .clickable(onClick = onLater),
            contentAlignment = Alignment.Center,
        ) {
            Text("Later", color = GB.ink, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        }
        Box(
            Modifier
                .weight(1.6f)
                .height(52.dp)
                .clip(CircleShape)
                .background(GB.tomato)
                .clickable(onClick = onPrimary),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                primary,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * Sizes use decimal megabytes and are rounded to whole numbers. For example, 12,600,000 bytes is
 * 12.6 MB and shows as "13 MB", while anything below 500,000 bytes shows as "0 MB".
 */
private fun formatSize(bytes: Long): String {
    val mb = bytes / 1_000_000.0
    return "%.0f MB".format(mb)
}
