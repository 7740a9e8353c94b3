/*
 * Shows a popup menu for a text selection, anchored at a given position, built from the nullable
 * members of TextSelectionMenuActions, so that only the actions supplied become items. Text
 * actions and formatting toggles form up to two sections in a SlashMenuList. Each item closes the
 * menu before running its action, through closeThen. The highlight item does not close; it sets a
 * local flag that swaps the list for a colour palette, and that flag resets whenever the anchor
 * position changes.
 */
package com.fendato.presentation.shared.editor.selection

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import com.fendato.presentation.shared.editor.formatting.HighlightColorCircles
import com.fendato.presentation.shared.editor.formatting.highlightColorMenuWidth
import com.fendato.presentation.shared.editor.slash.SlashMenuItemData
import com.fendato.presentation.shared.editor.slash.SlashMenuList
import com.fendato.presentation.shared.editor.slash.SlashMenuSectionData
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.clipboard_text3
import fendato.shared.generated.resources.copy
import fendato.shared.generated.resources.editor_block_text
import fendato.shared.generated.resources.editor_copy
import fendato.shared.generated.resources.editor_cut
import fendato.shared.generated.resources.editor_format_bold
import fendato.shared.generated.resources.editor_format_highlight
import fendato.shared.generated.resources.editor_format_italic
import fendato.shared.generated.resources.editor_format_strikethrough
import fendato.shared.generated.resources.editor_format_underline
import fendato.shared.generated.resources.editor_formatting
import fendato.shared.generated.resources.editor_paste
import fendato.shared.generated.resources.editor_select_all_title_case
import fendato.shared.generated.resources.common_delete
import fendato.shared.generated.resources.format_bold
import fendato.shared.generated.resources.italic
import fendato.shared.generated.resources.scissor2
import fendato.shared.generated.resources.select_all
import fendato.shared.generated.resources.text_highlight
import fendato.shared.generated.resources.text_x
import fendato.shared.generated.resources.trash
import fendato.shared.generated.resources.underline
import kotlin.math.roundToInt
import org.jetbrains.compose.resources.stringResource

/**
 * Width of the normal action list; while the highlight palette is showing, the menu uses
 * highlightColorMenuWidth instead.
 */
private val TextSelectionMenuWidth = 260.dp

@Composable
fun TextSelectionMenu(
    positionInParent: Offset,
    actions: TextSelectionMenuActions,
    onClose: () -> Unit,
    takesKeyboardFocus: Boolean = true,
) {
    // Keyed on positionInParent, so a menu moved to a new selection starts again on the action
    // list rather than on a palette left open at the old spot.
    var isChoosingHighlightColor by remember(positionInParent) { mutableStateOf(false) }

    // A 1dp box placed at the anchor gives the popup a point to attach to, with its top-start
    // corner at the selection position.
    Box(
        modifier = Modifier
            .offset {
                // The offset lambda runs during layout and rounds the float position to whole
                // pixels, for example (120.6, 40.4) becomes (121, 40).
                IntOffset(
                    positionInParent.x.roundToInt(),
                    positionInParent.y.roundToInt(),
                )
            }
            .size(1.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // expanded is fixed to true, so the caller shows or hides the menu by composing this
        // function or not, and a dismiss is passed to onClose.
        FendatoDesktopMenu(
            expanded = true,
            onDismissRequest = onClose,
            modifier = Modifier.width(
                if (isChoosingHighlightColor) highlightColorMenuWidth else TextSelectionMenuWidth,
            ),
            properties = PopupProperties(focusable = takesKeyboardFocus),
        ) {
            // Copied to a local so the null check below smart-casts it and the lambdas can call it
            // directly.
            val toggleFormat = actions.toggleFormat
            // The palette needs toggleFormat as well as the flag; if toggleFormat is null the list
            // is shown even when the flag is set.
            if (isChoosingHighlightColor && toggleFormat != null) {
                // Picking a colour closes the menu and then applies the chosen format value, while
                // onRemove only closes and applies nothing.
                HighlightColorCircles(
                    onColorSelected = { formatWithColor ->
                        onClose()
                        toggleFormat(formatWithColor)
                    },
                    onRemove = onClose,
                )
            } else {
                // Items are added only for non-null actions, always in the order copy, cut, paste,
                // delete, select all, and each is wrapped to close first.
                val textItems = buildList {
                    actions.copy?.let { action ->
                        add(
                            SlashMenuItemData(
                                label = stringResource(Res.string.editor_copy),
                                icon = Res.drawable.copy,
                                action = onClose.closeThen(action),
                            ),
                        )
                    }
                    actions.cut?.let { action ->
                        add(
                            SlashMenuItemData(
                                label = stringResource(Res.string.editor_cut),
                                icon = Res.drawable.scissor2,
                                action = onClose.closeThen(action),
                            ),
                        )
                    }
                    actions.paste?.let { action ->
                        add(
                            SlashMenuItemData(
                                label = stringResource(Res.string.editor_paste),
                                icon = Res.drawable.clipboard_text3,
                                action = onClose.closeThen(action),
                            ),
                        )
                    }
                    actions.delete?.let { action ->
                        add(
                            SlashMenuItemData(
                                label = stringResource(Res.string.common_delete),
                                icon = Res.drawable.trash,
                                action = onClose.closeThen(action),
                            ),
                        )
                    }
                    actions.selectAll?.let { action ->
                        add(
                            SlashMenuItemData(
                                label = stringResource(Res.string.editor_select_all_title_case),
                                icon = Res.drawable.select_all,
                                action = onClose.closeThen(action),
                            ),
                        )
                    }
                }
                // Formatting items exist only when toggleFormat is set, and each passes a fixed
                // format name; the sizes set a different icon size per item.
                val formattingItems = if (toggleFormat == null) {
                    emptyList()
                } else {
                    // The highlight entry is the one item not wrapped in closeThen; it keeps the
                    // menu open and sets isChoosingHighlightColor so the next recomposition shows
                    // the palette.
                    listOf(
                        SlashMenuItemData(
                            label = stringResource(Res.string.editor_format_bold),
                            icon = Res.drawable.format_bold,
                            size = 13.dp,
                            action = onClose.closeThen { toggleFormat("bold") },
                        ),
                        SlashMenuItemData(
                            label = stringResource(Res.string.editor_format_italic),
                            icon = Res.drawable.italic,
                            size = 13.dp,
                            action = onClose.closeThen { toggleFormat("italic") },
                        ),
                        SlashMenuItemData(
                            label = stringResource(Res.string.editor_format_underline),
                            icon = Res.drawable.underline,
                            size = 15.dp,
                            action = onClose.closeThen { toggleFormat("underline") },
                        ),
                        SlashMenuItemData(
                            label = stringResource(Res.string.editor_format_strikethrough),
                            icon = Res.drawable.text_x,
                            size = 15.dp,
                            action = onClose.closeThen { toggleFormat("strike") },
                        ),
                        SlashMenuItemData(
                            label = stringResource(Res.string.editor_format_highlight),
                            icon = Res.drawable.text_highlight,
                            size = 19.dp,
                            action = { isChoosingHighlightColor = true },
                        ),
                    )
                }
                // A section is added only if it has items, so with no actions at all the list gets
                // no sections, and with only toggleFormat it gets just the formatting section.
                val sections = buildList {
                    if (textItems.isNotEmpty()) {
                        add(
                            SlashMenuSectionData(
                                title = stringResource(Res.string.editor_block_text),
                                items = textItems,
                            ),
                        )
                    }
                    if (formattingItems.isNotEmpty()) {
                        add(
                            SlashMenuSectionData(
                                title = stringResource(Res.string.editor_formatting),
                                items = formattingItems,
                            ),
                        )
                    }
                }
                SlashMenuList(sections = sections)
            }
        }
    }
}

/**
 * Builds a new callback that calls the receiver and then the action; for example
 * onClose.closeThen(copy) closes the menu and then copies.
 */
private fun (() -> Unit).closeThen(action: () -> Unit): () -> Unit = {
    this()
    action()
}
