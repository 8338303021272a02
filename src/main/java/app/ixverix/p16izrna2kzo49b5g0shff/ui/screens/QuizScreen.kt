package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.CardGiftcard
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ixverix.p16izrna2kzo49b5g0shff.data.AgeRange
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftStyle
import app.ixverix.p16izrna2kzo49b5g0shff.data.Interest
import app.ixverix.p16izrna2kzo49b5g0shff.data.Occasion
import app.ixverix.p16izrna2kzo49b5g0shff.data.Recipient
import app.ixverix.p16izrna2kzo49b5g0shff.ui.GiftViewModel
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.Chip
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.PaperBackground
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.PrimaryButton
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.pressable
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.GB
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.display

import kotlin.math.roundToInt

private const val STEPS = 6

/** The quiz, one step at a time. The step and the answers live in the view model, so leaving the
 *  tab and coming back resumes where the user was. The last step's button calls [onDone]. */
@Composable
fun QuizScreen(vm: GiftViewModel, onDone: () -> Unit) {
    val step = vm.step.coerceIn(0, STEPS - 1)
    val answers = vm.answers

    val heading = when (step) {
        0 -> "Who's the gift for?"
        1 -> "What's the occasion?"
        2 -> "How old ${answers.pronoun.isSubject}?"
        3 -> "What's your budget?"
        4 -> "What ${answers.pronoun.isSubject} into?"
        else -> "Pick a gift style"
    }

    PaperBackground {
        Column(Modifier.fillMaxSize().statusBarsPadding()) {
            // The 40dp slot stays on step 0 without the button, so the heading never jumps.
            Box(Modifier.padding(start = 20.dp, top = 8.dp).size(40.dp)) {
                if (step > 0) {
                    Box(
                        Modifier
                            .fillMaxSize()
                            .shadow(3.dp, CircleShape)
                            .clip(CircleShape)
                            .background(GB.surface)
                            .pressable { vm.step = step - 1 },
                        contentAlignment = Alignment.Center,
                    ) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Back", Modifier.size(20.dp), tint = GB.ink) }
                }
            }

            Column(
                Modifier.padding(horizontal = 20.dp).padding(top = 16.dp, bottom = 18.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("Step ${step + 1} of $STEPS", color = GB.pine, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        repeat(STEPS) { i ->
                            Box(
                                Modifier.width(18.dp).height(5.dp).clip(CircleShape)
                                    .background(if (i <= step) GB.tomato else GB.line),
                            )
                        }
                    }
                }
                Text(heading, style = display(34.sp))
            }

            // weight(1f) keeps the button below pinned to the bottom. Keying on the step gives each
            // step fresh remembered state and scroll position.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                key(step) {
                    when (step) {
                        0 -> WhoStep(vm)
                        1 -> ChipListStep(Occasion.entries, answers.occasion, { it.label }) {
                            vm.answers = vm.answers.copy(occasion = it)
                        }
                        2 -> ChipListStep(AgeRange.entries, answers.ageRange, { it.label }) {
                            vm.answers = vm.answers.copy(ageRange = it)
                        }
                        3 -> BudgetStep(vm)
                        4 -> InterestsStep(vm)
                        else -> StyleStep(vm)
                    }
                }
            }

            PrimaryButton(
                if (step == STEPS - 1) "Find gifts" else "Next",
                modifier = Modifier.padding(horizontal = 20.dp).padding(top = 4.dp, bottom = 12.dp),
                icon = if (step == STEPS - 1) Icons.Rounded.CardGiftcard else null,
                enabled = step > 0 || answers.recipient != null,
            ) { if (step == STEPS - 1) onDone() else vm.step = step + 1 }
        }
    }
}

@Composable
private fun ScrollStep(content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
            .padding(top = 4.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        content = content,
    )
}

@Composable
private fun WhoStep(vm: GiftViewModel) {
    val focus = remember { FocusRequester() }
    LaunchedEffect(vm.answers.recipient) {
        if (vm.answers.recipient == Recipient.OTHER) requestWhoStepFocus(focus)
    }
    ScrollStep {
        Recipient.entries.chunked(3).forEach { row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                row.forEach { r ->
                    RecipientTile(r, vm.answers.recipient == r, Modifier.weight(1f)) {
                        vm.answers = vm.answers.copy(recipient = r)
                    }
                }
                // Empty slots keep a short last row's tiles the same width as the rest.
                repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
        if (vm.answers.recipient == Recipient.OTHER) {
            OutlinedTextField(
                value = vm.answers.customRecipient,
                onValueChange = { vm.answers = vm.answers.copy(customRecipient = it) },
                modifier = Modifier.fillMaxWidth().focusRequester(focus),
                placeholder = { Text("e.g. Boss, Teacher, Grandpa", color = GB.muted) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words, imeAction = ImeAction.Done,
                ),
                shape = RoundedCornerShape(16.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = GB.tomato,
                    unfocusedBorderColor = GB.line,
                    focusedContainerColor = GB.surface,
                    unfocusedContainerColor = GB.surface,
                    cursorColor = GB.tomato,
                ),
            )
        }
    }
}

@Composable
private fun RecipientTile(r: Recipient, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    val haptics = LocalHapticFeedback.current
    val shape = RoundedCornerShape(20.dp)
    Column(
        modifier
            .clip(shape)
            .background(if (selected) GB.tomato.copy(alpha = 0.1f) else GB.surface)
            .border(if (selected) 2.dp else 1.dp, if (selected) GB.tomato else GB.line, shape)
            .pressable {
                haptics.performHapticFeedback(HapticFeedbackType.SegmentTick)
                onClick()
            }
            .padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The label below names the tile, so the picture needs no description.
        Image(
            painterResource(r.drawable), null,
            Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(14.dp)).background(GB.tile),
        )
        Text(
            r.label, color = if (selected) GB.tomato else GB.ink, fontSize = 14.sp,
            fontWeight = FontWeight.Bold, lineHeight = 17.sp, textAlign = TextAlign.Center,
        )
    }
}

/**
 * Single-choice chips built from the shared lazy list pieces. LazyItemContent only knows labels,
 * so a pick arrives as a label in [state] and is mapped back to its option here.
 */
@Composable
private fun <T> ChipListStep(options: List<T>, selected: T, label: (T) -> String, onPick: (T) -> Unit) {
    val labels = remember(options) { options.map(label).toMutableList() }
    val types = remember(labels) { labels.toMutableList<String?>() }
    val state = remember { mutableStateOf<String?>(label(selected)) }
    val content = remember(labels) { LazyItemContent(labels, state) }
    LaunchedEffect(state.value) {
        options.firstOrNull { label(it) == state.value }?.let(onPick)
    }
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 20.dp, top = 4.dp, end = 20.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        items(
            count = labels.size,
            key = { labels[it] },
            contentType = LazyContentType(LazyNullKey, types),
        ) { index -> content.invoke(this, index) }
    }
}

@Composable
private fun BudgetStep(vm: GiftViewModel) {
    val a = vm.answers
    ScrollStep {
        Text(
            if (a.noBudget) "No limit" else "\$${a.budget}",
            style = display(64.sp), color = if (a.noBudget) GB.pine else GB.tomato,
        )
        // 48 steps give $10 increments from 10 to 500; the tick dots are hidden as 48 of them
        // would crowd the track.
        Slider(
            value = a.budget.toFloat(),
            onValueChange = { vm.answers = vm.answers.copy(budget = it.roundToInt()) },
            valueRange = 10f..500f,
            steps = 48,
            enabled = !a.noBudget,
            colors = SliderDefaults.colors(
                thumbColor = GB.tomato,
                activeTrackColor = GB.tomato,
                inactiveTrackColor = GB.line,
                activeTickColor = Color.Transparent,
                inactiveTickColor = Color.Transparent,
            ),
        )
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("\$10", color = GB.muted, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Text("\$500", color = GB.muted, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        }
        Chip("No limit", a.noBudget) { vm.answers = vm.answers.copy(noBudget = !vm.answers.noBudget) }
    }
}

@Composable
private fun InterestsStep(vm: GiftViewModel) {
    ScrollStep {
        Text("Pick as many as you like", color = GB.muted, fontSize = 16.sp, fontWeight = FontWeight.Medium)
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Interest.entries.forEach { i ->
                Chip(i.label, i in vm.answers.interests) {
                    val picked = vm.answers.interests
                    vm.answers = vm.answers.copy(interests = if (i in picked) picked - i else picked + i)
                }
            }
        }
    }
}

@Composable
private fun StyleStep(vm: GiftViewModel) {
    val haptics = LocalHapticFeedback.current
    ScrollStep {
        Text("Optional — tap a picked style again to clear it", color = GB.muted, fontSize = 16.sp, fontWeight = FontWeight.Medium)
        GiftStyle.entries.forEach { s ->
            val selected = vm.answers.style == s
            val shape = RoundedCornerShape(18.dp)
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(shape)
                    .background(if (selected) GB.tomato.copy(alpha = 0.1f) else GB.surface)
                    .border(if (selected) 2.dp else 1.dp, if (selected) GB.tomato else GB.line, shape)
                    .pressable {
                        haptics.performHapticFeedback(HapticFeedbackType.SegmentTick)
                        vm.answers = vm.answers.copy(style = if (vm.answers.style == s) null else s)
                    }
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(s.label, color = GB.ink, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    Text(s.blurb, color = GB.muted, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                }
                Box(
                    Modifier.size(22.dp).clip(CircleShape)
                        .border(2.dp, if (selected) GB.tomato else GB.line, CircleShape)
                        .padding(5.dp),
                ) {
                    if (selected) Box(Modifier.fillMaxSize().clip(CircleShape).background(GB.tomato))
                }
            }
        }
    }
}
