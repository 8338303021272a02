/*
 * Records one gift search: its quiz answers, the resulting ideas, a random id and the creation
 * time. Title and subtitle have no backing fields, so they are rebuilt on each read rather than
 * serialized.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.data

import java.util.Locale
import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
data class GiftSearch(
    val id: String = UUID.randomUUID().toString(),
    val dateMillis: Long = System.currentTimeMillis(),
    val answers: QuizAnswers,
    val ideas: List<GiftIdea>,
) {
    // Title built from the occasion and the recipient.
    val title: String
        get() = "${answers.occasion.label} gifts for ${answers.recipientPhrase}"

    /**
     * Uses the first two interest labels alphabetically, lowercased. For example, 6 ideas,
     * interests Cooking and Books, and budget 50 give "6 ideas for a fan of books & cooking, up to
     * $50".
     */
    val subtitle: String
        get() {
            val fan = answers.interests.map { it.label }.sorted().take(2)
                .joinToString(" & ").lowercase(Locale.ROOT)
            val fanPart = if (fan.isEmpty()) "" else " for a fan of $fan"
            return "${ideas.size} ideas$fanPart, " +
                (if (answers.anyBudget) "any budget" else "up to \$${answers.budget}")
        }
}
