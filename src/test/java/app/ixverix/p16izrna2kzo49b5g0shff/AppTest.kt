package app.ixverix.p16izrna2kzo49b5g0shff

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.ixverix.p16izrna2kzo49b5g0shff.data.AgeRange
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftStore
import app.ixverix.p16izrna2kzo49b5g0shff.ui.GiftViewModel
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Launches the app as a user starts it, against the stand-ins in stubs/ (started by stubs/start.sh).
 * Robolectric keeps the app's objects between tests, so GiftStore is unbound before each one, and so is
 * the view model factory that would otherwise hand the first test's Application to later ones.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule val compose = createEmptyComposeRule()
    lateinit var scenario: ActivityScenario<MainActivity>
    val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before fun unbindStore() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        GiftStore::class.java.getDeclaredField("file").apply { isAccessible = true }.set(null, null)
        GiftStore.saved.forEach { GiftStore.toggleSave(it) }
        GiftStore.history.forEach { GiftStore.deleteSearch(it.id) }
    }

    @After fun close() { if (::scenario.isInitialized) scenario.close() }

    fun launch() { scenario = ActivityScenario.launch(MainActivity::class.java) }

    /** Closes the app and starts it again: the stores read back what was kept on the device. */
    fun restart() {
        scenario.close()
        unbindStore()
        launch()
    }

    fun vm(): GiftViewModel {
        lateinit var vm: GiftViewModel
        scenario.onActivity { vm = ViewModelProvider(it)[GiftViewModel::class.java] }
        return vm
    }

    /** The next activity the app asked Android to start. */
    fun startedIntent(): Intent {
        var intent: Intent? = null
        compose.waitUntil(5_000) {
            scenario.onActivity { intent = shadowOf(it).nextStartedActivity }
            intent != null
        }
        return intent!!
    }

    /** A node showing [text], or described by it (icons). */
    fun node(text: String) = hasText(text, substring = true) or hasContentDescription(text)

    fun waitFor(text: String, timeout: Long = 20_000) =
        compose.waitUntil(timeout) { compose.onAllNodes(node(text)).fetchSemanticsNodes().isNotEmpty() }

    fun tap(text: String) {
        waitFor(text)
        val node = compose.onAllNodes(node(text))[0]
        runCatching { node.performScrollTo() }
        node.performClick()
        compose.waitForIdle()
    }

    /** Sister, birthday, 25–39, no budget limit, music and reading, practical. */
    fun answerQuiz() {
        tap("Sister"); tap("Next")
        tap("Birthday"); tap("Next")
        tap(AgeRange.R25.label); tap("Next")
        tap("No limit"); tap("Next")
        tap("Music"); tap("Reading"); tap("Next")
        tap("Practical"); tap("Find gifts")
    }
}
