/*
 * Clears the enter-animation suppression once the bottom bar is visible; while hidden the flag
 * stays.
 */
package com.fendato.presentation

import androidx.compose.runtime.MutableState

internal suspend fun resetBottomBarEnterAnimation(
    isBottomBarVisible: Boolean,
    suppressBottomBarEnterAnimation: MutableState<Boolean>,
) {
    if (isBottomBarVisible) {
        suppressBottomBarEnterAnimation.value = false
    }
}
