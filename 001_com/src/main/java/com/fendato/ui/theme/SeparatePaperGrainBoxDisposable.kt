/*
 * When its effect leaves composition or restarts, asks desiredGrainRegions to remove regionKey; a
 * null set makes disposal a no-op.
 */
package com.fendato.ui.theme

import androidx.compose.runtime.DisposableEffectResult

internal class SeparatePaperGrainBoxDisposable(
    private val desiredGrainRegions: StillPaperGrainRegions?,
    private val regionKey: Any,
) : DisposableEffectResult {
    override fun dispose() {
        desiredGrainRegions?.remove(regionKey)
    }
}
