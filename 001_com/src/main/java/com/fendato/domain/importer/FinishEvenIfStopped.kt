package com.fendato.domain.importer

import kotlinx.coroutines.CoroutineScope

private class FinishEvenIfStopped<T>(private val work: suspend () -> T) {
    /**
     * Runs the work directly in the caller's coroutine and returns its result.
     */
    suspend operator fun invoke(scope: CoroutineScope): T {
        return work()
    }
}
