package app.ixverix.p16izrna2kzo49b5g0shff.data

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * The user's choice about sending quiz answers to the AI provider: granted, declined, or not yet
 * asked (null). Held as Compose state so screens follow a change at once, and kept on the device.
 */
object AIPermission {
    private const val KEY = "ai_consent"
    private var prefs: SharedPreferences? = null
    private var choice by mutableStateOf<Boolean?>(null)

    fun init(context: Context) {
        val p = context.getSharedPreferences("ai_permission", Context.MODE_PRIVATE)
        prefs = p
        choice = if (p.contains(KEY)) p.getBoolean(KEY, false) else null
    }

    fun isGranted() = choice == true
    fun isDeclined() = choice == false

    fun grant() = save(true)
    fun decline() = save(false)

    /** Turns AI suggestions off from the Saved tab; later searches go without AI. */
    fun withdraw() = save(false)

    private fun save(granted: Boolean) {
        choice = granted
        prefs?.edit()?.putBoolean(KEY, granted)?.apply()
    }
}
