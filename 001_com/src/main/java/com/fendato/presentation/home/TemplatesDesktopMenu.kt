/*
 * Shows a dropdown of templates: a search field, one row per template with use, edit and delete
 * actions, and a fixed entry for creating a new template. The composable holds no state. Whether
 * the menu is open, the query text and the list all come from the caller, and every action reports
 * back through a lambda, with the template's noteId where one applies. The list is shown exactly
 * as passed in, whatever the query; nothing is filtered here.
 */
package com.fendato.presentation.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.data.local.room.entity.NoteMetadataEntity
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_untitled
import fendato.shared.generated.resources.database_new_template
import fendato.shared.generated.resources.database_no_templates_match
import fendato.shared.generated.resources.database_search_templates
import fendato.shared.generated.resources.database_templates
import org.jetbrains.compose.resources.stringResource

/**
 * The desktop templates menu: a search field over [templates], each template to make a note from,
 * edit or delete, and an entry for a new template.
 */
@Composable
fun TemplatesDesktopMenu(
    isExpanded: Boolean,
    templates: List<NoteMetadataEntity>,
    templateSearchQuery: String,
    onTemplateSearchQueryChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onUseTemplate: (String) -> Unit,
    onEditTemplate: (String) -> Unit,
    onDeleteTemplate: (String) -> Unit,
    onCreateNewTemplate: () -> Unit,
) {
    // A fixed 280dp width keeps the menu the same size whatever the query or the template titles.
    DropdownMenu(expanded = isExpanded, onDismissRequest = onDismiss, modifier = Modifier.width(280.dp)) {
        Text(
            stringResource(Res.string.database_templates),
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
        )
        // Typing only calls onTemplateSearchQueryChange. The field shows whatever
        // templateSearchQuery the caller passes back, so ignoring the callback freezes the text.
        OutlinedTextField(
            value = templateSearchQuery,
            onValueChange = onTemplateSearchQueryChange,
            placeholder = { Text(stringResource(Res.string.database_search_templates)) },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            singleLine = true,
            modifier = Modifier.padding(horizontal = 8.dp),
        )
        // The no-match message needs both an empty list and a non-blank query. An empty list with
        // a blank query shows nothing between the field and the divider. The message gets the
        // trimmed query, e.g. "  recipe " becomes "recipe".
        if (templates.isEmpty() && templateSearchQuery.isNotBlank()) {
            Text(
                stringResource(Res.string.database_no_templates_match, templateSearchQuery.trim()),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(12.dp),
            )
        }
        // Tapping a row's body uses that template. A blank title is shown as the untitled string,
        // but the noteId sent is still the template's own.
        templates.forEach { template ->
            DropdownMenuItem(
                text = { Text(template.title.ifBlank { stringResource(Res.string.common_untitled) }) },
                onClick = { onUseTemplate(template.noteId) },
                trailingIcon = {
                    androidx.compose.foundation.layout.Row {
                        // Edit and delete are separate buttons inside trailingIcon. Each sends the
                        // same noteId as the row click, but to its own callback.
                        IconButton(onClick = { onEditTemplate(template.noteId) }, modifier = Modifier.size(28.dp)) {
                            Icon(Icons.Default.Edit, contentDescription = "Edit template", modifier = Modifier.size(16.dp))
                        }
                        IconButton(onClick = { onDeleteTemplate(template.noteId) }, modifier = Modifier.size(28.dp)) {
                            Icon(Icons.Default.Delete, contentDescription = "Delete template", modifier = Modifier.size(16.dp))
                        }
                    }
                },
            )
        }
        // The divider and the new-template entry always appear, even when there are no templates.
        HorizontalDivider()
        DropdownMenuItem(
            text = { Text(stringResource(Res.string.database_new_template)) },
            leadingIcon = { Icon(Icons.Default.Add, contentDescription = null) },
            onClick = onCreateNewTemplate,
        )
    }
}
