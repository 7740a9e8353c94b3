/*
 * A suspend block whose invoke does no work and just returns Unit.
 */
package com.fendato.domain.cloud.sync

internal class StartMediaPassUnlessRunningBlock {
    suspend operator fun invoke() = Unit
}
