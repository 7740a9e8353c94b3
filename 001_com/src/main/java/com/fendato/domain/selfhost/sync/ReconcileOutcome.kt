/*
 * Defines five distinct outcome values for reconciliation, none carrying extra data.
 */
package com.fendato.domain.selfhost.sync

enum class ReconcileOutcome { SYNCED, CONFLICT_SKIPPED, LOCK_BUSY, UNCHANGED, BROKEN_NOTE }
