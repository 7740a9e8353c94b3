package com.fendato.presentation.shared

/**
 * How a sub-note is opened: [SIDE_PANEL], [CENTER_DIALOG] or [FULL_RIGHT_PANEL].
 */
enum class SubNoteOpenMode { SIDE_PANEL, CENTER_DIALOG, FULL_RIGHT_PANEL }
