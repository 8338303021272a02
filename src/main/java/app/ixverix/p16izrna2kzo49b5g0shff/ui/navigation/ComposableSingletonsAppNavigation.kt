/*
 * Holds one shared composable lambda used as the saved destination's content; it draws SavedScreen
 * and ignores the back stack entry it receives.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import app.ixverix.p16izrna2kzo49b5g0shff.ui.screens.SavedScreen

internal object ComposableSingletonsAppNavigationKt {
  // Content of the "saved" destination
  internal var savedDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      {
          SavedScreen()
      }
}
