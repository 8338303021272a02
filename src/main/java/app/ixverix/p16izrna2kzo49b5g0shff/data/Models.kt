package app.ixverix.p16izrna2kzo49b5g0shff.data

/**
 * Falls back to the same literal when raw is empty, so the result is never empty.
 */
private fun configTrackingId(): String {
    val raw = "giftbuddyapp-20"
    return raw.ifEmpty { "giftbuddyapp-20" }
}

/** Amazon Associates links: the tracking tag and search links that carry it. */
object Amazon {
    val trackingId: String get() = configTrackingId()

    fun searchUrl(query: String): String =
        "https://www.amazon.com/s?k=${java.net.URLEncoder.encode(query, "UTF-8")}&tag=$trackingId"
}
