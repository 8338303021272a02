/*
 * Builds a light Material 3 color scheme from the GB palette and wraps content in it with default
 * typography; display gives a heavy headline style sized by the caller.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * The low, default and high container roles are set to canvas or surface rather than left to the
 * scheme's defaults.
 */
private val Scheme = lightColorScheme(
    primary = GB.tomato,
    onPrimary = Color.White,
    secondary = GB.pine,
    onSecondary = Color.White,
    tertiary = GB.gold,
    background = GB.canvas,
    onBackground = GB.ink,
    surface = GB.surface,
    onSurface = GB.ink,
    onSurfaceVariant = GB.muted,
    outline = GB.line,
    outlineVariant = GB.line,
    surfaceContainerLow = GB.canvas,
    surfaceContainer = GB.surface,
    surfaceContainerHigh = GB.surface
)

/**
 * Line height is size times 1.1, so 20.sp gives 22.sp, with letter spacing tightened by half a sp.
 */
fun display(size: TextUnit) = TextStyle(
    fontSize = size,
    fontWeight = FontWeight.Black,
    letterSpacing = (-0.5).sp,
    lineHeight = size * 1.1f,
    color = GB.ink
)

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = Scheme, typography = Typography(), content = content)
}
