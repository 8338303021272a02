package app.ixverix.p16izrna2kzo49b5g0shff.data

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

/**
 * Local, on-device persistence. Saved gift ideas + search history are kept
 * as a snapshot in a JSON file.
 */
object GiftStore {
    /**
     * SupervisorJob keeps one failed write from cancelling the scope, so later saves still run.
     * One write runs at a time, in the order persist queued them, so the newest snapshot lands last.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
    private var file: File? = null

    var saved by mutableStateOf<List<GiftIdea>>(emptyList()); private set
    var history by mutableStateOf<List<GiftSearch>>(emptyList()); private set

    fun init(context: Context) {
        // Only the first call binds the file and loads it. Later calls keep the lists already in
        // memory.
        if (file != null) return
        val f = File(context.filesDir, "giftbuddy.json")
        file = f
        try {
            if (f.exists()) {
                // A missing, unreadable or undecodable file leaves both lists empty.
                val snap = Net.json.decodeFromString<Snapshot>(f.readText())
                saved = snap.saved
                history = snap.history
            }
        } catch (_: Exception) { /* fresh start */ }
    }

    fun isSaved(idea: GiftIdea) = saved.any { it.id == idea.id }

    fun toggleSave(idea: GiftIdea) {
        if (isSaved(idea)) {
            saved = saved.filterNot { it.id == idea.id }
            Analytics.track("gift_unsaved")
        } else {
            // The newest save goes first.
            saved = listOf(idea) + saved
            Analytics.track("gift_saved", mapOf("gift" to idea.name))
        }
        persist()
    }

    fun add(search: GiftSearch) {
        // Re-adding an existing id moves it to the front instead of duplicating it. Only the 50
        // newest are kept.
        history = (listOf(search) + history.filter { it.id != search.id }).take(50)
        persist()
    }

    fun deleteSearch(id: String) {
        history = history.filterNot { it.id == id }
        persist()
    }

    fun search(id: String): GiftSearch? = history.firstOrNull { it.id == id }

    private fun persist() {
        // The snapshot is taken on the calling thread, before the background write.
        val snap = Snapshot(saved, history)
        // Before init, changes stay in memory only.
        val f = file ?: return
        scope.launch {
            try {
                // Write to a temp file first, then move it over the real one
                val tmp = File(f.parentFile, "giftbuddy.json.tmp")
                tmp.writeText(Net.json.encodeToString(Snapshot.serializer(), snap))
                tmp.renameTo(f)
            } catch (_: Exception) { /* ignore */ }
        }
    }

    /**
     * The defaults let a file that lacks either key still decode.
     */
    @Serializable
    private data class Snapshot(
        val saved: List<GiftIdea> = emptyList(),
        val history: List<GiftSearch> = emptyList(),
    )
}
