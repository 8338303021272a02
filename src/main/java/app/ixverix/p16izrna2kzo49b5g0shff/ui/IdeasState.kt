package app.ixverix.p16izrna2kzo49b5g0shff.ui

import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftSearch

/** Fetching ideas, ready to show, or failed. */
sealed interface IdeasState {
    /**
     * Carries no data, so every Loading is equal.
     */
    data object Loading : IdeasState
    data class Ready(val search: GiftSearch) : IdeasState
    data class Failed(val message: String) : IdeasState
}
