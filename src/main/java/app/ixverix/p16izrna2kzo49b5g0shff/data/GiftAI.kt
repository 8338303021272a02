package app.ixverix.p16izrna2kzo49b5g0shff.data

import java.util.Locale
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

object GiftAI {

    const val FIRST_HALF_COUNT = 6
    const val BATCH_COUNT = 12

    private const val MODEL = "google/gemini-3.5-flash"
    private val fallbacks = listOf("google/gemini-3-flash", "openai/gpt-5-mini")
    val firstAngles = listOf(
        "Lean toward practical, well-loved favorites and classics they'll use every day.",
        "Lean toward unique, fun, sentimental or experience-style picks they wouldn't buy themselves.",
    )

    /** Normalized form of a gift name, used to compare ideas. */
    fun key(name: String): String = name.trim().lowercase(Locale.ROOT)

    /**
     * Generates one batch of gift ideas, never repeating anything in `existing`.
     */
    suspend fun ideas(
        answers: QuizAnswers,
        count: Int,
        angle: String? = null,
        existing: List<GiftIdea> = emptyList(),
    ): List<GiftIdea> {
        val lines = StringBuilder()
        lines.append("You are Gift Buddy, a warm, expert gift curator. Recommend $count thoughtful gifts.\n\n")
        lines.append("About the gift:\n${describe(answers)}\n\n")
        if (angle != null) lines.append("Focus for this list: $angle\n\n")
        if (existing.isNotEmpty()) {
            lines.append("Already suggested (do NOT repeat these or anything too similar):\n")
            lines.append(existing.joinToString("\n") { "- ${it.name}" })
            lines.append("\n\n")
        }
        lines.append(rules(answers))
        val prompt = lines.toString()
        val decoded: IdeasPayload = tryDecode(completeJson(prompt, 6000))
        val known = existing.map { key(it.name) }.toSet()
        // Drops ideas whose normalized name matches one already shown, so a batch can hold fewer
        // than `count` items. Repeats inside the new batch itself are kept.
        return toIdeas(decoded.ideas, answers).filter { key(it.name) !in known }
    }

    /**
     * In this raw string, "$${...}" prints a literal dollar sign before the budget, for example
     * "$50".
     */
    private fun rules(answers: QuizAnswers): String = """
        Rules:
        - ${if (answers.anyBudget) "Price is no limit: special, memorable gifts are welcome at any price." else "Every gift must cost at most $${answers.budget}."} Every gift must be something commonly sold on Amazon.com.
        - Be specific (a product type with its key detail, e.g. "Hanging travel toiletry organizer"), not generic.
        - Make the list varied: different categories and price points; never suggest gift cards or cash.
        - "why" is ONE warm sentence (under 25 words) to the shopper explaining why it fits ${answers.pronoun.obj}, referring to their interests or the occasion. Use "${answers.pronoun.subject}/${answers.pronoun.obj}".
        - "tag" is a 1\u20133 word reason badge (e.g. "Cruise-ready", "Loves jewelry").
        - "searchQuery" is a concise Amazon search phrase that finds this exact kind of product (3\u20137 words).
        - "priceEstimate" is a typical Amazon price in USD as a number.
        - "category" is one of: ${GiftIdea.knownCategories.joinToString(", ")}.
        - "style" is one of: Practical, Romantic, Funny, Unique, Luxury, Experience.

        Reply with JSON only:
        {"ideas":[{"name":"...","why":"...","tag":"...","priceEstimate":24.99,"category":"travel","style":"Practical","searchQuery":"..."}]}
    """.trimIndent()

    private fun toIdeas(raws: List<RawIdea>, answers: QuizAnswers): List<GiftIdea> {
        val pronoun = answers.pronoun
        // With no budget limit, prices are still capped at 1000.
        val maxPrice = if (answers.anyBudget) 1000.0 else answers.budget.toDouble()
        return raws.mapNotNull { r ->
            val name = r.name.trim()
            // Ideas with a blank name are dropped instead of shown.
            if (name.isEmpty()) return@mapNotNull null
            GiftIdea(
                name = name,
                why = r.why ?: "",
                tag = r.tag ?: "Great pick",
                priceEstimate = (r.priceEstimate ?: (answers.budget.toDouble() / 2))
                    .coerceIn(1.0, maxPrice),
                category = (r.category ?: "gift").lowercase(Locale.ROOT),
                style = (r.style ?: "Unique").lowercase(Locale.ROOT).replaceFirstChar { it.uppercase() },
                searchQuery = r.searchQuery?.takeIf { it.isNotBlank() } ?: name,
                pronoun = pronoun,
                forWhom = answers.recipientPhrase,
            )
        }
    }

    /**
     * Any decode failure is rethrown as GiftError, so callers only ever see that one error type.
     */
    private inline fun <reified T> tryDecode(text: String): T = try {
        Net.json.decodeFromString<T>(text)
    } catch (_: Exception) {
        throw GiftError("Gift Buddy got tangled up. Please try again.")
    }

    private fun describe(a: QuizAnswers): String {
        val lines = mutableListOf(
            "- Recipient: ${a.recipientPhrase}",
            "- Occasion: ${a.occasion.label}",
            "- Age range: ${a.ageRange.label}",
            if (a.anyBudget) "- Price is no limit: special, memorable gifts are welcome at any price."
            else "- Maximum budget: $${a.budget}",
        )
        if (a.interests.isNotEmpty()) {
            // Interests are sorted so the prompt text does not depend on the order they were
            // picked.
            lines.add("- Enjoys: ${a.interests.map { it.label }.sorted().joinToString(", ")}")
        }
        a.style?.let { lines.add("- Kind of gift: ${if (it == GiftStyle.SURPRISE) "surprise me (mix of styles)" else it.label}") }
        // Follow-ups left blank are left out of the prompt.
        a.followUps.filter { it.answer.isNotBlank() }.forEach {
            lines.add("- ${it.question} ${it.answer}")
        }
        return lines.joinToString("\n")
    }

    /** Call the gift endpoint and return the message content, trimmed to its JSON payload. */
    private suspend fun completeJson(prompt: String, maxTokens: Int): String {
        val body = buildJsonObject {
            put("model", MODEL)
            putJsonArray("messages") {
                add(buildJsonObject {
                    put("role", "system"); put("content", "You are a helpful gift recommendation engine. Always reply with valid JSON only, no markdown.")
                })
                add(buildJsonObject { put("role", "user"); put("content", prompt) })
            }
            put("max_tokens", maxTokens)
            // Ask for minimal reasoning.
            putJsonObject("reasoning") { put("effort", "minimal") }
            put("temperature", 0.8)
            putJsonObject("response_format") { put("type", "json_object") }
            putJsonObject("providerOptions") {
                putJsonObject("gateway") {
                    // The gateway may try these models when the main model is unavailable.
                    putJsonArray("models") { fallbacks.forEach { add(it) } }
                }
            }
        }
        val headers = mapOf("Authorization" to "Bearer YOUR_API_KEY")
        val raw = Net.postWithRetry("https://toolkit.rork.com/v2/vercel/v1/chat/completions", body.toString(), headers)
        // Any parse failure or missing choices[0].message.content becomes null, and the caller
        // gets the same GiftError.
        val content = try {
            Net.json.parseToJsonElement(raw).let {
                ((((it as? JsonObject)?.get("choices") as? JsonArray)?.firstOrNull() as? JsonObject)
                    ?.get("message") as? JsonObject)?.get("content") as? JsonPrimitive
            }?.contentOrNull
        } catch (_: Exception) {
            null
        } ?: throw GiftError("Gift Buddy didn't answer. Please try again.")
        // Keeps only the text from the first '{' to the last '}', so markdown fences or prose
        // around the JSON are removed. For example, "```json\n{...}\n```" becomes "{...}".
        val start = content.indexOf('{')
        val end = content.lastIndexOf('}')
        // No braces, or a '}' only before the first '{', means there is no JSON object to return.
        if (start < 0 || end <= start) throw GiftError("Gift Buddy didn't answer. Please try again.")
        return content.substring(start, end + 1)
    }

    @Serializable private data class IdeasPayload(val ideas: List<RawIdea> = emptyList())
    @Serializable private data class RawIdea(
        val name: String = "", val why: String? = null, val tag: String? = null,
        val priceEstimate: Double? = null, val category: String? = null,
        val style: String? = null, val searchQuery: String? = null,
    )
}
