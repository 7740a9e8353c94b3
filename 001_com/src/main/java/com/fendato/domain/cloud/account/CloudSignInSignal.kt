package com.fendato.domain.cloud.account

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Process-wide signal of whether the user is signed in to cloud.
 */
object CloudSignInSignal {
    /**
     * Starts signed out until update is called.
     */
    private val mutableIsSignedIn = MutableStateFlow(false)

    /** Emits the current signed-in state. */
    val isSignedIn: StateFlow<Boolean> = mutableIsSignedIn.asStateFlow()

    /**
     * Only this module can change the state, and an unchanged value emits nothing new.
     */
    internal fun update(isSignedIn: Boolean) {
        mutableIsSignedIn.value = isSignedIn
    }
}
