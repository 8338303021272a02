/*
 * Builds at most two refinement questions from quiz answers. An interests question comes first
 * when the answers have interests, followed by four fixed questions rotated by recipient and
 * occasion, and the list is cut to two.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.data

// Generates the refinement questions shown after the quiz answers.
object FollowUps {

    fun forAnswers(a: QuizAnswers): List<FollowUpQuestion> {
        val p = a.pronoun
        val all = listOf(
            FollowUpQuestion(
                "Would ${p.subject} rather get an experience or a thing?",
                listOf("An experience", "A physical gift", "A bit of both"),
            ),
            FollowUpQuestion(
                "What does ${p.subject} already have plenty of?",
                listOf("Books", "Kitchen gear", "Tech gadgets", "Not sure"),
            ),
            FollowUpQuestion(
                "Which sounds most like ${p.obj}?",
                listOf("Cozy and comfy", "Sleek and modern", "Classic and timeless", "Fun and playful"),
            ),
            FollowUpQuestion(
                "What should Gift Buddy avoid?",
                listOf("Clutter", "Sweets", "Generic gifts", "Anything goes"),
            ),
        )

        val result = mutableListOf<FollowUpQuestion>()
        // This is added before the rotated questions, so when present it always takes the first of
        // the two slots. Its options are up to four interest labels in alphabetical order.
        if (a.interests.isNotEmpty()) {
            result.add(
                FollowUpQuestion(
                    "Which of these does ${p.subject} enjoy most?",
                    a.interests.map { it.label }.sorted().take(4),
                )
            )
        }

        // Rotate the fixed questions by recipient and occasion.
        val seed = (a.recipient?.ordinal ?: 0) + a.occasion.ordinal
        // A null recipient counts as 0. For example, seed 5 gives offset 1, so the order starts
        // with the "plenty of" question, then "most like".
        val rotated = all.drop(seed % all.size) + all.take(seed % all.size)
        result.addAll(rotated)
        return result.take(2)
    }
}
