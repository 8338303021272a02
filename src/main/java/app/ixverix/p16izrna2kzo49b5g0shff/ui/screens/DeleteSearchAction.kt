package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftSearch
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftStore

/**
 * Action of the delete button on a History card: confirms with haptics, then removes the
 * search from the store.
 */
internal class DeleteSearchAction(
    private val haptics: HapticFeedback,
    private val search: GiftSearch,
) : Function0<Unit> {
    override fun invoke() {
        // Feedback fires before the delete, while the card is still on screen.
        haptics.performHapticFeedback(HapticFeedbackType.Confirm)
        // Removal goes by id, so any stored search with this id is deleted.
        GiftStore.deleteSearch(search.id)
    }
}
