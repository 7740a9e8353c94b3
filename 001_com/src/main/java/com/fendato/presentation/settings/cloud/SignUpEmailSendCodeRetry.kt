/*
 * Binds the same sendSignupCode as the first send, so a retry repeats that call.
 */
package com.fendato.presentation.settings.cloud

import androidx.compose.runtime.Composable

@Composable
@JvmSynthetic
internal fun SignUpEmailSendCodeRetry(viewModel: CloudAccountViewModel): () -> Unit {
    return viewModel::sendSignupCode
}
