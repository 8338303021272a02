/*
 * Collects named events as JSON records and sends them in batches to an events endpoint over HTTP.
 * track stamps each record with a UTC timestamp, a session id, device and app properties and the
 * caller's props. It then queues the record and schedules one delayed flush if none is pending.
 * flush posts up to 25 records at a time, ignores send errors and calls itself again until the
 * queue is empty. props turns quiz answers into a property map that callers can pass to track.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.data

import android.os.Build
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// simple behavioral analytics → Aptabase (no user id / ads id)
object Analytics {
    private const val APP_KEY = "YOUR_APTABASE_APP_KEY"
    private const val API_URL = "https://us.aptabase.com/api/v0/events"
    private const val SDK_VERSION = "giftbuddy-kotlin@1.0.0"
    private const val FLUSH_DELAY_MS = 5000L
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, so a session lasts until one hour passes with no events.
     */
    private const val SESSION_TIMEOUT_MS = 60L * 60L * 1000L
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Guarded by its own lock, separate from the object lock that protects the session state in
     * track.
     */
    private val queue = mutableListOf<JsonObject>()
    private var flushJob: Job? = null
    private var sessionId: String = newSessionId()
    private var lastTouched: Long = System.currentTimeMillis()
    private val dateFmt: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    fun start() { track("app_opened") }

    fun track(event: String, props: Map<String, Any> = emptyMap()) {
        val now = System.currentTimeMillis()
        val record: JsonObject
        synchronized(this) {
            // If the last event was at 0 ms, an event at 3,600,001 ms gets a new id, while one at
            // exactly 3,600,000 ms keeps the old id.
            if (now - lastTouched > SESSION_TIMEOUT_MS) sessionId = newSessionId()
            lastTouched = now
            record = buildJsonObject {
                put("timestamp", dateFmt.format(Date(now)))
                put("sessionId", sessionId)
                put("eventName", event)
                put("systemProps", buildJsonObject {
                    put("isDebug", false)
                    put("locale", Locale.getDefault().toLanguageTag())
                    put("osName", "Android")
                    put("osVersion", Build.VERSION.RELEASE ?: "")
                    put("appVersion", "1.7.1")
                    put("appBuildNumber", "9")
                    put("sdkVersion", SDK_VERSION)
                    put("deviceModel", Build.MODEL ?: "")
                })
                // Numbers stay JSON numbers, and every other value, booleans included, is sent as
                // its string form.
                put("props", JsonObject(props.map { (key, value) ->
                    Pair(key, if (value is Number) JsonPrimitive(value) else JsonPrimitive("$value"))
                }.toMap()))
            }
        }
        synchronized(queue) {
            queue.add(record)
            // Only one flush waits at a time, so events added during the 5-second delay go out
            // with the same flush.
            if (flushJob?.isActive != true) {
                flushJob = scope.launch { delay(FLUSH_DELAY_MS); flush() }
            }
        }
    }

    /**
     * Budget is sent as text, either "no_limit" or the number, and a missing recipient becomes
     * "none".
     */
    fun props(answers: QuizAnswers, useAI: Boolean): Map<String, Any> = mapOf(
        "mode" to if (useAI) "ai" else "no_ai",
        "recipient" to (answers.recipient?.label ?: "none"),
        "occasion" to answers.occasion.label,
        "budget" to if (answers.anyBudget) "no_limit" else "${answers.budget}",
        "interests" to answers.interests.size,
    )

    private suspend fun flush() {
        val batch: List<JsonObject> = synchronized(queue) {
            val b = queue.take(25)
            // The queue lock is still held, so removing index 0 b.size times drops exactly the
            // records just taken.
            repeat(b.size) { queue.removeAt(0) }
            b
        }
        if (batch.isEmpty()) return
        try {
            Net.client.post {
                url(API_URL)
                contentType(ContentType.Application.Json)
                header("App-Key", APP_KEY)
                setBody(JsonArray(batch).toString())
            }
        } catch (_: Exception) {
            // failures are silently dropped
        }
        // drain the rest
        var more = false
        // An empty queue ends this flush while the lock is held, so the next event schedules a new one.
        synchronized(queue) { more = queue.isNotEmpty(); if (!more) flushJob = null }
        // Each pass sends at most 25 records, so 60 queued records take three posts of 25, 25 and
        // 10.
        if (more) flush()
    }

    /**
     * Seconds since the epoch times 10^8, plus a random value below 10^8, so the last eight digits
     * are random. For example, epoch 1000 and rand 42 give "100000000042".
     */
    private fun newSessionId(): String {
        val epoch = System.currentTimeMillis() / 1000L
        val rand = Random.nextLong(0L, 100_000_000L)
        return (epoch * 100_000_000L + rand).toString()
    }
}
