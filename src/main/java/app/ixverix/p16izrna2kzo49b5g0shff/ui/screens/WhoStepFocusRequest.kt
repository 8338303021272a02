package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope

/** Swallow focus-request failures (e.g. requester not yet attached) so the field auto-focuses when possible without crashing otherwise. */
internal suspend fun CoroutineScope.requestWhoStepFocus(focusRequester: FocusRequester) {
    // The result is discarded. If the requester isn't attached yet, the field just stays
    // unfocused.
    runCatching { focusRequester.requestFocus() }
}
