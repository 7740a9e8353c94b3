package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

/**
 * Account details: the user's email, storage usage, key bundle and
 * subscription status.
 */
@Serializable
class AccountDetailsResponse(
    /** The user's email address. */
    val email: String,
    /** Storage consumed in bytes. */
    val storageUsedBytes: Long,
    /** Account key bundle. */
    val keys: AccountKeysJson,
    /** Subscription status. */
    val subscription: SubscriptionJson,
)
