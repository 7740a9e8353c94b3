package com.fendato.presentation.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.FendatoAlertDialog
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_add_category
import fendato.shared.generated.resources.calendar_categories_title
import fendato.shared.generated.resources.calendar_category_add_title
import fendato.shared.generated.resources.calendar_category_already_exists
import fendato.shared.generated.resources.calendar_category_name
import fendato.shared.generated.resources.calendar_color
import fendato.shared.generated.resources.calendar_delete_category
import fendato.shared.generated.resources.calendar_edit_category
import fendato.shared.generated.resources.common_cancel
import fendato.shared.generated.resources.common_save
import org.jetbrains.compose.resources.stringResource

private val CategoryColorChoices = listOf("#FFADAD", "#FFD6A5", "#FDFFB6", "#CAFFBF", "#9BF6FF", "#A0C4FF", "#BDB2FF", "#FFC6FF")

/** The categories, each opening an editor to rename, recolor or delete it, and a button to add one. */
@Composable
internal fun CategoryManager(
    categories: List<CalendarCategory>,
    onAdd: (name: String, colorHex: String) -> Unit,
    onUpdate: (id: String, name: String, colorHex: String) -> Unit,
    onDelete: (id: String) -> Unit,
) {
    var editor by remember { mutableStateOf<CategoryEditorState?>(null) }
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(stringResource(Res.string.calendar_categories_title), style = MaterialTheme.typography.labelLarge)
        categories.forEach { category ->
            Row(
                Modifier.fillMaxWidth().clickable { editor = CategoryEditorState(category.id, category.name, category.colorHex) }.padding(vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                category.colorHex.toCategoryColor()?.let { Box(Modifier.size(10.dp).clip(CircleShape).background(it)) }
                Spacer(Modifier.width(8.dp))
                Text(category.name, style = MaterialTheme.typography.bodyMedium)
            }
        }
        TextButton(onClick = { editor = CategoryEditorState(null, "", CategoryColorChoices.first()) }) {
            Text(stringResource(Res.string.calendar_add_category))
        }
    }
    val open = editor ?: return
    val isNameTaken = categories.any { it.id != open.categoryId && it.name.equals(open.name.trim(), ignoreCase = true) }
    FendatoAlertDialog(
        onDismissRequest = { editor = null },
        title = stringResource(if (open.categoryId == null) Res.string.calendar_category_add_title else Res.string.calendar_edit_category),
    ) {
        OutlinedTextField(
            value = open.name,
            onValueChange = { editor = open.copy(name = it) },
            singleLine = true,
            label = { Text(stringResource(Res.string.calendar_category_name)) },
            isError = isNameTaken,
            supportingText = if (isNameTaken) ({ Text(stringResource(Res.string.calendar_category_already_exists)) }) else null,
            modifier = Modifier.fillMaxWidth(),
        )
        Text(stringResource(Res.string.calendar_color), Modifier.padding(vertical = 8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            CategoryColorChoices.forEach { hex ->
                val color = hex.toCategoryColor() ?: return@forEach
                Box(
                    Modifier
                        .size(24.dp)
                        .clip(CircleShape)
                        .background(color)
                        .then(if (hex.equals(open.colorHex, ignoreCase = true)) Modifier.border(2.dp, MaterialTheme.colorScheme.onSurface, CircleShape) else Modifier)
                        .clickable { editor = open.copy(colorHex = hex) }
                )
            }
        }
        Row(Modifier.fillMaxWidth().padding(top = 16.dp)) {
            open.categoryId?.let { id ->
                TextButton(onClick = { onDelete(id); editor = null }) { Text(stringResource(Res.string.calendar_delete_category)) }
            }
            Spacer(Modifier.weight(1f))
            TextButton(onClick = { editor = null }) { Text(stringResource(Res.string.common_cancel)) }
            TextButton(
                enabled = open.name.isNotBlank() && !isNameTaken,
                onClick = {
                    val id = open.categoryId
                    if (id == null) onAdd(open.name.trim(), open.colorHex) else onUpdate(id, open.name.trim(), open.colorHex)
                    editor = null
                },
            ) { Text(stringResource(Res.string.common_save)) }
        }
    }
}
