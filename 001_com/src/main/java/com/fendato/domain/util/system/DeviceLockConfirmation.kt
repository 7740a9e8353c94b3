package com.fendato.domain.util.system

/** The outcome of a request to confirm the device lock. */
enum class DeviceLockConfirmation {
    /** The user confirmed with the device lock. */
    CONFIRMED,

    /** The user dismissed or failed to confirm the request. */
    NOT_CONFIRMED,

    /**
     * No device lock screen is available on this device.
     */
    NO_DEVICE_LOCK,
}
