/*
 * Builds the template picker for a database block, from which a row can be added from the empty
 * template or a saved one, one template can be made the default, and templates can be repeated,
 * edited, deleted or created. The list comes from the editor's databaseTemplates flow and is
 * filtered by a search query held in local state. DatabaseTemplateMenu draws one
 * DatabaseTemplateOption row per match, and each row has a nested layer of actions. Every action
 * goes back to DatabaseBlockEditor, keyed by block.id and the template's noteId. On desktop the
 * search field is drawn inside the menu, and on other platforms the menu uses a search sheet body.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseTemplateRepeat
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.FendatoSearchSheetBody
import com.fendato.presentation.shared.components.FendatoTextField
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.NoteTitleNames
import com.fendato.presentation.shared.components.rememberNoteTitleNames
import com.fendato.ui.theme.LocalUsesTwentyFourHourClock
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_delete
import fendato.shared.generated.resources.common_off
import fendato.shared.generated.resources.database_edit
import fendato.shared.generated.resources.database_named_template_options
import fendato.shared.generated.resources.database_new_template
import fendato.shared.generated.resources.database_no_templates_match
import fendato.shared.generated.resources.database_search_templates
import fendato.shared.generated.resources.database_search_templates_with_dots
import fendato.shared.generated.resources.database_template_default
import fendato.shared.generated.resources.database_template_default_for_new_rows
import fendato.shared.generated.resources.database_template_empty
import fendato.shared.generated.resources.database_template_options
import fendato.shared.generated.resources.database_template_repeat
import fendato.shared.generated.resources.database_template_set_as_default
import fendato.shared.generated.resources.database_templates
import fendato.shared.generated.resources.doc_text
import fendato.shared.generated.resources.ellipsis
import fendato.shared.generated.resources.file_text
import fendato.shared.generated.resources.plus_square
import fendato.shared.generated.resources.refresh_cw
import fendato.shared.generated.resources.star
import fendato.shared.generated.resources.star_outline
import fendato.shared.generated.resources.trash
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@Composable
internal fun DatabaseTemplateMenu(
    expanded: Boolean,
    block: DatabaseBlock,
    editor: DatabaseBlockEditor,
    onOpenTemplate: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // remember is keyed on editor, so a new editor instance gets its flow picked up. Until the
    // first emission the list is empty, so defaultTemplateId resolves to null and the Empty option
    // shows as the default.
    val templates by remember(editor) { editor.databaseTemplates }
        .collectAsState(emptyList())
    // A default that no longer matches an existing template counts as none.
    val defaultTemplateId = block.defaultTemplateId?.takeIf { id ->
        templates.any { it.noteId == id }
    }
    // Keying on expanded gives a fresh, empty query each time the menu opens or closes, so an old
    // search does not carry over.
    var templateSearchQuery by remember(expanded) { mutableStateOf("") }
    // These names are used both for the shown labels and for filtering, so the search matches the
    // text the user actually sees.
    val noteTitleNames = rememberNoteTitleNames()
    // This is a case-insensitive substring match against the trimmed query. A blank query trims to
    // "" and matches every template. For example, "  week " becomes "week" and matches a label
    // such as "Weekly review".
    val filteredTemplates = templates.filter {
        templateLabel(it, noteTitleNames).contains(templateSearchQuery.trim(), ignoreCase = true)
    }

    DatabaseMenu(
        expanded,
        stringResource(Res.string.database_templates),
        onDismiss,
        searchable = true
    ) { close ->
        val content: @Composable () -> Unit = {
            if (templateSearchQuery.isBlank()) {
                // The Empty option shows only while no search is typed. It passes a null template
                // id both when used and when set as default. Its repeat, edit and delete callbacks
                // are null, so its layer offers only the default choice.
                DatabaseTemplateOption(
                    label = stringResource(Res.string.database_template_empty),
                    icon = Res.drawable.doc_text,
                    isDefault = defaultTemplateId == null,
                    onUse = { close { editor.addRowFromTemplate(block.id, null) } },
                    onSetDefault = { editor.setDefaultTemplate(block.id, null) },
                    repeat = null, onRepeatChange = null, onEdit = null, onDelete = null
                )
            } else if (filteredTemplates.isEmpty()) {
                // This message appears only for a non-blank query with no matches. With a blank
                // query and no templates, only Empty and the new-template option are shown.
                DatabaseMenuMessage(
                    text = stringResource(
                        Res.string.database_no_templates_match,
                        templateSearchQuery.trim()
                    ),
                    color = MaterialTheme.colorScheme.outline
                )
            }
            filteredTemplates.forEach { template ->
                key(template.noteId) {
                    // The label is the same one the filter matched against, so a row always shows
                    // the text that made it pass the search.
                    val label = templateLabel(template, noteTitleNames)
                    // Each row is keyed by noteId so its state stays with the same template as
                    // filtering changes which rows are present. Use, edit and create run through
                    // close. Set-default, repeat changes and delete call the editor directly.
                    DatabaseTemplateOption(
                        label = label,
                        icon = Res.drawable.file_text,
                        isDefault = template.noteId == defaultTemplateId,
                        onUse = {
                            close {
                                // A null id here means the empty template, and a noteId means a
                                // saved one; the same convention is used by setDefaultTemplate.
                                editor.addRowFromTemplate(
                                    block.id,
                                    template.noteId
                                )
                            }
                        },
                        onSetDefault = { editor.setDefaultTemplate(block.id, template.noteId) },
                        repeat = block.repeatingTemplates[template.noteId],
                        onRepeatChange = {
                            editor.setTemplateRepeat(
                                block.id,
                                template.noteId,
                                it
                            )
                        },
                        onEdit = { close { onOpenTemplate(template.noteId) } },
                        onDelete = { editor.deleteTemplate(template.noteId) }
                    )
                }
            }
            DatabaseMenuOption(
                stringResource(Res.string.database_new_template),
                { close { editor.createTemplate(block.id, onOpenTemplate) } },
                icon = { DatabaseOptionIcon(Res.drawable.plus_square) }
            )
        }
        // The desktop and sheet branches both write the same templateSearchQuery, so the filtering
        // above works the same on every platform; only where the field is drawn differs.
        if (isDesktopPlatform()) {
            DatabaseMenuContent {
                // The field sits above the content inside the menu, so typing re-filters the list
                // below it.
                FendatoTextField(
                    value = templateSearchQuery,
                    onValueChange = { templateSearchQuery = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 6.dp),
                    placeholder = stringResource(Res.string.database_search_templates_with_dots)
                )
            }
            content()
        } else {
            // The sheet body gets the query and its setter, and the list is passed in as its
            // content.
            FendatoSearchSheetBody(
                searchText = templateSearchQuery,
                onSearchTextChange = { templateSearchQuery = it },
                placeholder = stringResource(Res.string.database_search_templates)
            ) {
                content()
            }
        }
    }
}

/**
 * Draws one template row together with its action layer. Tapping the row runs onUse, and the
 * ellipsis opens the layer. A null onRepeatChange, onEdit or onDelete leaves that action out of
 * the layer. A null repeat hides the repeat indicator.
 */
@Composable
private fun DatabaseTemplateOption(
    label: String,
    icon: DrawableResource,
    isDefault: Boolean,
    onUse: () -> Unit,
    onSetDefault: () -> Unit,
    repeat: DatabaseTemplateRepeat?,
    onRepeatChange: ((DatabaseTemplateRepeat?) -> Unit)?,
    onEdit: (() -> Unit)?,
    onDelete: (() -> Unit)?
) {
    // The openLayer given to triggerContent is bound only to the ellipsis icon's click, so the
    // rest of the row still means use this template.
    DatabaseMenuLayer(
        title = label,
        triggerContent = { openLayer ->
            DatabaseMenuOption(
                label,
                onUse,
                icon = { DatabaseOptionIcon(icon) },
                trailing = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The repeat icon has the schedule summary as its content description,
                        // formatted with the user's 12- or 24-hour clock setting.
                        if (repeat != null) {
                            val usesTwentyFourHourClock = LocalUsesTwentyFourHourClock.current
                            Icon(
                                painterResource(Res.drawable.refresh_cw),
                                repeat.summary(usesTwentyFourHourClock),
                                Modifier
                                    .padding(end = 10.dp)
                                    .size(14.dp),
                                tint = MaterialTheme.colorScheme.primary
                            )
                        }
                        // This badge depends on the isDefault value computed by the caller, which
                        // is false when the stored default points to a deleted template.
                        if (isDefault) {
                            Text(
                                stringResource(Res.string.database_template_default),
                                Modifier.padding(end = 10.dp),
                                color = MaterialTheme.colorScheme.primary,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                        // The content description puts the label into a format string, so each
                        // row's options button can be told apart by accessibility services.
                        IconTooltip(stringResource(Res.string.database_template_options)) {
                            Icon(
                                painter = painterResource(Res.drawable.ellipsis),
                                contentDescription = stringResource(
                                    Res.string.database_named_template_options,
                                    label
                                ),
                                modifier = Modifier.clip(CircleShape).clickable(onClick = openLayer)
                                    .padding(4.dp)
                                    .size(16.dp),
                                tint = MaterialTheme.colorScheme.onSurface.copy(0.5f)
                            )
                        }
                    }
                }
            )
        },
        searchable = false
    ) { close ->
        DatabaseMenuOption(
            stringResource(
                if (isDefault) Res.string.database_template_default_for_new_rows else Res.string.database_template_set_as_default
            ),
            onSetDefault,
            icon = {
                DatabaseOptionIcon(if (isDefault) Res.drawable.star else Res.drawable.star_outline)
            }
        )
        // The repeat submenu appears only for saved templates. Its trailing text shows the current
        // schedule, or the "off" string when repeat is null. The choices get the current value and
        // report changes through onRepeatChange.
        if (onRepeatChange != null) {
            DatabaseMenuLayer(
                title = stringResource(Res.string.database_template_repeat),
                triggerContent = {
                    DatabaseMenuOption(
                        stringResource(Res.string.database_template_repeat),
                        it,
                        icon = { DatabaseOptionIcon(Res.drawable.refresh_cw) },
                        trailing = {
                            Text(
                                repeat?.summary(LocalUsesTwentyFourHourClock.current)
                                    ?: stringResource(Res.string.common_off),
                                color = MaterialTheme.colorScheme.outline,
                                maxLines = 1,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    )
                }
            ) { DatabaseTemplateRepeatChoices(repeat, onRepeatChange) }
        }
        // onEdit is passed to close itself rather than wrapped in a new lambda. For saved
        // templates the caller has already wrapped it in its own close.
        if (onEdit != null) {
            DatabaseMenuOption(
                stringResource(Res.string.database_edit),
                { close(onEdit) },
                icon = { DatabaseOptionIcon(Res.drawable.doc_text) }
            )
        }
        // Delete is drawn in the error color. As with edit, close gets the callback itself.
        if (onDelete != null) {
            DatabaseMenuOption(
                stringResource(Res.string.common_delete),
                { close(onDelete) },
                icon = { DatabaseOptionIcon(Res.drawable.trash) },
                color = MaterialTheme.colorScheme.error
            )
        }
    }
}

/**
 * The raw template title is mapped through NoteTitleNames.shown, and both the label and the search
 * filter use this one function.
 */
private fun templateLabel(
    template: NoteMetadataEntity,
    names: NoteTitleNames
): String = names.shown(template.title)
