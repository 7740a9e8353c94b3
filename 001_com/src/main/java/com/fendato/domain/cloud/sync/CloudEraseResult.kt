package com.fendato.domain.cloud.sync

/**
 * What happened on each side when erasing the cloud data and this device.
 */
sealed interface CloudEraseResult {
    /** The cloud data and this device are both erased. */
    data object Erased : CloudEraseResult

    /** The account data was erased, but wiping this device failed. */
    data object ThisDeviceNotCleared : CloudEraseResult

    /** Erasing the cloud data failed with [error], so nothing was erased. */
    class NothingErased(val error: Exception) : CloudEraseResult
}
