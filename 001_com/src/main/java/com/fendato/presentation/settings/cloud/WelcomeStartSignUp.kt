/*
 * Returns the view model's startSignUp, bound as a no-argument click callback.
 */
package com.fendato.presentation.settings.cloud

import androidx.compose.runtime.Composable

@Composable
@JvmSynthetic
internal fun WelcomeStartSignUp(viewModel: CloudAccountViewModel): () -> Unit {
    return viewModel::startSignUp
}
