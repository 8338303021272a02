/*
 * Checks data rules without the UI. It covers the tag on Amazon links, the budget and
 * de-duplication rules of the search without AI, and the rule that an update is offered only when
 * it is newer than the installed build.
 */
package app.ixverix.p16izrna2kzo49b5g0shff

import app.ixverix.p16izrna2kzo49b5g0shff.data.AppUpdates
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftIdea
import app.ixverix.p16izrna2kzo49b5g0shff.data.Interest
import app.ixverix.p16izrna2kzo49b5g0shff.data.NoAISearch
import app.ixverix.p16izrna2kzo49b5g0shff.data.QuizAnswers
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the jobs rest on, against the stand-ins in stubs/. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * Only the URL varies. The search query holds a space and an ampersand so the fallback link's
     * encoding shows.
     */
    private fun idea(url: String?) = GiftIdea(
        name = "Desk Lamp", why = "", tag = "", priceEstimate = 20.0, category = "home", style = "Practical",
        searchQuery = "desk lamp & shade", url = url,
    )

    @Test fun amazonLinksAlwaysCarryTheTrackingTag() {
        // A link with no query gets the tag after "?".
        assertEquals("https://www.amazon.com/dp/B1?tag=giftbuddyapp-20", idea("https://www.amazon.com/dp/B1").amazonUrl)
        // A link with a query already gets the tag after "&", and its own parameters stay.
        assertEquals("https://www.amazon.com/dp/B1?th=1&tag=giftbuddyapp-20", idea("https://www.amazon.com/dp/B1?th=1").amazonUrl)
        // A link that already carries a tag keeps it, and no second tag is added.
        assertEquals("https://www.amazon.com/dp/B1?tag=other-20", idea("https://www.amazon.com/dp/B1?tag=other-20").amazonUrl)
        // A blank URL falls back to a search link. In the query, spaces become "+" and "&" becomes
        // "%26".
        assertEquals("https://www.amazon.com/s?k=desk+lamp+%26+shade&tag=giftbuddyapp-20", idea(" ").amazonUrl)
    }

    @Test fun searchWithoutAIKeepsToTheBudgetAndBringsOnlyNewProducts() = runBlocking {
        // A budget of 40 with two interests, so both categories can be checked.
        val answers = QuizAnswers(budget = 40, interests = setOf(Interest.TECHNOLOGY, Interest.COOKING))
        val first = NoAISearch.ideas(answers)
        // The non-null assertion fails the test if any product has no price.
        assertTrue(first.isNotEmpty() && first.all { it.price!! <= 40 })
        // "Technology" products are filed under the "tech" illustration.
        assertTrue(first.any { it.category == "tech" } && first.any { it.category == "cooking" })
        // Passing the first batch as already suggested must keep its names out of the next batch.
        val next = NoAISearch.ideas(answers, alreadySuggested = first)
        // Names are compared without case, so "Desk Lamp" and "desk lamp" count as the same
        // product.
        assertTrue(next.none { n -> first.any { it.name.equals(n.name, ignoreCase = true) } })
    }

    @Test fun onlyANewerReleaseIsOffered() = runBlocking {
        val release = File("target/stub-release.json")
        try {
            // The release file describes the build's own version. An equal version must not be
            // offered.
            release.writeText("""{"versionCode":${BuildConfig.VERSION_CODE},"versionName":"${BuildConfig.VERSION_NAME}","apk":""}""")
            assertNull(AppUpdates.newerRelease())
        } finally {
            release.delete()
        }
        // With no release file, nothing is offered either.
        assertNull(AppUpdates.newerRelease())
    }
}
