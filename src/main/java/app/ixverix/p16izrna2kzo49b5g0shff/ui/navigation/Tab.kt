/*
 * Lists the app's tabs, each pairing a navigation route string with a display label and a rounded
 * Material icon.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CardGiftcard
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.History
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Declaration order sets each constant's ordinal and its place in entries, so reordering constants
 * changes any order derived from them.
 */
enum class Tab(val route: String, val label: String, val icon: ImageVector) {
  FIND(route = "find", label = "Find", icon = Icons.Rounded.CardGiftcard),
  SAVED(route = "saved", label = "Saved", icon = Icons.Rounded.Favorite),
  HISTORY(route = "history", label = "History", icon = Icons.Rounded.History),
}
