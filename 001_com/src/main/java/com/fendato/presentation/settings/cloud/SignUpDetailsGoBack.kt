/*
 * Returns the given view model's goBack, bound as a no-argument callback.
 */
package com.fendato.presentation.settings.cloud

import androidx.compose.runtime.Composable

@Composable
@JvmSynthetic
internal fun SignUpDetailsGoBack(viewModel: CloudAccountViewModel): () -> Unit {
    return viewModel::goBack
}
