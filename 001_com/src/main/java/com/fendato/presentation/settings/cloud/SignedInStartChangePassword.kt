/*
 * Returns the view model's startChangePassword, bound as a no-argument click callback.
 */
package com.fendato.presentation.settings.cloud

import androidx.compose.runtime.Composable

@Composable
@JvmSynthetic
internal fun SignedInStartChangePassword(viewModel: CloudAccountViewModel): () -> Unit {
    return viewModel::startChangePassword
}
