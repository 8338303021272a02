/*
 * Drives the quiz through the UI and reads back what the view model holds. It covers the answers
 * after a full pass, a typed recipient name, the AI consent choice and whether that choice
 * survives a restart, and toggling a follow-up pick.
 */
package app.ixverix.p16izrna2kzo49b5g0shff

import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import app.ixverix.p16izrna2kzo49b5g0shff.data.AIPermission
import app.ixverix.p16izrna2kzo49b5g0shff.data.AgeRange
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftStyle
import app.ixverix.p16izrna2kzo49b5g0shff.data.Interest
import app.ixverix.p16izrna2kzo49b5g0shff.data.Occasion
import app.ixverix.p16izrna2kzo49b5g0shff.data.QuizAnswers
import app.ixverix.p16izrna2kzo49b5g0shff.data.Recipient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class QuizTest : AppTest() {
    @Test fun answeredQuizReachesTheConsentSheet() {
        launch()
        answerQuiz()
        waitFor("Before we search")
        // Fields not named here must equal the constructor's defaults for the check to pass. "No
        // limit" shows up as `noBudget = true`, not as a budget value.
        assertEquals(
            QuizAnswers(
                recipient = Recipient.SISTER, occasion = Occasion.BIRTHDAY, ageRange = AgeRange.R25, noBudget = true,
                interests = setOf(Interest.MUSIC, Interest.READING), style = GiftStyle.PRACTICAL,
            ),
            vm().answers,
        )
    }

    @Test fun someoneElseAsksForAFocusedName() {
        launch()
        tap("Someone else")
        // Matches the only node that accepts text. A second text field on this step would make the
        // lookup fail.
        val field = compose.onNode(hasSetTextAction())
        field.assertIsFocused()
        field.performTextInput("Boss")
        // The typed name "Boss" becomes the phrase "your boss", which is lowercased with "your" in
        // front.
        assertEquals("your boss", vm().answers.recipientPhrase)
        tap("Next")
        // Back from step two must bring step one back.
        tap("Back")
        waitFor("Who's the gift for?")
    }

    @Test fun allowLeadsToFollowUpsAndIsRememberedAfterRestart() {
        launch()
        answerQuiz()
        tap("Allow AI suggestions")
        waitFor("A couple quick questions")
        // Restarting clears the in-memory stores, so the consent check below reads only what was
        // kept on the device.
        restart()
        assertTrue(AIPermission.isGranted())
        // No consent tap this time. Reaching the follow-ups directly shows that the stored grant
        // is used.
        answerQuiz()
        waitFor("A couple quick questions")
    }

    @Test fun noThanksSearchesWithoutAIAndIsRememberedAfterRestart() {
        launch()
        answerQuiz()
        tap("No thanks, search without AI")
        assertFalse(vm().useAI)
        // Text from the results screen shows that the search ran without AI.
        waitFor("on Amazon")
        restart()
        assertTrue(AIPermission.isDeclined())
    }

    @Test fun pickingAFollowUpOptionAgainClearsIt() {
        launch()
        answerQuiz()
        tap("Allow AI suggestions")
        waitFor("Which of these does she enjoy most?")
        tap("Reading")
        // Picks are keyed by the question's text, and their value is the chosen option.
        assertEquals(mapOf("Which of these does she enjoy most?" to "Reading"), vm().picks)
        // Tapping the same option again removes the entry rather than keeping it.
        tap("Reading")
        assertEquals(emptyMap<String, String>(), vm().picks)
    }
}
