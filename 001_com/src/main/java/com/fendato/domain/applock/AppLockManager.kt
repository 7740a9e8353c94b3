/*
 * Tracks whether the app should be locked. It seeds its lock, delay and screen-security flows from
 * SettingsManager, and each setter writes the change back before updating the flow. Time away is
 * measured on the injected uptime clock: onAppLeft stamps the departure, and onAppReturned
 * compares the elapsed time with the chosen delay to set isLocked. onReturnedFromFendatoPicker
 * must be called before onAppReturned for the longer picker allowance to apply.
 */
package com.fendato.domain.applock

import com.fendato.data.local.prefs.SettingsManager
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The least time the app may be away after the Fendato picker before it locks on return, used
 * when the chosen wait is shorter than this.
 */
private val shortestWaitAfterFendatoPicker = 5.minutes

class AppLockManager(
    private val settingsManager: SettingsManager,
    private val timeSinceDeviceStarted: () -> Duration,
) {
    private val mutableIsAppLockOn = MutableStateFlow(settingsManager.isAppLockEnabled())
    val isAppLockOn: StateFlow<Boolean> = mutableIsAppLockOn.asStateFlow()

    private val mutableAutoLockDelay =
        MutableStateFlow(AutoLockDelay.named(settingsManager.getAppLockDelay()))
    val autoLockDelay: StateFlow<AutoLockDelay> = mutableAutoLockDelay.asStateFlow()

    private val mutableIsScreenSecurityOn =
        MutableStateFlow(settingsManager.isScreenSecurityEnabled())
    val isScreenSecurityOn: StateFlow<Boolean> = mutableIsScreenSecurityOn.asStateFlow()

    /**
     * Starts locked whenever app lock is on at construction, so each fresh start needs unlock.
     */
    private val mutableIsLocked = MutableStateFlow(mutableIsAppLockOn.value)
    val isLocked: StateFlow<Boolean> = mutableIsLocked.asStateFlow()

    private var leftAppAt: Duration? = null

    private var cameBackFromFendatoPicker = false

    fun onAppLeft() {
        // No stamp is taken while lock is off or already locked, so the matching return leaves
        // state alone.
        if (mutableIsAppLockOn.value && !mutableIsLocked.value) {
            leftAppAt = timeSinceDeviceStarted()
        }
    }

    fun onReturnedFromFendatoPicker() {
        cameBackFromFendatoPicker = true
    }

    fun onAppReturned() {
        val leftAt = leftAppAt
        // Read the flag
        val wasFendatoPicker = cameBackFromFendatoPicker
        // Both are cleared before the early return so a stale picker flag can't widen a later
        // return.
        leftAppAt = null
        cameBackFromFendatoPicker = false
        if (leftAt == null) return

        val chosenWait = mutableAutoLockDelay.value.waitBeforeLocking
        // Example: a 1-minute choice after the picker allows 5 minutes, while a 10-minute choice
        // stays 10.
        val allowedTimeAway =
            if (wasFendatoPicker) {
                // Take the longer of the two waits after the Fendato picker
                maxOf(chosenWait, shortestWaitAfterFendatoPicker)
            } else {
                chosenWait
            }
        // Example: left at 100 s and back at 400 s with a 5-minute wait gives 300 s away, which
        // meets the bound and locks.
        if (timeSinceDeviceStarted() - leftAt >= allowedTimeAway) {
            mutableIsLocked.value = true
        }
    }

    fun unlock() {
        mutableIsLocked.value = false
        // Dropping the stamp keeps a pending return from re-locking right after unlocking.
        leftAppAt = null
    }

    fun turnOn() {
        settingsManager.saveAppLockEnabled(true)
        mutableIsAppLockOn.value = true
    }

    fun turnOff() {
        settingsManager.saveAppLockEnabled(false)
        mutableIsAppLockOn.value = false
        unlock()
    }

    fun changeAutoLockDelay(delay: AutoLockDelay) {
        settingsManager.saveAppLockDelay(delay.name)
        mutableAutoLockDelay.value = delay
    }

    fun changeScreenSecurity(isOn: Boolean) {
        settingsManager.saveScreenSecurityEnabled(isOn)
        mutableIsScreenSecurityOn.value = isOn
    }
}
