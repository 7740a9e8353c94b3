package com.fendato.domain.cloud.api

import com.fendato.domain.cloud.keys.CloudAccountKeys

/**
 * Details of an Fendato Cloud account: its email, the storage it uses, its
 * key material and its subscription.
 */
class CloudAccountDetails(
    val email: String,
    val storageUsedBytes: Long,
    val keys: CloudAccountKeys,
    val subscription: CloudSubscription,
)
