/*
 * Builds a click handler that asks for device-lock confirmation before revealing recovery words,
 * and asks for the account password instead when no lock exists.
 */
package com.fendato.presentation.settings.cloud

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import com.fendato.domain.util.system.DeviceLockConfirmation
import com.fendato.domain.util.system.DeviceLockPrompt
import kotlinx.coroutines.launch

@Composable
@JvmSynthetic
internal fun SignedInRecoveryWordsConfirmation(
    prompt: DeviceLockPrompt,
    recoveryWordsTitle: String,
    recoveryWordsLockDescription: String,
    viewModel: CloudAccountViewModel
): () -> Unit {
    // The scope survives recomposition and is cancelled when this composable leaves composition,
    // which cancels any confirmation still running in it.
    val scope = rememberCoroutineScope()
    return {
        scope.launch {
            // Without a device lock, the account password is asked for instead.
            when (prompt.confirm(recoveryWordsTitle, recoveryWordsLockDescription)) {
                DeviceLockConfirmation.CONFIRMED -> viewModel.showRecoveryWords()
                DeviceLockConfirmation.NO_DEVICE_LOCK -> viewModel.askPasswordForRecoveryWords()
                // A declined prompt leaves the view model untouched.
                DeviceLockConfirmation.NOT_CONFIRMED -> Unit
            }
        }
    }
}
