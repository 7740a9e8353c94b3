package com.fendato.domain.cloud.api

/**
 * The account's subscription as the server reports it. Plan names are the server's own;
 * [TRIAL_PLAN] names the trial plan.
 */
class CloudSubscription(plan: String, storageLimitBytes: Long, expiresAtMicroseconds: Long, cloudCopyRemovedAtMicroseconds: Long?) {
    /**
     * A plain string, so any plan the server sends fits.
     */
    val plan = plan
    val storageLimitBytes = storageLimitBytes
    val expiresAtMicroseconds = expiresAtMicroseconds
    /** Epoch micros from which the cloud copy becomes eligible for removal; `null` while it is safe. */
    val cloudCopyRemovedAtMicroseconds = cloudCopyRemovedAtMicroseconds

    /** True while the account is on the trial plan. */
    val isTrial: Boolean get() = plan == TRIAL_PLAN

    companion object {
        /**
         * isTrial compares exactly, case included, so this must match the server's plan name.
         */
        const val TRIAL_PLAN = "trial"
    }
}
