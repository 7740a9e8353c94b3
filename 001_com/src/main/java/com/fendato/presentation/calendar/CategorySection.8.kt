package com.fendato.presentation.calendar

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_add_category
import fendato.shared.generated.resources.calendar_edit_category
import org.jetbrains.compose.resources.stringResource

/**
 * Editor menu for an existing category; unlike the add menu, its header passes a delete action.
 */
@Composable
private fun CategoryRowEditorMenu(
    isEditorOpen: Boolean,
    onDismissEditor: () -> Unit,
    shownEditorState: CategoryEditorState?,
    onDelete: () -> Unit,
    isNameTaken: Boolean,
    onNameChange: (String) -> Unit,
    onColorChange: (Long) -> Unit,
    onCancel: () -> Unit,
    onSave: () -> Unit,
) {
    // Dismissing the menu goes to onDismissEditor, which is kept apart from the editor's onCancel.
    FendatoDesktopMenu(
        expanded = isEditorOpen,
        onDismissRequest = onDismissEditor,
        modifier = Modifier.width(CategoryMenuWidth),
    ) {
        // The menu can be expanded with no editor state; it then opens empty, since the editor
        // needs a state to show.
        if (shownEditorState != null) {
            Column(
                modifier = Modifier.padding(
                    horizontal = CategoryMenuHorizontalPadding,
                    vertical = CategoryMenuVerticalPadding,
                ),
            ) {
                CategoryMenuHeader(
                    title = stringResource(Res.string.calendar_edit_category),
                    onDelete = onDelete,
                )
                // isNew is false here because this edits an existing category.
                CategoryEditor(
                    editorState = shownEditorState,
                    isNew = false,
                    isNameTaken = isNameTaken,
                    onNameChange = onNameChange,
                    onColorChange = onColorChange,
                    onCancel = onCancel,
                    onSave = onSave,
                )
            }
        }
    }
}

/**
 * Uses the same width and padding as the row menu, so both editors match.
 */
@Composable
private fun AddCategoryEditorMenu(
    isEditorOpen: Boolean,
    onDismissEditor: () -> Unit,
    shownEditorState: CategoryEditorState?,
    isNameTaken: Boolean,
    onNameChange: (String) -> Unit,
    onColorChange: (Long) -> Unit,
    onCancel: () -> Unit,
    onSave: () -> Unit,
) {
    FendatoDesktopMenu(
        expanded = isEditorOpen,
        onDismissRequest = onDismissEditor,
        modifier = Modifier.width(CategoryMenuWidth),
    ) {
        // Same guard as the row menu: without a state the menu stays empty instead of showing an
        // editor.
        if (shownEditorState != null) {
            Column(
                modifier = Modifier.padding(
                    horizontal = CategoryMenuHorizontalPadding,
                    vertical = CategoryMenuVerticalPadding,
                ),
            ) {
                // A new category has nothing to delete yet.
                CategoryMenuHeader(
                    title = stringResource(Res.string.calendar_add_category),
                    onDelete = null,
                )
                CategoryEditor(
                    editorState = shownEditorState,
                    isNew = true,
                    isNameTaken = isNameTaken,
                    onNameChange = onNameChange,
                    onColorChange = onColorChange,
                    onCancel = onCancel,
                    onSave = onSave,
                )
            }
        }
    }
}
