package com.fendato.presentation.calendar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.MenuAtTap
import com.fendato.presentation.shared.components.menuTapAnchor
import com.fendato.presentation.shared.components.rememberMenuTapAnchor
import com.fendato.presentation.shared.components.shownCategoryName
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.chevron_right
import org.jetbrains.compose.resources.painterResource

/**
 * Remembers the last non-null editor state so the editor keeps showing while it closes
 * after [editorState] becomes null.
 */
@Composable
private fun keepShowingWhileClosing(editorState: CategoryEditorState?): CategoryEditorState? {
    // A plain one-slot array rather than mutableStateOf, so writing it during composition does not
    // trigger another recomposition; remember keeps the same slot across recompositions.
    val lastShown = remember { arrayOfNulls<CategoryEditorState>(1) }
    // Only non-null states overwrite the slot, so a null leaves the last shown state in place.
    if (editorState != null) lastShown[0] = editorState
    // Null only until the first non-null state arrives.
    return editorState ?: lastShown[0]
}

/**
 * Category row. The whole row is the click target; the colour dot toggles visibility.
 * The editor menu is anchored at the tap position within the row.
 */
@Composable
private fun CategoryRow(
    category: CalendarCategory,
    isShown: Boolean,
    onToggleShown: () -> Unit,
    isEditorOpen: Boolean,
    editorState: CategoryEditorState?,
    isNameTaken: Boolean,
    onClick: () -> Unit,
    onDismissEditor: () -> Unit,
    onNameChange: (String) -> Unit,
    onColorChange: (String) -> Unit,
    onCancel: () -> Unit,
    onSave: () -> Unit,
    onDelete: () -> Unit,
) {
    val anchor = rememberMenuTapAnchor()
    // The editor content gets the remembered state, so it keeps its fields while closing; whether
    // the editor is open is driven separately by isEditorOpen.
    val rowEditorState = keepShowingWhileClosing(editorState)
    // The anchor modifier sits on the Box that also holds MenuAtTap, so the menu is placed against
    // the same bounds the tap was recorded in.
    Box(modifier = Modifier
        .fillMaxWidth()
        .menuTapAnchor(anchor)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(start = 4.dp, top = 9.dp, end = 14.dp, bottom = 9.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CategoryVisibilityDot(
                color = category.colorHex.toCategoryColor(),
                isShown = isShown,
                onToggleShown = onToggleShown,
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = shownCategoryName(category.name),
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.weight(1f),
            )
            // Chevron signalling the row opens an editor.
            Icon(
                painter = painterResource(Res.drawable.chevron_right),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.25f),
                modifier = Modifier.size(18.dp),
            )
        }

        // Always composed; CategoryEditorMenu decides visibility from isOpen.
        MenuAtTap(anchor = anchor, menuWidth = CategoryMenuWidth) {
            CategoryEditorMenu(
                isOpen = isEditorOpen,
                onDismiss = onDismissEditor,
                state = rowEditorState,
                isNameTaken = isNameTaken,
                onNameChange = onNameChange,
                onColorChange = onColorChange,
                onCancel = onCancel,
                onSave = onSave,
                onDelete = onDelete,
            )
        }
    }
}
