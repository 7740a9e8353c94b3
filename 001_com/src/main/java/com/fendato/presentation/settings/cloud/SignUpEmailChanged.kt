/*
 * Returns the view model's onEmailChanged, bound as a callback receiving a String.
 */
package com.fendato.presentation.settings.cloud

import androidx.compose.runtime.Composable

@Composable
@JvmSynthetic
internal fun SignUpEmailChanged(viewModel: CloudAccountViewModel): (String) -> Unit {
    return viewModel::onEmailChanged
}
