/*
 * Returns the view model's finishSignUp, bound as a no-argument completion callback.
 */
package com.fendato.presentation.settings.cloud

import androidx.compose.runtime.Composable

@Composable
@JvmSynthetic
internal fun SignUpRecoveryWordsFinish(viewModel: CloudAccountViewModel): () -> Unit {
    return viewModel::finishSignUp
}
