package app.ixverix.p16izrna2kzo49b5g0shff.data

import kotlinx.serialization.Serializable

// one answered follow-up question
@Serializable
data class FollowUpAnswer(val question: String, val answer: String)
