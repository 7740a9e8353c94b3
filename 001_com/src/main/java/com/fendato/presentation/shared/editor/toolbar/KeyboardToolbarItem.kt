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

/**
 * Each entry pairs a toolbar action with the string resource for its title. entries and ordinal
 * follow declaration order, so moving an entry changes any code that iterates or indexes by
 * ordinal.
 */
enum class KeyboardToolbarItem(val titleResource: StringResource) {
    /**
     * History and selection actions. LINK_TO_NOTE is titled as a mention and is a separate entry
     * from LINKED_NOTE further down.
     */
    UNDO(Res.string.editor_toolbar_undo),
    REDO(Res.string.editor_toolbar_redo),
    LINK_TO_NOTE(Res.string.editor_toolbar_mention_a_note),
    SELECT_BLOCK(Res.string.editor_toolbar_select_block),

    /**
     * Inserted date and time, then the text block types.
     */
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
     * Blocks that carry attached media or an external link.
     */
    VOICE_NOTE(Res.string.editor_block_voice_note),
    IMAGE(Res.string.editor_block_image),
    DOCUMENT(Res.string.editor_block_document_file),
    WEB_BOOKMARK(Res.string.editor_block_web_bookmark),

    /**
     * Structured data blocks.
     */
    SIMPLE_TABLE(Res.string.editor_block_simple_table),
    DATABASE(Res.string.editor_block_database),

    /**
     * Canvas block, then blocks that link to an existing note, canvas or database.
     */
    CANVAS(Res.string.editor_block_canvas),
    LINKED_NOTE(Res.string.editor_block_link_to_note),
    LINKED_CANVAS(Res.string.editor_block_link_to_canvas),
    LINKED_DATABASE(Res.string.editor_block_link_to_database),

    /**
     * Inserted dividers. These differ from DIVIDER at the end, which has the separator title.
     */
    SOLID_LINE_DIVIDER(Res.string.editor_toolbar_solid_line_divider),
    THREE_DOTS_DIVIDER(Res.string.editor_toolbar_three_dots_divider),


    /**
     * Inline character formatting.
     */
    BOLD(Res.string.editor_format_bold),
    ITALIC(Res.string.editor_format_italic),
    STRIKETHROUGH(Res.string.editor_format_strikethrough),
    UNDERLINE(Res.string.editor_format_underline),
    HIGHLIGHT(Res.string.editor_format_highlight),

    /**
     * Paragraph alignment.
     */
    ALIGN_LEFT(Res.string.editor_align_left),
    ALIGN_RIGHT(Res.string.editor_align_right),
    ALIGN_CENTER(Res.string.editor_align_center),
    JUSTIFY(Res.string.editor_align_justify),

    /**
     * Indent steps, one level per action.
     */
    DECREASE_INDENT(Res.string.editor_indent_decrease),
    INCREASE_INDENT(Res.string.editor_indent_increase),

    /**
     * MORE_BLOCKS opens further block choices. DIVIDER carries the separator title.
     */
    MORE_BLOCKS(Res.string.editor_toolbar_more_blocks),
    DIVIDER(Res.string.editor_toolbar_separator),

}
