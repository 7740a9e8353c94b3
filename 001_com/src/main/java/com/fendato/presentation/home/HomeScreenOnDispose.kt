/*
 * Disposal result for a home screen effect that releases nothing.
 */
package com.fendato.presentation.home

import androidx.compose.runtime.DisposableEffectResult

private class HomeScreenOnDispose : DisposableEffectResult {
    override fun dispose() {
        // Nothing to release.
    }
}
