/*
 * Exercises the editor's text rules. RichTextVisualTransformation replaces a note link's stored
 * label with the note's current title, and its offset mapping has to move positions across the
 * change in length. The hidden link syntax must add no width, and the caret helper has to step
 * over a whole link. blocksShownUnfolded drops blocks that sit under a collapsed toggle.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import com.fendato.domain.model.TextBlock
import com.fendato.domain.model.ToggleBlock
import com.fendato.presentation.shared.editor.text.RichTextVisualTransformation
import com.fendato.presentation.shared.editor.text.storedOffsetBesideSkippingNoteLinks
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class EditorTextRulesTest {

    @Test
    fun aNoteLinkShowsTheNotesCurrentTitleAndOffsetsMapAroundIt() {
        val stored = "see [Old](fendato://note/n1) now"
        // The title map gives the label shown for n1 in place of the stored label.
        val transformation = RichTextVisualTransformation(
            Color.Blue, Color.Gray, false, setOf("n1"), emptyList(), null, mapOf("n1" to "Newer title"), "Untitled",
        )
        val shown = transformation.filter(AnnotatedString(stored))
        assertEquals("see [Newer title](fendato://note/n1) now", shown.text.text)
        // The text after the link keeps its place relative to the link's end.
        val afterLink = stored.indexOf(" now")
        // Worked numbers: " now" starts at 28 in the stored text and at 36 in the shown text,
        // because "Newer title" is eight characters longer than "Old".
        assertEquals(shown.text.text.indexOf(" now"), shown.offsetMapping.originalToTransformed(afterLink))
        assertEquals(afterLink, shown.offsetMapping.transformedToOriginal(shown.text.text.indexOf(" now")))
    }

    @Test
    fun aNoteLinksHiddenSyntaxTakesNoRoomInLetterSpacedText() {
        val transformation = RichTextVisualTransformation(
            Color.Blue, Color.Gray, false, setOf("n1"), emptyList(), null, mapOf("n1" to "Title"), "Untitled",
        )
        val measurer = TextMeasurer(createFontFamilyResolver(), Density(1f), LayoutDirection.Ltr)
        val style = TextStyle(fontSize = 16.sp, letterSpacing = 0.5.sp)
        // The string measured is the transformed text, which still contains the brackets and URL.
        // Only styling can keep them from adding width.
        val linked = measurer.measure(transformation.filter(AnnotatedString("a [T](fendato://note/n1) b")).text, style).size.width
        val plain = measurer.measure(AnnotatedString("a Title b"), style).size.width
        // A one-pixel allowance absorbs rounding between the two measurements.
        assertTrue(linked - plain <= 1, "link text is $linked wide, plain text $plain")
    }

    @Test
    fun theCaretStepsOverANoteLinkAsOneCharacter() {
        val text = "a[N](fendato://note/n1)b"
        // The text is 24 characters long. Moving forward from offset 1, just before '[', lands at
        // 23, just before 'b', so the 22-character link counts as one step. Moving back from 23
        // returns 1.
        assertEquals(text.length - 1, storedOffsetBesideSkippingNoteLinks(text, 1, forward = true))
        assertEquals(1, storedOffsetBesideSkippingNoteLinks(text, text.length - 1, forward = false))
        // At the end of the text there is nothing ahead, so the helper returns null.
        assertEquals(null, storedOffsetBesideSkippingNoteLinks(text, text.length, forward = true))
    }

    @Test
    fun blocksInsideAFoldedToggleAreNotShown() {
        val blocks = listOf(
            ToggleBlock("t", "Fold", isExpanded = false),
            TextBlock("child", "inside", indentationLevel = 1),
            TextBlock("after", "outside"),
        )
        // The child at indentation level 1 is hidden by the folded toggle above it. The block
        // after it, given no indentation, is shown again.
        assertEquals(listOf("t", "after"), blocksShownUnfolded(blocks).map { it.id })
    }
}
