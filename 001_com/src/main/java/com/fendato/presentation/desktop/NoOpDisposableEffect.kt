package com.fendato.presentation.desktop

import androidx.compose.runtime.DisposableEffectResult

/** Disposal result that does nothing. */
class NoOpDisposableEffect : DisposableEffectResult {
/**
 * The effect acquired nothing, so disposal has nothing to release.
 */
override fun dispose() {
}
}
