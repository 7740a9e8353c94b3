package com.fendato.domain.ai

/** Thrown when local AI cannot run on this device. */
class LocalAiUnsupportedException(
    val reason: LocalAiUnsupportedReason,
) : IllegalStateException("Local AI cannot run on this device: $reason")
