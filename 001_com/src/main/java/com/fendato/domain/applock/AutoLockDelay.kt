package com.fendato.domain.applock

import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

/** How long the app may be away before it locks on return; stored by its [name]. */
enum class AutoLockDelay(val waitBeforeLocking: Duration) {
    IMMEDIATELY(Duration.ZERO),
    AFTER_1_MINUTE(1.minutes),
    AFTER_5_MINUTES(5.minutes),
    AFTER_15_MINUTES(15.minutes),
    AFTER_1_HOUR(1.hours);

    companion object {
        /** The delay stored as [name], or [IMMEDIATELY] for a name no delay has. */
        fun named(name: String): AutoLockDelay = entries.firstOrNull { it.name == name } ?: IMMEDIATELY
    }
}
