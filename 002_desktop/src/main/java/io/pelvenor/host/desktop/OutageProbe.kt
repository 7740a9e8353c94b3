package io.pelvenor.host.desktop

import io.pelvenor.host.desktop.compose.KcefInitState
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Watches the API at [origin] (`GET /v1/health`). [outage] holds the reason while the API is
 * unreachable or answers with an error, and null while it is up.
 */
class OutageProbe(
    origin: String,
    val scope: CoroutineScope,
    private val intervalMs: Long = 30_000,
) {
    /** The API origin probed; the manager's backend override changes it. */
    @Volatile
    var origin: String = origin

    private val _outage = MutableStateFlow<String?>(null)
    val outage: StateFlow<String?> = _outage

    private var loop: Job? = null
    private val http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build()

    /**
     * Starts the periodic probe on the first engine state; once the engine is ready (the page is
     * loading), probes at once.
     */
    fun onKcefState(state: KcefInitState) {
        if (loop?.isActive != true) {
            loop = scope.launch {
                while (isActive) {
                    delay(intervalMs)
                    probeNow()
                }
            }
        }
        if (state == KcefInitState.Ready) scope.launch { probeNow() }
    }

    /** Probes [origin] once, publishes the result in [outage] and returns it. */
    suspend fun probeNow(): String? {
        val target = origin.trimEnd('/') + "/v1/health"
        val reason = withContext(Dispatchers.IO) {
            try {
                val request = HttpRequest.newBuilder(URI(target)).timeout(Duration.ofSeconds(10)).GET().build()
                val code = http.send(request, HttpResponse.BodyHandlers.discarding()).statusCode()
                if (code in 200..299) null else "API answered HTTP $code"
            } catch (e: Exception) {
                "API unreachable: ${e.message ?: e.javaClass.simpleName}"
            }
        }
        _outage.value = reason
        return reason
    }
}
