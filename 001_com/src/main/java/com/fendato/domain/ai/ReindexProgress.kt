/*
 * Counts of notes done so far and notes to do in one reindex run.
 */
package com.fendato.domain.ai

data class ReindexProgress(
    val completed: Int,
    val total: Int,
)
