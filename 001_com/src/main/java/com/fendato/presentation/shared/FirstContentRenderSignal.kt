package com.fendato.presentation.shared

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/** Lets start-up work wait until the first screen content has been drawn. */
object FirstContentRenderSignal {
    private const val TIMEOUT_MILLIS = 5_000L
    private val rendered = CompletableDeferred<Unit>()

    fun markFirstContentRendered() {
        rendered.complete(Unit)
    }

    /** Returns once the first content was drawn, or after five seconds. */
    suspend fun awaitFirstContentOrTimeout() {
        withTimeoutOrNull(TIMEOUT_MILLIS) { rendered.await() }
    }
}
