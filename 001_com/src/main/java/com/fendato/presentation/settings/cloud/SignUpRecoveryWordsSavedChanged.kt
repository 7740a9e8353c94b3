/*
 * Returns the view model's onSavedRecoveryWordsChanged, bound as a callback receiving the new
 * Boolean.
 */
package com.fendato.presentation.settings.cloud

import androidx.compose.runtime.Composable

@Composable
@JvmSynthetic
internal fun SignUpRecoveryWordsSavedChanged(viewModel: CloudAccountViewModel): (Boolean) -> Unit {
    return viewModel::onSavedRecoveryWordsChanged
}
