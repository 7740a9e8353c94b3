/*
 * Returns the view model's startChangeEmail, bound as a no-argument click callback.
 */
package com.fendato.presentation.settings.cloud

import androidx.compose.runtime.Composable

@Composable
@JvmSynthetic
internal fun SignedInStartChangeEmail(viewModel: CloudAccountViewModel): () -> Unit {
    return viewModel::startChangeEmail
}
