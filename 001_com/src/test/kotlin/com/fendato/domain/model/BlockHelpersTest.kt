/*
 * Checks helpers on note blocks: moving a date range, reading a property value as text, building a
 * snippet, and replacing editable text.
 */
package com.fendato.domain.model

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlin.test.Test
import kotlin.test.assertEquals

class BlockHelpersTest {
    @Test
    fun movingAPropertysStartDateKeepsTheLengthOfItsRange() {
        val block = PropertyBlock("p", propertyType = PropertyType.DATE, date = LocalDate(2024, 1, 30), endDate = LocalDate(2024, 2, 2))
        // The range from the 30th to the 2nd spans 3 days; moved to the 27th of a leap-year
        // February, it ends on March 1.
        val moved = withStartDateMovedTo(block, LocalDate(2024, 2, 27))
        assertEquals(LocalDate(2024, 2, 27) to LocalDate(2024, 3, 1), moved.date to moved.endDate)
    }

    @Test
    fun aPropertyValueReadsAsTextByItsType() {
        val names = mapOf("a" to "Ann")
        // The lookup returns null for gone, and such ids are left out of the text.
        assertEquals("Ann", PropertyBlock("p", propertyType = PropertyType.PEOPLE, personNoteIds = listOf("a", "gone")).valueAsText(names::get))
        assertEquals(
            "2024-01-05 09:30 – 2024-01-06",
            PropertyBlock("p", propertyType = PropertyType.DATE, date = LocalDate(2024, 1, 5), time = LocalTime(9, 30), endDate = LocalDate(2024, 1, 6))
                .valueAsText(names::get),
        )
    }

    @Test
    fun theSnippetSkipsDeletedAndTextlessBlocks() {
        val blocks = listOf(
            HeadingBlock("1", "Plan"),
            TextBlock("2", "old", isDeleted = true),
            SolidDividerBlock("3"),
            CheckboxBlock("4", " Call Ann "),
        )
        // Deleted and textless blocks are skipped, and the rest are trimmed and joined by single
        // spaces.
        assertEquals("Plan Call Ann", blocks.generateSnippet())
    }

    @Test
    fun editingTextReplacesTextAndSpansOnlyOnTextKinds() {
        val spans = listOf(InlineSpan(0, 2, italic = true))
        assertEquals(CalloutBlock("c", "Hi", inlineSpans = spans, updatedAt = 7), CalloutBlock("c", "old").withEditableText("Hi", spans, 7))
        // Code blocks take the text and the time but keep no spans. Image blocks have no editable
        // text and come back unchanged, updatedAt included.
        assertEquals(CodeBlock("k", "x()", updatedAt = 7), CodeBlock("k", "y").withEditableText("x()", spans, 7))
        assertEquals(ImageBlock("i"), ImageBlock("i").withEditableText("Hi", spans, 7))
    }
}
