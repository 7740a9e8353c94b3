/*
 * Flow collector that deletes expired temp files through the media garbage collector each time a
 * Unit is emitted.
 */
package com.fendato

import com.fendato.domain.media.LocalMediaGarbageCollector
import kotlinx.coroutines.flow.FlowCollector

internal class TempFileCleanupCollector(
    private val localMediaGarbageCollector: LocalMediaGarbageCollector,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        localMediaGarbageCollector.deleteExpiredTempFiles()
    }
}
