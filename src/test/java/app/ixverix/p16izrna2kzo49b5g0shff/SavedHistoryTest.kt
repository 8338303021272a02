/*
 * Exercises the Saved and History tabs against `GiftStore` and the giftbuddy.json file in the
 * app's files directory. It covers saving from a stored search, many quick saves, the AI toggle on
 * the Saved tab, and opening and deleting a history row. Restarts check that the file holds what
 * the stores read back.
 */
package app.ixverix.p16izrna2kzo49b5g0shff

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import app.ixverix.p16izrna2kzo49b5g0shff.data.AIPermission
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftIdea
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftSearch
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftStore
import app.ixverix.p16izrna2kzo49b5g0shff.data.QuizAnswers
import app.ixverix.p16izrna2kzo49b5g0shff.data.Recipient
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SavedHistoryTest : AppTest() {
    /**
     * A single idea with no URL, reused by every test in this class.
     */
    private val mug = GiftIdea(
        name = "Walnut Pour-Over Coffee Stand", why = "For slow mornings.", tag = "Coffee lover", priceEstimate = 39.0,
        category = "home", style = "Practical", searchQuery = "pour over coffee stand",
    )
    /**
     * Only the recipient is set, which is enough to give the search a title and a subtitle.
     */
    private val search = GiftSearch(answers = QuizAnswers(recipient = Recipient.DAD), ideas = listOf(mug))
    /**
     * A getter, so the path is resolved from the application each time it is read.
     */
    private val file get() = File(app.filesDir, "giftbuddy.json")

    /**
     * Polls for up to 5 s until the file exists and its text passes the check. A missing file
     * keeps it waiting rather than throwing.
     */
    private fun waitForFile(check: (String) -> Boolean) =
        compose.waitUntil(5_000) { file.exists() && check(file.readText()) }

    @Test fun savedGiftShowsOnSavedTabAndSurvivesARestart() {
        launch()
        // Puts the search straight into the store, so no real search is run.
        GiftStore.add(search)
        tap("History"); tap(search.title); tap("Save gift")
        tap("Saved")
        waitFor("1 gift on your list")
        waitFor(mug.name)
        // The restart below must not happen until the save has reached the file.
        waitForFile { mug.id in it }
        restart()
        assertEquals(listOf(mug.id), GiftStore.saved.map { it.id })
        tap("Saved"); tap("Remove from saved")
        waitFor("No saved gifts yet")
    }

    @Test fun quickSavesLeaveTheNewestListInTheFile() {
        launch()
        // Thirty distinct ideas with ids quick-1 to quick-30.
        val gifts = (1..30).map { mug.copy(id = "quick-$it", name = "Gift $it") }
        gifts.forEach { GiftStore.toggleSave(it) }
        // A fixed pause stands in for watching the file.
        Thread.sleep(2_000) // the writes finish in the background
        restart()
        // Saved lists the newest first, so quick-30 must lead and quick-1 must come last.
        assertEquals(gifts.reversed().map { it.id }, GiftStore.saved.map { it.id })
    }

    @Test fun savedTabTogglesAISuggestions() {
        launch()
        GiftStore.toggleSave(mug)
        tap("Saved")
        // Waits for text that appears on the Saved tab before using its toggle.
        waitFor("As an Amazon Associate")
        tap("AI suggestions: Off")
        tap("Allow AI suggestions")
        assertTrue(AIPermission.isGranted())
        // Tapping the toggle while it is on must turn it off and withdraw the grant.
        tap("AI suggestions: On")
        waitFor("AI suggestions: Off")
        assertFalse(AIPermission.isGranted())
    }

    @Test fun historyRowOpensAndDeletesItsSearch() {
        launch()
        GiftStore.add(search)
        tap("History")
        // The history row shows the idea count, here "1 ideas".
        waitFor("1 ideas ·")
        tap(search.title)
        waitFor(search.subtitle)
        // Going back to the list is needed before the row's Delete is reachable.
        tap("Back")
        tap("Delete")
        waitFor("No searches yet")
        compose.onAllNodes(hasText(search.title)).assertCountEquals(0)
        // The deletion must also reach the file, not only the screen.
        waitForFile { search.id !in it }
    }
}
