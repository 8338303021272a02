/*
 * Checks that analytics events tracked in quick succession leave as one batch. It reads the
 * backend's server log and counts batch lines written after the tracking calls.
 */
package app.ixverix.p16izrna2kzo49b5g0shff

import app.ixverix.p16izrna2kzo49b5g0shff.data.Analytics
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs under Robolectric, so `Analytics` runs with an Android context.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    /**
     * The path is relative to the working directory. `readLines` throws if the log does not exist
     * yet.
     */
    private val log = File("stubs/.run/server.log")
    /**
     * Pulls the count from each "analytics: N events" line. For example, "analytics: 3 events"
     * yields 3, and lines without a match are dropped.
     */
    private fun batches() = log.readLines().mapNotNull { Regex("analytics: (\\d+) events").find(it)?.groupValues?.get(1)?.toInt() }

    @Test fun eventsTrackedTogetherGoOutInOneBatch() {
        // Counts the batches already logged so the check sees only the ones this test causes.
        val before = batches().size
        repeat(3) { Analytics.track("test_event", mapOf("n" to it)) }
        // The flush waits five seconds, so the three events share one post to the stand-in.
        val deadline = System.currentTimeMillis() + 15_000
        // Any single new batch of three or more events passes the check.
        fun sent() = batches().drop(before).any { it >= 3 }
        // Polls every 200 ms for up to 15 s. The assertion then re-reads the log once more.
        while (!sent() && System.currentTimeMillis() < deadline) Thread.sleep(200)
        assertTrue(sent())
    }
}
