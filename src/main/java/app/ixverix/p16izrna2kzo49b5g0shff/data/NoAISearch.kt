package app.ixverix.p16izrna2kzo49b5g0shff.data

import java.util.Locale

/** Gift ideas without AI: real products from the backend's product search, built from the answers. */
object NoAISearch {
    private const val PER_QUERY = 6

    /**
     * Each later call asks for as many more per phrase as have been shown already, so a batch
     * brings new products until the backend has none left.
     */
    suspend fun ideas(answers: QuizAnswers, alreadySuggested: List<GiftIdea> = emptyList()): List<GiftIdea> {
        // Each phrase carries the tag and category its products get.
        val phrases = answers.interests.sortedBy { it.label }.map { interest ->
            Triple("${interest.label} gifts", interest.label, categoryOf(interest.label))
        } + listOf(
            Triple("gifts for ${answers.recipientPhrase}", answers.recipient?.label ?: "Top pick", "gift"),
            Triple("${answers.occasion.label} gifts", answers.occasion.label, "gift"),
        )
        val found = AmazonProducts.lookupMany(phrases.map { it.first }, PER_QUERY + alreadySuggested.size)
        val seen = alreadySuggested.map { GiftAI.key(it.name) }.toMutableSet()
        return phrases.flatMap { (query, tag, category) ->
            found[query].orEmpty().mapNotNull { p ->
                val name = p.title.trim()
                if (name.isEmpty() || !seen.add(GiftAI.key(name))) return@mapNotNull null
                if (!answers.noBudget && (p.price ?: 0.0) > answers.budget) return@mapNotNull null
                GiftIdea(
                    name = name,
                    why = "A well-rated ${answers.occasion.label.lowercase(Locale.ROOT)} find on Amazon for ${answers.recipientPhrase}.",
                    tag = tag,
                    priceEstimate = p.price ?: 0.0,
                    category = category,
                    style = answers.style?.label ?: "Practical",
                    searchQuery = name,
                    pronoun = answers.pronoun,
                    forWhom = answers.recipientPhrase,
                    price = p.price,
                    image = p.image,
                    url = p.url,
                    asin = p.asin,
                )
            }
        }
    }

    /** "Technology" gives "tech" and "Beauty & spa" gives "beauty"; anything else is a plain gift. */
    private fun categoryOf(label: String): String =
        GiftIdea.knownCategories.firstOrNull { label.lowercase(Locale.ROOT).startsWith(it) } ?: "gift"
}
