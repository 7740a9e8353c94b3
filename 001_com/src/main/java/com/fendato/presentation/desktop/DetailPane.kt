package com.fendato.presentation.desktop

import kotlinx.datetime.LocalDate

/**
 * Desktop detail-pane navigation state: which screen the detail area currently shows.
 */
sealed interface DetailPane {
    /**
     * Data class equality means two panes with the same noteId compare equal, so reopening the
     * shown note gives an equal state.
     */
    data class Note(val noteId: String) : DetailPane

    /**
     * Keyed by calendar date only, with no time or time zone.
     */
    data class Daily(val date: LocalDate) : DetailPane

    data object Empty : DetailPane

    /** Settings hub. */
    data object Settings : DetailPane

    /** Self-host server configuration form. */
    data object SelfHostSetup : DetailPane

    /** About screen. */
    data object About : DetailPane

    /**
     * Each data object is a single instance, so these panes carry no arguments.
     */
    data object Properties : DetailPane
    data object Reminders : DetailPane
    data object Bookmarks : DetailPane
    data object Images : DetailPane
    data object Documents : DetailPane
    data object People : DetailPane
    data object Calendar : DetailPane
    data object Trash : DetailPane
    data object FendatoCloud : DetailPane
    data object ThirdPartyServices : DetailPane
    data object OpenSourceLicenses : DetailPane
    data object ImportNotes : DetailPane

    /** Colour-theme picker. */
    data object ColorTheme : DetailPane
}
