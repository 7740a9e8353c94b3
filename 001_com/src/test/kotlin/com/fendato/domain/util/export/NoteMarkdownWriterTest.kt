/*
 * Checks InlineMarkdownFormatter, which turns a text and its formatted spans into Markdown, and
 * NoteMarkdownWriter, which joins a note's blocks into one Markdown text.
 */
package com.fendato.domain.util.export

import com.fendato.domain.model.CalloutBlock
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.InlineSpan
import com.fendato.domain.model.NumberedListBlock
import com.fendato.domain.model.QuoteBlock
import com.fendato.domain.model.TextBlock
import kotlin.test.Test
import kotlin.test.assertEquals

class NoteMarkdownWriterTest {
    @Test
    fun overlappingFormatsNestAndSpacesStayOutsideTheMarkers() {
        // In "rain and sun ok", bold covers "rain and " (0 to 9) and italic covers " and sun" (4
        // to 12). The spaces at the span edges stay outside the markers, the italic closes inside
        // the bold and opens again after it, giving "**rain *and*** *sun* ok".
        val spans = listOf(InlineSpan(0, 9, bold = true), InlineSpan(4, 12, italic = true))
        assertEquals("**rain *and*** *sun* ok", InlineMarkdownFormatter.toMarkdown("rain and sun ok", spans))
    }

    @Test
    fun aFormatGoingOnAfterTwoSpacesStaysOpenAcrossThem() {
        // Two bold spans with only two plain spaces between them come out as one bold run covering
        // the spaces.
        val spans = listOf(InlineSpan(0, 3, bold = true), InlineSpan(5, 8, bold = true))
        assertEquals("**one  two**", InlineMarkdownFormatter.toMarkdown("one  two", spans))
    }

    @Test
    fun blocksBecomeMarkdownLinesApartWithCurrentNoteTitlesAndNoDeletedBlocks() {
        // The heading of level 2 becomes "##", and the numbered item at indent level 1 gets two
        // leading spaces. The link text takes the current title from availableNotes by note id.
        // The checked box becomes "- [x]", the deleted block is left out, and the callout becomes
        // "> [!note]".
        val blocks = listOf(
            HeadingBlock("h", "Plan", level = 2),
            NumberedListBlock("n", "See [old](fendato://note/abc)", number = 1, indentationLevel = 1),
            CheckboxBlock("c", "Pack", isChecked = true),
            TextBlock("gone", "x", isDeleted = true),
            CalloutBlock("k", "Warm coat"),
            QuoteBlock("q", "Travel light"),
        )
        // A blank line between blocks keeps the quote out of the callout above it.
        assertEquals(
            "## Plan\n\n  1. See [Lisbon](fendato://note/abc)\n\n- [x] Pack\n\n> [!note]\n> Warm coat\n\n> Travel light",
            NoteMarkdownWriter.writeMarkdown(blocks, availableNotes = mapOf("abc" to "Lisbon")),
        )
    }
}
