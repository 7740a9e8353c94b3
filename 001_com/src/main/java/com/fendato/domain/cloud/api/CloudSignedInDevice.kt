package com.fendato.domain.cloud.api

import com.fendato.domain.cloud.keys.CloudAccountKeys

/** What signing in grants a device: a session token and the account keys. */
class CloudSignedInDevice(token: String, keys: CloudAccountKeys) {
    /**
     * Session token for later requests from this device.
     */
    val token = token
    val keys = keys
}
