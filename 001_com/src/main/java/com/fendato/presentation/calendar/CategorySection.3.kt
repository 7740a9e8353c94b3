package com.fendato.presentation.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fendato.presentation.settings.SettingsActionRow
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.MenuAtTap
import com.fendato.presentation.shared.components.menuTapAnchor
import com.fendato.presentation.shared.components.rememberMenuTapAnchor
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_add_category
import fendato.shared.generated.resources.calendar_delete_category
import fendato.shared.generated.resources.plus
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

private val CategoryMenuWidth = 160.dp
private val CategoryMenuHeaderHeight = 24.dp
private val CategoryMenuContentInset = 4.dp
private val CategoryEditorSectionSpacing = 8.dp

@Composable
private fun AddCategoryRow(
    isEditorOpen: Boolean,
    editorState: CategoryEditorState,
    isNameTaken: Boolean,
    onClick: () -> Unit,
    onDismissEditor: () -> Unit,
    onNameChange: (String) -> Unit,
    onColorChange: (String) -> Unit,
    onCancel: () -> Unit,
    onSave: () -> Unit,
) {
    // The same anchor has to be attached to the Box and passed to MenuAtTap, or the menu has no
    // tap position to open at.
    val tapAnchor = rememberMenuTapAnchor()
    // The editor receives this derived state rather than editorState itself, so it must be
    // computed here, outside the menu content.
    val shownEditorState = keepShowingWhileClosing(editorState)
    Box(
        modifier = Modifier.fillMaxWidth().menuTapAnchor(tapAnchor),
        contentAlignment = Alignment.TopStart,
    ) {
        SettingsActionRow(
            icon = painterResource(Res.drawable.plus),
            title = stringResource(Res.string.calendar_add_category),
            onClick = onClick,
        )
        // The editor menu opens at the position where the row was tapped.
        MenuAtTap(anchor = tapAnchor, menuWidth = CategoryMenuWidth) {
            // MenuAtTap is always composed; whether the editor shows is decided from isEditorOpen
            // inside this call.
            addCategoryRowEditor(
                isEditorOpen = isEditorOpen,
                onDismissEditor = onDismissEditor,
                shownEditorState = shownEditorState,
                isNameTaken = isNameTaken,
                onNameChange = onNameChange,
                onColorChange = onColorChange,
                onCancel = onCancel,
                onSave = onSave,
            )
        }
    }
}

/**
 * This emits two siblings, the Row and then a Spacer, so the caller should place it in a
 * vertically stacking container.
 */
@Composable
private fun CategoryMenuHeader(title: String, onDelete: (() -> Unit)?) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .height(CategoryMenuHeaderHeight)
            .padding(horizontal = CategoryMenuContentInset),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurface,
        )
        // The delete action is only offered when a delete handler is given.
        if (onDelete != null) {
            IconTooltip(stringResource(Res.string.calendar_delete_category)) {
                categoryMenuHeaderDelete(onDelete)
            }
        }
    }
    // Because it sits outside the Row, this gap adds to the header height: 24dp + 8dp = 32dp
    // before the editor sections.
    Spacer(modifier = Modifier.height(CategoryEditorSectionSpacing))
}
