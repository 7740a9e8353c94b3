/*
 * Remembers one successful device-lock confirmation so that later unlock calls skip the prompt;
 * lockAgain clears it, so the next unlock prompts again.
 */
package com.fendato.domain.credentials

import com.fendato.domain.util.system.DeviceLockConfirmation
import com.fendato.domain.util.system.DeviceLockPrompt

/**
 * Session-scoped credential unlock state, kept until [lockAgain] is called.
 */
class CredentialUnlockSession {
    private var isUnlocked: Boolean = false

    suspend fun unlock(
        deviceLockPrompt: DeviceLockPrompt,
        promptTitle: String,
        promptDescription: String
    ): Boolean {
        if (isUnlocked) return true
        val result = deviceLockPrompt.confirm(promptTitle, promptDescription)
        // Any result other than NOT_CONFIRMED counts as success and unlocks the session.
        if (result == DeviceLockConfirmation.NOT_CONFIRMED) return false
        isUnlocked = true
        return true
    }

    fun lockAgain() {
        isUnlocked = false
    }
}
