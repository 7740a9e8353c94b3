/*
 * Builds the block-selection menu by wrapping view-model actions in remembered lambdas and passing
 * them to BlockSelectionMenuContent. Copy and cut both send the selection, hidden children
 * included, and the linkable notes to copyFendatoBlocks, then clear or delete that selection. Pin
 * toggling and menu closing go to callbacks supplied by the caller.
 */
package com.fendato.presentation.daily

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ClipboardManager
import com.fendato.data.local.entity.NoteMetadataEntity
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.TextAlignment
import com.fendato.presentation.shared.editor.markdown.copyFendatoBlocks
import com.fendato.presentation.shared.editor.selection.BlockSelectionMenuContent

// Menu content for the selected blocks. Each action is remembered against the values it captures.
@Composable
private fun SelectionActionsMenu(
    clipboardManager: ClipboardManager,
    viewModel: DailyEditorViewModel,
    allLinkableNotes: State<List<NoteMetadataEntity>>,
    selectedBlocksList: List<NoteBlock>,
    isSelectionPinned: Boolean,
    onTogglePinAction: () -> Unit,
    selectedBlockIds: State<Set<String>>,
    closeMenu: () -> Unit,
) {
    // The State object is captured rather than its value, so each click reads the current notes
    // list even though the lambda is not rebuilt when that list changes.
    val onCopyAndClear = remember(clipboardManager, viewModel, allLinkableNotes) { {
            copyFendatoBlocks(
                clipboardManager,
                viewModel.selectedBlocksWithHiddenChildren(),
                allLinkableNotes.value
            )
            // The copy finishes before the selection is cleared, so the blocks it reads are still
            // selected.
            viewModel.clearSelection()
        }
    }
    val onCut = remember(clipboardManager, viewModel, allLinkableNotes) { {
            copyFendatoBlocks(
                clipboardManager,
                viewModel.selectedBlocksWithHiddenChildren(),
                allLinkableNotes.value
            )
            // The delete runs only after the blocks have been copied, so the clipboard holds what
            // is removed.
            viewModel.deleteSelectedBlocksWithHiddenChildren()
        }
    }
    val onDelete = remember(viewModel) { { viewModel.deleteSelectedBlocksWithHiddenChildren() } }
    val onSelectAll = remember(viewModel) { { viewModel.selectAllBlocks() } }
    val onClearSelection = remember(viewModel) { { viewModel.clearSelection() } }
    // Keyed on onTogglePinAction, so a new action from the caller produces a new wrapper.
    val onTogglePin = remember(onTogglePinAction) { { onTogglePinAction() } }
    val onAddAbove = remember(viewModel) { { viewModel.addBlockAboveSelection() } }
    val onAddBelow = remember(viewModel) { { viewModel.addBlockBelowSelection() } }

    // Stable Selection Callbacks
    val onBlockTextChanged = remember(viewModel) { { text: String -> setBlockText(viewModel, text) } }
    // These lambdas are keyed only on viewModel, so the same instances survive recompositions
    // while it stays the same.
    val onBlockLabelChanged = remember(viewModel) { { label: String -> setBlockLabel(viewModel, label) } }
    val onAlignmentChanged = remember(viewModel) { { align: TextAlignment -> setAlignment(viewModel, align) } }
    val onFlagChanged = remember(viewModel) { { flag: Boolean -> setFlag(viewModel, flag) } }
    val onCoverChanged = remember(viewModel) {
        { id: String, icon: Boolean, cover: Boolean -> setCover(viewModel, id, icon, cover) }
    }

    // Reading selectedBlockIds.value here makes the menu recompose whenever the selected set
    // changes size or content.
    BlockSelectionMenuContent(
        selectedCount = selectedBlockIds.value.size,
        onShowMenuChange = closeMenu,
        onCopyAndClear = onCopyAndClear,
        onCut = onCut,
        onDelete = onDelete,
        onSelectAll = onSelectAll,
        onClearSelection = onClearSelection,
        blocksList = selectedBlocksList,
        isPinned = isSelectionPinned,
        onTogglePin = onTogglePin,
        onAddAbove = onAddAbove,
        onAddBelow = onAddBelow,
        onBlockTextChanged = onBlockTextChanged,
        onBlockLabelChanged = onBlockLabelChanged,
        onAlignmentChanged = onAlignmentChanged,
        onFlagChanged = onFlagChanged,
        onCoverChanged = onCoverChanged
    )
}
