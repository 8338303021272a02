/*
 * Has the backend serve a newer release described by target/stub-release.json. It checks the
 * update card: Update now asks for install permission, then opens the installer on the downloaded
 * file. Later hides the card, and a missing file shows a retryable error. The release and file are
 * deleted after each test.
 */
package app.ixverix.p16izrna2kzo49b5g0shff

import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.lifecycle.Lifecycle
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The stand-in backend serves the release that target/stub-release.json describes. */
class UpdateTest : AppTest() {
    /**
     * Its presence is what makes a release available.
     */
    private val release = File("target/stub-release.json")
    /**
     * The file that the release points at.
     */
    private val apk = File("target/test-update.apk")

    private fun serveRelease(withApk: Boolean) {
        // With a file, it writes 300,000 bytes so the copied length can be checked. Without one,
        // the file is deleted so the download fails.
        if (withApk) apk.writeBytes(ByteArray(300_000) { it.toByte() }) else apk.delete()
        // Version code 10 and name 1.8.0, with the path of the file.
        release.writeText("""{"versionCode":10,"versionName":"1.8.0","notes":"Faster gift search.","apk":"${apk.path}"}""")
    }

    /**
     * Removes both files so no later test sees a release.
     */
    @After fun stopServing() {
        release.delete()
        apk.delete()
    }

    @Test fun updateNowDownloadsAsksForInstallPermissionThenOpensTheInstaller() {
        serveRelease(withApk = true)
        launch()
        // The card shows the served version's name.
        waitFor("Version 1.8.0")
        tap("Update now")
        tap("Open settings")
        val settings = startedIntent()
        // Settings must open on the screen that manages installs from unknown sources, for this
        // package.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)
        // Grants the install permission as if the user allowed it in settings.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // Moving to STARTED and then RESUMED mimics coming back from settings. The install step is
        // expected to follow the resume.
        scenario.moveToState(Lifecycle.State.STARTED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        // Waits for the hint shown once the installer is opened.
        waitFor("Tap Install on the next screen")
        val installer = startedIntent()
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        // The file is offered through a content URI with the authority "<package>.updates", and
        // the name is built from the version name.
        assertEquals("content://${app.packageName}.updates/updates/giftbuddy-1.8.0.apk", installer.dataString)
        // The downloaded copy in the cache must have the full 300,000 bytes.
        assertEquals(300_000L, File(app.cacheDir, "updates/giftbuddy-1.8.0.apk").length())
    }

    /**
     * Later must hide the card.
     */
    @Test fun laterHidesTheCard() {
        serveRelease(withApk = true)
        launch()
        tap("Later")
        compose.waitForIdle()
        // No node with the card's heading may remain.
        compose.onAllNodes(hasText("A new Gift Buddy is ready")).assertCountEquals(0)
    }

    /**
     * With the file missing, the download must fail, and a retry must fail the same way.
     */
    @Test fun failedDownloadOffersTryAgain() {
        serveRelease(withApk = false)
        launch()
        tap("Update now")
        waitFor("This update isn't available right now")
        tap("Try again")
        waitFor("This update isn't available right now")
    }
}
