package com.fendato.domain.selfhost.sync

/**
 * Runs a single sync pass as the body of a cancellable pass job.
 */
private class SelfHostSyncPassJob(
  private val pass: suspend () -> SelfHostSyncResult,
) {
  /**
   * Exceptions from pass, including cancellation, reach the caller unchanged.
   */
  suspend fun run(): SelfHostSyncResult = pass()
}
