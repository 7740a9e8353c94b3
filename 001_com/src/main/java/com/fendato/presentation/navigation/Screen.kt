package com.fendato.presentation.navigation

import java.net.URLEncoder
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import kotlin.time.Clock

/**
 * The destinations of the app's navigation graph. [route] is the pattern a destination is
 * registered under; the `createRoute` functions build a concrete route to navigate to.
 */
sealed class Screen(val route: String) {
    data object Splash : Screen("splash")

    data object Home : Screen("home") {
        /** Written to the home entry's saved state when the AI chat returns with a query to restore. */
        const val PARAM_RESTORE_QUERY = "restoreQuery"
    }

    /** The daily page; without a date it opens on today. */
    data object Daily : Screen("daily?date={date}") {
        fun createRoute(dateString: String? = null): String =
            if (dateString == null) "daily" else "daily?date=${encode(dateString)}"

        /** The route for the page of [date], today unless given. */
        fun routeForDate(date: LocalDate = Clock.System.todayIn(TimeZone.currentSystemDefault())): String =
            createRoute(date.toString())
    }

    /**
     * A note. Without an id a new note is created; [createRoute]'s `openPeopleAfterSave` returns to
     * the people list once the new (person) note is saved.
     */
    data object Note : Screen("note/{noteId}?isNew={isNew}&openPeopleAfterSave={openPeopleAfterSave}") {
        fun createRoute(
            noteId: String? = null,
            isNew: Boolean = noteId == null,
            openPeopleAfterSave: Boolean = false,
        ): String = "note/${encode(noteId ?: NEW_NOTE_ID)}?isNew=$isNew&openPeopleAfterSave=$openPeopleAfterSave"
    }

    data object People : Screen("people")
    data object Calendar : Screen("calendar")
    data object Reminders : Screen("reminders")
    data object Bookmarks : Screen("bookmarks")
    data object Images : Screen("images")
    data object Documents : Screen("documents")
    data object Settings : Screen("settings")
    data object ColorThemeSettings : Screen("color_theme_settings")
    data object KeyboardToolbarSettings : Screen("keyboard_toolbar_settings")
    data object SelfHostSetup : Screen("self_host_setup")
    data object FendatoCloud : Screen("fendato_cloud")
    data object ImportNotes : Screen("import_notes")
    data object About : Screen("about")
    data object OpenSourceLicenses : Screen("open_source_licenses")
    data object ThirdPartyServices : Screen("third_party_services")

    /**
     * The AI chat. The prefilled text travels in the route; the return query and semantic-search
     * flag are written to the entry's saved state by the screen that opened it.
     */
    data object AiChat : Screen("ai_chat?$PREFILLED_TEXT={$PREFILLED_TEXT}") {
        const val PARAM_PREFILLED_TEXT = PREFILLED_TEXT
        const val PARAM_RETURN_QUERY = "returnQuery"
        const val PARAM_RETURN_SEMANTIC_SEARCH = "returnSemanticSearch"

        fun createRoute(prefilledText: String? = null): String =
            if (prefilledText.isNullOrEmpty()) "ai_chat" else "ai_chat?$PARAM_PREFILLED_TEXT=${encode(prefilledText)}"
    }

    data object AiSearch : Screen("ai_search")
    data object AiModelDownload : Screen("ai_model_download")
}

private const val PREFILLED_TEXT = "prefilledText"

// The path needs an id; a new note stands under this one until it is saved.
private const val NEW_NOTE_ID = "new"

// Percent-encodes a route value; navigation decodes it again, and "+" would not read back as a space.
private fun encode(value: String): String = URLEncoder.encode(value, Charsets.UTF_8).replace("+", "%20")
