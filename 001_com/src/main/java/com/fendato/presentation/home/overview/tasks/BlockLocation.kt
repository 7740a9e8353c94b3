package com.fendato.presentation.home.overview.tasks

/**
 * Location of a task block: which note, and whether that note is a daily note.
 *
 * @property noteId note holding the block
 * @property isDaily true for a daily note
 */
data class BlockLocation(val noteId: String, val isDaily: Boolean)
