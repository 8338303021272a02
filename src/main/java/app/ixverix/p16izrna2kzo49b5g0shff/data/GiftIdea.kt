/*
 * Holds one serializable gift suggestion and derives what the UI shows from its stored fields. The
 * live price is preferred over the estimate for the shown amount and its text. A direct product
 * link gets the tracking tag, and a search link built from searchQuery is used otherwise. The
 * category picks an icon.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.data

import app.ixverix.p16izrna2kzo49b5g0shff.R
import kotlinx.serialization.Serializable
import java.util.Locale
import java.util.UUID

/**
 * The id defaults to a fresh random UUID unless one is supplied.
 */
@Serializable
data class GiftIdea(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val why: String,
    val tag: String,
    val priceEstimate: Double,
    val category: String,
    val style: String,
    /** Search phrase used when no direct product link is available. */
    val searchQuery: String,
    val pronoun: Pronoun = Pronoun.THEM,
    val forWhom: String = "",
    /** Live price, when known. */
    val price: Double? = null,
    /** Product image URL. */
    val image: String? = null,
    /** Direct Amazon product link, when found. */
    val url: String? = null,
    /** Amazon ASIN. */
    val asin: String? = null
) {
    val hasLivePrice: Boolean get() = price != null
    /**
     * Falls back to priceEstimate when price is null; hasLivePrice tells which source is in use.
     */
    val displayPrice: Double get() = price ?: priceEstimate
    /**
     * Whole amounts drop the cents: 25.0 gives "$25" and 24.5 gives "$24.50"; Locale.US keeps a
     * dot as the decimal separator.
     */
    val priceText: String get() =
        if (displayPrice == kotlin.math.floor(displayPrice)) "$%.0f".format(Locale.US, displayPrice)
        else "$%.2f".format(Locale.US, displayPrice)

    /** Buy link — tagged Amazon product link when available, else an Amazon search link. */
    val amazonUrl: String get() = if (!url.isNullOrBlank()) {
        // ensure the tag is present
        if (url.contains("tag=")) url else url + (if (url.contains("?")) "&" else "?") + "tag=${Amazon.trackingId}"
    } else {
        // Reached when url is null or blank.
        Amazon.searchUrl(searchQuery)
    }

    /**
     * Matching ignores case, so "Tech" and "TECH" both map to cat_tech; unmatched categories,
     * "gift" among them, get cat_gift.
     */
    val drawable: Int get() = when (category.lowercase(Locale.ROOT)) {
        "travel" -> R.drawable.cat_travel
        "experience" -> R.drawable.cat_experience
        "jewelry" -> R.drawable.cat_jewelry
        "home" -> R.drawable.cat_home
        "food" -> R.drawable.cat_food
        "fashion" -> R.drawable.cat_fashion
        "tech" -> R.drawable.cat_tech
        "pets" -> R.drawable.cat_pets
        "beauty" -> R.drawable.cat_beauty
        "music" -> R.drawable.cat_music
        "outdoors" -> R.drawable.cat_outdoors
        "reading" -> R.drawable.cat_reading
        "crafts" -> R.drawable.cat_crafts
        "fun" -> R.drawable.cat_fun
        "cooking" -> R.drawable.cat_cooking
        "gardening" -> R.drawable.cat_gardening
        else -> R.drawable.cat_gift
    }

    companion object {
        /**
         * Holds the sixteen names matched in drawable plus "gift", which resolves through its else
         * branch.
         */
        val knownCategories = listOf(
            "travel", "cooking", "jewelry", "gardening", "tech", "beauty", "pets",
            "outdoors", "crafts", "reading", "music", "fashion", "experience",
            "home", "food", "fun", "gift"
        )
    }
}
