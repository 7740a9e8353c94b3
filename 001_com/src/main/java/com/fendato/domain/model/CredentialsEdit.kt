package com.fendato.domain.model

import androidx.compose.runtime.Immutable

/**
 * One editing session's changes to a [CredentialsBlock], applied by [applyCredentialsEdit] to the
 * block as it is when saved. A null [serviceName] or [loginUrl] leaves it unchanged.
 */
@Immutable
data class CredentialsEdit(
    val serviceName: String? = null,
    val loginUrl: String? = null,
    val changedFields: List<CredentialFieldEdit> = emptyList(),
    val removedFieldIds: Set<String> = emptySet(),
    val addedFields: List<CredentialField> = emptyList(),
)

/** A changed field: its new state, and whether its label and/or its value were changed. */
@Immutable
data class CredentialFieldEdit(
    val field: CredentialField,
    val labelChanged: Boolean,
    val valueChanged: Boolean,
)
