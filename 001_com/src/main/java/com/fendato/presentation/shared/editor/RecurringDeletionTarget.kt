package com.fendato.presentation.shared.editor

/**
 * A recurring block together with the occurrence date being deleted.
 */
data class RecurringDeletionTarget(
    val blockId: String,
    val occurrenceDate: String,
)
