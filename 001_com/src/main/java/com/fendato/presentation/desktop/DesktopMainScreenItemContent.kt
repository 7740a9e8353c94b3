/*
 * Renders one row of the desktop sidebar tree for a lazy list, choosing a folder row or a note row
 * by the item's type. A single DesktopMainScreenItemContent instance holds the shared inputs: list
 * rows, guide lines, selection and expansion state, split-pane state and view models. It is
 * invoked per index with the lazy item scope. Each call builds remembered action objects so a
 * row's callbacks keep their identity across recompositions until their keys change.
 */
package com.fendato.presentation.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.fendato.presentation.daily.DailyEditorViewModel
import com.fendato.presentation.home.HomeItem
import com.fendato.presentation.home.HomeViewModel
import com.fendato.presentation.home.ROOT_TREE_GUIDE_LINES
import com.fendato.presentation.home.TreeGuideLines
import com.fendato.presentation.home.treeRowFadeInSpec
import com.fendato.presentation.home.treeRowFadeOutSpec
import com.fendato.presentation.home.treeRowPlacementSpec

/**
 * items and treeGuideLines are read by the same index, while treeRows is handed to the select
 * actions; the State fields are read inside invoke, so reads happen during composition and trigger
 * recomposition.
 */
internal class DesktopMainScreenItemContent(
    private val items: List<HomeItem>,
    private val menuForRow: (Any) -> TreeRowMenuTarget,
    private val treeGuideLines: List<TreeGuideLines>,
    private val dragState: DesktopListDragState,
    private val homeViewModel: HomeViewModel,
    private val isSelectionMode: Boolean,
    private val treeRows: List<HomeItem>,
    private val openNote: (Long) -> Unit,
    private val splitState: DesktopSplitState,
    private val expandedFolderIdsState: State<Set<Long>>,
    private val selectedFolderIdsState: State<Set<Long>>,
    private val handleEditTemplate: (Template) -> Unit,
    private val handleCreateNewTemplate: () -> Unit,
    private val templatesState: State<List<Template>>,
    private val templateSearchQueryState: State<String?>,
    private val selectedNoteIdsState: State<Set<Long>>,
    private val dailyViewModel: DailyEditorViewModel?,
    private val isPeekingState: MutableState<Boolean>,
    private val selectionAnchorKeyState: MutableState<Any?>,
) {
    /**
     * As an operator, an instance can be called like a function with (scope, index), matching the
     * shape of a lazy list item content lambda.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, though treeGuideLines may be shorter: with two guide-line
        // entries, index 3 falls back to root lines.
        val item = items[index]
        // The menu target is looked up by the row's key rather than by index; its menu feeds both
        // row kinds, and notes also use its usesSelection flag.
        val target = menuForRow(item.key)
        // Rows without computed guide lines are drawn as root-level rows.
        val lines = treeGuideLines.getOrElse(index) { ROOT_TREE_GUIDE_LINES }
        // Both branches share the same guide lines, drag state, menu and animateItem fade and
        // placement specs, so folders and notes animate alike when the tree changes.
        when (item) {
            is HomeItem.Folder -> SidebarFolderRow(
                folder = item.folder,
                level = item.level,
                guideLines = lines,
                isExpanded = expandedFolderIdsState.value.contains(item.folder.folderId),
                isSelected = selectedFolderIdsState.value.contains(item.folder.folderId),
                dragState = dragState,
                menu = target.menu,
                selectAction = remember(
                    homeViewModel,
                    isSelectionMode,
                    treeRows,
                    item,
                ) { FolderSelectAction(treeRows, item, homeViewModel, isSelectionMode, selectionAnchorKeyState) },
                onOpen = remember(homeViewModel, item, openNote) {
                    // Keyed on homeViewModel, item and openNote, so a changed HomeItem value or a
                    // new openNote lambda yields a fresh action object.
                    FolderOpenAction(homeViewModel, item, openNote)
                },
                onToggle = remember(homeViewModel) { FolderToggleAction(homeViewModel) },
                content = FolderRowContent(
                    homeViewModel = homeViewModel,
                    item = item,
                    openNote = openNote,
                    handleEditTemplate = handleEditTemplate,
                    handleCreateNewTemplate = handleCreateNewTemplate,
                    templatesState = templatesState,
                    templateSearchQueryState = templateSearchQueryState,
                ),
                onRename = remember(homeViewModel, item) {
                    // Rebuilt only when homeViewModel or item changes.
                    FolderAction5(homeViewModel, item)
                },
                onChangeIcon = remember(homeViewModel, item) {
                    // Same keys as onRename, so both actions are recreated together for a new
                    // item.
                    FolderAction6(homeViewModel, item)
                },
                onDelete = remember(target, homeViewModel, item) {
                    // Also keyed on target, so a different menu target for this row produces a new
                    // delete action.
                    FolderAction7(target, homeViewModel, item)
                },
                modifier = with(scope) { Modifier.animateItem(treeRowFadeInSpec, treeRowPlacementSpec, treeRowFadeOutSpec) },
            )

            is HomeItem.Note -> SidebarNoteRow(
                note = item.note,
                level = item.level,
                guideLines = lines,
                isOpen = splitState.isShowing(DetailPane.Note(item.note.noteId)),
                isSelected = selectedNoteIdsState.value.contains(item.note.noteId),
                dragState = dragState,
                menu = target.menu,
                selectAction = remember(
                    homeViewModel,
                    isSelectionMode,
                    treeRows,
                    item,
                    openNote,
                ) { NoteSelectAction(treeRows, item, openNote, homeViewModel, isSelectionMode, selectionAnchorKeyState) },
                openInSplitViewAction = openInSplitViewActionFor(
                    splitState = splitState,
                    dailyViewModel = dailyViewModel,
                    isPeekingState = isPeekingState,
                    detailPane = DetailPane.Note(item.note.noteId),
                    inSelection = target.usesSelection,
                ),
                onDelete = remember(homeViewModel, target) {
                    // Receives no item, only the menu target, and is keyed on homeViewModel and
                    // target alone.
                    NoteAction2(homeViewModel, target)
                },
                onToggleStar = remember(homeViewModel, item) {
                    // Keyed on item, so a note whose HomeItem value changes gets a new action.
                    NoteAction3(homeViewModel, item)
                },
                onMoveToFolder = remember(target, homeViewModel, item) {
                    // Keyed on target, homeViewModel and item, matching the folder delete action's
                    // keys.
                    NoteAction4(target, homeViewModel, item)
                },
                modifier = with(scope) { Modifier.animateItem(treeRowFadeInSpec, treeRowPlacementSpec, treeRowFadeOutSpec) },
            )
        }
    }
}
