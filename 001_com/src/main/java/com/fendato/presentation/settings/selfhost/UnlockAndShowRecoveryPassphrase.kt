/*
 * Gates revealing the recovery passphrase behind a device-lock prompt, suspending until the prompt
 * returns its result.
 */
package com.fendato.presentation.settings.selfhost

import com.fendato.domain.util.system.DeviceLockConfirmation
import com.fendato.domain.util.system.DeviceLockPrompt

internal suspend fun unlockAndShowRecoveryPassphrase(
    prompt: DeviceLockPrompt,
    unlockPromptTitle: String,
    unlockPromptDescription: String,
    viewModel: SelfHostSetupViewModel
) {
    // Any result other than NOT_CONFIRMED reveals the passphrase; only NOT_CONFIRMED leaves it
    // hidden.
    if (prompt.confirm(unlockPromptTitle, unlockPromptDescription) != DeviceLockConfirmation.NOT_CONFIRMED) {
        viewModel.showRecoveryPassphrase()
    }
}
