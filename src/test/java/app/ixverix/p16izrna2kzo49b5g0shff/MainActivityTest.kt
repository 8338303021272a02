/*
 * Launches the app and checks that the first screen shows the three tabs and step one of the quiz.
 * It prints every text node to the test output. It then draws the window into a PNG under
 * target/screenshots as a check that rendering produced a file.
 */
package app.ixverix.p16izrna2kzo49b5g0shff

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics lets `draw` paint real pixels into the bitmap.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest : AppTest() {
    @Test fun startsOnTheQuizWithThreeTabs() {
        launch()
        listOf("Find", "Saved", "History", "Who's the gift for?", "Step 1 of 6").forEach {
            compose.onNodeWithText(it).assertIsDisplayed()
        }
        // Lists every node that carries text, which helps when one of the lookups above fails.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .forEach { println(it.config[SemanticsProperties.Text].joinToString()) }
        // captureToImage() times out under Robolectric; the window's root view draws into a Bitmap.
        scenario.onActivity { activity ->
            val root = activity.window.decorView
            // The bitmap takes the decor view's laid-out size. A zero width or height would make
            // `createBitmap` throw.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // Creates target/screenshots if it is missing, so the output stream can open.
            val out = File("target/screenshots/main.png").apply { parentFile!!.mkdirs() }
            // Quality is ignored for PNG because PNG is lossless.
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${out.absolutePath}")
            // Passes as long as any bytes were written.
            assertTrue(out.length() > 0)
        }
    }
}
