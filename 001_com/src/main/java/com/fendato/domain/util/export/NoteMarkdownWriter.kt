/*
 * Turns a note's blocks into one Markdown document. Deleted blocks are skipped, and each remaining
 * block is indented two spaces per level. Every block's line comes from lineOf. Editable text
 * there first gets inline formatting from InlineMarkdownFormatter (code excepted), and note links
 * are retitled from the given titles. Tables and database blocks share tableOf for their
 * pipe-table layout.
 */
package com.fendato.domain.util.export

import com.fendato.domain.database.DatabaseRow
import com.fendato.domain.database.asText
import com.fendato.domain.database.visibleColumnsInTableOrder
import com.fendato.domain.model.BookmarkBlock
import com.fendato.domain.model.BulletedListBlock
import com.fendato.domain.model.CalloutBlock
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.CodeBlock
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.DocumentBlock
import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.ImageBlock
import com.fendato.domain.model.LinkedNoteBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NumberedListBlock
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.model.QuoteBlock
import com.fendato.domain.model.SolidDividerBlock
import com.fendato.domain.model.TableBlock
import com.fendato.domain.model.ThreeDotDividerBlock
import com.fendato.domain.model.ToggleBlock
import com.fendato.domain.model.editableTextOrNull
import com.fendato.domain.model.highlightColorNameOrNull
import com.fendato.domain.model.inlineSpansOrEmpty
import com.fendato.domain.model.labelOf
import com.fendato.domain.model.valueAsText

/** Writes a note's blocks as one markdown document, a line (or fenced block) per block, apart by a blank line. */
object NoteMarkdownWriter {
    internal val noteLink = Regex("""\[([^\]]*)]\(fendato://note/([A-Za-z0-9-]+)\)""")

    /**
     * [availableNotes] gives note titles by id, so links show the linked note's current title;
     * [personNames] names the people in property blocks. [mediaPathOf] maps a stored media file to
     * the path the document links it by; by default its own name. [databaseRows] gives a database
     * block's rows by block id, written as a table of its visible columns.
     */
    fun writeMarkdown(
        blocks: List<NoteBlock>,
        availableNotes: Map<String, String> = emptyMap(),
        personNames: Map<String, String> = emptyMap(),
        databaseRows: Map<String, List<DatabaseRow>> = emptyMap(),
        mediaPathOf: (String) -> String = { it },
    ): String = blocks.filter { !it.isDeleted }.joinToString("\n\n") { block ->
        "  ".repeat(block.indentationLevel) + lineOf(block, availableNotes, personNames, databaseRows, mediaPathOf)
    }

    /**
     * Builds one block's Markdown without its indentation, which writeMarkdown adds.
     */
    private fun lineOf(
        block: NoteBlock, notes: Map<String, String>, people: Map<String, String>,
        databaseRows: Map<String, List<DatabaseRow>>, mediaPathOf: (String) -> String,
    ): String {
        // Null for blocks with no editable text; code keeps its raw text so formatting markers
        // never enter it.
        val text = block.editableTextOrNull()?.let { raw ->
            val formatted = if (block is CodeBlock) raw else InlineMarkdownFormatter.toMarkdown(
                raw, block.inlineSpansOrEmpty(), block.isBold, block.isItalic, block.isStrikeThrough,
                block.isUnderlined, block.isHighlighted, block.highlightColorNameOrNull(),
            )
            // A link shows the note's current title when it is known, otherwise its own text; the
            // target is rewritten unchanged.
            noteLink.replace(formatted) { m -> "[${notes[m.groupValues[2]] ?: m.groupValues[1]}](fendato://note/${m.groupValues[2]})" }
        }
        // Heading levels are clamped, so 0 writes "#" and 9 writes "######"; a database block's
        // first table row holds the column labels, and its cells use the row title, then a
        // formula's text, then the cell's text.
        return when (block) {
            is HeadingBlock -> "#".repeat(block.level.coerceIn(1, 6)) + " " + text
            is BulletedListBlock, is ToggleBlock -> "- $text"
            is NumberedListBlock -> "${block.number}. $text"
            is CheckboxBlock -> (if (block.isChecked) "- [x] " else "- [ ] ") + text
            is QuoteBlock -> "> $text"
            is CalloutBlock -> "> [!${block.calloutType.name.lowercase()}]\n> $text"
            is CodeBlock -> "```${block.language}\n${block.code}\n```"
            is SolidDividerBlock, is ThreeDotDividerBlock -> "---"
            is ImageBlock -> "![](${block.localFilePath?.let(mediaPathOf) ?: block.sourceUrl.orEmpty()})"
            is DocumentBlock -> "[${block.fileName}](${block.localFilePath?.let(mediaPathOf).orEmpty()})"
            is BookmarkBlock -> "[${block.title ?: block.url}](${block.url})"
            is LinkedNoteBlock -> "[${notes[block.linkedNoteId] ?: ""}](fendato://note/${block.linkedNoteId})"
            is TableBlock -> tableOf(block.rows)
            is DatabaseBlock -> block.visibleColumnsInTableOrder().let { columns ->
                tableOf(listOf(columns.map(block::labelOf)) + databaseRows[block.id].orEmpty().map { row ->
                    columns.map { if (it == DatabaseColumnTarget.NotesTitle) row.title else row.formulaResult(it)?.asText() ?: row.cellText(it) }
                })
            }
            is PropertyBlock -> "${block.label}: ${block.valueAsText { people[it] }}"
            else -> text ?: ""
        }
    }

    /**
     * Empty input gives an empty string; otherwise the first row becomes the header, followed by a
     * separator line.
     */
    private fun tableOf(rows: List<List<String>>): String {
        if (rows.isEmpty()) return ""
        // Every row is padded to the widest row, so the table stays rectangular.
        val width = rows.maxOf { it.size }
        // Pipes inside cells are escaped so they do not split the cell.
        fun row(cells: List<String>) = "| " + (0 until width).joinToString(" | ") { cells.getOrElse(it) { "" }.replace("|", "\\|") } + " |"
        // Rows [["a","b"],["c"]] give "| a | b |", "| --- | --- |", "| c |  |".
        return (listOf(row(rows.first()), "|" + " --- |".repeat(width)) + rows.drop(1).map(::row)).joinToString("\n")
    }
}
