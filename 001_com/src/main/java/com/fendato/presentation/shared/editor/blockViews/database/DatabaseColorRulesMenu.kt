/*
 * Builds the color-rules part of a database block menu. The outer layer lists the block's rules,
 * each opening its own settings layer, and ends with a nested layer that adds a rule for a picked
 * column. A rule's settings reuse DatabaseFilterEditor for its condition and then offer the paint
 * target, text color and background color. Every change goes to DatabaseBlockEditor as a transform
 * through changeRule, so nothing here keeps rule state of its own. summaryOf and filterValueText
 * turn a rule's condition into the one-line title the list shows for it.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.database_add_rule
import fendato.shared.generated.resources.palette
import fendato.shared.generated.resources.plus
import org.jetbrains.compose.resources.stringResource
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseColorRule
import com.fendato.domain.model.DatabaseColorRuleTarget
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.DatabaseFilter
import com.fendato.domain.model.DatabaseFilterCondition
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.model.valueTypeOf
import com.fendato.presentation.shared.components.displayName
import com.fendato.presentation.shared.components.rememberPeopleToPick
import com.fendato.presentation.shared.editor.blockViews.property.formatPropertyDate
import fendato.shared.generated.resources.database_color
import fendato.shared.generated.resources.database_color_rule
import fendato.shared.generated.resources.database_color_rule_summary
import fendato.shared.generated.resources.database_color_rule_summary_without_value
import fendato.shared.generated.resources.database_color_rules
import fendato.shared.generated.resources.database_color_rules_explanation
import fendato.shared.generated.resources.database_delete_rule
import fendato.shared.generated.resources.database_quoted_value
import fendato.shared.generated.resources.database_when
import fendato.shared.generated.resources.database_when_this_property_matches
import fendato.shared.generated.resources.editor_table_background_color
import fendato.shared.generated.resources.editor_table_text_color

private val paletteIconLambda: @Composable () -> Unit = { DatabaseOptionIcon(Res.drawable.palette) }
private val plusIconLambda: @Composable () -> Unit = { DatabaseOptionIcon(Res.drawable.plus) }
/**
 * A composable lambda that reads the add-rule label and shows it as a menu option with the plus
 * icon, wiring the click to the openLayer it is given.
 */
private val addRuleOptionLambda: @Composable (openLayer: () -> Unit) -> Unit = { openLayer ->
  val s = stringResource(Res.string.database_add_rule)
  DatabaseMenuOption(title = s, onClick = openLayer, icon = plusIconLambda)
}

/**
 * The "Color rules" entry of a database menu: lists the block's color rules, each editable
 * in its own layer, and adds new rules for a chosen column.
 */
@Composable
internal fun DatabaseColorRulesOption(block: DatabaseBlock, editor: DatabaseBlockEditor) {
    // The trigger shows the rule count as a trailing label only when at least one rule exists.
    // With none, trailing is null and no count is drawn. The content ignores its close callback
    // because nothing in this list closes the layer itself.
    DatabaseMenuLayer(
        title = stringResource(Res.string.database_color_rules),
        triggerContent = { openLayer ->
            DatabaseMenuOption(
                title = stringResource(Res.string.database_color_rules),
                onClick = openLayer,
                icon = { DatabaseOptionIcon(Icons.Default.Edit) },
                trailing = if (block.colorRules.isEmpty()) null else {
                    { Text(block.colorRules.size.toString(), color = MaterialTheme.colorScheme.outline, maxLines = 1, style = MaterialTheme.typography.labelSmall) }
                },
            )
        },
    ) { _ ->
        if (block.colorRules.isEmpty()) {
            // Shown only when the list is empty, above the add-rule entry that still follows.
            DatabaseMenuMessage(
                stringResource(Res.string.database_color_rules_explanation),
                MaterialTheme.colorScheme.outline,
            )
        }
        // Each rule is keyed by its id, so state remembered inside a rule's option stays with that
        // rule when rules before it are added or removed, instead of moving by position.
        block.colorRules.forEach { rule ->
            key(rule.id) {
                DatabaseColorRuleOption(block, rule, editor)
            }
        }
        DatabaseMenuLayer(
            title = stringResource(Res.string.database_add_rule),
            triggerContent = { openLayer ->
                DatabaseMenuOption(
                    title = stringResource(Res.string.database_add_rule),
                    onClick = openLayer,
                    icon = { DatabaseOptionIcon(Icons.Default.Add) },
                )
            },
        ) { closeLayerAnd ->
            DatabaseMenuSectionLabel(stringResource(Res.string.database_when_this_property_matches))
            // The notes title is offered first, then the block's columns in their stored order.
            // Picking one adds a rule whose condition targets that column.
            val columns = listOf(DatabaseColumnTarget.NotesTitle) + block.columns
            // The click handler is remembered per column and is rebuilt only when the editor,
            // block, column or close callback changes. It hands the add to closeLayerAnd rather
            // than calling the editor directly.
            columns.forEach { column ->
                val addRule = remember(editor, block, column, closeLayerAnd) {
                    {
                        closeLayerAnd {
                            editor.addColorRule(block.id, column)
                        }
                    }
                }
                DatabaseMenuOption(
                    title = block.displayLabelOf(column),
                    onClick = addRule,
                    icon = { DatabaseOptionIcon(block.iconOf(column)) },
                )
            }
        }
    }
}

/** A single rule's settings — its conditional filter, what gets painted, and with which color. */
@Composable
private fun DatabaseColorRuleOption(block: DatabaseBlock, rule: DatabaseColorRule, editor: DatabaseBlockEditor) {
    // A null people list counts as empty. Before people load, or for an id not in the list,
    // personNameOf gives null and a person rule's title falls back to the summary without a value.
    val people = rememberPeopleToPick().orEmpty()
    DatabaseMenuLayer(
        title = stringResource(Res.string.database_color_rule),
        triggerContent = { openLayer ->
            DatabaseMenuOption(
                title = block.summaryOf(rule.condition, personNameOf = { noteId ->
                    people.firstOrNull { it.id == noteId }?.displayName()
                }),
                onClick = openLayer,
                icon = { DatabaseColorRuleSwatch(rule) },
            )
        },
    ) { closeLayerAnd ->
        DatabaseMenuSectionLabel(stringResource(Res.string.database_when))
        // onChange receives a transform on a DatabaseFilter. It is applied to the rule's condition
        // and the result is copied back into the rule, so the editor gets a whole-rule change.
        // Removing here deletes the entire rule, which is why the remove label is swapped for the
        // delete-rule text.
        DatabaseFilterEditor(
            block = block,
            filter = rule.condition,
            editor = editor,
            // A color rule's condition is edited with the same row as a view's filter.
            onChange = { change -> changeRule(editor, block, rule) { it.copy(condition = change(it.condition)) } },
            onRemove = { closeLayerAnd { editor.removeColorRule(block.id, rule.id) } },
            removeLabel = stringResource(Res.string.database_delete_rule),
        )

        DatabaseMenuSectionDivider()
        DatabaseMenuSectionLabel(stringResource(Res.string.database_color))
        // There is one option per DatabaseColorRuleTarget entry, marked selected when it equals
        // the rule's target. A pick copies only the target.
        DatabaseColorRuleTarget.entries.forEach { target ->
            DatabaseMenuOption(
                title = target.displayName(),
                selected = target == rule.target,
                onClick = { changeRule(editor, block, rule) { it.copy(target = target) } },
            )
        }

        DatabaseMenuSectionDivider()
        DatabaseMenuSectionLabel(stringResource(Res.string.editor_table_text_color))
        // colorNamed resolves a choice's storageName against the text palette. onChoose stores the
        // picked name, not the resolved color.
        DatabaseStyleColorChoices(
            selected = rule.textColorName,
            colorNamed = { databaseTextColorNamed(it.storageName) },
            onChoose = { name -> changeRule(editor, block, rule) { it.copy(textColorName = name) } },
        )

        DatabaseMenuSectionDivider()
        DatabaseMenuSectionLabel(stringResource(Res.string.editor_table_background_color))
        // Same as the text color row, but resolved against the background palette and stored in
        // backgroundColorName.
        DatabaseStyleColorChoices(
            selected = rule.backgroundColorName,
            colorNamed = { databaseBackgroundColorNamed(it.storageName) },
            onChoose = { name -> changeRule(editor, block, rule) { it.copy(backgroundColorName = name) } },
        )
    }
}

/**
 * A small dot in the rule's background color, falling back to its text color and then to
 * the outline color.
 */
@Composable
private fun DatabaseColorRuleSwatch(rule: DatabaseColorRule) {
    // Each lookup is null when its name resolves to no color. A rule with only a text color shows
    // that color, and one with neither shows the outline color.
    val color = databaseBackgroundColorNamed(rule.backgroundColorName)
        ?: databaseTextColorNamed(rule.textColorName)
        ?: MaterialTheme.colorScheme.outline
    Box(Modifier.size(12.dp).clip(CircleShape).background(color))
}

/** A rule's condition spelled out as a sentence. */
@Composable
private fun DatabaseBlock.summaryOf(
    condition: DatabaseFilter,
    personNameOf: (String) -> String?,
): String {
    // A target whose type cannot be found is read as TEXT, so filterValueText quotes its text.
    val columnType = valueTypeOf(condition.target) ?: PropertyValueType.TEXT
    val value = filterValueText(condition, columnType, personNameOf)
    val column = displayLabelOf(condition.target)
    val operator = condition.condition.displayName()
    // A condition that needs no value gives a null value and the two-argument summary of column
    // and operator. A text filter holding "  done " gives the three-argument form with "done"
    // quoted.
    return if (value == null) {
        stringResource(Res.string.database_color_rule_summary_without_value, column, operator)
    } else {
        stringResource(Res.string.database_color_rule_summary, column, operator, value)
    }
}

/** The readable value a filter holds, or null when it has none to show. */
@Composable
private fun filterValueText(
    filter: DatabaseFilter,
    columnType: PropertyValueType,
    personNameOf: (String) -> String?,
): String? = when {
    // Checked first: a condition that takes no value shows none, whatever date, tag, person or
    // text fields the filter still holds.
    !filter.condition.needsValue -> null
    // This case must come before the general date branch, which would otherwise also catch
    // IS_WITHIN and show a single date instead of the range.
    columnType.holdsDate && filter.condition == DatabaseFilterCondition.IS_WITHIN ->
        filter.dateRange?.displayName()?.lowercase()
    // A relative date wins over an exact one. Only preset names are lowercased; an exact date is
    // shown as formatPropertyDate formats it.
    columnType.holdsDate ->
        filter.relativeDate?.displayName()?.lowercase() ?: filter.date?.let(::formatPropertyDate)
    columnType.holdsTags -> filter.tagName
    // Null when no person is set or personNameOf cannot name the id. Tag names above are shown as
    // stored, without quotes.
    columnType.holdsPeople -> filter.personNoteId?.let(personNameOf)
    else -> filter.text.trim().ifEmpty { null }?.let { stringResource(Res.string.database_quoted_value, it) }
}

/**
 * Wraps editor.changeColorRule with the block and rule ids, so each settings row only supplies the
 * copy of the field it edits.
 */
private fun changeRule(editor: DatabaseBlockEditor, block: DatabaseBlock, rule: DatabaseColorRule, change: (DatabaseColorRule) -> DatabaseColorRule) {
    editor.changeColorRule(block.id, rule.id, change)
}
