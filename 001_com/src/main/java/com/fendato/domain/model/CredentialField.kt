/*
 * Serializable record of one labelled credential field: a plain value that defaults to empty, plus
 * an optional encrypted value and key id.
 */
package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

@Immutable
@Serializable
data class CredentialField(
    val id: String,
    val kind: CredentialFieldKind,
    val label: String,
    val plainValue: String = "",
    val encryptedValue: String? = null,
    val keyId: String? = null,
)
