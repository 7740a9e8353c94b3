package com.fendato.presentation.shared.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_birthdays
import fendato.shared.generated.resources.calendar_untitled_space
import fendato.shared.generated.resources.common_untitled
import fendato.shared.generated.resources.editor_loading
import fendato.shared.generated.resources.saved_name_canvas_group
import fendato.shared.generated.resources.saved_name_inbox
import fendato.shared.generated.resources.saved_name_loading_preview
import fendato.shared.generated.resources.saved_name_new_chat
import fendato.shared.generated.resources.saved_name_numbered_view
import fendato.shared.generated.resources.saved_name_others_folder
import fendato.shared.generated.resources.saved_name_personal_space
import fendato.shared.generated.resources.saved_name_unknown_link
import fendato.shared.generated.resources.saved_name_view_copy
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.stringResource

/**
 * English default names exactly as they are stored. They stay English in
 * storage and are translated only at render time by the `shown*` helpers below.
 */
private const val UNTITLED_NOTE_TITLE = "Untitled"
private const val INBOX_NOTE_TITLE = "Inbox"

/**
 * These values are matched against names already in storage; changing one leaves existing records
 * untranslated.
 */
const val OTHERS_FOLDER_NAME = "Others"
const val NEW_CHAT_TITLE = "New Chat"
const val CANVAS_GROUP_DEFAULT_TITLE = "Group"

/**
 * Stored bookmark-title placeholders, rendered in the current language by
 * [shownBookmarkTitle].
 */
private const val BOOKMARK_LOADING_TITLE = "Loading..."
private const val BOOKMARK_LOADING_PREVIEW_TITLE = "Loading preview..."
private const val UNKNOWN_LINK_TITLE = "Unknown Link"

/** Suffix appended to a duplicated view's name. */
const val VIEW_COPY_SUFFIX = " copy"

@Composable
fun rememberNoteTitleNames(): NoteTitleNames {
    val untitled = stringResource(Res.string.common_untitled)
    val inbox = stringResource(Res.string.saved_name_inbox)
    // Keyed on both resolved strings so a language change builds a new NoteTitleNames instead of
    // reusing the old one.
    return remember(untitled, inbox) { NoteTitleNames(untitled, inbox) }
}

/** Non-Composable twin of [rememberNoteTitleNames] for ViewModel load paths. */
suspend fun loadNoteTitleNames(): NoteTitleNames = NoteTitleNames(
    untitled = getString(Res.string.common_untitled),
    inbox = getString(Res.string.saved_name_inbox),
)

@Composable
fun shownNoteTitle(storedTitle: String): String = rememberNoteTitleNames().shown(storedTitle)

@Composable
fun shownFolderName(storedName: String): String =
    shownSavedName(storedName, OTHERS_FOLDER_NAME, Res.string.saved_name_others_folder)

@Composable
fun shownSpaceName(storedName: String): String =
    shownSavedName(storedName, "Personal", Res.string.saved_name_personal_space)
        .ifBlank { stringResource(Res.string.calendar_untitled_space) }

/** Non-Composable twin of [shownSpaceName] for ViewModel load paths. */
suspend fun loadShownSpaceName(storedName: String): String =
    (if (storedName == "Personal") getString(Res.string.saved_name_personal_space) else storedName)
        .ifBlank { getString(Res.string.calendar_untitled_space) }

@Composable
fun shownCategoryName(storedName: String): String =
    shownSavedName(storedName, "Birthdays", Res.string.calendar_birthdays)

@Composable
fun shownChatTitle(storedTitle: String): String =
    shownSavedName(storedTitle, NEW_CHAT_TITLE, Res.string.saved_name_new_chat)

@Composable
fun shownCanvasGroupTitle(storedTitle: String): String =
    shownSavedName(storedTitle, CANVAS_GROUP_DEFAULT_TITLE, Res.string.saved_name_canvas_group)

/**
 * Renders the bookmark-title placeholders stored via [BOOKMARK_LOADING_TITLE],
 * [UNKNOWN_LINK_TITLE], and [BOOKMARK_LOADING_PREVIEW_TITLE]; any other title
 * is shown as stored.
 */
@Composable
fun shownBookmarkTitle(storedTitle: String): String =
    bookmarkTitlePhrase(storedTitle)?.let { stringResource(it) } ?: storedTitle

/** Non-Composable twin of [shownBookmarkTitle] for ViewModel load paths. */
suspend fun loadShownBookmarkTitle(storedTitle: String): String =
    bookmarkTitlePhrase(storedTitle)?.let { getString(it) } ?: storedTitle

/**
 * Matching is exact and case-sensitive; any other title yields null.
 */
private fun bookmarkTitlePhrase(storedTitle: String) = when (storedTitle) {
    BOOKMARK_LOADING_TITLE -> Res.string.editor_loading
    UNKNOWN_LINK_TITLE -> Res.string.saved_name_unknown_link
    BOOKMARK_LOADING_PREVIEW_TITLE -> Res.string.saved_name_loading_preview
    else -> null
}

/**
 * Renders a User View name that may be a numbered preset ("New View N"), a
 * translated preset, or a user rename. [shownLabelsByEnglishLabel] maps the
 * English preset labels to their shown forms; a number is only kept on a
 * recognised base, so an unrecognised rename with a trailing number passes
 * through unchanged. A name ending in [VIEW_COPY_SUFFIX] translates its base
 * name and keeps the copy wording.
 */
@Composable
fun shownViewName(storedName: String, shownLabelsByEnglishLabel: Map<String, String>): String {
    // The copy suffix is checked before any preset lookup and the base is rendered recursively, so
    // "New View 2 copy" becomes the copy phrase around the numbered form of "New View 2", and
    // repeated copies nest one phrase per suffix.
    if (storedName.endsWith(VIEW_COPY_SUFFIX)) {
        val base = storedName.removeSuffix(VIEW_COPY_SUFFIX)
        return stringResource(
            Res.string.saved_name_view_copy,
            shownViewName(base, shownLabelsByEnglishLabel),
        )
    }
    // An exact preset match wins over number parsing, so a preset label that itself ends in digits
    // is never split.
    shownLabelsByEnglishLabel[storedName]?.let { return it }
    // With no space, this returns the whole name, which already missed above, so base is null and
    // the name passes through.
    val base = shownLabelsByEnglishLabel[storedName.substringBeforeLast(' ')]
    // Digits that overflow Int, or any non-numeric last word, give null and the name is shown as
    // stored.
    val number = storedName.substringAfterLast(' ').toIntOrNull()
    return if (base != null && number != null) {
        stringResource(Res.string.saved_name_numbered_view, base, number)
    } else {
        storedName
    }
}

/**
 * Only an exact match is translated, so a user who typed the default name sees it translated too.
 */
@Composable
private fun shownSavedName(storedName: String, englishDefault: String, phrase: StringResource): String =
    if (storedName == englishDefault) stringResource(phrase) else storedName
