/*
 * Finds links in block text with regular expressions: note links, web addresses, e-mail addresses
 * and phone numbers. It also maps a pointer position to one of them, holds hover and context-menu
 * state, and wraps the platform URI handler and clipboard for link actions. hoveredLinkAt rescans
 * the whole text on every call. The state and actions are remembered for each composition.
 */
package com.fendato.presentation.shared.editor.links

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult

/** A link in a block's text, with the characters [start] until [end] it covers. */
sealed interface HoveredLink {
    /**
     * start is inclusive and end is exclusive. linksIn builds end as range.last + 1.
     */
    val start: Int
    val end: Int

    data class Web(val url: String, override val start: Int, override val end: Int) : HoveredLink
    data class Email(val email: String, override val start: Int, override val end: Int) : HoveredLink
    data class Phone(val phone: String, override val start: Int, override val end: Int) : HoveredLink
    data class Note(val noteId: String, override val start: Int, override val end: Int) : HoveredLink
}

/**
 * Group 2 is the note id, made of letters, digits and hyphens. Group 1, the label in brackets, is
 * not used.
 */
private val noteLinkPattern = Regex("""\[([^\]]*)]\(fendato://note/([A-Za-z0-9-]+)\)""")
/**
 * A match stops at whitespace, ')' or ']', so a link inside brackets ends before them.
 */
private val webPattern = Regex("""https?://[^\s)\]]+|www\.[^\s)\]]+""")
private val emailPattern = Regex("""[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\.[A-Za-z]{2,}""")
/**
 * The number needs at least 8 characters: a digit, six or more digits, spaces, parentheses or
 * hyphens, then a digit. "12345678" matches.
 */
private val phonePattern = Regex("""\+?\d[\d ()-]{6,}\d""")

/** Every link in [text], note links first; a note link counts only when its note is in [validNoteIds]. */
fun linksIn(text: String, validNoteIds: Set<String>): List<HoveredLink> {
    val notes = noteLinkPattern.findAll(text)
        .filter { it.groupValues[2] in validNoteIds }
        .map { HoveredLink.Note(it.groupValues[2], it.range.first, it.range.last + 1) }.toList()
    // Every note-link span counts as taken, even when its note is not valid, so text inside one
    // never becomes a web, e-mail or phone link.
    val taken = noteLinkPattern.findAll(text).map { it.range }.toList()
    // This is an overlap test on inclusive ranges.
    fun free(r: IntRange) = taken.none { r.first <= it.last && it.first <= r.last }
    // Trailing '.' and ',' are trimmed from the url but not from the range, so hovering over that
    // punctuation still finds the link.
    val web = webPattern.findAll(text).filter { free(it.range) }
        .map { HoveredLink.Web(it.value.trimEnd('.', ','), it.range.first, it.range.last + 1) }.toList()
    val emails = emailPattern.findAll(text).filter { free(it.range) }
        .map { HoveredLink.Email(it.value, it.range.first, it.range.last + 1) }.toList()
    // A phone match that overlaps an e-mail match is dropped, so digits inside an address are not
    // taken as a number.
    val phones = phonePattern.findAll(text).filter { m -> free(m.range) && emails.none { m.range.first < it.end && it.start <= m.range.last } }
        .map { HoveredLink.Phone(it.value, it.range.first, it.range.last + 1) }.toList()
    // The order matters: hoveredLinkAt takes the first link containing the offset, so where spans
    // overlap, notes win, then web.
    return notes + web + emails + phones
}

/** The link under [position] in this laid-out text, or null. */
fun TextLayoutResult.hoveredLinkAt(position: Offset, validNoteIds: Set<String>): HoveredLink? {
    // getOffsetForPosition returns the nearest character offset, and the range check below decides
    // whether it falls on a link.
    val offset = getOffsetForPosition(position)
    return linksIn(layoutInput.text.text, validNoteIds).firstOrNull { offset >= it.start && offset < it.end }
}

/** The link the pointer is over, and the link whose context menu is open. */
@Stable
class LinkHoverState {
    /**
     * Written from outside by the hover modifier. The setter is public.
     */
    var hoveredLink: HoveredLink? by mutableStateOf(null)
    /**
     * Changed only through showContextMenu and closeMenu.
     */
    var rightClickedLink: HoveredLink? by mutableStateOf(null)
        private set
    var rightClickPosition: Offset by mutableStateOf(Offset.Zero)
        private set

    fun showContextMenu(link: HoveredLink, position: Offset) {
        rightClickPosition = position
        rightClickedLink = link
    }

    /**
     * Only the menu link is cleared. The last menu position and the hovered link stay as they are.
     */
    fun closeMenu() {
        rightClickedLink = null
    }
}

@Composable
fun rememberLinkHoverState(): LinkHoverState = remember { LinkHoverState() }

/** Opens links in the system browser, mail and phone apps, and copies them. */
class WebLinkActions(
    private val openUri: (String) -> Unit,
    private val copyText: (String) -> Unit,
) {
    fun openLink(url: String) = openUri(if (url.contains("://")) url else "https://$url")
    fun openEmail(email: String) = openUri("mailto:$email")
    /**
     * Only digits and '+' are kept, so spaces, hyphens and parentheses are removed before dialing.
     */
    fun openPhone(phone: String) = openUri("tel:" + phone.filter { it.isDigit() || it == '+' })
    fun copyLink(text: String) = copyText(text)
}

@Composable
fun rememberWebLinkActions(): WebLinkActions {
    // A failure in openUri is swallowed by runCatching, so a link that nothing can open does
    // nothing.
    val uriHandler = LocalUriHandler.current
    val clipboard = LocalClipboardManager.current
    // Rebuilt only when the URI handler or the clipboard changes.
    return remember(uriHandler, clipboard) {
        WebLinkActions(
            openUri = { runCatching { uriHandler.openUri(it) } },
            copyText = { clipboard.setText(AnnotatedString(it)) },
        )
    }
}
