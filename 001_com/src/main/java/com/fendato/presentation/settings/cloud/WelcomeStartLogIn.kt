/*
 * Returns the view model's startLogIn, bound as a no-argument click callback.
 */
package com.fendato.presentation.settings.cloud

import androidx.compose.runtime.Composable

@Composable
@JvmSynthetic
internal fun WelcomeStartLogIn(viewModel: CloudAccountViewModel): () -> Unit {
    return viewModel::startLogIn
}
