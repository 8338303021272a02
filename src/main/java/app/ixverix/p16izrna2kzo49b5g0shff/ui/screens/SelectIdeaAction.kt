package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import androidx.compose.runtime.MutableState

import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftIdea

/**
 * Tap action of one idea row on the Saved screen: marks [idea] as the selected one.
 */
internal class SelectIdeaAction(
    private val idea: GiftIdea,
    private val selected: MutableState<GiftIdea?>,
) : Function0<Unit> {
    /**
     * Tapping the already selected idea leaves the selection unchanged.
     */
    override fun invoke() {
        selected.value = idea
    }
}
