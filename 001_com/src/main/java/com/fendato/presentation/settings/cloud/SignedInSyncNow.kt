/*
 * Returns the view model's syncNow, bound as a no-argument click callback.
 */
package com.fendato.presentation.settings.cloud

import androidx.compose.runtime.Composable

@Composable
@JvmSynthetic
internal fun SignedInSyncNow(viewModel: CloudAccountViewModel): () -> Unit {
    return viewModel::syncNow
}
