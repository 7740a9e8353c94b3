/*
 * Writes tagged error messages to standard output, not a platform log.
 */
package com.fendato.domain.ai.models

internal object ModelDownloadLog {
    private const val TAG = "FendatoModelDownload"

    fun e(
        message: String,
        throwable: Throwable? = null,
    ) {
        val fullMessage = "[$TAG] $message"
        println(fullMessage)
        // A null throwable prints nothing more; otherwise its stack trace goes to standard error.
        throwable?.printStackTrace()
    }
}
