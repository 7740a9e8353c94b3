/*
 * Builds the filter menu of a database block's active view and the filter row it shares with color
 * rules. DatabaseFilterMenu lists the view's filters, or a plain column list when there are none,
 * and adds, changes and removes filters through DatabaseBlockEditor. DatabaseFilterEditor shows a
 * single filter: a condition picker, a remove icon and, when the condition needs a value, an input
 * chosen by the column's value type. That input can be date presets or an exact date, a date
 * range, a saved tag, a person, or free text. No input writes the filter itself; each one hands
 * onChange a transform on the filter, and the caller decides where the change lands.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.database_add_filter
import fendato.shared.generated.resources.plus
import org.jetbrains.compose.resources.stringResource
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.fendato.data.local.room.entity.PropertyTagEntity
import com.fendato.domain.database.activeView
import com.fendato.domain.database.filterConditionsFor
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.DatabaseDateRange
import com.fendato.domain.model.DatabaseFilter
import com.fendato.domain.model.DatabaseFilterCondition
import com.fendato.domain.model.DatabaseRelativeDate
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.model.getTagPoolKey
import com.fendato.domain.model.valueTypeOf
import com.fendato.presentation.shared.components.FendatoTextField
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.MenuChoiceButton
import com.fendato.presentation.shared.components.MinimalDatePickerDialog
import com.fendato.presentation.shared.components.PersonAvatar
import com.fendato.presentation.shared.components.orHighContrastLine
import com.fendato.presentation.shared.components.rememberPeopleToPick
import com.fendato.presentation.shared.components.displayName
import com.fendato.presentation.shared.editor.blockViews.property.formatPropertyDate
import com.fendato.presentation.shared.editor.blockViews.property.rememberPropertyTagColor
import com.fendato.presentation.shared.editor.blockViews.property.PropertyTagChip
import com.fendato.presentation.shared.editor.text.syncTextFieldWithInitialText
import fendato.shared.generated.resources.database_exact_date
import fendato.shared.generated.resources.database_exact_date_value
import fendato.shared.generated.resources.database_filter
import fendato.shared.generated.resources.database_filter_by
import fendato.shared.generated.resources.database_no_options_saved_yet
import fendato.shared.generated.resources.database_no_people_added_yet
import fendato.shared.generated.resources.database_pick_a_date
import fendato.shared.generated.resources.database_pick_a_person
import fendato.shared.generated.resources.database_pick_a_range
import fendato.shared.generated.resources.database_pick_an_option
import fendato.shared.generated.resources.database_remove_filter
import fendato.shared.generated.resources.database_type_a_number
import fendato.shared.generated.resources.database_type_a_value
import fendato.shared.generated.resources.x
import kotlin.time.Instant
import kotlinx.coroutines.flow.flowOf
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toLocalDateTime
import org.jetbrains.compose.resources.painterResource

private val filterPlusIconLambda: @Composable () -> Unit = { DatabaseOptionIcon(Res.drawable.plus) }
/**
 * A composable lambda that shows the add-filter label as a menu option with the plus icon, wired
 * to the openLayer it is given.
 */
private val addFilterOptionLambda: @Composable (openLayer: () -> Unit) -> Unit = { openLayer ->
  val s = stringResource(Res.string.database_add_filter)
  DatabaseMenuOption(title = s, onClick = openLayer, icon = filterPlusIconLambda)
}

/** Filter menu: column choices while no filter exists, otherwise one editor per filter plus an add-filter layer. */
@Composable
fun DatabaseFilterMenu(
    expanded: Boolean,
    block: DatabaseBlock,
    editor: DatabaseBlockEditor,
    onDismiss: () -> Unit,
) {
    // Filters belong to the active view, so every add, change and remove below passes both the
    // block id and this view's id.
    val view = block.activeView()
    // Candidates are listed in the same order as the color rules use: the notes title first, then
    // the block's columns.
    val columnTargets = listOf(DatabaseColumnTarget.NotesTitle) + block.columns

    DatabaseMenu(
        expanded = expanded,
        title = stringResource(Res.string.database_filter),
        onDismiss = onDismiss,
    ) {
        // With no filters yet, picking a column adds the first filter straight from the menu. Once
        // any filter exists, new ones go through the add-filter layer below the list.
        if (view.filters.isEmpty()) {
            DatabaseMenuSectionLabel(stringResource(Res.string.database_filter_by))
            DatabaseColumnChoices(block, columnTargets, null) { target ->
                editor.addFilter(block.id, view.id, target)
            }
        } else {
            // Each row is keyed by filter id, so its remembered state, such as the text field and
            // its pending list, follows its filter when an earlier filter is removed. A divider is
            // drawn only before the second and later filters.
            view.filters.forEachIndexed { index, filter ->
                key(filter.id) {
                    if (index > 0) {
                        HorizontalDivider(
                            modifier = Modifier.padding(horizontal = databaseMenuRowInset, vertical = 8.dp),
                            color = MaterialTheme.colorScheme.outline.copy(alpha = 0.15f).orHighContrastLine(),
                        )
                    }
                    DatabaseMenuSectionLabel(block.displayLabelOf(filter.target))
                    // The row's transform is passed unchanged to changeFilter together with the
                    // block, view and filter ids.
                    DatabaseFilterEditor(
                        block = block,
                        filter = filter,
                        editor = editor,
                        onChange = { transform ->
                            editor.changeFilter(block.id, view.id, filter.id, transform)
                        },
                        onRemove = {
                            editor.removeFilter(block.id, view.id, filter.id)
                        },
                    )
                }
            }

            DatabaseMenuSectionDivider()
            // The column pick runs through closeLayerAndKeepMenu, as every layer choice in this
            // file does.
            DatabaseMenuLayer(
                title = stringResource(Res.string.database_add_filter),
                icon = { DatabaseOptionIcon(Res.drawable.plus) },
            ) { closeLayerAndKeepMenu ->
                DatabaseColumnChoices(block, columnTargets, null) { target ->
                    closeLayerAndKeepMenu { editor.addFilter(block.id, view.id, target) }
                }
            }
        }
    }
}

/**
 * Shared by the filter menu and the color-rule settings. It never changes the filter itself: every
 * control builds a transform with copy and hands it to onChange, so the same row can write to a
 * view's filter or to a rule's condition. removeLabel defaults to the remove-filter text and also
 * serves as the icon's content description.
 */
@Composable
internal fun DatabaseFilterEditor(
    block: DatabaseBlock,
    filter: DatabaseFilter,
    editor: DatabaseBlockEditor,
    onChange: (DatabaseFilter.() -> DatabaseFilter) -> Unit,
    onRemove: () -> Unit,
    removeLabel: String? = stringResource(Res.string.database_remove_filter),
) {
    // A target with no known type is edited as text, matching how the color-rule summary reads it.
    val valueType = block.valueTypeOf(filter.target) ?: PropertyValueType.TEXT
    val columnLabel = block.displayLabelOf(filter.target)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = databaseMenuRowInset, vertical = 8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The trigger shows the current condition. Its layer offers only the conditions
            // allowed for this value type, and a pick copies just the condition, leaving the
            // stored date, tag, person and text as they are.
            DatabaseMenuLayer(
                title = columnLabel,
                triggerContent = { onClick -> MenuChoiceButton(filter.condition.displayName(), onClick) },
                showChevron = false,
            ) { closeLayerAndKeepMenu ->
                DatabaseConditionChoices(
                    valueType = valueType,
                    selectedCondition = filter.condition,
                    onPick = { condition -> closeLayerAndKeepMenu { onChange { copy(condition = condition) } } },
                )
            }

            // Takes up the free width so the remove icon sits at the end of the row.
            Spacer(Modifier.weight(1f))

            IconTooltip(removeLabel) {
                Icon(
                    painter = painterResource(Res.drawable.x),
                    contentDescription = removeLabel,
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickable(onClick = onRemove)
                        .padding(4.dp)
                        .size(14.dp),
                    tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                )
            }
        }

        // The value input appears only for conditions that need one. The branch order below
        // matches filterValueText, so what is edited here is what a rule summary shows.
        if (filter.condition.needsValue) {
            Spacer(Modifier.height(8.dp))
            when {
                // Checked before the plain date branch, which would otherwise also match
                // IS_WITHIN.
                valueType.holdsDate && filter.condition == DatabaseFilterCondition.IS_WITHIN -> {
                    DatabaseFilterDateRangeValue(
                        title = columnLabel,
                        dateRange = filter.dateRange,
                        onDateRangeChosen = { chosen -> onChange { copy(dateRange = chosen) } },
                    )
                }

                valueType.holdsDate -> {
                    // Choosing a relative date clears the exact date, and choosing an exact date
                    // clears the relative one, so this input leaves at most one of the two set.
                    DatabaseFilterDateValue(
                        title = columnLabel,
                        date = filter.date,
                        relativeDate = filter.relativeDate,
                        onRelativeDateChosen = { chosen -> onChange { copy(date = null, relativeDate = chosen) } },
                        onDateChosen = { value -> onChange { copy(date = value, relativeDate = null) } },
                    )
                }

                // The trigger shows the current tag as a chip colored from the column's tag pool.
                // The choices come from that pool's saved tags, and a pick stores only the tag
                // name.
                valueType.holdsTags -> {
                    DatabaseMenuLayer(
                        title = columnLabel,
                        triggerContent = { onClick ->
                            DatabaseFilterOptionValue(
                                tagName = filter.tagName,
                                tagPoolKey = getTagPoolKey(filter.target),
                                onClick = onClick,
                            )
                        },
                        showChevron = false,
                    ) { closeLayerAndKeepMenu ->
                        DatabaseOptionChoices(
                            filter = filter,
                            editor = editor,
                            onPick = { name -> closeLayerAndKeepMenu { onChange { copy(tagName = name) } } },
                        )
                    }
                }

                // The trigger resolves the stored person id against the pickable people. The layer
                // lists those people, and a pick stores only the note id.
                valueType.holdsPeople -> {
                    DatabaseMenuLayer(
                        title = columnLabel,
                        triggerContent = { onClick ->
                            DatabaseFilterPersonValue(
                                personNoteId = filter.personNoteId,
                                onClick = onClick,
                            )
                        },
                        showChevron = false,
                    ) { closeLayerAndKeepMenu ->
                        DatabaseFilterPersonChoices(
                            selectedPersonNoteId = filter.personNoteId,
                            onPick = { personNoteId ->
                                closeLayerAndKeepMenu { onChange { copy(personNoteId = personNoteId) } }
                            },
                        )
                    }
                }

                else -> {
                    // The field keeps its own text and caret. A key's change reaches the block only after
                    // the writes of the keys before it, so a text this field sent that comes back late is
                    // left out (as in the note's text fields); a stored text changed elsewhere (undo, sync)
                    // replaces it.
                    val value = remember(filter.id) { mutableStateOf(TextFieldValue(filter.text, TextRange(filter.text.length))) }
                    // Holds texts sent from this field that have not yet come back as filter.text.
                    // Like the field value, it is reset only when a different filter takes this
                    // row.
                    val textsSentButNotYetEchoed = remember(filter.id) { mutableListOf<String>() }
                    // Runs again each time the stored text changes. lastSentText is a new state
                    // seeded with that stored text on every run.
                    LaunchedEffect(filter.text) {
                        syncTextFieldWithInitialText(filter.text, textsSentButNotYetEchoed, value, lastSentText = mutableStateOf(filter.text))
                    }
                    FendatoTextField(
                        value = value.value,
                        onValueChange = { changed ->
                            if (changed.text != value.value.text) {
                                // Only a change of text is recorded and sent; a move of the caret
                                // or selection updates just the local value. The text joins the
                                // pending list before it is sent.
                                textsSentButNotYetEchoed.add(changed.text)
                                onChange { copy(text = changed.text) }
                            }
                            value.value = changed
                        },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = stringResource(
                            if (valueType.holdsNumber) {
                                // Number columns get the number placeholder and a decimal
                                // keyboard, but the value is still stored as the typed string.
                                Res.string.database_type_a_number
                            } else {
                                Res.string.database_type_a_value
                            },
                        ),
                        keyboardOptions = if (valueType.holdsNumber) {
                            KeyboardOptions(keyboardType = KeyboardType.Decimal)
                        } else {
                            KeyboardOptions.Default
                        },
                    )
                }
            }
        }
    }
}

/**
 * A date filter value: [DatabaseRelativeDate] presets plus an exact-date option that opens a date
 * picker dialog. A picked exact date shows in that option's label.
 */
@Composable
private fun DatabaseFilterDateValue(
    title: String,
    date: LocalDate?,
    relativeDate: DatabaseRelativeDate?,
    onRelativeDateChosen: (DatabaseRelativeDate) -> Unit,
    onDateChosen: (LocalDate) -> Unit,
) {
    // Local to this input and not saved with the filter; it only tracks whether the exact-date
    // dialog is open.
    var showDatePicker by remember { mutableStateOf(false) }
    // Used in both directions. The stored date becomes the millis at its start of day in this
    // zone, and picked millis are read back as a date in this zone.
    val timeZone = TimeZone.currentSystemDefault()
    // A relative date is shown in preference to an exact one. With neither set, the trigger shows
    // the pick-a-date placeholder.
    val shownValue = relativeDate?.displayName() ?: date?.let(::formatPropertyDate)

    DatabaseMenuLayer(
        title = title,
        triggerContent = { onClick ->
            DatabaseFilterValueBox(onClick = onClick) {
                DatabaseFilterValueText(
                    text = shownValue ?: stringResource(Res.string.database_pick_a_date),
                    isPlaceholder = shownValue == null,
                )
            }
        },
        showChevron = false,
    ) { closeLayerAndKeepMenu ->
        DatabaseRelativeDate.entries.forEach { option ->
            DatabaseMenuOption(
                title = option.displayName(),
                selected = option == relativeDate,
                onClick = { closeLayerAndKeepMenu { onRelativeDateChosen(option) } },
            )
        }
        DatabaseMenuSectionDivider()
        // The exact-date option names the stored date when there is one, and counts as selected
        // only when no relative date is set. Its click stores nothing: it only runs the layer's
        // close callback with the dialog flag set.
        DatabaseMenuOption(
            title = date?.let { stringResource(Res.string.database_exact_date_value, formatPropertyDate(it)) }
                ?: stringResource(Res.string.database_exact_date),
            selected = relativeDate == null && date != null,
            onClick = { closeLayerAndKeepMenu { showDatePicker = true } },
        )
    }

    if (showDatePicker) {
        // The dialog is drawn outside the layer. Dismissing it closes it without a change, while a
        // pick is sent through onDateChosen before the dialog is closed.
        MinimalDatePickerDialog(
            selectedDateMillis = date?.let {
                it.atStartOfDayIn(timeZone).toEpochMilliseconds()
            },
            onDismissRequest = { showDatePicker = false },
            onDateSelected = { millis ->
                onDateChosen(Instant.fromEpochMilliseconds(millis).toLocalDateTime(timeZone).date)
                showDatePicker = false
            },
        )
    }
}

/** Value for an `is within` date filter: one of the [DatabaseDateRange] presets. */
@Composable
private fun DatabaseFilterDateRangeValue(
    title: String,
    dateRange: DatabaseDateRange?,
    onDateRangeChosen: (DatabaseDateRange) -> Unit,
) {
    // Has the same trigger-and-layer shape as the date input, but offers only the
    // DatabaseDateRange presets. With no range set it shows the pick-a-range placeholder.
    DatabaseMenuLayer(
        title = title,
        triggerContent = { onClick ->
            DatabaseFilterValueBox(onClick = onClick) {
                DatabaseFilterValueText(
                    text = dateRange?.displayName() ?: stringResource(Res.string.database_pick_a_range),
                    isPlaceholder = dateRange == null,
                )
            }
        },
        showChevron = false,
    ) { closeLayerAndKeepMenu ->
        DatabaseDateRange.entries.forEach { range ->
            DatabaseMenuOption(
                title = range.displayName(),
                selected = range == dateRange,
                onClick = { closeLayerAndKeepMenu { onDateRangeChosen(range) } },
            )
        }
    }
}

/**
 * Placeholders use the outline color and real values use onSurface, so an unset value looks
 * different from a chosen one.
 */
@Composable
private fun DatabaseFilterValueText(text: String, isPlaceholder: Boolean) {
    Text(
        text = text,
        style = MaterialTheme.typography.bodyLarge,
        color = if (isPlaceholder) {
            MaterialTheme.colorScheme.outline
        } else {
            MaterialTheme.colorScheme.onSurface
        },
    )
}

/**
 * With no tag chosen the box shows the pick-an-option placeholder. Otherwise it shows a chip for
 * the tag, colored through tagPoolKey.
 */
@Composable
private fun DatabaseFilterOptionValue(
    tagName: String?,
    tagPoolKey: String?,
    onClick: () -> Unit,
) {
    DatabaseFilterValueBox(onClick = onClick) {
        if (tagName == null) {
            Text(
                text = stringResource(Res.string.database_pick_an_option),
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.outline,
            )
        } else {
            PropertyTagChip(
                value = tagName,
                tagPoolKey = tagPoolKey,
                textStyle = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

@Composable
private fun DatabaseFilterPersonValue(
    personNoteId: String?,
    onClick: () -> Unit,
) {
    // The people list may be null. A null list, a null id, or an id that is not in the list all
    // give the pick-a-person placeholder, even when the filter holds an id.
    val options = rememberPeopleToPick()
    val person = options?.firstOrNull { it.id == personNoteId }

    DatabaseFilterValueBox(onClick = onClick) {
        if (person == null) {
            DatabaseFilterValueText(
                text = stringResource(Res.string.database_pick_a_person),
                isPlaceholder = true,
            )
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                PersonAvatar(
                    personNoteId = person.id,
                    name = person.name,
                    icon = person.icon,
                    size = 20.dp,
                    photoPath = person.photoPath,
                )
                Spacer(Modifier.width(8.dp))
                DatabaseFilterValueText(
                    text = person.displayName(),
                    isPlaceholder = false,
                )
            }
        }
    }
}

@Composable
private fun DatabaseFilterPersonChoices(
    selectedPersonNoteId: String?,
    onPick: (String) -> Unit,
) {
    // A null people list is treated as empty, which shows the no-people message and no choices.
    val options = rememberPeopleToPick() ?: emptyList()
    if (options.isEmpty()) {
        DatabaseMenuMessage(
            text = stringResource(Res.string.database_no_people_added_yet),
            color = MaterialTheme.colorScheme.outline,
        )
    }
    // Each person is marked selected by id match, and a pick passes only the person's id.
    options.forEach { person ->
        DatabaseMenuOption(
            title = person.displayName(),
            selected = person.id == selectedPersonNoteId,
            icon = {
                PersonAvatar(
                    personNoteId = person.id,
                    name = person.name,
                    icon = person.icon,
                    size = 16.dp,
                    photoPath = person.photoPath,
                )
            },
            onClick = { onPick(person.id) },
        )
    }
}

@Composable
private fun DatabaseFilterValueBox(
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Clip comes before background and clickable, so the tint and the press indication both keep
    // the rounded shape.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
    ) {
        content()
    }
}

@Composable
private fun DatabaseConditionChoices(
    valueType: PropertyValueType,
    selectedCondition: DatabaseFilterCondition,
    onPick: (DatabaseFilterCondition) -> Unit,
) {
    // Offers only the conditions filterConditionsFor returns for this value type, in that order,
    // with the current one marked.
    filterConditionsFor(valueType).forEach { condition ->
        DatabaseMenuOption(
            title = condition.displayName(),
            selected = condition == selectedCondition,
            onClick = { onPick(condition) },
        )
    }
}

@Composable
private fun DatabaseOptionChoices(
    filter: DatabaseFilter,
    editor: DatabaseBlockEditor,
    onPick: (String) -> Unit,
) {
    val tagPoolKey = getTagPoolKey(filter.target)
    // The flow is remembered per pool key, so the same flow is collected across recompositions and
    // is swapped only when the target maps to another pool. A target with no pool gets a flow that
    // emits one empty list.
    val savedOptions = remember(tagPoolKey) {
        if (tagPoolKey == null) {
            flowOf(emptyList<PropertyTagEntity>())
        } else {
            editor.savedTagsOf(tagPoolKey)
        }
    }.collectAsState(initial = emptyList())
    // The filter's current tag is appended after the saved ones, so a tag that is no longer saved
    // still appears. distinctBy on the lowercased name keeps the first spelling. For example, a
    // saved "Urgent" and a filter tag "urgent" give one option, "Urgent", marked selected by the
    // case-blind comparison below.
    val optionNames = (savedOptions.value.map { it.name } + listOfNotNull(filter.tagName))
        .distinctBy { it.lowercase() }

    // The collected list starts empty, so before the flow first emits, a filter with no tag shows
    // this message.
    if (optionNames.isEmpty()) {
        DatabaseMenuMessage(
            text = stringResource(Res.string.database_no_options_saved_yet),
            color = MaterialTheme.colorScheme.outline,
        )
    }
    // A pick stores the spelling shown, which may differ in case from the filter's previous tag.
    optionNames.forEach { option ->
        DatabaseMenuOption(
            title = option,
            selected = option.equals(filter.tagName, ignoreCase = true),
            icon = {
                Box(
                    Modifier
                        .size(12.dp)
                        .clip(CircleShape)
                        .background(rememberPropertyTagColor(tagPoolKey, option)),
                )
            },
            onClick = { onPick(option) },
        )
    }
}
