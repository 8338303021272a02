/*
 * Runs searches end to end through the UI and inspects the view model's ready state. It covers the
 * AI search filling up to 50 unique ideas and landing in history, loading more, the search without
 * AI running dry, the error screen's retry and restart, and the link that an idea's sheet opens.
 */
package app.ixverix.p16izrna2kzo49b5g0shff

import android.content.Intent
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftStore
import app.ixverix.p16izrna2kzo49b5g0shff.ui.IdeasState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SearchTest : AppTest() {
    /**
     * Empty unless the state is ready, so the polling checks can call this before results exist.
     */
    private fun ideas() = (vm().ideasState as? IdeasState.Ready)?.search?.ideas.orEmpty()

    /** The grid composes only what is on screen, so the line under the cards is scrolled to first. */
    private fun scrollToFooter(text: String) =
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring = true))

    /**
     * Answers the quiz, allows AI and starts the search. Every AI test begins here.
     */
    private fun aiSearch() {
        launch()
        answerQuiz()
        tap("Allow AI suggestions")
        tap("Show my gifts")
    }

    @Test fun aiSearchMergesProductSearchAndIsKeptInHistory() {
        aiSearch()
        waitFor("on Amazon")
        // The two angles come at once, then batches of twelve until 50.
        compose.waitUntil(60_000) { vm().canLoadMore }
        val ideas = ideas()
        assertTrue(ideas.size >= 50)
        // Each idea must have a price and a product page link. The non-null assertion fails the
        // test if a link is missing.
        assertTrue(ideas.all { it.price != null && it.url!!.startsWith("https://www.amazon.com/dp/") })
        // The set of lowercased names must be as large as the list, so no name repeats, even in a
        // different case.
        assertEquals(ideas.size, ideas.map { it.name.lowercase() }.toSet().size)
        // The newest history entry must end up with exactly the ideas shown.
        compose.waitUntil(10_000) { GiftStore.history.firstOrNull()?.ideas == ideas }
    }

    @Test fun loadFiftyMoreRaisesTheTarget() {
        aiSearch()
        compose.waitUntil(60_000) { vm().canLoadMore }
        // The count before loading more, so growth can be checked.
        val shown = ideas().size
        scrollToFooter("Load 50 more")
        tap("Load 50 more")
        // Passes only once more ideas arrived and loading has stopped.
        compose.waitUntil(60_000) { ideas().size > shown && !vm().loadingMore }
    }

    @Test fun searchWithoutAIEndsWhenTheBackendRunsDry() {
        launch()
        answerQuiz()
        tap("No thanks, search without AI")
        // Waits until the backend has nothing new and no load is still running.
        compose.waitUntil(60_000) { vm().ranDry && !vm().loadingMore }
        assertFalse(vm().canLoadMore)
        scrollToFooter("That's every gift we could find")
        // Every idea must carry a live price and an ASIN. "your sister" comes from the quiz's
        // Sister answer.
        assertTrue(ideas().all { it.hasLivePrice && it.asin != null && it.forWhom == "your sister" })
    }

    @Test fun failedSearchOffersTryAgainAndStartOver() {
        launch()
        tap("Someone else")
        // An unusual typed recipient that leads to the error screen below.
        compose.onNode(hasSetTextAction()).performTextInput("Zzqx")
        // "Just because" is the occasion. The remaining steps are passed with Next and no choice.
        tap("Next"); tap("Just because"); tap("Next"); tap("Next"); tap("Next"); tap("Next"); tap("Find gifts")
        tap("No thanks, search without AI")
        waitFor("We couldn't find gifts right now")
        tap("Try again")
        // Retrying with the same answers must fail the same way.
        waitFor("We couldn't find gifts right now")
        tap("Start over")
        waitFor("Who's the gift for?")
        // Start over must also clear the answers, not only the screen.
        assertEquals(null, vm().answers.recipient)
    }

    @Test fun ideaSheetOpensTheTaggedAmazonLink() {
        aiSearch()
        waitFor("on Amazon")
        // `first` throws if no idea has a live price, which fails the test.
        val idea = ideas().first { it.hasLivePrice }
        tap(idea.name)
        tap("View on Amazon")
        val intent = startedIntent()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The link is built from the idea's ASIN plus the tracking tag.
        assertEquals("https://www.amazon.com/dp/${idea.asin}?tag=giftbuddyapp-20", intent.dataString)
    }
}
