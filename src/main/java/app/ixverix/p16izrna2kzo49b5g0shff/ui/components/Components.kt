/*
 * Shared Compose building blocks for the gift screens: a press modifier that shrinks an element
 * while it is held, canvas art for the header and backdrop, a button and a chip, and the gift
 * image, save heart and card. PrimaryButton, Chip, SaveHeart and GiftCard all route taps through
 * pressable, which replaces the default press indication with a scale spring. GiftCard stacks
 * GiftImage and SaveHeart. SaveHeart reads its saved state from GiftStore during composition and
 * flips it through the same store on tap. Colors come from the GB theme object.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.ui.components

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.LocalOffer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftIdea
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftStore
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.GB
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.display

import coil3.compose.SubcomposeAsyncImage

/** Springy press interaction with a soft pop, like a physical button. */
@Composable
fun Modifier.pressable(enabled: Boolean = true, onClick: () -> Unit): Modifier {
    // Remembered so the pressed state survives recomposition, and handed to clickable so
    // collectIsPressedAsState sees the same press events the click uses.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // The target drops to 0.96 while pressed, so a 100 dp wide button draws at 96 dp. A damping
    // ratio of 0.6 lets it overshoot slightly on release, which gives the soft pop.
    val scale by animateFloatAsState(
        if (pressed) 0.96f else 1f,
        spring(dampingRatio = 0.6f, stiffness = 700f), label = "press",
    )
    // graphicsLayer scales only the drawing and leaves the layout alone, so neighbors don't shift.
    // indication = null leaves the scale as the only visual feedback, and when enabled is false,
    // clickable ignores taps.
    return this.graphicsLayer { scaleX = scale; scaleY = scale }
        .clickable(
            interactionSource = interaction, indication = null,
            enabled = enabled, onClick = onClick,
        )
}

/**
 * Draws a four-pointed star that runs tip to tip around the center. Each quadratic's control point
 * sits 0.28·r from the center on both axes, so the sides bow inward. For r = 10 the tips are 10 px
 * out and the control points sit at (±2.8, ±2.8).
 */
private fun sparklePath(cx: Float, cy: Float, r: Float): Path = Path().apply {
    val i = r * 0.28f
    moveTo(cx, cy - r)
    quadraticTo(cx + i, cy - i, cx + r, cy)
    quadraticTo(cx + i, cy + i, cx, cy + r)
    quadraticTo(cx - i, cy + i, cx - r, cy)
    quadraticTo(cx - i, cy - i, cx, cy - r)
    close()
}

/** Curled ribbon + twinkling gold stars, anchored into the header. */
@Composable
fun RibbonDecoration(modifier: Modifier = Modifier) {
    // A single infinite transition drives both stars, so their twinkles stay in step.
    val t = rememberInfiniteTransition(label = "sparkle")
    // The value swings from 0.85 to 1.1 over 1600 ms and then reverses, forever.
    val twinkle by t.animateFloat(
        0.85f, 1.1f,
        animationSpec = infiniteRepeatable(tween(1600), RepeatMode.Reverse),
        label = "twinkle",
    )
    // The size is fixed at 230×92 dp. The ribbon is laid out as fractions of this box, while the
    // stars use fixed dp positions.
    Canvas(modifier.width(230.dp).height(92.dp)) {
        val w = size.width
        val h = size.height
        // The knot is where both loops start and end, at 74% across and 52% down.
        val knotX = w * 0.74f
        val knotY = h * 0.52f
        // The path is a tail rising from the bottom-left to the knot, then two loops that each
        // leave and return to the knot, then a tail falling to the right edge. Control points such
        // as 1.02·w let the curves bow just past the box.
        val ribbon = Path().apply {
            moveTo(0f, h * 0.86f)
            cubicTo(w * 0.28f, h * 1.02f, w * 0.52f, h * 0.62f, knotX, knotY)
            cubicTo(w * 0.50f, h * 0.02f, w * 0.66f, 0f, knotX, knotY)
            cubicTo(w * 0.86f, 0f, w * 1.02f, h * 0.18f, knotX, knotY)
            cubicTo(w * 0.84f, h * 0.72f, w * 0.90f, h * 0.90f, w, h * 0.98f)
        }
        drawPath(
            ribbon, GB.tomato.copy(alpha = 0.85f),
            style = Stroke(width = 3.5.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round),
        )
        // The big star's radius follows twinkle, from 8.5 to 11 dp. The small star uses 1.95 −
        // twinkle, so it shrinks as the big one grows: at 0.85 it is 6.6 dp, and at 1.1 it is 5.1
        // dp.
        drawPath(sparklePath(78.dp.toPx(), 12.dp.toPx(), 10.dp.toPx() * twinkle), GB.gold)
        drawPath(sparklePath(98.dp.toPx(), 30.dp.toPx(), 6.dp.toPx() * (1.95f - twinkle)), GB.gold)
    }
}

/** Canvas background with a gold/tomato glow wash and an optional header ribbon. */
@Composable
fun PaperBackground(showRibbon: Boolean = true, content: @Composable BoxScope.() -> Unit) {
    Box(
        Modifier.fillMaxSize().background(GB.canvas)
            .drawBehind {
                // drawBehind paints over the canvas fill but under the content. This gold glow is
                // centered on the top-right corner and fades to transparent 420 dp out.
                drawRect(
                    Brush.radialGradient(
                        listOf(GB.gold.copy(alpha = 0.12f), Color.Transparent),
                        center = Offset(size.width, 0f), radius = 420.dp.toPx(),
                    ),
                )
                // A fainter tomato glow comes from the bottom-left corner with a 500 dp radius.
                drawRect(
                    Brush.radialGradient(
                        listOf(GB.tomato.copy(alpha = 0.06f), Color.Transparent),
                        center = Offset(0f, size.height), radius = 500.dp.toPx(),
                    ),
                )
            },
    ) {
        if (showRibbon) {
            // The ribbon is pinned top-end below the status bar, then nudged 6 dp right and 8 dp
            // up so it tucks into the corner.
            RibbonDecoration(
                Modifier.align(Alignment.TopEnd).statusBarsPadding().offset(x = 6.dp, y = (-8).dp),
            )
        }
        // Content comes after the ribbon, so it draws on top of it.
        content()
    }
}

/**
 * A full-width 56 dp button. When disabled it fades to 45% alpha and loses its shadow, and
 * pressable(enabled) blocks the tap, so neither the haptic nor onClick fires.
 */
@Composable
fun PrimaryButton(
    text: String, modifier: Modifier = Modifier, icon: ImageVector? = null,
    enabled: Boolean = true, onClick: () -> Unit,
) {
    val haptics = LocalHapticFeedback.current
    val shape = RoundedCornerShape(18.dp)
    // shadow comes before clip so the shadow falls outside the rounded shape. clip comes before
    // background so the fill gets rounded corners.
    Row(
        modifier.fillMaxWidth().height(56.dp)
            .graphicsLayer { alpha = if (enabled) 1f else 0.45f }
            .shadow(if (enabled) 10.dp else 0.dp, shape, ambientColor = GB.tomato, spotColor = GB.tomato)
            .clip(shape).background(GB.tomato)
            .pressable(enabled) {
                haptics.performHapticFeedback(HapticFeedbackType.Confirm)
                onClick()
            },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon slot is optional. When it is null, the text sits alone in the center.
        if (icon != null) {
            Icon(icon, null, Modifier.size(20.dp), tint = Color.White)
            Spacer(Modifier.width(8.dp))
        }
        Text(text, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * A pill toggle: selected chips fill with tomato and switch icon and text to white, while
 * unselected chips show surface color with a line border.
 */
@Composable
fun Chip(
    title: String, selected: Boolean, modifier: Modifier = Modifier,
    icon: ImageVector? = null, onClick: () -> Unit,
) {
    val haptics = LocalHapticFeedback.current
    Row(
        modifier
            .clip(CircleShape)
            .background(if (selected) GB.tomato else GB.surface)
            .border(1.dp, if (selected) Color.Transparent else GB.line, CircleShape)
            .pressable {
                // This uses the SegmentTick haptic type, unlike the Confirm used by the buttons
                // and the heart.
                haptics.performHapticFeedback(HapticFeedbackType.SegmentTick)
                onClick()
            }
            .padding(horizontal = 16.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        val tint = if (selected) Color.White else GB.ink
        if (icon != null) {
            Icon(icon, null, Modifier.size(17.dp), tint = tint)
            Spacer(Modifier.width(6.dp))
        }
        Text(title, color = tint, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}

/**
 * Renders the online photo when the idea has one, and the bundled
 * illustration while it loads, if it fails, or when there is no image URL.
 */
@Composable
fun GiftImage(idea: GiftIdea, modifier: Modifier = Modifier, illustrationPadding: Dp = 14.dp) {
    // A lambda, so one fallback can serve three cases: no URL, still loading, and load failed.
    val illustration: @Composable () -> Unit = {
        Box(Modifier.fillMaxSize().background(GB.tile), contentAlignment = Alignment.Center) {
            Image(
                painterResource(idea.drawable), null,
                Modifier.fillMaxSize().padding(illustrationPadding),
                contentScale = ContentScale.Fit,
            )
        }
    }
    Box(modifier, contentAlignment = Alignment.TopStart) {
        // A null, empty or whitespace-only image value skips network loading altogether.
        if (idea.image.isNullOrBlank()) {
            illustration()
        } else {
            // Coil's SubcomposeAsyncImage swaps in the loading and error slots by request state.
            // The photo gets a white backing and an 8 dp inset, while the fallback uses the tile
            // color and illustrationPadding.
            SubcomposeAsyncImage(
                model = idea.image,
                contentDescription = idea.name,
                modifier = Modifier.fillMaxSize().background(Color.White).padding(8.dp),
                loading = { illustration() },
                error = { illustration() },
                contentScale = ContentScale.Fit,
            )
        }
    }
}

/** Floating save heart with a pop animation. */
@Composable
fun SaveHeart(idea: GiftIdea, modifier: Modifier = Modifier) {
    val haptics = LocalHapticFeedback.current
    // The saved state drives the icon, tint, label and scale, so all four change together when
    // this composable recomposes after a toggle.
    val saved = GiftStore.isSaved(idea)
    // A damping ratio of 0.4 makes the heart bounce past 1.15 when it is saved and settle back.
    val scale by animateFloatAsState(
        if (saved) 1.15f else 1f, spring(dampingRatio = 0.4f),
        label = "heart",
    )
    Box(
        modifier
            .size(34.dp)
            .shadow(3.dp, CircleShape)
            .clip(CircleShape).background(GB.surface)
            .pressable {
                haptics.performHapticFeedback(HapticFeedbackType.Confirm)
                GiftStore.toggleSave(idea)
            },
        contentAlignment = Alignment.Center,
    ) {
        // The content description follows the state, so screen readers announce the action a tap
        // will perform.
        Icon(
            if (saved) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
            if (saved) "Remove from saved" else "Save gift",
            modifier = Modifier.size(18.dp).graphicsLayer { scaleX = scale; scaleY = scale },
            tint = if (saved) GB.tomato else GB.ink.copy(alpha = 0.7f),
        )
    }
}

/** Photo card, name, price and a colored tag. */
@Composable
fun GiftCard(idea: GiftIdea, onClick: () -> Unit) {
    // The card is clipped to 24 dp corners after its shadow is drawn. Padding sits inside
    // pressable, so the whole card responds to taps.
    Column(
        Modifier
            .fillMaxWidth()
            .shadow(6.dp, RoundedCornerShape(24.dp), ambientColor = Color.Black.copy(alpha = 0.3f), spotColor = Color.Black.copy(alpha = 0.25f))
            .clip(RoundedCornerShape(24.dp))
            .background(GB.surface)
            .pressable(onClick = onClick)
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Box {
            // aspectRatio 1.15 sets height to width ÷ 1.15, so a 172.5 dp wide image is 150 dp
            // tall.
            GiftImage(
                idea, Modifier.fillMaxWidth().aspectRatio(1.15f).clip(RoundedCornerShape(18.dp)),
            )
            // It is declared after the image in the Box, so the heart draws over the photo's
            // top-right corner.
            SaveHeart(idea, Modifier.align(Alignment.TopEnd).padding(8.dp))
        }
        Text(
            idea.name, color = GB.ink, fontSize = 16.sp, fontWeight = FontWeight.Bold,
            lineHeight = 20.sp, maxLines = 2, overflow = TextOverflow.Ellipsis,
        )
        // With a live price the line reads "X on Amazon"; otherwise it reads "About X".
        Text(
            if (idea.hasLivePrice) "${idea.priceText} on Amazon" else "About ${idea.priceText}",
            color = GB.muted, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
        )
        // The tag is a pine pill with a tag icon, cut to one line with an ellipsis.
        Row(
            Modifier
                .clip(CircleShape)
                .background(GB.pine)
                .padding(horizontal = 10.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Rounded.LocalOffer, null, Modifier.size(12.dp), tint = Color.White)
            Spacer(Modifier.width(5.dp))
            Text(
                idea.tag, color = Color.White, fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * image is a drawable resource id, loaded with painterResource.
 */
@Composable
fun EmptyState(image: Int, title: String, message: String, modifier: Modifier = Modifier) {
    Column(
        modifier.padding(40.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Image(painterResource(image), null, Modifier.size(140.dp))
        // The title uses the theme's display style at 24 sp. The message below it uses muted,
        // medium-weight text.
        Text(title, style = display(24.sp), textAlign = TextAlign.Center)
        Text(
            message, color = GB.muted, fontSize = 16.sp, fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
    }
}
