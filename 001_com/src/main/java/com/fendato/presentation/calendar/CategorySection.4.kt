package com.fendato.presentation.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import com.fendato.presentation.shared.components.FendatoButtonSecondary
import com.fendato.presentation.shared.components.FendatoTextField
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_add
import fendato.shared.generated.resources.calendar_category_already_exists
import fendato.shared.generated.resources.calendar_category_name
import fendato.shared.generated.resources.calendar_color
import fendato.shared.generated.resources.common_cancel
import fendato.shared.generated.resources.common_save
import org.jetbrains.compose.resources.stringResource

/**
 * Shared start inset, so the error text, the color label and the swatch row line up with each
 * other.
 */
private val CategoryMenuContentInset = 12.dp

/**
 * Editor for a category's name and color. The caller owns the state and gets every edit through
 * callbacks. Saving is blocked while the name is taken.
 */
@Composable
private fun CategoryEditor(
    state: CategoryEditorState,
    isNew: Boolean,
    isNameTaken: Boolean,
    onNameChange: (String) -> Unit,
    onColorChange: (String) -> Unit,
    onCancel: () -> Unit,
    onSave: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Submitting from the keyboard saves only when the name is not taken.
        val submitName = remember(isNameTaken, onSave) { { if (!isNameTaken) onSave() } }
        FendatoTextField(
            value = state.name,
            onValueChange = onNameChange,
            label = stringResource(Res.string.calendar_category_name),
            modifier = Modifier.fillMaxWidth(),
            onDone = submitName,
        )
        if (isNameTaken) {
            Text(
                text = stringResource(Res.string.calendar_category_already_exists),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier.padding(
                    start = CategoryMenuContentInset,
                    top = CategoryEditorLabelSpacing,
                ),
            )
        }
        Text(
            text = stringResource(Res.string.calendar_color),
            modifier = Modifier.padding(
                start = CategoryMenuContentInset,
                top = CategoryEditorSectionSpacing,
                bottom = CategoryEditorLabelSpacing,
            ),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = CategoryMenuContentInset, vertical = CategorySwatchRingRoom),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            categoryPastelPalette.forEach { hex ->
                val tapSwatch = remember(hex, onColorChange) { { onColorChange(hex) } }
                CategoryColorSwatch(
                    color = hex.toCategoryColor(),
                    isSelected = state.colorHex == hex,
                    onClick = tapSwatch,
                )
            }
        }
        // Both buttons have weight 1f, so they split the width left after the 12dp gap equally.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = CategoryEditorButtonsSpacing),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            FendatoButtonSecondary(
                text = stringResource(Res.string.common_cancel),
                onClick = onCancel,
                modifier = Modifier.weight(1f),
            )
            // "Add" when creating a category, "Save" when editing an existing one.
            val primaryLabel = if (isNew) {
                stringResource(Res.string.calendar_add)
            } else {
                stringResource(Res.string.common_save)
            }
            // Disabling the button covers taps only; the keyboard path is guarded separately by
            // submitName.
            FendatoButtonPrimary(
                text = primaryLabel,
                onClick = onSave,
                modifier = Modifier.weight(1f),
                enabled = !isNameTaken,
            )
        }
    }
}

private val CategoryEditorSectionSpacing = 10.dp

private val CategoryEditorLabelSpacing = 4.dp

private val CategoryEditorButtonsSpacing = 12.dp

private val CategorySwatchRingRoom = 4.dp
