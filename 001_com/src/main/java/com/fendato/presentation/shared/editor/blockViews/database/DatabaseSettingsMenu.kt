/*
 * Builds the settings menu for a database block, split into settings for the active view and
 * settings that apply to the whole block. DatabaseSettingsMenu reads the active view and adds
 * options by view type: board grouping options only for boards, card size and cover image for
 * every non-table type, and frozen title and wrapped text only for tables. Most edits go through
 * DatabaseBlockEditor using the block id and view id. The frozen title column is the exception: it
 * is read from the device table layout and written to DeviceTableLayoutStore. Submenus are
 * DatabaseMenuLayer pages, and most picks run their edit inside the layer's back callback.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import com.fendato.domain.database.activeView
import com.fendato.domain.database.builtInPropertiesNotYetAdded
import com.fendato.domain.database.calculationsFor
import com.fendato.domain.database.canGroupBy
import com.fendato.domain.database.columnWithKey
import com.fendato.domain.database.customPropertiesNotShown
import com.fendato.domain.database.groupByColumn
import com.fendato.domain.database.groupableColumns
import com.fendato.domain.database.groupedBy
import com.fendato.domain.database.sharedPropertiesNotYetAdded
import com.fendato.domain.database.valueTypesThatCanGroupABoard
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseCardSize
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.DatabaseDateGrouping
import com.fendato.domain.model.DatabaseView
import com.fendato.domain.model.DatabaseViewType
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.model.columnKey
import com.fendato.domain.model.databaseLoadLimitChoices
import com.fendato.domain.model.valueTypeOf
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.presentation.shared.components.FendatoSwitch
import com.fendato.presentation.shared.editor.blockViews.rememberDeviceTableLayout
import com.fendato.presentation.shared.editor.blockViews.property.displayName
import com.fendato.presentation.shared.editor.blockViews.property.iconResource
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.database_add_a_property
import fendato.shared.generated.resources.database_all_views
import fendato.shared.generated.resources.database_card_size
import fendato.shared.generated.resources.database_count_only
import fendato.shared.generated.resources.database_delete_database
import fendato.shared.generated.resources.database_freeze_title_column
import fendato.shared.generated.resources.database_group_by
import fendato.shared.generated.resources.database_group_calculation
import fendato.shared.generated.resources.database_group_dates_by
import fendato.shared.generated.resources.database_hidden_column_count
import fendato.shared.generated.resources.database_hide_empty_groups
import fendato.shared.generated.resources.database_load_limit
import fendato.shared.generated.resources.database_lock_database
import fendato.shared.generated.resources.database_named_view
import fendato.shared.generated.resources.database_new_property
import fendato.shared.generated.resources.database_no_columns_to_show_or_hide
import fendato.shared.generated.resources.database_row_count_setting
import fendato.shared.generated.resources.database_settings_title
import fendato.shared.generated.resources.database_show_hide_columns
import fendato.shared.generated.resources.database_wrap_cell_text
import fendato.shared.generated.resources.editor_show_cover_image_sentence_case
import fendato.shared.generated.resources.editor_show_icon
import fendato.shared.generated.resources.ic_calculate
import fendato.shared.generated.resources.ic_calendar
import fendato.shared.generated.resources.ic_dashboard
import fendato.shared.generated.resources.ic_eye
import fendato.shared.generated.resources.ic_eye_off
import fendato.shared.generated.resources.ic_group
import fendato.shared.generated.resources.ic_hash
import fendato.shared.generated.resources.ic_image
import fendato.shared.generated.resources.ic_list
import fendato.shared.generated.resources.ic_lock
import fendato.shared.generated.resources.ic_pin
import fendato.shared.generated.resources.ic_smile
import fendato.shared.generated.resources.ic_trash
import fendato.shared.generated.resources.ic_wrap_text
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * Top-level settings menu. Every option reads the block and view as they were at this composition,
 * so each toggle sends the negation of the value shown on screen.
 */
@Composable
internal fun DatabaseSettingsMenu(
    expanded: Boolean,
    block: DatabaseBlock,
    editor: DatabaseBlockEditor,
    onDelete: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Every option below that carries view.id edits this active view only, not the block's other
    // views.
    val view = block.activeView()
    // Counts only columns whose key is in hiddenColumnKeys, so hidden keys that match no column
    // are ignored. With columns A, B, C and hidden keys [B, Z], the count is 1.
    val hiddenColumnCount = block.columns.count { view.hiddenColumnKeys.contains(it.columnKey) }
    val tableLayoutStore = koinInject<DeviceTableLayoutStore>()
    // The frozen-title flag comes from this device layout for the block, not from the view model
    // that the editor changes.
    val tableLayout = rememberDeviceTableLayout(block.id)
    // Read once here so the switch and its click handler use the same value. The click writes
    // !isTitleFrozen back through tableLayoutStore for this block and view.
    val isTitleFrozen = tableLayout.freezesTitleColumn(view)
    // The content lambda receives dismiss. Lock and delete run their action through it; the other
    // toggles leave the menu open.
    DatabaseMenu(
        expanded = expanded,
        title = stringResource(Res.string.database_settings_title),
        onDismiss = onDismiss,
    ) { dismiss ->
        DatabaseMenuSectionLabel(stringResource(Res.string.database_named_view, view.shownName()))
        // Flips showsIcon on this view through a dedicated editor call rather than changeView.
        DatabaseMenuOption(
            title = stringResource(Res.string.editor_show_icon),
            onClick = { editor.setViewShowsIcon(block.id, view.id, !view.showsIcon) },
            icon = { DatabaseOptionIcon(Res.drawable.ic_smile) },
            trailing = { FendatoSwitch(checked = view.showsIcon) },
        )
        // Table-only settings: freezing the title column and wrapping cell text.
        if (view.type == DatabaseViewType.TABLE) {
            DatabaseMenuOption(
                title = stringResource(Res.string.database_freeze_title_column),
                onClick = { tableLayoutStore.setFreezesTitleColumn(block.id, view.id, !isTitleFrozen) },
                icon = { DatabaseOptionIcon(Res.drawable.ic_pin) },
                trailing = { FendatoSwitch(checked = isTitleFrozen) },
            )
            // Toggles from it, the view value that changeView passes to the lambda, rather than
            // from the captured view. The switch still shows the captured view.wrapsCellText.
            DatabaseMenuOption(
                title = stringResource(Res.string.database_wrap_cell_text),
                onClick = { editor.changeView(block.id, view.id) { it.copy(wrapsCellText = !it.wrapsCellText) } },
                icon = { DatabaseOptionIcon(Res.drawable.ic_wrap_text) },
                trailing = { FendatoSwitch(checked = view.wrapsCellText) },
            )
        }
        // Cover images only apply to the non-table layouts.
        if (view.type != DatabaseViewType.TABLE) {
            DatabaseMenuOption(
                title = stringResource(Res.string.editor_show_cover_image_sentence_case),
                onClick = { editor.setViewShowsCoverImage(block.id, view.id, !view.showsCoverImage) },
                icon = { DatabaseOptionIcon(Res.drawable.ic_image) },
                trailing = { FendatoSwitch(checked = view.showsCoverImage) },
            )
        }
        // Grouping, date grouping, empty-group hiding and group calculations appear only for
        // boards.
        if (view.type == DatabaseViewType.BOARD) {
            DatabaseBoardGroupingOptions(block, view, editor)
        }
        // The trigger row shows the current size. The page lists every DatabaseCardSize entry and
        // marks the one equal to view.cardSize.
        if (view.type != DatabaseViewType.TABLE) {
            DatabaseMenuLayer(
                title = stringResource(Res.string.database_card_size),
                triggerContent = { onClick ->
                    DatabaseMenuOption(
                        title = stringResource(Res.string.database_card_size),
                        onClick = onClick,
                        icon = { DatabaseOptionIcon(Res.drawable.ic_dashboard) },
                        trailing = {
                            Text(
                                text = view.cardSize.displayName(),
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.outline,
                                maxLines = 1,
                            )
                        },
                    )
                },
            ) { back ->
                DatabaseCardSize.entries.forEach { size ->
                    DatabaseMenuOption(
                        title = size.displayName(),
                        selected = size == view.cardSize,
                        onClick = {
                            back { editor.setViewCardSize(block.id, view.id, size) }
                        },
                    )
                }
            }
        }
        // Offers each value in databaseLoadLimitChoices. If view.loadLimit matches none of them,
        // no row is marked selected, but the trigger still shows the current limit.
        DatabaseMenuLayer(
            title = stringResource(Res.string.database_load_limit),
            triggerContent = { onClick ->
                DatabaseMenuOption(
                    title = stringResource(Res.string.database_load_limit),
                    onClick = onClick,
                    icon = { DatabaseOptionIcon(Res.drawable.ic_list) },
                    trailing = { DatabaseSettingValueText(text = view.loadLimit.rowCountText()) },
                )
            },
        ) { back ->
            databaseLoadLimitChoices.forEach { limit ->
                DatabaseMenuOption(
                    title = limit.rowCountText(),
                    selected = limit == view.loadLimit,
                    onClick = {
                        back { editor.changeView(block.id, view.id) { it.copy(loadLimit = limit) } }
                    },
                )
            }
        }
        // Each column gets a switch. Its click sends the opposite of the current shown state for
        // that one column in this view.
        DatabaseMenuLayer(
            title = stringResource(Res.string.database_show_hide_columns),
            triggerContent = { onClick ->
                DatabaseMenuOption(
                    title = stringResource(Res.string.database_show_hide_columns),
                    onClick = onClick,
                    icon = { DatabaseOptionIcon(Res.drawable.ic_eye) },
                    // Count of columns hidden from this view, shown only when there are any.
                    trailing = if (hiddenColumnCount == 0) {
                        // With nothing hidden, the trigger row has no trailing text at all rather
                        // than a zero count.
                        null
                    } else {
                        {
                            // The count is passed twice: once to choose the plural form and once
                            // as the format argument.
                            Text(
                                text = pluralStringResource(
                                    Res.plurals.database_hidden_column_count,
                                    hiddenColumnCount,
                                    hiddenColumnCount,
                                ),
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.outline,
                                maxLines = 1,
                            )
                        }
                    },
                )
            },
        ) { _ ->
            if (block.columns.isEmpty()) {
                // With no columns, only this message appears, because the loop below draws
                // nothing.
                DatabaseMenuMessage(
                    stringResource(Res.string.database_no_columns_to_show_or_hide),
                    MaterialTheme.colorScheme.outline,
                )
            }
            // key(column.columnKey) ties each row's composition to its column, so state stays with
            // the column if the list order changes.
            block.columns.forEach { column ->
                key(column.columnKey) {
                    val shown = !view.hiddenColumnKeys.contains(column.columnKey)
                    DatabaseMenuOption(
                        title = block.displayLabelOf(column),
                        icon = { DatabaseOptionIcon(block.iconOf(column)) },
                        trailing = { FendatoSwitch(checked = shown) },
                        onClick = { editor.setColumnShown(block.id, view.id, column, !shown) },
                    )
                }
            }
        }
        // Everything after this divider edits block-level fields rather than the active view.
        DatabaseMenuSectionDivider()
        DatabaseMenuSectionLabel(stringResource(Res.string.database_all_views))
        // showsRowCount belongs to the block, so it is shared by every view.
        DatabaseMenuOption(
            title = stringResource(Res.string.database_row_count_setting),
            onClick = { editor.setShowsRowCount(block.id, !block.showsRowCount) },
            icon = { DatabaseOptionIcon(Res.drawable.ic_hash) },
            trailing = { FendatoSwitch(checked = block.showsRowCount) },
        )
        DatabaseColorRulesOption(block, editor)
        // The click always sets locked to true, whatever the switch shows, and closes the menu
        // through dismiss.
        DatabaseMenuOption(
            title = stringResource(Res.string.database_lock_database),
            onClick = { dismiss { editor.setLocked(block.id, true) } },
            icon = { DatabaseOptionIcon(Res.drawable.ic_lock) },
            trailing = { FendatoSwitch(checked = block.isLocked) },
        )
        // Passes onDelete to dismiss rather than calling it directly, so deletion goes through the
        // same menu-closing path as locking.
        DatabaseMenuOption(
            title = stringResource(Res.string.database_delete_database),
            onClick = { dismiss(onDelete) },
            icon = { DatabaseOptionIcon(Res.drawable.ic_trash) },
            color = MaterialTheme.colorScheme.error,
        )
    }
}

/**
 * Board grouping controls. A layer picks the group column or adds a groupable property, a
 * date-grouping layer appears only for date columns, then come the empty-groups toggle and the
 * calculation submenu.
 */
@Composable
private fun DatabaseBoardGroupingOptions(
    block: DatabaseBlock,
    view: DatabaseView,
    editor: DatabaseBlockEditor,
) {
    // groupColumn is null when the board has no usable group column. In that case the trigger
    // shows no value and the date layer is skipped.
    val groupColumn = block.groupByColumn(view)
    // Stays null with no group column. The holdsDate check below uses == true so that null counts
    // as false.
    val groupValueType = groupColumn?.let { block.valueTypeOf(it) }
    DatabaseMenuLayer(
        title = stringResource(Res.string.database_group_by),
        triggerContent = { onClick ->
            DatabaseMenuOption(
                title = stringResource(Res.string.database_group_by),
                onClick = onClick,
                icon = { DatabaseOptionIcon(Res.drawable.ic_group) },
                trailing = if (groupColumn == null) {
                    null
                } else {
                    { DatabaseSettingValueText(text = block.displayLabelOf(groupColumn)) }
                },
            )
        },
    ) { back ->
        block.groupableColumns().forEach { column ->
            key(column.columnKey) {
                DatabaseMenuOption(
                    title = block.displayLabelOf(column),
                    icon = { DatabaseOptionIcon(block.iconOf(column)) },
                    selected = column == groupColumn,
                    onClick = {
                        back { editor.changeView(block.id, view.id) { it.groupedBy(column.columnKey) } }
                    },
                )
            }
        }
        // Only properties whose value type passes canGroupBy are offered, so any property added
        // from here can become a grouping column.
        val builtIns = block.builtInPropertiesNotYetAdded().filter { canGroupBy(it.valueType) }
        val custom = block.customPropertiesNotShown().filter { canGroupBy(it.valueType) }
        val shared = block.sharedPropertiesNotYetAdded(rememberSharedProperties())
            .filter { canGroupBy(it.valueType) }
        // The "add a property" label appears only if at least one of the three lists has entries.
        val addible = builtIns.isNotEmpty() || custom.isNotEmpty() || shared.isNotEmpty()
        if (addible) {
            // The divider is drawn only when existing groupable columns are listed above it, so
            // the page never opens with a divider.
            if (block.groupableColumns().isNotEmpty()) DatabaseMenuSectionDivider()
            DatabaseMenuSectionLabel(stringResource(Res.string.database_add_a_property))
        }
        builtIns.forEach { type ->
            DatabaseMenuOption(
                title = type.displayName(),
                icon = { DatabaseOptionIcon(type.iconResource()) },
                onClick = {
                    back {
                        // Adds the built-in property as a column and passes this view's id as
                        // filterViewId. Every add path in this layer does the same.
                        editor.addColumn(block.id, DatabaseColumnTarget.Property(type), filterViewId = view.id)
                    }
                },
            )
        }
        custom.forEach { property ->
            key(property.id) {
                DatabaseMenuOption(
                    title = property.name,
                    icon = { DatabaseOptionIcon(property.valueType.iconResource()) },
                    onClick = {
                        back {
                            editor.addColumn(
                                block.id,
                                DatabaseColumnTarget.CustomProperty(property.id),
                                filterViewId = view.id,
                            )
                        }
                    },
                )
            }
        }
        // Shared properties come from rememberSharedProperties(), filtered against those already
        // on the block, and are added through a separate editor call.
        shared.forEach { property ->
            key(property.id) {
                DatabaseMenuOption(
                    title = property.name,
                    icon = { DatabaseOptionIcon(property.valueType.iconResource()) },
                    onClick = {
                        back { editor.addSharedProperty(block.id, property, filterViewId = view.id) }
                    },
                )
            }
        }
        // A nested layer for creating a property, restricted to valueTypesThatCanGroupABoard.
        // onBack closes only this nested layer with an empty action. onPick closes it and then
        // hands the chosen action to the outer layer's back, leaving both layers.
        DatabaseMenuLayer(
            title = stringResource(Res.string.database_new_property),
            triggerContent = { onClick ->
                DatabaseMenuOption(
                    title = stringResource(Res.string.database_new_property),
                    onClick = onClick,
                )
            },
        ) { closeNewProperty ->
            DatabaseNewPropertyPage(
                block = block,
                editor = editor,
                onBack = { closeNewProperty {} },
                onPick = { action -> closeNewProperty { back(action) } },
                allowedValueTypes = valueTypesThatCanGroupABoard,
                filterViewId = view.id,
            )
        }
    }
    // Date grouping applies only when the current group column's value type holds dates.
    if (groupValueType?.holdsDate == true) {
        DatabaseMenuLayer(
            title = stringResource(Res.string.database_group_dates_by),
            triggerContent = { onClick ->
                DatabaseMenuOption(
                    title = stringResource(Res.string.database_group_dates_by),
                    onClick = onClick,
                    icon = { DatabaseOptionIcon(Res.drawable.ic_calendar) },
                    trailing = {
                        DatabaseSettingValueText(text = view.dateGrouping.displayName())
                    },
                )
            },
        ) { back ->
            DatabaseDateGrouping.entries.forEach { grouping ->
                DatabaseMenuOption(
                    title = grouping.displayName(),
                    selected = grouping == view.dateGrouping,
                    onClick = {
                        back {
                            // Group keys depend on the date grouping, so both per-group lists start over.
                            editor.changeView(block.id, view.id) {
                                // Picking the grouping already selected still clears groupOrder
                                // and hiddenGroupKeys.
                                it.copy(
                                    dateGrouping = grouping,
                                    groupOrder = emptyList(),
                                    hiddenGroupKeys = emptyList(),
                                )
                            }
                        }
                    },
                )
            }
        }
    }
    // Toggles from the view value that changeView supplies, while the switch shows the captured
    // view.hidesEmptyGroups.
    DatabaseMenuOption(
        title = stringResource(Res.string.database_hide_empty_groups),
        onClick = {
            editor.changeView(block.id, view.id) { it.copy(hidesEmptyGroups = !it.hidesEmptyGroups) }
        },
        icon = { DatabaseOptionIcon(Res.drawable.ic_eye_off) },
        trailing = { FendatoSwitch(checked = view.hidesEmptyGroups) },
    )
    // Only reached from the board branch, so group calculations are only configurable for boards.
    DatabaseGroupCalculationOption(block, view, editor)
}

/**
 * The board "Group calculation" submenu. "Count only" clears the calculation; each column
 * opens a layer with the calculations its value type supports.
 */
@Composable
private fun DatabaseGroupCalculationOption(
    block: DatabaseBlock,
    view: DatabaseView,
    editor: DatabaseBlockEditor,
) {
    // calculationColumn is null when no key is stored or the key matches no column. Either that or
    // a null calculation leaves the trigger without trailing text.
    val calculationColumn = block.columnWithKey(view.groupCalculationColumnKey)
    val calculation = view.groupCalculation
    // NotesTitle is placed before block.columns, so it is always the first calculation target
    // listed.
    val propertyColumns = listOf(DatabaseColumnTarget.NotesTitle) + block.columns
    DatabaseMenuLayer(
        title = stringResource(Res.string.database_group_calculation),
        triggerContent = { onClick ->
            DatabaseMenuOption(
                title = stringResource(Res.string.database_group_calculation),
                onClick = onClick,
                icon = { DatabaseOptionIcon(Res.drawable.ic_calculate) },
                trailing = if (calculationColumn == null || calculation == null) {
                    null
                } else {
                    {
                        DatabaseSettingValueText(
                            text = "${calculation.shortDisplayName()} · ${block.displayLabelOf(calculationColumn)}",
                        )
                    }
                },
            )
        },
    ) { back ->
        DatabaseMenuOption(
            title = stringResource(Res.string.database_count_only),
            selected = calculation == null,
            onClick = {
                back {
                    editor.changeView(block.id, view.id) {
                        // Clears the column key and the calculation together, which makes "Count
                        // only" the selected row.
                        it.copy(groupCalculationColumnKey = null, groupCalculation = null)
                    }
                }
            },
        )
        // A column row is marked selected only when it is the stored calculation column and a
        // calculation is set. A kind row also requires that kind to equal the stored calculation.
        propertyColumns.forEach { column ->
            key(column.columnKey) {
                // Columns whose value type can't be resolved fall back to TEXT, so calculationsFor
                // always receives a type.
                val valueType = block.valueTypeOf(column) ?: PropertyValueType.TEXT
                DatabaseMenuLayer(
                    title = block.displayLabelOf(column),
                    triggerContent = { onClick ->
                        DatabaseMenuOption(
                            title = block.displayLabelOf(column),
                            icon = { DatabaseOptionIcon(block.iconOf(column)) },
                            selected = column == calculationColumn &&
                                calculation != null,
                            onClick = onClick,
                        )
                    },
                ) { backToCalculations ->
                    calculationsFor(valueType).forEach { kind ->
                        DatabaseMenuOption(
                            title = kind.displayName(),
                            selected = column == calculationColumn &&
                                calculation == kind,
                            onClick = {
                                backToCalculations {
                                    // Picking a kind leaves both layers: backToCalculations wraps
                                    // back, which wraps the edit. Picking a kind on a column
                                    // writes that column's key and the kind in one changeView, so
                                    // the two fields always change together.
                                    back {
                                        editor.changeView(block.id, view.id) {
                                            it.copy(
                                                groupCalculationColumnKey = column.columnKey,
                                                groupCalculation = kind,
                                            )
                                        }
                                    }
                                }
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Small outline-colored single-line label, used for the current value in trigger rows. It has the
 * same style as the card size and hidden-count texts written inline above.
 */
@Composable
private fun DatabaseSettingValueText(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.outline,
        maxLines = 1,
    )
}
