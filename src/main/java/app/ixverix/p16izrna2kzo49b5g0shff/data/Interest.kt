/*
 * Fixed set of recipient interests, each with the text label shown for it.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.data

import kotlinx.serialization.Serializable

/**
 * Stored by constant name, so labels can change without affecting encoded data.
 */
@Serializable
enum class Interest(val label: String) {
    TRAVEL("Travel"),
    COOKING("Cooking"),
    JEWELRY("Jewelry"),
    GARDENING("Gardening"),
    TECHNOLOGY("Technology"),
    BEAUTY("Beauty & spa"),
    PETS("Pets"),
    OUTDOORS("Outdoors"),
    CRAFTS("Crafts"),
    READING("Reading"),
    MUSIC("Music"),
    FASHION("Fashion"),
}
