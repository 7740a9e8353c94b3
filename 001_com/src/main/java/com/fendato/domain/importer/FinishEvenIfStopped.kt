package com.fendato.domain.importer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

private class FinishEvenIfStopped<T>(private val work: suspend () -> T) {
    /**
     * Runs the work to completion, even if the caller's coroutine is cancelled, and returns its result.
     */
    suspend operator fun invoke(scope: CoroutineScope): T {
        return withContext(NonCancellable) { work() }
    }
}
