package com.fendato.domain.sync

/** LAN sync's log lines, written to standard error. */
object LanSyncLog {
    fun e(message: String, throwable: Throwable? = null) {
        System.err.println("LanSync: $message")
        throwable?.printStackTrace()
    }
}
