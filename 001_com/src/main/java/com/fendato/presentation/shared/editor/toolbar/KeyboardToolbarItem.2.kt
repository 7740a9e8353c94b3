package com.fendato.presentation.shared.editor.toolbar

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
import fendato.shared.generated.resources.Res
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
 * stringResource is composable, so labels can only be read during composition.
 */
@Composable
fun KeyboardToolbarItem.label(): String = stringResource(titleResource)

/**
 * Parses a saved comma-separated toolbar order. "DEFAULT" gives the default order;
 * unknown names are skipped and repeated items other than dividers are dropped.
 */
fun keyboardToolbarItemsFrom(savedValue: String): List<KeyboardToolbarItem> {
    // Returns the shared default list itself rather than a copy.
    if (savedValue == "DEFAULT") return DefaultKeyboardToolbarItems

    // Names must match exactly, with no trimming or case folding, so "BOLD, ITALIC" keeps only
    // BOLD. An empty saved value splits to [""], which matches nothing and yields an empty list
    // rather than the default order.
    val decoded = savedValue
        .split(",")
        .mapNotNull { value -> KeyboardToolbarItem.entries.firstOrNull { it.name == value } }
    // Keeps only the first occurrence of each item, while every DIVIDER survives. For example,
    // "BOLD,DIVIDER,BOLD,DIVIDER" gives [BOLD, DIVIDER, DIVIDER]. Runs of dividers are collapsed
    // later by keyboardToolbarItemsToShow, not here.
    return decoded.filterIndexed { index, item ->
        item == KeyboardToolbarItem.DIVIDER || decoded.indexOf(item) == index
    }
}

/**
 * This never writes "DEFAULT", so the output parses back to the same list as long as it held no
 * repeated non-divider items. Values are stored by enum name, so renaming an entry makes saved
 * toolbars silently drop it.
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
    // History items are removed before the divider cleanup, so any divider they leave leading or
    // doubled is still stripped. With the default order, the DIVIDER after REDO would otherwise
    // lead the row.
    val shown = if (showHistory) items else items.filterNot {
        it == KeyboardToolbarItem.UNDO || it == KeyboardToolbarItem.REDO
    }
    // Drops a divider when nothing precedes it or another divider just precedes it, then trims
    // trailing dividers. For example, [DIVIDER, BOLD, DIVIDER, DIVIDER, ITALIC, DIVIDER] becomes
    // [BOLD, DIVIDER, ITALIC].
    return shown
        .fold(mutableListOf<KeyboardToolbarItem>()) { acc, item ->
            if (item == KeyboardToolbarItem.DIVIDER &&
                (acc.isEmpty() || acc.last() == KeyboardToolbarItem.DIVIDER)
            ) {
                // The accumulator is one mutable list reused across the whole fold, so both
                // branches return that same instance.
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
    // The when lists every entry with no else branch, so adding a KeyboardToolbarItem will not
    // compile until it gets an icon here.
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
        // The auto-mirrored icon flips in right-to-left layouts, unlike the drawables below.
        KeyboardToolbarItem.TEXT ->
            Icon(Icons.AutoMirrored.Filled.Subject, contentDescription = item.label(), modifier = Modifier.size(19.dp), tint = tint)
        // The heading text itself is what accessibility services read, since no contentDescription
        // is set.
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
        // CANVAS and LINKED_CANVAS share this drawable, as DATABASE and LINKED_DATABASE do, so
        // only their labels tell them apart.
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
        // The divider has no content description and is drawn at 40% of the tint's alpha, so it
        // reads fainter than the icons.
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
 * Each icon gets its own size because the drawables differ in visual weight, ranging from 14.dp to
 * 19.dp.
 */
@Composable
private fun ToolbarItemDrawable(drawable: DrawableResource, item: KeyboardToolbarItem, tint: Color, size: Dp) {
    // The item's localized label serves as the accessibility description for every drawable icon.
    Icon(painterResource(drawable), contentDescription = item.label(), modifier = Modifier.size(size), tint = tint)
}
