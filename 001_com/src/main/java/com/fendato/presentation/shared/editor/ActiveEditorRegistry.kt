package com.fendato.presentation.shared.editor

import java.util.concurrent.CopyOnWriteArraySet

/**
 * The open editors' ways to save what they have not saved yet, so a restart or quit can write
 * every pending edit first. An editor registers while it is open.
 */
object ActiveEditorRegistry {
    private val pendingFlushes = CopyOnWriteArraySet<suspend () -> Unit>()

    fun register(flushPending: suspend () -> Unit) {
        pendingFlushes.add(flushPending)
    }

    fun unregister(flushPending: suspend () -> Unit) {
        pendingFlushes.remove(flushPending)
    }

    suspend fun flushAllPending() {
        pendingFlushes.forEach { flush -> flush() }
    }
}
