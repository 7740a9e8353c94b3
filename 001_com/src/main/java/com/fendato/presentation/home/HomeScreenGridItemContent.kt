package com.fendato.presentation.home

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.MobileMenuAnchor
import com.fendato.presentation.shared.components.mobileMenuTrigger
import com.fendato.presentation.shared.components.shownFolderName

/**
 * Renders one row of the home tree grid per call. It holds the whole item list plus state holders
 * passed in by the caller, so writes made here to the add-note and add-folder state are seen
 * wherever else those holders are read.
 */
private class HomeScreenGridItemContent(
    private val items: List<HomeItem>,
    private val rowFadeInSpec: FiniteAnimationSpec<Float>,
    private val rowPlacementSpec: FiniteAnimationSpec<IntOffset>,
    private val rowFadeOutSpec: FiniteAnimationSpec<Float>,
    private val treeDragState: MobileTreeDragState,
    private val gridState: LazyStaggeredGridState,
    private val blockedDropKeys: Set<String>,
    private val isSelectionMode: Boolean,
    private val viewModel: HomeViewModel,
    private val onNavigateToEditor: (String) -> Unit,
    private val handleTreeDrop: (String, String, Int) -> Unit,
    private val treeGuideLines: List<TreeGuideLines>,
    private val newNoteMenuAnchor: MobileMenuAnchor,
    private val handleCreateNote: (String?, String) -> Unit,
    private val expandedFolderIdsDelegate: State<Set<String>>,
    private val selectedFolderIdsDelegate: State<Set<String>>,
    private val noteCountsByFolderDelegate: State<Map<String, Int>>,
    private val addNoteTargetFolderIdDelegate: MutableState<String?>,
    private val addNoteInputDelegate: MutableState<String>,
    private val addNoteMenuFolderIdDelegate: MutableState<String?>,
    private val showAddNoteDialogDelegate: MutableState<Boolean>,
    private val addFolderParentIdDelegate: MutableState<String?>,
    private val showAddFolderDialogDelegate: MutableState<Boolean>,
    private val selectedNoteIdsDelegate: State<Set<String>>,
) {
    @Composable
    operator fun invoke(scope: LazyStaggeredGridItemScope, index: Int) {
        val currentItem = items[index]

        // The remember keys cover every captured value that can change, so the lambda is rebuilt
        // only when one of them does. In selection mode a tap toggles selection for either kind of
        // row. Otherwise a folder tap expands or collapses the folder and a note tap opens the
        // editor with the note id.
        val onRowClick: () -> Unit = remember(currentItem, isSelectionMode, viewModel, onNavigateToEditor) {
            {
                when (currentItem) {
                    is HomeItem.Folder ->
                        if (isSelectionMode) viewModel.toggleFolderSelection(currentItem.folder.folderId)
                        else viewModel.toggleFolderExpanded(currentItem.folder.folderId)

                    is HomeItem.Note ->
                        if (isSelectionMode) viewModel.toggleNoteSelection(currentItem.note.noteId)
                        else onNavigateToEditor(currentItem.note.noteId)
                }
            }
        }
        // A long press toggles selection whatever the current mode, unlike a tap, which depends on
        // isSelectionMode.
        val onRowLongPress: () -> Unit = remember(currentItem, viewModel) {
            {
                when (currentItem) {
                    is HomeItem.Folder -> viewModel.toggleFolderSelection(currentItem.folder.folderId)
                    is HomeItem.Note -> viewModel.toggleNoteSelection(currentItem.note.noteId)
                }
            }
        }
        // Fixes this row's key as the first argument of handleTreeDrop, so the drag source only
        // has to pass the target key and the drop position.
        val onDrop: (String, Int) -> Unit = remember(handleTreeDrop, currentItem) {
            { targetKey, position -> handleTreeDrop(currentItem.key, targetKey, position) }
        }

        Box(
            modifier = with(scope) {
                // animateItem is only reachable inside LazyStaggeredGridItemScope, hence the
                // with(scope). It applies the given fade-in, placement and fade-out specs when
                // this row enters, moves or leaves.
                Modifier.animateItem(
                    fadeInSpec = rowFadeInSpec,
                    placementSpec = rowPlacementSpec,
                    fadeOutSpec = rowFadeOutSpec,
                )
            }
                .padding(horizontal = HORIZONTAL_PADDING)
                // Rows can only be dragged outside of selection mode
                .mobileTreeDragSource(
                    currentItem.key,
                    treeDragState,
                    gridState,
                    blockedDropKeys,
                    !isSelectionMode,
                    onRowClick,
                    onRowLongPress,
                    onDrop,
                ),
        ) {
            when (currentItem) {
                is HomeItem.Folder -> {
                    // A row whose index is past the end of treeGuideLines falls back to
                    // ROOT_TREE_GUIDE_LINES instead of throwing. For example, index 5 with three
                    // guide entries uses the root lines.
                    val guideLines = treeGuideLines.getOrElse(index) { ROOT_TREE_GUIDE_LINES }
                    val isExpanded = expandedFolderIdsDelegate.value.contains(currentItem.folder.folderId)
                    val isSelected = selectedFolderIdsDelegate.value.contains(currentItem.folder.folderId)
                    // A folder that is absent from the counts map shows 0 notes.
                    val noteCount = noteCountsByFolderDelegate.value[currentItem.folder.folderId] ?: 0
                    // Row actions are off while selecting or while any drag is in progress.
                    val isInteractive = !isSelectionMode && !treeDragState.isDragging
                    val menuAnchor = Modifier.mobileMenuTrigger(newNoteMenuAnchor)
                    // The mobile menu is live only off desktop, under the same selection and drag
                    // conditions as isInteractive.
                    val isMobileMenuInteractive =
                        !isDesktopPlatform() && !isSelectionMode && !treeDragState.isDragging

                    // Keyed only on the item, because it writes through the state holders rather
                    // than captured values. It records the target folder and clears the draft
                    // name, then sets the menu folder id on desktop or raises the dialog flag
                    // elsewhere.
                    val onAddNoteInFolder: () -> Unit = remember(currentItem) {
                        {
                            addNoteTargetFolderIdDelegate.value = currentItem.folder.folderId
                            addNoteInputDelegate.value = ""
                            if (isDesktopPlatform()) {
                                addNoteMenuFolderIdDelegate.value = currentItem.folder.folderId
                            } else {
                                showAddNoteDialogDelegate.value = true
                            }
                        }
                    }
                    // Records this folder as the parent of the folder to be created, then raises
                    // the add-folder dialog flag.
                    val onAddFolderInFolder: () -> Unit = remember(currentItem) {
                        {
                            addFolderParentIdDelegate.value = currentItem.folder.folderId
                            showAddFolderDialogDelegate.value = true
                        }
                    }

                    MobileTreeFolderRow(
                        currentItem.folder,
                        currentItem.level,
                        guideLines,
                        isExpanded,
                        isSelected,
                        noteCount,
                        treeDragState,
                        isInteractive,
                        onAddNoteInFolder,
                        isMobileMenuInteractive,
                        onAddFolderInFolder,
                        menuAnchor,
                    )

                    // Each folder row on desktop composes its own NewNoteInFolderMenu. isOpen is
                    // true only for the row whose folder id equals addNoteMenuFolderIdDelegate, so
                    // at most one menu shows at a time.
                    if (isDesktopPlatform()) {
                        val onInputChange: (String) -> Unit = remember {
                            { addNoteInputDelegate.value = it }
                        }
                        // Clearing the menu folder id closes the menu. The typed input is kept
                        // until onAddNoteInFolder resets it the next time a menu is opened.
                        val onDismiss: () -> Unit = remember {
                            { addNoteMenuFolderIdDelegate.value = null }
                        }
                        // Reads the folder id from shared state at confirm time instead of
                        // capturing currentItem. It then clears that id, which closes the menu
                        // because isOpen compares against it.
                        val onConfirm: (String) -> Unit = remember(handleCreateNote) {
                            { name ->
                                handleCreateNote(addNoteMenuFolderIdDelegate.value, name)
                                addNoteMenuFolderIdDelegate.value = null
                            }
                        }
                        NewNoteInFolderMenu(
                            isOpen = addNoteMenuFolderIdDelegate.value == currentItem.folder.folderId,
                            folderName = shownFolderName(currentItem.folder.name),
                            input = addNoteInputDelegate.value,
                            onInputChange = onInputChange,
                            onDismiss = onDismiss,
                            onConfirm = onConfirm,
                        )
                    }
                }

                is HomeItem.Note -> MobileTreeNoteRow(
                    currentItem.note,
                    currentItem.level,
                    treeGuideLines.getOrElse(index) { ROOT_TREE_GUIDE_LINES },
                    selectedNoteIdsDelegate.value.contains(currentItem.note.noteId),
                    treeDragState,
                )
            }
        }
    }
}
