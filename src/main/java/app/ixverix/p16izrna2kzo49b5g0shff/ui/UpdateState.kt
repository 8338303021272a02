package app.ixverix.p16izrna2kzo49b5g0shff.ui

import app.ixverix.p16izrna2kzo49b5g0shff.data.AppUpdates

import java.io.File

/** What the update prompt is currently showing. */
sealed interface UpdateState {
    /** Nothing to show — no newer release found yet, or the prompt was dismissed. */
    data object Hidden : UpdateState

    /** A newer version exists; waiting for the user to accept or postpone. */
    data class Available(val release: AppUpdates.Release) : UpdateState

    /**
     * Starts at 0f and is then updated from the download's progress callback.
     */
    data class Downloading(val release: AppUpdates.Release, val progress: Float) : UpdateState

    /**
     * Set just before the installer is opened. If opening it throws, this becomes Failed.
     */
    data class ReadyToInstall(val release: AppUpdates.Release, val apk: File) : UpdateState

    /** The download worked but installing needs a permission the user hasn't granted. */
    data class NeedsPermission(val release: AppUpdates.Release, val apk: File) : UpdateState

    /**
     * Keeps the release that failed along with the message.
     */
    data class Failed(val release: AppUpdates.Release, val message: String) : UpdateState
}
