package com.fendato.domain.util.system

import androidx.compose.runtime.Stable

/** Prompts the user to confirm with the device lock. */
@Stable
interface DeviceLockPrompt {

    /**
     * Requests device-lock confirmation with the given [title] and [description], suspending until
     * the prompt is resolved.
     */
    suspend fun confirm(
        title: String,
        description: String,
    ): DeviceLockConfirmation
}
