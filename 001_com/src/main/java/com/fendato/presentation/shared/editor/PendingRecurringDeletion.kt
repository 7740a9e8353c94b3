package com.fendato.presentation.shared.editor

import androidx.compose.runtime.Stable

/**
 * A pending block deletion: the recurring-occurrence targets it carries, plus the
 * ids of plain (non-recurring) blocks.
 */
@Stable
data class PendingRecurringDeletion(
    val recurringTargets: List<RecurringDeletionTarget>,
    val plainBlockIds: Set<String> = emptySet(),
)
