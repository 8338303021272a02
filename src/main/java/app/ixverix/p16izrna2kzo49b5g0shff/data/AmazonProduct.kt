package app.ixverix.p16izrna2kzo49b5g0shff.data

import kotlinx.serialization.Serializable

/** One product as the backend's product search answers it; any field may be missing. */
@Serializable
data class AmazonProduct(
    val asin: String? = null,
    val title: String = "",
    val price: Double? = null,
    val image: String? = null,
    val url: String? = null,
)
