/*
 * Returns the view model's sendSignupCode, bound as a no-argument click callback.
 */
package com.fendato.presentation.settings.cloud

import androidx.compose.runtime.Composable

@Composable
@JvmSynthetic
internal fun SignUpEmailSendCode(viewModel: CloudAccountViewModel): () -> Unit {
    return viewModel::sendSignupCode
}
