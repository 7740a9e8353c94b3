package com.fendato.presentation.shared.components

/**
 * Display names for the two reserved note titles, supplied by the caller
 * rather than hardcoded here. The stored titles themselves stay English.
 */
class NoteTitleNames(
    private val untitled: String,
    private val inbox: String,
) {
    /**
     * Maps a note's [storedTitle] to the name shown to the user. A blank
     * or `"Untitled"` title reads as [untitled]; `"Inbox"` maps to [inbox];
     * anything else is shown verbatim.
     */
    fun shown(storedTitle: String): String {
        // The trimmed value is used only for matching. The verbatim branch returns storedTitle
        // with its surrounding whitespace.
        val trimmed = storedTitle.trim()
        return when {
            trimmed.isEmpty() || trimmed == "Untitled" -> untitled
            // Matching is exact and case-sensitive, so "inbox" is shown verbatim.
            trimmed == "Inbox" -> inbox
            else -> storedTitle
        }
    }
}
