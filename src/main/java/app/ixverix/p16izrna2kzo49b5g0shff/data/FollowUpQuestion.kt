/*
 * Holds one follow-up prompt and its answer choices, serializable with defaults.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.data

import kotlinx.serialization.Serializable

@Serializable
data class FollowUpQuestion(
    val question: String = "",
    val options: List<String> = emptyList(),
)
