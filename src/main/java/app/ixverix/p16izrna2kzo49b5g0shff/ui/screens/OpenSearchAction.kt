package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftSearch

/**
 * Click action of a History card: opens the given [search].
 */
internal class OpenSearchAction(
    private val onOpen: (GiftSearch) -> Unit,
    private val search: GiftSearch,
) : Function0<Unit> {
    /**
     * Captures the search when created, so a remembered instance keeps opening that same entry.
     */
    override fun invoke() = onOpen(search)
}
