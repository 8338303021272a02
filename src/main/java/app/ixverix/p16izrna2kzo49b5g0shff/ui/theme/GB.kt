package app.ixverix.p16izrna2kzo49b5g0shff.ui.theme

import androidx.compose.ui.graphics.Color

object GB {
    val canvas = Color(0xFFF4EFE6)
    val surface = Color(0xFFFFFDF9)
    val ink = Color(0xFF1E1B18)
    val tomato = Color(0xFFE2452C)
    val pine = Color(0xFF1F4D3A)
    val gold = Color(0xFFE9B949)
    val line = Color(0xFFE8DFD1)
    /**
     * muted is ink at 58% opacity, so it follows any change to ink.
     */
    val muted = ink.copy(alpha = 0.58f)
    val tile = Color(0xFFF7F1E7)
}
