/*
 * Answers cross-block selection queries for one text field by converting between window points and
 * stored text offsets. Each query reads the shared state holders at call time, takes the attached
 * layout coordinates and the latest TextLayoutResult, and maps offsets through a freshly rebuilt
 * OffsetMapping. When the field is detached or not yet laid out, most queries return null. Reading
 * and collapsing the selection act only while the field is focused, and collapsing writes the new
 * range to both the field value and GlobalEditorState.
 */
package com.fendato.presentation.shared.editor.text

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import com.fendato.presentation.shared.editor.GlobalEditorState
import com.fendato.presentation.shared.editor.selection.SelectableTextField

/**
 * [SelectableTextField] backed by an isolated editor text field. Offsets are stored
 * (untransformed) text offsets; points and rects are in window coordinates and are mapped
 * through the field's visual transformation and its latest text layout.
 */
internal class IsolatedSelectableTextField(
    private val latestVisualTransformation: State<VisualTransformation>,
    private val latestFieldText: State<String>,
    private val fieldCoordinates: MutableState<LayoutCoordinates?>,
    private val localTextLayoutResult: MutableState<TextLayoutResult?>,
    private val isFieldFocused: MutableState<Boolean>,
    private val tfv: MutableState<TextFieldValue>,
) : SelectableTextField {
    /**
     * Rebuilt on every access from the latest visual transformation and field text,
     * so the mapping always matches the current text.
     */
    private val offsetMapping: OffsetMapping
        get() = latestVisualTransformation.value.filter(AnnotatedString(latestFieldText.value)).offsetMapping

    /**
     * Only attached coordinates are used for window conversions; detached ones count as absent, so
     * callers return null.
     */
    private fun attachedCoordinates(): LayoutCoordinates? =
        fieldCoordinates.value?.takeIf { it.isAttached }

    /** Displayed offset of [storedOffset], clamped to the stored text and to the laid-out text. */
    private fun displayedOffsetOf(storedOffset: Int, layout: TextLayoutResult): Int =
        offsetMapping.originalToTransformed(storedOffset.coerceIn(0, latestFieldText.value.length))
            .coerceIn(0, layout.layoutInput.text.length)

    /**
     * Converts the window point into field-local space, finds the displayed offset under it in the
     * layout, then maps it back to a stored offset.
     */
    override fun storedOffsetAt(pointInWindow: Offset): Int? {
        val coords = attachedCoordinates() ?: return null
        val layoutResult = localTextLayoutResult.value ?: return null
        val localPos = coords.windowToLocal(pointInWindow)
        val displayedOffset = layoutResult.getOffsetForPosition(localPos)
        return offsetMapping.transformedToOriginal(displayedOffset)
    }

    override fun storedOffsetBeside(storedOffset: Int, forward: Boolean): Int? =
        storedOffsetBesideSkippingNoteLinks(latestFieldText.value, storedOffset, forward)

    override fun storedOffsetOnNextLine(storedOffset: Int, downward: Boolean, windowX: Float?): Int? {
        val layout = localTextLayoutResult.value ?: return null
        val displayedOffset = displayedOffsetOf(storedOffset, layout)
        val currentLine = layout.getLineForOffset(displayedOffset)
        val targetLine = currentLine + if (downward) 1 else -1
        if (targetLine !in 0 until layout.lineCount) return null
        // A supplied window x keeps the column fixed across lines; otherwise the caret's own
        // horizontal position is used, and that is also the fallback when the coordinates are
        // detached.
        val x = windowX
            ?.let { attachedCoordinates()?.windowToLocal(Offset(it, 0f))?.x }
            ?: layout.getHorizontalPosition(displayedOffset, true)
        // Sampling at the vertical middle of the target line makes getOffsetForPosition land on
        // that line.
        val y = (layout.getLineTop(targetLine) + layout.getLineBottom(targetLine)) / 2
        return offsetMapping.transformedToOriginal(layout.getOffsetForPosition(Offset(x, y)))
    }

    override fun storedOffsetOnOuterLine(onFirstLine: Boolean, windowX: Float?): Int? {
        // Without a window x the result is simply the start or end of the stored text, so no
        // layout or coordinates are needed.
        if (windowX == null) return if (onFirstLine) 0 else latestFieldText.value.length
        val coords = attachedCoordinates() ?: return null
        val layout = localTextLayoutResult.value ?: return null
        val line = if (onFirstLine) 0 else layout.lineCount - 1
        val x = coords.windowToLocal(Offset(windowX, 0f)).x
        val y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2
        return offsetMapping.transformedToOriginal(layout.getOffsetForPosition(Offset(x, y)))
    }

    override fun cursorRectInWindow(storedOffset: Int): Rect? {
        val coords = attachedCoordinates() ?: return null
        val layout = localTextLayoutResult.value ?: return null
        val localRect = layout.getCursorRect(displayedOffsetOf(storedOffset, layout))
        return Rect(coords.localToWindow(localRect.topLeft), localRect.size)
    }

    override fun selectionIfFocused(): TextRange? =
        if (isFieldFocused.value) tfv.value.selection else null

    override fun collapseSelectionIfFocused() {
        if (isFieldFocused.value && !tfv.value.selection.collapsed) {
            // The caret moves to the selection's larger end and composition is dropped; e.g. a
            // selection of 3..8 becomes a caret at 8.
            tfv.value = tfv.value.copy(selection = TextRange(tfv.value.selection.max), composition = null)
            GlobalEditorState.currentSelection = tfv.value.selection
        }
    }
}
