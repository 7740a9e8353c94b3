package com.fendato.domain.database

/** Which way a recorded history step is applied: back to its before state, or again. */
enum class HistoryDirection { UNDO, REDO }
