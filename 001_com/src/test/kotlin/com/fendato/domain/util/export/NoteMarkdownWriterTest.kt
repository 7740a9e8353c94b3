package com.fendato.domain.util.export

import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.InlineSpan
import com.fendato.domain.model.NumberedListBlock
import com.fendato.domain.model.TextBlock
import kotlin.test.Test
import kotlin.test.assertEquals

class NoteMarkdownWriterTest {
    @Test
    fun overlappingFormatsNestAndSpacesStayOutsideTheMarkers() {
        val spans = listOf(InlineSpan(0, 9, bold = true), InlineSpan(4, 12, italic = true))
        assertEquals("**rain *and*** *sun* ok", InlineMarkdownFormatter.toMarkdown("rain and sun ok", spans))
    }

    @Test
    fun blocksBecomeMarkdownLinesWithCurrentNoteTitlesAndNoDeletedBlocks() {
        val blocks = listOf(
            HeadingBlock("h", "Plan", level = 2),
            NumberedListBlock("n", "See [old](fendato://note/abc)", number = 1, indentationLevel = 1),
            CheckboxBlock("c", "Pack", isChecked = true),
            TextBlock("gone", "x", isDeleted = true),
        )
        assertEquals(
            "## Plan\n  1. See [Lisbon](fendato://note/abc)\n- [x] Pack",
            NoteMarkdownWriter.writeMarkdown(blocks, availableNotes = mapOf("abc" to "Lisbon")),
        )
    }
}
