/*
 * Builds the sort menu for a database block's active view, where the user can add, change and
 * remove sorts. Every edit builds a complete new sort list and hands it to editor.setSorts along
 * with the block id and active view id; the current list is never changed in place. With no sorts,
 * the menu shows a single column picker that creates the first sort. Otherwise it shows one editor
 * row per sort, a layer for adding a sort on an unused column, and an option to clear all sorts.
 * The pickers offer only columns that no other sort uses, so these controls never put two sorts on
 * one column.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.fendato.domain.database.activeView
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.DatabaseSort
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.MenuChoiceButton
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.arrow_down
import fendato.shared.generated.resources.arrow_up
import fendato.shared.generated.resources.database_add_sort
import fendato.shared.generated.resources.database_remove_all_sorts
import fendato.shared.generated.resources.database_remove_sort
import fendato.shared.generated.resources.database_sort
import fendato.shared.generated.resources.database_sort_ascending
import fendato.shared.generated.resources.database_sort_by
import fendato.shared.generated.resources.database_sort_descending
import fendato.shared.generated.resources.database_sort_order
import fendato.shared.generated.resources.plus
import fendato.shared.generated.resources.trash
import fendato.shared.generated.resources.x
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun DatabaseSortMenu(
    expanded: Boolean,
    block: DatabaseBlock,
    editor: DatabaseBlockEditor,
    onDismiss: () -> Unit,
) {
    val view = block.activeView()
    val sorts = view.sorts
    // The notes title target comes first in every picker. For example, block columns [A, B] give
    // [NotesTitle, A, B].
    val columnTargets = listOf(DatabaseColumnTarget.NotesTitle) + block.columns
    // Columns that no sort uses yet
    val unsortedColumns = columnTargets.filter { target ->
        sorts.none { it.target == target }
    }

    // Each change replaces the active view's entire sort list. The view id comes from the
    // composition that built this menu.
    fun setSorts(newSorts: List<DatabaseSort>) {
        editor.setSorts(block.id, view.id, newSorts)
    }

    DatabaseMenu(
        expanded = expanded,
        title = stringResource(Res.string.database_sort),
        onDismiss = onDismiss,
    ) { _ ->
        if (sorts.isEmpty()) {
            DatabaseMenuSectionLabel(stringResource(Res.string.database_sort_by))
            // Picking a column here creates a list holding just that sort, with DatabaseSort's
            // defaults for every other field.
            DatabaseColumnChoices(
                block = block,
                columns = columnTargets,
                selectedColumn = null,
                onPick = { target -> setSorts(listOf(DatabaseSort(target))) },
            )
        } else {
            DatabaseActiveSorts(
                block = block,
                sorts = sorts,
                columnTargets = columnTargets,
                unsortedColumns = unsortedColumns,
                setSorts = ::setSorts,
            )
        }
    }
}

@Composable
private fun DatabaseActiveSorts(
    block: DatabaseBlock,
    sorts: List<DatabaseSort>,
    columnTargets: List<DatabaseColumnTarget>,
    unsortedColumns: List<DatabaseColumnTarget>,
    setSorts: (List<DatabaseSort>) -> Unit,
) {
    // The index is captured so that an edit keeps the sort at its place in the list. For example,
    // changing the second sort of [A asc, B desc] to ascending sends [A asc, B asc]. Removal uses
    // list minus element, which drops the first entry equal to the sort.
    sorts.forEachIndexed { position, sort ->
        // A sort may keep its own column or switch to any column not sorted yet
        val columnsToPick = columnTargets.filter { it == sort.target || it in unsortedColumns }
        DatabaseSortEditor(
            block = block,
            sort = sort,
            columnsToPick = columnsToPick,
            onChange = { changedSort ->
                setSorts(sorts.toMutableList().apply { this[position] = changedSort })
            },
            onRemove = { setSorts(sorts - sort) },
        )
    }
    DatabaseMenuSectionDivider()
    // The add layer appears only while some column is still unused. With sorts on NotesTitle, A
    // and B out of [NotesTitle, A, B], it is hidden.
    if (unsortedColumns.isNotEmpty()) {
        // A picked column becomes a new sort appended after the existing ones, and the append runs
        // through closeLayerAnd.
        DatabaseMenuLayer(
            title = stringResource(Res.string.database_add_sort),
            icon = { DatabaseOptionIcon(Res.drawable.plus) },
        ) { closeLayerAnd ->
            DatabaseColumnChoices(
                block = block,
                columns = unsortedColumns,
                selectedColumn = null,
                onPick = { target -> closeLayerAnd { setSorts(sorts + DatabaseSort(target)) } },
            )
        }
    }
    // This branch is reached only when at least one sort exists. Clearing sends an empty list, so
    // the next composition falls back to the first-sort picker.
    DatabaseMenuOption(
        title = stringResource(Res.string.database_remove_all_sorts),
        icon = { Icon(painterResource(Res.drawable.trash), contentDescription = null) },
        color = MaterialTheme.colorScheme.error,
        onClick = { setSorts(emptyList()) },
    )
}

/**
 * Renders one row for a single sort: a column picker, an order picker and a remove icon. Each
 * choice copies the sort with one field changed and reports the copy through onChange. Where the
 * copy lands in the list is left to the caller.
 */
@Composable
private fun DatabaseSortEditor(
    block: DatabaseBlock,
    sort: DatabaseSort,
    columnsToPick: List<DatabaseColumnTarget>,
    onChange: (DatabaseSort) -> Unit,
    onRemove: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = databaseMenuRowInset, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The current target is marked as selected. Only the columns the caller allowed are
        // listed, so this sort cannot take another sort's column.
        DatabaseMenuLayer(
            title = stringResource(Res.string.database_sort_by),
            triggerContent = { openLayer ->
                MenuChoiceButton(
                    label = block.displayLabelOf(sort.target),
                    onClick = openLayer,
                )
            },
            fullWidth = false,
        ) { closeLayerAnd ->
            DatabaseColumnChoices(
                block = block,
                columns = columnsToPick,
                selectedColumn = sort.target,
                onPick = { target -> closeLayerAnd { onChange(sort.copy(target = target)) } },
            )
        }
        Spacer(Modifier.width(8.dp))
        // The trigger label follows isDescending, showing descending when it is true and ascending
        // otherwise.
        DatabaseMenuLayer(
            title = stringResource(Res.string.database_sort_order),
            triggerContent = { openLayer ->
                MenuChoiceButton(
                    label = stringResource(
                        if (sort.isDescending) Res.string.database_sort_descending
                        else Res.string.database_sort_ascending,
                    ),
                    onClick = openLayer,
                )
            },
            fullWidth = false,
        ) { closeLayerAnd ->
            DatabaseMenuOption(
                title = stringResource(Res.string.database_sort_ascending),
                icon = { Icon(painterResource(Res.drawable.arrow_up), contentDescription = null) },
                selected = !sort.isDescending,
                onClick = { closeLayerAnd { onChange(sort.copy(isDescending = false)) } },
            )
            DatabaseMenuOption(
                title = stringResource(Res.string.database_sort_descending),
                icon = { Icon(painterResource(Res.drawable.arrow_down), contentDescription = null) },
                selected = sort.isDescending,
                onClick = { closeLayerAnd { onChange(sort.copy(isDescending = true)) } },
            )
        }
        // The weighted spacer takes all leftover width, which pushes the remove icon to the row's
        // end.
        Spacer(Modifier.weight(1f))
        IconTooltip(stringResource(Res.string.database_remove_sort)) {
            // Clipping before clickable keeps the press ripple circular. Padding after clickable
            // enlarges the tap area to 14 plus 4 on each side, or 22 dp.
            Icon(
                painter = painterResource(Res.drawable.x),
                contentDescription = stringResource(Res.string.database_remove_sort),
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable(onClick = onRemove)
                    .padding(4.dp)
                    .size(14.dp),
                tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            )
        }
    }
}

/**
 * Lists one option per column, in the order given. When selectedColumn is null, each option
 * receives null for selected rather than false. Otherwise only the option matching selectedColumn
 * receives true.
 */
@Composable
fun DatabaseColumnChoices(
    block: DatabaseBlock,
    columns: List<DatabaseColumnTarget>,
    selectedColumn: DatabaseColumnTarget?,
    onPick: (DatabaseColumnTarget) -> Unit,
) {
    columns.forEach { target ->
        DatabaseMenuOption(
            title = block.displayLabelOf(target),
            selected = selectedColumn?.let { target == it },
            onClick = { onPick(target) },
            icon = {
                DatabaseOptionIcon(block.iconOf(target))
            },
        )
    }
}
