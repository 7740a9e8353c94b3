/*
 * Prints tag-prefixed debug and error messages to standard output.
 */
package com.fendato.domain.media

internal object LocalMediaGcLog {
    private const val TAG = "FendatoLocalMediaGc"

    fun d(message: String) {
        println("[$TAG] $message")
    }

    fun e(
        message: String,
        throwable: Throwable? = null,
    ) {
        println("[$TAG] $message")
        // With a null throwable, only the message is printed.
        throwable?.printStackTrace()
    }
}
