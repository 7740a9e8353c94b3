/*
 * When its effect leaves composition or restarts, asks the non-null desiredGrainRegions given at
 * construction to remove regionKey.
 */
package com.fendato.ui.theme

import androidx.compose.runtime.DisposableEffectResult

internal class StillPaperGrainDisposable(
    private val desiredGrainRegions: StillPaperGrainRegions,
    private val regionKey: Any,
) : DisposableEffectResult {
    override fun dispose() {
        desiredGrainRegions.remove(regionKey)
    }
}
