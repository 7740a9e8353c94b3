package com.fendato.domain.cloud.api

import com.fendato.domain.cloud.keys.CloudRecoveryKeys

/** What the server returns when account recovery starts. */
class CloudRecoveryStart(encryptedToken: ByteArray, keys: CloudRecoveryKeys) {
    /** The recovery token in encrypted form. */
    val encryptedToken = encryptedToken
    /**
     * Keys the server returns with the token when recovery starts.
     */
    val keys = keys
}
