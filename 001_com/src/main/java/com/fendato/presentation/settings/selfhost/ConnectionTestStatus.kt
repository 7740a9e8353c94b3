/*
 * Progress of a connection check: untested, testing, then verified or failed.
 */
package com.fendato.presentation.settings.selfhost

enum class ConnectionTestStatus {
  NOT_TESTED,
  TESTING,
  VERIFIED,
  FAILED,
}
