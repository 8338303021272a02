package app.ixverix.p16izrna2kzo49b5g0shff.ui.theme

import androidx.compose.ui.graphics.Color

object GB {
    val Canvas = Color(0xFFF4EFE6)
    val Surface = Color(0xFFFFFDF9)
    val Ink = Color(0xFF1E1B18)
    val Tomato = Color(0xFFE2452C)
    val Pine = Color(0xFF1F4D3A)
    val Gold = Color(0xFFE9B949)
    val Line = Color(0xFFE8DFD1)
    /**
     * Muted is Ink at 58% opacity, so it follows any change to Ink.
     */
    val Muted = Ink.copy(alpha = 0.58f)
    val Tile = Color(0xFFF7F1E7)
}
