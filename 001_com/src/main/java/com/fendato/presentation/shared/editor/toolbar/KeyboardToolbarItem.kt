/*
 * Defines the keyboard toolbar's item set, with a localized title for each item. It converts an
 * item list to and from a saved comma-separated string of enum names. keyboardToolbarItemsFrom
 * reads a saved value and keyboardToolbarSavedValueOf writes one. keyboardToolbarItemsToShow then
 * turns a stored list into the row actually drawn. KeyboardToolbarItemIcon draws each entry and
 * uses label() for its accessibility text. DIVIDER is the only item treated as repeatable, both
 * when a saved value is read and when the shown row is tidied.
 */
package com.fendato.presentation.shared.editor.toolbar

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_align_center
import fendato.shared.generated.resources.editor_align_justify
import fendato.shared.generated.resources.editor_align_left
import fendato.shared.generated.resources.editor_align_right
import fendato.shared.generated.resources.editor_block_bulleted_list
import fendato.shared.generated.resources.editor_block_callout
import fendato.shared.generated.resources.editor_block_canvas
import fendato.shared.generated.resources.editor_block_checkbox
import fendato.shared.generated.resources.editor_block_code
import fendato.shared.generated.resources.editor_block_database
import fendato.shared.generated.resources.editor_block_document_file
import fendato.shared.generated.resources.editor_block_heading_1
import fendato.shared.generated.resources.editor_block_heading_2
import fendato.shared.generated.resources.editor_block_image
import fendato.shared.generated.resources.editor_block_link_to_canvas
import fendato.shared.generated.resources.editor_block_link_to_database
import fendato.shared.generated.resources.editor_block_link_to_note
import fendato.shared.generated.resources.editor_block_numbered_list
import fendato.shared.generated.resources.editor_block_quote
import fendato.shared.generated.resources.editor_block_simple_table
import fendato.shared.generated.resources.editor_block_text
import fendato.shared.generated.resources.editor_block_toggle_list
import fendato.shared.generated.resources.editor_block_voice_note
import fendato.shared.generated.resources.editor_block_web_bookmark
import fendato.shared.generated.resources.editor_current_date
import fendato.shared.generated.resources.editor_current_time
import fendato.shared.generated.resources.editor_format_bold
import fendato.shared.generated.resources.editor_format_highlight
import fendato.shared.generated.resources.editor_format_italic
import fendato.shared.generated.resources.editor_format_strikethrough
import fendato.shared.generated.resources.editor_format_underline
import fendato.shared.generated.resources.editor_indent_decrease
import fendato.shared.generated.resources.editor_indent_increase
import fendato.shared.generated.resources.editor_toolbar_more_blocks
import fendato.shared.generated.resources.editor_toolbar_mention_a_note
import fendato.shared.generated.resources.editor_toolbar_redo
import fendato.shared.generated.resources.editor_toolbar_select_block
import fendato.shared.generated.resources.editor_toolbar_separator
import fendato.shared.generated.resources.editor_toolbar_solid_line_divider
import fendato.shared.generated.resources.editor_toolbar_three_dots_divider
import fendato.shared.generated.resources.editor_toolbar_undo
import org.jetbrains.compose.resources.StringResource
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Subject
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fendato.shared.generated.resources.arrow_right2
import fendato.shared.generated.resources.at
import fendato.shared.generated.resources.bookmark
import fendato.shared.generated.resources.calendar_date
import fendato.shared.generated.resources.card_edit2
import fendato.shared.generated.resources.check_square
import fendato.shared.generated.resources.clock_circle
import fendato.shared.generated.resources.code
import fendato.shared.generated.resources.database
import fendato.shared.generated.resources.document_text_12
import fendato.shared.generated.resources.ellipsis
import fendato.shared.generated.resources.format_bold
import fendato.shared.generated.resources.group
import fendato.shared.generated.resources.image
import fendato.shared.generated.resources.indent_left
import fendato.shared.generated.resources.indent_right
import fendato.shared.generated.resources.italic
import fendato.shared.generated.resources.link
import fendato.shared.generated.resources.microphone
import fendato.shared.generated.resources.minus
import fendato.shared.generated.resources.mouse_square2
import fendato.shared.generated.resources.ordered_list
import fendato.shared.generated.resources.plus
import fendato.shared.generated.resources.quote_down2
import fendato.shared.generated.resources.redo_circle
import fendato.shared.generated.resources.table
import fendato.shared.generated.resources.text_highlight
import fendato.shared.generated.resources.text_x
import fendato.shared.generated.resources.textalign_center2
import fendato.shared.generated.resources.textalign_justifycenter2
import fendato.shared.generated.resources.textalign_left2
import fendato.shared.generated.resources.textalign_right2
import fendato.shared.generated.resources.underline
import fendato.shared.generated.resources.undo_circle
import fendato.shared.generated.resources.unordered_list
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * The constant names double as persisted keys. keyboardToolbarSavedValueOf writes name and
 * keyboardToolbarItemsFrom matches it exactly, so renaming a constant makes older saved values
 * silently lose that item. Reordering constants does not affect stored data. titleResource
 * supplies both the visible label and the icon's content description.
 */
enum class KeyboardToolbarItem(val titleResource: StringResource) {
    UNDO(Res.string.editor_toolbar_undo),
    REDO(Res.string.editor_toolbar_redo),
    LINK_TO_NOTE(Res.string.editor_toolbar_mention_a_note),
    SELECT_BLOCK(Res.string.editor_toolbar_select_block),

    CURRENT_TIME(Res.string.editor_current_time),
    CURRENT_DATE(Res.string.editor_current_date),
    TEXT(Res.string.editor_block_text),
    HEADING_1(Res.string.editor_block_heading_1),
    HEADING_2(Res.string.editor_block_heading_2),
    CHECKBOX(Res.string.editor_block_checkbox),
    BULLETED_LIST(Res.string.editor_block_bulleted_list),
    NUMBERED_LIST(Res.string.editor_block_numbered_list),
    TOGGLE_LIST(Res.string.editor_block_toggle_list),
    QUOTE(Res.string.editor_block_quote),
    CALLOUT(Res.string.editor_block_callout),
    CODE(Res.string.editor_block_code),

    /**
     * The twelve entries from VOICE_NOTE through THREE_DOTS_DIVIDER are absent from
     * DefaultKeyboardToolbarItems. They appear only when a saved value names them.
     */
    VOICE_NOTE(Res.string.editor_block_voice_note),
    IMAGE(Res.string.editor_block_image),
    DOCUMENT(Res.string.editor_block_document_file),
    WEB_BOOKMARK(Res.string.editor_block_web_bookmark),

    SIMPLE_TABLE(Res.string.editor_block_simple_table),
    DATABASE(Res.string.editor_block_database),

    CANVAS(Res.string.editor_block_canvas),
    LINKED_NOTE(Res.string.editor_block_link_to_note),
    LINKED_CANVAS(Res.string.editor_block_link_to_canvas),
    LINKED_DATABASE(Res.string.editor_block_link_to_database),

    /**
     * These two are ordinary items, unlike DIVIDER. A second copy is dropped on load, and
     * keyboardToolbarItemsToShow never collapses or trims them.
     */
    SOLID_LINE_DIVIDER(Res.string.editor_toolbar_solid_line_divider),
    THREE_DOTS_DIVIDER(Res.string.editor_toolbar_three_dots_divider),


    BOLD(Res.string.editor_format_bold),
    ITALIC(Res.string.editor_format_italic),
    STRIKETHROUGH(Res.string.editor_format_strikethrough),
    UNDERLINE(Res.string.editor_format_underline),
    HIGHLIGHT(Res.string.editor_format_highlight),

    ALIGN_LEFT(Res.string.editor_align_left),
    ALIGN_RIGHT(Res.string.editor_align_right),
    ALIGN_CENTER(Res.string.editor_align_center),
    JUSTIFY(Res.string.editor_align_justify),

    DECREASE_INDENT(Res.string.editor_indent_decrease),
    INCREASE_INDENT(Res.string.editor_indent_increase),

    MORE_BLOCKS(Res.string.editor_toolbar_more_blocks),
    /**
     * The group separator is the only entry allowed to repeat in a saved order.
     * DefaultKeyboardToolbarItems uses it six times.
     */
    DIVIDER(Res.string.editor_toolbar_separator),

}

@Composable
fun KeyboardToolbarItem.label(): String = stringResource(titleResource)

/**
 * Parses a saved comma-separated toolbar order. "DEFAULT" gives the default order;
 * unknown names are skipped and repeated items other than dividers are dropped.
 */
fun keyboardToolbarItemsFrom(savedValue: String): List<KeyboardToolbarItem> {
    // Only the exact string DEFAULT selects the default order, and the shared
    // DefaultKeyboardToolbarItems list itself is returned.
    if (savedValue == "DEFAULT") return DefaultKeyboardToolbarItems

    // Names are compared exactly, with no trimming or case folding, so " BOLD" or "bold" is
    // skipped. A value that names no known item yields an empty list rather than the default
    // order.
    val decoded = savedValue
        .split(",")
        .mapNotNull { value -> KeyboardToolbarItem.entries.firstOrNull { it.name == value } }
    // indexOf returns the first occurrence, so each non-divider item keeps its first position and
    // later copies are removed. For example, BOLD,DIVIDER,BOLD,DIVIDER,ITALIC decodes to five
    // items. The BOLD at index 2 has indexOf 0 and is dropped, giving BOLD, DIVIDER, DIVIDER,
    // ITALIC. The doubled divider is left for keyboardToolbarItemsToShow to collapse.
    return decoded.filterIndexed { index, item ->
        item == KeyboardToolbarItem.DIVIDER || decoded.indexOf(item) == index
    }
}

/**
 * Joins enum names with commas and no spaces, the format keyboardToolbarItemsFrom reads back,
 * keeping order and every divider. It never writes DEFAULT, so saving DefaultKeyboardToolbarItems
 * stores the expanded list. That stored list is not affected by later edits to
 * DefaultKeyboardToolbarItems.
 */
fun keyboardToolbarSavedValueOf(items: List<KeyboardToolbarItem>): String {
    return items.joinToString(",") { it.name }
}

/* Canonical default toolbar order. */
val DefaultKeyboardToolbarItems: List<KeyboardToolbarItem> = listOf(

    KeyboardToolbarItem.UNDO,
    KeyboardToolbarItem.REDO,
    KeyboardToolbarItem.DIVIDER,
    KeyboardToolbarItem.LINK_TO_NOTE,
    KeyboardToolbarItem.SELECT_BLOCK,
    KeyboardToolbarItem.CURRENT_TIME,
    KeyboardToolbarItem.CURRENT_DATE,
    KeyboardToolbarItem.DIVIDER,
    KeyboardToolbarItem.TEXT,
    KeyboardToolbarItem.HEADING_1,
    KeyboardToolbarItem.HEADING_2,
    KeyboardToolbarItem.CHECKBOX,
    KeyboardToolbarItem.BULLETED_LIST,
    KeyboardToolbarItem.NUMBERED_LIST,
    KeyboardToolbarItem.TOGGLE_LIST,
    KeyboardToolbarItem.QUOTE,
    KeyboardToolbarItem.CALLOUT,
    KeyboardToolbarItem.CODE,
    KeyboardToolbarItem.DIVIDER,
    KeyboardToolbarItem.BOLD,
    KeyboardToolbarItem.ITALIC,
    KeyboardToolbarItem.STRIKETHROUGH,
    KeyboardToolbarItem.UNDERLINE,
    KeyboardToolbarItem.HIGHLIGHT,
    KeyboardToolbarItem.DIVIDER,
    KeyboardToolbarItem.ALIGN_LEFT,
    KeyboardToolbarItem.ALIGN_RIGHT,
    KeyboardToolbarItem.ALIGN_CENTER,
    KeyboardToolbarItem.JUSTIFY,
    KeyboardToolbarItem.DIVIDER,
    KeyboardToolbarItem.INCREASE_INDENT,
    KeyboardToolbarItem.DECREASE_INDENT,
    KeyboardToolbarItem.DIVIDER,
    KeyboardToolbarItem.MORE_BLOCKS,
)

/**
 * Items actually shown on the keyboard toolbar row: hides Undo/Redo when
 * [showHistory] is false, and strips any divider left leading, trailing, or
 * doubled up.
 */
fun keyboardToolbarItemsToShow(
    items: List<KeyboardToolbarItem>,
    showHistory: Boolean,
): List<KeyboardToolbarItem> {
    // Undo and Redo are removed before divider cleanup, so a divider that only followed them
    // cannot end up leading the row. With the default list and showHistory false, the first
    // remaining item is DIVIDER, which the fold below skips.
    val shown = if (showHistory) items else items.filterNot {
        it == KeyboardToolbarItem.UNDO || it == KeyboardToolbarItem.REDO
    }
    // The fold appends to one mutable list and skips a divider when nothing has been kept yet or
    // the last kept item is already a divider. Only trailing dividers survive, and dropLastWhile
    // removes them. For example, DIVIDER, BOLD, DIVIDER, DIVIDER, ITALIC, DIVIDER folds to BOLD,
    // DIVIDER, ITALIC, DIVIDER and ends as BOLD, DIVIDER, ITALIC. A list of only dividers ends
    // empty.
    return shown
        .fold(mutableListOf<KeyboardToolbarItem>()) { acc, item ->
            if (item == KeyboardToolbarItem.DIVIDER &&
                (acc.isEmpty() || acc.last() == KeyboardToolbarItem.DIVIDER)
            ) {
                acc
            } else {
                acc.apply { add(item) }
            }
        }
        .dropLastWhile { it == KeyboardToolbarItem.DIVIDER }
}

/**
 * Draws the icon for [item] tinted with [tint]. Headings are shown as "H1"/"H2"
 * text, Text uses the Subject icon and the divider is a thin vertical bar.
 */
@Composable
fun KeyboardToolbarItemIcon(item: KeyboardToolbarItem, tint: Color) {
    // The when names every entry, so a new constant needs its own branch here to get an icon. Most
    // entries go through ToolbarItemDrawable with a size between 14 and 19 dp, which is chosen per
    // icon.
    when (item) {
        KeyboardToolbarItem.UNDO ->
            ToolbarItemDrawable(Res.drawable.undo_circle, item, tint, 18.dp)
        KeyboardToolbarItem.REDO ->
            ToolbarItemDrawable(Res.drawable.redo_circle, item, tint, 18.dp)
        KeyboardToolbarItem.LINK_TO_NOTE ->
            ToolbarItemDrawable(Res.drawable.at, item, tint, 18.dp)
        KeyboardToolbarItem.SELECT_BLOCK ->
            ToolbarItemDrawable(Res.drawable.mouse_square2, item, tint, 16.dp)
        KeyboardToolbarItem.CURRENT_TIME ->
            ToolbarItemDrawable(Res.drawable.clock_circle, item, tint, 17.dp)
        KeyboardToolbarItem.CURRENT_DATE ->
            ToolbarItemDrawable(Res.drawable.calendar_date, item, tint, 17.dp)
        KeyboardToolbarItem.TEXT ->
            Icon(Icons.AutoMirrored.Filled.Subject, contentDescription = item.label(), modifier = Modifier.size(19.dp), tint = tint)
        // The headings are labelSmall text instead of an icon and have no size modifier. Their
        // footprint therefore follows the text style rather than a dp size.
        KeyboardToolbarItem.HEADING_1 ->
            Text(
                text = "H1",
                color = tint,
                style = MaterialTheme.typography.labelSmall,
            )
        KeyboardToolbarItem.HEADING_2 ->
            Text(
                text = "H2",
                color = tint,
                style = MaterialTheme.typography.labelSmall,
            )
        KeyboardToolbarItem.CHECKBOX ->
            ToolbarItemDrawable(Res.drawable.check_square, item, tint, 16.dp)
        KeyboardToolbarItem.BULLETED_LIST ->
            ToolbarItemDrawable(Res.drawable.unordered_list, item, tint, 16.dp)
        KeyboardToolbarItem.NUMBERED_LIST ->
            ToolbarItemDrawable(Res.drawable.ordered_list, item, tint, 15.dp)
        KeyboardToolbarItem.TOGGLE_LIST ->
            ToolbarItemDrawable(Res.drawable.arrow_right2, item, tint, 18.dp)
        KeyboardToolbarItem.QUOTE ->
            ToolbarItemDrawable(Res.drawable.quote_down2, item, tint, 15.dp)
        KeyboardToolbarItem.CALLOUT ->
            ToolbarItemDrawable(Res.drawable.card_edit2, item, tint, 16.dp)
        KeyboardToolbarItem.CODE ->
            ToolbarItemDrawable(Res.drawable.code, item, tint, 18.dp)
        KeyboardToolbarItem.VOICE_NOTE ->
            ToolbarItemDrawable(Res.drawable.microphone, item, tint, 17.dp)
        KeyboardToolbarItem.IMAGE ->
            ToolbarItemDrawable(Res.drawable.image, item, tint, 17.dp)
        KeyboardToolbarItem.DOCUMENT ->
            ToolbarItemDrawable(Res.drawable.document_text_12, item, tint, 17.dp)
        KeyboardToolbarItem.WEB_BOOKMARK ->
            ToolbarItemDrawable(Res.drawable.bookmark, item, tint, 16.dp)
        KeyboardToolbarItem.SIMPLE_TABLE ->
            ToolbarItemDrawable(Res.drawable.table, item, tint, 17.dp)
        KeyboardToolbarItem.DATABASE ->
            ToolbarItemDrawable(Res.drawable.database, item, tint, 17.dp)
        // CANVAS and LINKED_CANVAS share the group drawable, just as DATABASE and LINKED_DATABASE
        // share database. Only their labels tell them apart.
        KeyboardToolbarItem.CANVAS ->
            ToolbarItemDrawable(Res.drawable.group, item, tint, 17.dp)
        KeyboardToolbarItem.LINKED_NOTE ->
            ToolbarItemDrawable(Res.drawable.link, item, tint, 17.dp)
        KeyboardToolbarItem.LINKED_CANVAS ->
            ToolbarItemDrawable(Res.drawable.group, item, tint, 17.dp)
        KeyboardToolbarItem.LINKED_DATABASE ->
            ToolbarItemDrawable(Res.drawable.database, item, tint, 17.dp)
        KeyboardToolbarItem.SOLID_LINE_DIVIDER ->
            ToolbarItemDrawable(Res.drawable.minus, item, tint, 18.dp)
        KeyboardToolbarItem.THREE_DOTS_DIVIDER ->
            ToolbarItemDrawable(Res.drawable.ellipsis, item, tint, 18.dp)
        KeyboardToolbarItem.BOLD ->
            ToolbarItemDrawable(Res.drawable.format_bold, item, tint, 14.dp)
        KeyboardToolbarItem.ITALIC ->
            ToolbarItemDrawable(Res.drawable.italic, item, tint, 14.dp)
        KeyboardToolbarItem.STRIKETHROUGH ->
            ToolbarItemDrawable(Res.drawable.text_x, item, tint, 16.dp)
        KeyboardToolbarItem.UNDERLINE ->
            ToolbarItemDrawable(Res.drawable.underline, item, tint, 16.dp)
        KeyboardToolbarItem.HIGHLIGHT ->
            ToolbarItemDrawable(Res.drawable.text_highlight, item, tint, 19.dp)
        KeyboardToolbarItem.ALIGN_LEFT ->
            ToolbarItemDrawable(Res.drawable.textalign_left2, item, tint, 18.dp)
        KeyboardToolbarItem.ALIGN_RIGHT ->
            ToolbarItemDrawable(Res.drawable.textalign_right2, item, tint, 18.dp)
        KeyboardToolbarItem.ALIGN_CENTER ->
            ToolbarItemDrawable(Res.drawable.textalign_center2, item, tint, 18.dp)
        KeyboardToolbarItem.JUSTIFY ->
            ToolbarItemDrawable(Res.drawable.textalign_justifycenter2, item, tint, 18.dp)
        KeyboardToolbarItem.DECREASE_INDENT ->
            ToolbarItemDrawable(Res.drawable.indent_right, item, tint, 18.dp)
        KeyboardToolbarItem.INCREASE_INDENT ->
            ToolbarItemDrawable(Res.drawable.indent_left, item, tint, 18.dp)
        KeyboardToolbarItem.MORE_BLOCKS ->
            ToolbarItemDrawable(Res.drawable.plus, item, tint, 17.dp)
        // copy(alpha = 0.4f) replaces tint's alpha rather than scaling it, so a translucent tint
        // still yields a bar at alpha 0.4. This bar is 1.5 dp wide, while ToolbarDivider is 1 dp
        // wide at alpha 0.2.
        KeyboardToolbarItem.DIVIDER ->
            Box(
                modifier = Modifier
                    .width(1.5.dp)
                    .height(18.dp)
                    .background(tint.copy(alpha = 0.4f)),
            )
    }
}

/**
 * Sizes the icon to exactly size and takes its content description from item.label(). Each
 * drawable item is therefore announced with the same localized title as its label.
 */
@Composable
private fun ToolbarItemDrawable(drawable: DrawableResource, item: KeyboardToolbarItem, tint: Color, size: Dp) {
    Icon(painterResource(drawable), contentDescription = item.label(), modifier = Modifier.size(size), tint = tint)
}
