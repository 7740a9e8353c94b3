/*
 * Serializable set of the three kinds a credential field can be.
 */
package com.fendato.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class CredentialFieldKind {
    USERNAME,
    PASSWORD,
    NOTE,
}
