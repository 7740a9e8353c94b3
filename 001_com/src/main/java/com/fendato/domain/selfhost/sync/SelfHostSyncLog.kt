package com.fendato.domain.selfhost.sync

/**
 * Log shim for the sync engine that writes tagged messages to stdout.
 */
internal object SelfHostSyncLog {
    private const val TAG = "FendatoSyncEngine"

    fun d(message: String) {
        println("[$TAG] $message")
    }

    /**
     * The message goes to stdout, but printStackTrace writes the trace to stderr, so the two may
     * appear apart.
     */
    fun e(message: String, throwable: Throwable? = null) {
        println("[$TAG] $message")
        throwable?.printStackTrace()
    }
}
