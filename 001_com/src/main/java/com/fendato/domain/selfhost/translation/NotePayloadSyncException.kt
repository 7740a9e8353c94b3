package com.fendato.domain.selfhost.translation

/** A note's sync payload cannot be read or applied. */
class NotePayloadSyncException(message: String, cause: Throwable? = null) : Exception(message, cause)
