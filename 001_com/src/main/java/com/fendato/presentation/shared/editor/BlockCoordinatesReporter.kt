/*
 * Layout callback that stores a block's current layout coordinates in the cross-block selection
 * state, keyed by the block's id, each time it is invoked.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.ui.layout.LayoutCoordinates
import com.fendato.domain.model.NoteBlock
import com.fendato.presentation.shared.editor.selection.CrossBlockSelectionState

internal class BlockCoordinatesReporter(
  private val crossBlockSelection: CrossBlockSelectionState,
  private val block: NoteBlock,
) : (LayoutCoordinates) -> Unit {
  override fun invoke(coordinates: LayoutCoordinates) {
    crossBlockSelection.rememberBlockCoordinates(block.id, coordinates)
  }
}
