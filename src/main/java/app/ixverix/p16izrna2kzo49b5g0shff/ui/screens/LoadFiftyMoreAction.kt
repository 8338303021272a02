/*
 * Calls loadFiftyMore on the held view model each time it is invoked.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import app.ixverix.p16izrna2kzo49b5g0shff.ui.GiftViewModel

class LoadFiftyMoreAction(private val viewModel: GiftViewModel) : () -> Unit {
override fun invoke() = viewModel.loadFiftyMore()
}
