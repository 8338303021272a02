/*
 * Fixed set of gift styles, each with a display label and a one-line blurb.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.data

import kotlinx.serialization.Serializable

/**
 * Encoded by constant name, so renaming a constant changes its JSON form.
 */
@Serializable
enum class GiftStyle(val label: String, val blurb: String) {
    ROMANTIC("Romantic", "Sweet, sentimental, from the heart"),
    PRACTICAL("Practical", "Useful every single day"),
    FUNNY("Funny", "Guaranteed to get a laugh"),
    UNIQUE("Unique", "Something they've never seen"),
    LUXURY("Luxury", "A little indulgent treat"),
    SURPRISE("Surprise me", "Let Gift Buddy mix it up"),
}
