/*
 * Maps each pronoun to its subject and object forms for building question text.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.data

import kotlinx.serialization.Serializable

@Serializable
enum class Pronoun(val subject: String, val obj: String) {
    HER("she", "her"),
    HIM("he", "him"),
    THEM("they", "them");

    /**
     * THEM takes plural verbs ("do they"), others singular ("does he").
     */
    val doesSubject: String get() = if (this == THEM) "do they" else "does $subject"
    val isSubject: String get() = if (this == THEM) "are they" else "is $subject"
}
