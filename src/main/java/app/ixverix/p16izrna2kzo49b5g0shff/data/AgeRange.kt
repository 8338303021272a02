package app.ixverix.p16izrna2kzo49b5g0shff.data

import kotlinx.serialization.Serializable

/**
 * Stored by constant name in saved searches; the label is what the AI prompt reads.
 */
@Serializable
enum class AgeRange(val label: String) {
    R0("Under 13"),
    R13("13–17"),
    R18("18–24"),
    R25("25–39"),
    R40("40–59"),
    R60("60+"),
}
