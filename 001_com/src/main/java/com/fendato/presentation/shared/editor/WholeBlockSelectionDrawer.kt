/*
 * Provides a Modifier extension that layers a selection tint over block content at draw time.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.fendato.domain.model.NoteBlock
import com.fendato.presentation.shared.editor.selection.CrossBlockSelectionState

/**
 * Tints the whole block when it has no text and a cross-block range selection covers it.
 */
fun Modifier.drawWholeBlockSelectionHighlightWhenNoTextLayout(
    blockHasNoText: Boolean,
    crossBlockSelection: CrossBlockSelectionState,
    block: NoteBlock,
    wholeBlockSelectionTint: Color,
): Modifier = drawWithContent {
    // The content is drawn first so that the tint is painted on top of it.
    drawContent()
    // Blocks with text get no tint here; the rounded rect fills the whole draw area with 8 dp
    // corners.
    if (blockHasNoText && crossBlockSelection.isBlockInRange(block.id)) {
        drawRoundRect(
            color = wholeBlockSelectionTint,
            cornerRadius = CornerRadius(8.dp.toPx()),
        )
    }
}
