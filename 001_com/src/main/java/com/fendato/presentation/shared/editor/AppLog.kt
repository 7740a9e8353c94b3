package com.fendato.presentation.shared.editor

/** Error reports of the editor's background work, written to the standard error stream. */
internal object AppLog {
    fun e(tag: String, message: String, error: Throwable? = null) {
        System.err.println("$tag: $message")
        error?.printStackTrace()
    }
}
