/*
 * Builds the app's root screen: a Scaffold whose bottom bar has one item per Tab entry, wrapped
 * around a NavHost with the Find flow, the Saved screen and the History flow. A single
 * GiftViewModel created here is handed to the quiz, follow-up and ideas screens, so they share one
 * search state. The Find flow runs from the quiz, through an AI consent check, to either the
 * follow-up screen or straight to ideas. The History flow opens a detail view by putting a search
 * id in the route and looking it up in GiftStore. Tab clicks swap whole tab graphs and save and
 * restore each tab's back stack.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.ui.navigation

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavDestination.Companion.hierarchy

import app.ixverix.p16izrna2kzo49b5g0shff.R
import app.ixverix.p16izrna2kzo49b5g0shff.data.AIPermission
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftStore
import app.ixverix.p16izrna2kzo49b5g0shff.ui.GiftViewModel
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.EmptyState
import app.ixverix.p16izrna2kzo49b5g0shff.ui.screens.AIConsentSheet
import app.ixverix.p16izrna2kzo49b5g0shff.ui.screens.FollowUpScreen
import app.ixverix.p16izrna2kzo49b5g0shff.ui.screens.HistoryScreen
import app.ixverix.p16izrna2kzo49b5g0shff.ui.screens.IdeasScreen
import app.ixverix.p16izrna2kzo49b5g0shff.ui.screens.QuizScreen
import app.ixverix.p16izrna2kzo49b5g0shff.ui.screens.ResultsView
import app.ixverix.p16izrna2kzo49b5g0shff.ui.screens.SavedScreen
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.GB

@Composable
fun AppNavigation() {
    val nav = rememberNavController()
    // viewModel() is called outside the NavHost, so the instance belongs to the enclosing
    // ViewModelStoreOwner rather than to any back-stack entry, and the Find screens all see the
    // same one.
    val vm: GiftViewModel = viewModel()
    // Read as state, so the bar recomposes whenever the top entry changes; it is null until the
    // graph has an entry.
    val backStack by nav.currentBackStackEntryAsState()
    val current = backStack?.destination

    Scaffold(
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        bottomBar = {
            NavigationBar(containerColor = GB.surface) {
                Tab.entries.forEach { tab ->
                    val selected = current?.hierarchy?.any { it.route == tab.route } == true
                    NavigationBarItem(
                        selected = selected,
                        onClick = {
                            nav.navigate(tab.route) {
                                // Popping back to the graph's start destination stops the stack
                                // from growing with each tab switch, and saveState keeps the
                                // popped tab's entries so that restoreState can bring them back.
                                popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                                // Tapping the tab that is already showing reuses the top entry
                                // instead of stacking a second copy.
                                launchSingleTop = true
                                restoreState = true
                            }
                        },
                        icon = { Icon(tab.icon, contentDescription = null) },
                        label = { Text(tab.label, fontWeight = FontWeight.SemiBold) },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = GB.tomato,
                            selectedTextColor = GB.tomato,
                            indicatorColor = GB.tomato.copy(alpha = 0.12f),
                            unselectedIconColor = GB.muted,
                            unselectedTextColor = GB.muted,
                        ),
                    )
                }
            }
        },
        containerColor = GB.canvas,
    ) { inner ->
        NavHost(
            navController = nav,
            startDestination = Tab.FIND.route,
            modifier = Modifier.padding(bottom = inner.calculateBottomPadding()),
            enterTransition = { fadeIn() },
            exitTransition = { fadeOut() },
        ) {
            // ── Find flow ───────────────────────────────────────────────
            navigation(startDestination = "quiz", route = Tab.FIND.route) {
                composable("quiz") {
                    // Controls whether the consent sheet is shown; only the sheet's two callbacks
                    // set it back to false.
                    var prompting by remember { mutableStateOf(false) }
                    fun begin() {
                        // Granted is checked before declined, and only when neither is recorded
                        // does the user get asked, so the sheet appears just on the first search.
                        when {
                            AIPermission.isGranted() -> nav.navigate("followup")
                            // A declined user skips the follow-up step, and the search starts with
                            // false, the same call the decline button makes.
                            AIPermission.isDeclined() -> { vm.startSearch(false); nav.navigate("ideas") }
                            else -> prompting = true
                        }
                    }
                    QuizScreen(vm) { begin() }
                    if (prompting) {
                        AIConsentSheet(
                            onAllow = { AIPermission.grant(); prompting = false; nav.navigate("followup") },
                            onDecline = {
                                AIPermission.decline()
                                prompting = false
                                vm.startSearch(false)
                                nav.navigate("ideas")
                            },
                        )
                    }
                }
                composable("followup") {
                    // Back returns to the quiz, while submitting starts the search with true
                    // before it shows the ideas.
                    FollowUpScreen(vm, onBack = { nav.popBackStack() }) {
                        vm.startSearch(true)
                        nav.navigate("ideas")
                    }
                }
                composable("ideas") {
                    IdeasScreen(vm) {
                        vm.startOver()
                        // startOver runs before the pop, so the quiz is reset when it shows again;
                        // inclusive = false keeps the quiz entry and drops follow-up and ideas
                        // above it.
                        nav.popBackStack(route = "quiz", inclusive = false)
                    }
                }
            }

            // ── Saved ───────────────────────────────────────────────────
            composable(Tab.SAVED.route) { SavedScreen() }

            // ── History ─────────────────────────────────────────────────
            navigation(startDestination = "history_list", route = Tab.HISTORY.route) {
                // The id of the tapped item fills the {id} placeholder of the detail route below.
                composable("history_list") { HistoryScreen { nav.navigate("history/${it.id}") } }
                composable("history/{id}") { entry ->
                    val s = entry.arguments?.getString("id")?.let { GiftStore.search(it) }
                    if (s != null) ResultsView(s, onBack = { nav.popBackStack() })
                    else Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        // Shown in place of the results when no stored search matches the id.
                        EmptyState(R.drawable.cat_gift, "Search not found", "This search was deleted.")
                    }
                }
            }
        }
    }
}
