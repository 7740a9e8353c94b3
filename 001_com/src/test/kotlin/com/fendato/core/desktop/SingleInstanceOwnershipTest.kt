/*
 * Checks single-instance ownership of a data directory across three launches. The first launch
 * claims the directory. The second fails to claim it and instead sends a show-window request,
 * which the first receives. After the first releases ownership, a fresh launch can claim the
 * directory again.
 */
package com.fendato.core.desktop

import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class SingleInstanceOwnershipTest {
    @Test
    fun aSecondLaunchWakesTheFirstAndMayClaimOnceTheFirstReleases(): Unit = runBlocking {
        val directory = Files.createTempDirectory("fendato-instance").toFile()
        val first = SingleInstanceOwnership(directory)
        // true means this instance now owns the directory.
        assertTrue(first.claimOwnershipOrWakeRunningApp())
        // Started undispatched, so it listens before the second launch knocks.
        val wakeRequest = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(5_000) { first.showWindowRequests.first() } }

        // false means another instance owns the directory and has been asked to show its window.
        // The await below fails by timeout after 5 seconds if that request never arrives.
        assertFalse(SingleInstanceOwnership(directory).claimOwnershipOrWakeRunningApp())
        wakeRequest.await()

        // Ownership must be released before a new instance on the same directory can claim it.
        first.releaseOwnership()
        val afterRestart = SingleInstanceOwnership(directory)
        assertTrue(afterRestart.claimOwnershipOrWakeRunningApp())
        afterRestart.releaseOwnership()
        directory.deleteRecursively()
    }
}
