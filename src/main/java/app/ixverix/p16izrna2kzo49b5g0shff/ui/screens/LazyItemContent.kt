/*
 * Draws the string at index as a Chip and keeps one selected label in shared state.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.Chip

class LazyItemContent(
    private val items: MutableList<String>,
    private val state: MutableState<String?>
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            val label = items[index]
            // Selection compares by equality, so duplicate labels all show as selected together.
            Chip(label, state.value == label) { state.value = label }
        }
    }
}
