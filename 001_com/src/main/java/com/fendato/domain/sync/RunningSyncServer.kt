package com.fendato.domain.sync

/**
 * Handle to a running LAN sync server.
 */
class RunningSyncServer internal constructor(private val stopServer: () -> Unit) {
    /** Stops the server; any failure while stopping is ignored. */
    fun stop() {
        // runCatching catches every Throwable, so stop() never throws.
        runCatching { stopServer() }
    }
}
