/*
 * Fixed set of gift occasions, each with its display label.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.data

import kotlinx.serialization.Serializable

/**
 * Serialized by constant name, not by label.
 */
@Serializable
enum class Occasion(val label: String) {
    CHRISTMAS("Christmas"),
    BIRTHDAY("Birthday"),
    ANNIVERSARY("Anniversary"),
    VALENTINES("Valentine's Day"),
    PARENTS_DAY("Mother's / Father's Day"),
    GRADUATION("Graduation"),
    THANK_YOU("Thank you"),
    JUST_BECAUSE("Just because"),
}
