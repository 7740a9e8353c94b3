package com.fendato.presentation.settings.selfhost

/**
 * Manual-sync control state.
 */
enum class ManualSyncStatus {
  IDLE,
  SYNCING,
  /**
   * Kept apart from IDLE so a cancel still in progress shows differently from a finished sync.
   */
  CANCELLING,
}
