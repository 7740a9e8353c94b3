package com.fendato.domain.selfhost.sync

/** Which network links the user allows self-host sync to run on. */
enum class SelfHostSyncNetwork {
    WIFI_ONLY,
    MOBILE_DATA_ONLY,
    WIFI_AND_MOBILE_DATA;

    /** True when a sync may run on the current link, metered (mobile data) or not. */
    fun allowsSync(isOnMeteredNetwork: Boolean): Boolean = when (this) {
        WIFI_ONLY -> !isOnMeteredNetwork
        MOBILE_DATA_ONLY -> isOnMeteredNetwork
        WIFI_AND_MOBILE_DATA -> true
    }

    companion object {
        /** An unknown stored name falls back to [WIFI_AND_MOBILE_DATA]. */
        fun fromStoredName(name: String?): SelfHostSyncNetwork =
            entries.firstOrNull { it.name == name } ?: WIFI_AND_MOBILE_DATA
    }
}
