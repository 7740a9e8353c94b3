package com.fendato.domain.cloud.keys

/**
 * New password key material together with the derived login key.
 */
class CloudNewPasswordKeys(
    val passwordKeys: CloudPasswordKeys,
    /** Derived login key. */
    val loginKey: ByteArray,
)
