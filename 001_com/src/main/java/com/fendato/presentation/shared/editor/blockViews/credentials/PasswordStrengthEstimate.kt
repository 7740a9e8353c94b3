/*
 * Exposes the cloud account password-strength estimator to the credentials views, passing the
 * password through unchanged.
 */
package com.fendato.presentation.shared.editor.blockViews.credentials

import com.fendato.domain.cloud.account.CloudPasswordStrength
import com.fendato.domain.cloud.account.estimateCloudPasswordStrength

internal suspend fun estimatePasswordStrength(password: String): CloudPasswordStrength =
    estimateCloudPasswordStrength(password)
