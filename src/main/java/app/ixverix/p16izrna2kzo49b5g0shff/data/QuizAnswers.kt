/*
 * Holds a serializable snapshot of quiz answers, with defaults for an unanswered quiz, and derives
 * the pronoun and phrase used to address the recipient.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.data

import kotlinx.serialization.Serializable

@Serializable
data class QuizAnswers(
    val recipient: Recipient? = null,
    val customRecipient: String = "",
    val occasion: Occasion = Occasion.CHRISTMAS,
    val ageRange: AgeRange = AgeRange.R40,
    val budget: Int = 100,
    val noBudget: Boolean = false,
    val interests: Set<Interest> = emptySet(),
    val style: GiftStyle? = null,
    val followUps: List<FollowUpAnswer> = emptyList(),
) {
    /**
     * With no recipient chosen, this falls back to the neutral THEM.
     */
    val pronoun: Pronoun get() = recipient?.pronoun ?: Pronoun.THEM

    val anyBudget: Boolean get() = noBudget

    val recipientPhrase: String
        get() = when (recipient) {
            Recipient.OTHER -> {
                val name = customRecipient.trim()
                // A blank custom name gives "someone special"; " Aunt " becomes "your aunt".
                if (name.isEmpty()) "someone special" else "your ${name.lowercase()}"
            }
            null -> "them"
            else -> "your ${recipient.label.lowercase()}"
        }
}
