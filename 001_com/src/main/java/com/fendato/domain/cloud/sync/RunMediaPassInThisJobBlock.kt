/*
 * Invoking this block runs the engine's media pass, passing along the stored callback for before
 * files transfer.
 */
package com.fendato.domain.cloud.sync

internal class RunMediaPassInThisJobBlock(
    private val engine: CloudSyncEngine,
    private val beforeTransferringFiles: suspend () -> Unit,
) {
    suspend operator fun invoke() {
        engine.runMediaPass(beforeTransferringFiles)
    }
}
