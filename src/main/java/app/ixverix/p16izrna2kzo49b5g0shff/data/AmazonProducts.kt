/*
 * Fetches product data for search queries by posting them as a JSON array to the backend's
 * products endpoint and decoding the reply. lookup keeps one product per query. lookupMany also
 * sends a per-query count and returns lists of products. Both return an empty map without sending
 * a request when given no queries.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

object AmazonProducts {

    /**
     * The default lets a reply with no products field decode to an empty map.
     */
    @Serializable
    private data class ProductsResponse(
        val products: Map<String, AmazonProduct?> = emptyMap(),
    )

    @Serializable
    private data class ManyProductsResponse(
        val products: Map<String, AmazonProduct?> = emptyMap(),
        val items: Map<String, List<AmazonProduct>> = emptyMap(),
    )

    suspend fun lookup(queries: List<String>): Map<String, AmazonProduct> {
        if ("YOUR_GB_TOKEN".isEmpty() || queries.isEmpty()) return emptyMap()
        val payload = buildJsonObject {
            putJsonArray("queries") { queries.forEach { add(it) } }
        }
        val raw = Net.postWithRetry(
            "${Backend.baseUrl}/api/products",
            payload.toString(),
            mapOf("X-GB-Token" to "YOUR_GB_TOKEN"),
        )
        val response = Net.json.decodeFromString<ProductsResponse>(raw)
        /**
         * Queries whose product is null are left out, so the result can have fewer keys than the
         * queries sent.
         */
        return response.products.mapNotNull { (k, v) -> v?.let { k to it } }.toMap()
    }

    suspend fun lookupMany(
        queries: List<String>,
        perQuery: Int = 5,
    ): Map<String, List<AmazonProduct>> {
        if ("YOUR_GB_TOKEN".isEmpty() || queries.isEmpty()) return emptyMap()
        val payload = buildJsonObject {
            putJsonArray("queries") { queries.forEach { add(it) } }
            put("perQuery", perQuery)
        }
        val raw = Net.postWithRetry(
            "${Backend.baseUrl}/api/products",
            payload.toString(),
            mapOf("X-GB-Token" to "YOUR_GB_TOKEN"),
        )
        val response = Net.json.decodeFromString<ManyProductsResponse>(raw)
        // An empty items map means the reply used the products shape. In that fallback a null
        // product becomes an empty list, so its query still keeps a key.
        if (response.items.isNotEmpty()) return response.items
        // Fall back to the single-product map shape: { query: product }.
        return response.products.map { (k, v) -> k to listOfNotNull(v) }.toMap()
    }
}
