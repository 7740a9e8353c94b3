/*
 * Holds a salt and a locked vault key as strings, serializable with kotlinx.serialization.
 */
package com.fendato.domain.selfhost.crypto

import kotlinx.serialization.Serializable

@Serializable
internal data class VaultFile(
    val salt: String,
    val lockedVaultKey: String
)
