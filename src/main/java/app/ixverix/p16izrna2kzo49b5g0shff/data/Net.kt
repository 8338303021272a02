package app.ixverix.p16izrna2kzo49b5g0shff.data

import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.math.pow
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.serialization.json.Json

/**
 * Shared network utilities for the Ktor Android client.
 *
 * Includes:
 *  - A singleton HttpClient.
 *  - Retry-with-exponential-backoff logic.
 *  - Typed error handling.
 */
object Net {

    val json: Json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        explicitNulls = false
        coerceInputValues = true
    }

    /**
     * Shared Ktor client with a 30 s connect timeout and a 90 s socket timeout.
     */
    val client: HttpClient = HttpClient(Android) {
        engine {
            connectTimeout = 30_000
            socketTimeout = 90_000
        }
    }

    /** Compute backoff in milliseconds with jitter: (2^attempt + random(0,0.5)) seconds. */
    private fun backoffMillis(attempt: Int): Long {
        // Attempt 0 waits 1000–1500 ms and attempt 1 waits 2000–2500 ms; with the default of 3
        // attempts no wait follows attempt 2.
        val exponent = 2.0.pow(attempt.toDouble()) + Random.nextDouble(0.0, 0.5)
        return (exponent * 1000).toLong()
    }

    /**
     * Execute a POST with retry logic and exponential backoff.
     *
     * @param url           Endpoint URL.
     * @param body          JSON request body.
     * @param headers       Additional headers.
     * @param maxAttempts   Max number of attempts (default 3).
     * @return Raw response body string on 2xx.
     * @throws GiftError on unrecoverable failures.
     */
    suspend fun postWithRetry(
        url: String,
        body: String,
        headers: Map<String, String> = emptyMap(),
        maxAttempts: Int = 3,
    ): String {
        // Created once outside the loop so every retry sends the same key, letting the server
        // treat repeated POSTs as one request.
        val idempotencyKey = UUID.randomUUID().toString()

        repeat(maxAttempts) { attempt ->
            val isLastAttempt = attempt == maxAttempts - 1
            try {
                val response: HttpResponse = client.post(url) {
                    contentType(ContentType.Application.Json)
                    header("idempotency-key", idempotencyKey)
                    headers.forEach { (key, value) -> header(key, value) }
                    setBody(body)
                }

                val status = response.status.value
                if (status in 200..299) {
                    return response.bodyAsText()
                }

                // Non-retryable client errors
                when (status) {
                    // These statuses end the call at once without retrying.
                    401 -> throw GiftError("Gift ideas are unavailable right now. Please restart the app.")
                    402 -> throw GiftError("Gift ideas are temporarily unavailable. Please try again later.")
                    413 -> throw GiftError("That request was too large. Please try again.")
                }

                // Retryable?
                val isRetryable = status == 429 || status >= 500
                if (isRetryable && !isLastAttempt) {
                    // Only a numeric Retry-After in seconds is honoured, e.g. "2.5" waits 2500 ms;
                    // any other form falls back to backoff.
                    val retryAfterHeader = response.headers["Retry-After"]?.trim()?.toDoubleOrNull()
                    val delayMs = if (retryAfterHeader != null) {
                        (retryAfterHeader * 1000).toLong()
                    } else {
                        backoffMillis(attempt)
                    }
                    delay(delayMs)
                    return@repeat
                }

                // Reached for non-retryable statuses, or for 429/5xx on the last attempt.
                throw GiftError(
                    when (status) {
                        429 -> "Lots of gift hunters right now. Please wait a moment and try again."
                        else -> "Something went wrong. Please try again."
                    }
                )
            } catch (e: GiftError) {
                // Rethrown as is so errors raised above end the call instead of reaching the
                // generic retry branch below.
                throw e
            } catch (e: CancellationException) {
                // Cancellation must propagate; retrying here would ignore a cancelled coroutine.
                throw e
            } catch (e: Exception) {
                if (!isLastAttempt) {
                    delay(backoffMillis(attempt))
                    return@repeat
                }
                throw GiftError("We couldn't reach Gift Buddy. Check your connection and try again.")
            }
        }

        // Reached only when maxAttempts is zero or negative, since the last attempt always returns
        // or throws.
        throw GiftError("Something went wrong. Please try again.")
    }
}
