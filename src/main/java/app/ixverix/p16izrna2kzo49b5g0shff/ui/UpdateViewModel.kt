package app.ixverix.p16izrna2kzo49b5g0shff.ui

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import app.ixverix.p16izrna2kzo49b5g0shff.data.AppUpdates
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftError

import java.io.File

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Drives the update prompt: find, download, and install a newer release. */
class UpdateViewModel(application: Application) : AndroidViewModel(application) {

    private val _state = MutableStateFlow<UpdateState>(UpdateState.Hidden)
    val state: StateFlow<UpdateState> = _state.asStateFlow()

    /** Whether "Later" was pressed — the prompt doesn't come back afterwards. */
    private var dismissed = false
    /**
     * Set before launching, so a second call during the network check does nothing.
     */
    private var checked = false
    private var job: Job? = null

    /** Asks whether a newer build exists. Runs only once. */
    fun checkOnce() {
        if (checked) return
        checked = true

        viewModelScope.launch {
            // No newer release: the prompt stays hidden.
            val newer = AppUpdates.newerRelease() ?: return@launch
            // "Later" may be pressed while the check runs. The prompt must not reappear after
            // that.
            if (dismissed) return@launch
            _state.value = UpdateState.Available(newer)
        }
    }

    fun update(release: AppUpdates.Release) {
        // Cancels any earlier download so two jobs never write the state at once.
        job?.cancel()
        _state.value = UpdateState.Downloading(release, progress = 0f)
        job = viewModelScope.launch {
            try {
                val app = getApplication<Application>()
                val apk = AppUpdates.download(app, release) { progress ->
                    _state.value = UpdateState.Downloading(release, progress)
                }
                install(release, apk)
            } catch (error: GiftError) {
                _state.value = UpdateState.Failed(
                    release,
                    error.message ?: "Something went wrong.",
                )
            }
        }
    }

    fun later() {
        dismissed = true
        job?.cancel()
        _state.value = UpdateState.Hidden
    }

    fun install(release: AppUpdates.Release, apk: File) {
        val app = getApplication<Application>()
        // The downloaded file is kept in NeedsPermission, so onResume can retry without
        // downloading again.
        if (!AppUpdates.canInstall(app)) {
            _state.value = UpdateState.NeedsPermission(release, apk)
            return
        }

        _state.value = UpdateState.ReadyToInstall(release, apk)
        try {
            AppUpdates.install(app, apk)
        } catch (error: Exception) {
            _state.value = UpdateState.Failed(
                release,
                "Android couldn't open the installer. Please try again.",
            )
        }
    }

    /** Opens "Install unknown apps" for this app; [onResume] retries on return. */
    fun allowInstalls() {
        AppUpdates.openInstallPermissionSettings(getApplication<Application>())
    }

    /** Call when the app returns to the foreground, to continue after permission. */
    fun onResume() {
        // Acts only while waiting for permission. If it is still not granted, the state stays
        // NeedsPermission.
        val current = _state.value as? UpdateState.NeedsPermission ?: return
        if (AppUpdates.canInstall(getApplication<Application>())) install(current.release, current.apk)
    }
}
