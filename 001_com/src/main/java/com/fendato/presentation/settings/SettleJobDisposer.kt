/*
 * Drops a row's settle offset and cancels its settle job, both looked up by the entry id, when the
 * owning disposable effect ends.
 */
package com.fendato.presentation.settings

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.Job

/** Cleans up a row's settle state when it leaves composition. */
internal class SettleJobDisposer(
    private val settleOffsetsY: SnapshotStateMap<Int, Float>,
    private val entry: ToolbarEntry,
    private val settleJobs: MutableMap<Int, Job>,
) : DisposableEffectResult {
    override fun dispose() {
        settleOffsetsY.remove(entry.id)
        // When the row has no running job, remove returns null and nothing is cancelled.
        settleJobs.remove(entry.id)?.cancel()
    }
}
