/*
 * Lets the user edit the keyboard toolbar by loading the stored ordered entries once, keeping them
 * in a snapshot list that drives the UI, and writing the whole list back after every removal,
 * addition or reorder. The upper group shows the current entries with drag reordering, limited to
 * the list's measured window bounds. The lower group offers every toolbar item with an add action.
 */
package com.fendato.presentation.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.editor.toolbar.KeyboardToolbarItem
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.settings_item_keyboard_toolbar
import fendato.shared.generated.resources.settings_toolbar_empty
import fendato.shared.generated.resources.settings_toolbar_group_available
import fendato.shared.generated.resources.settings_toolbar_group_in_toolbar
import fendato.shared.generated.resources.settings_toolbar_reorder_footnote
import org.jetbrains.compose.resources.stringResource

@Composable
fun KeyboardToolbarSettingsScreen(
    dependencies: AppServiceDependencies,
    onBack: () -> Unit,
) {
    // remember keeps one repository for the life of this composition, so entries are fetched only
    // on first composition.
    val repository = remember { dependencies.getKeyboardToolbarRepository() }
    var topBarHeightPx by remember { mutableFloatStateOf(0f) }
    val toolbarEntries =
        remember {
            // Ids are assigned by load position, so a stored list of n entries gets ids 0 to n-1
            // regardless of what was saved.
            val loaded = repository.getOrderedEntries()
            mutableStateListOf<ToolbarEntry>().apply {
                loaded.forEachIndexed { index, rawEntry ->
                    add(rawEntry.toUiEntry(id = index))
                }
            }
        }
    var listBoundsInWindow by remember { mutableStateOf(Rect.Zero) }
    // Starts one above the largest id so new entries never collide: ids 0,1,2 give 3, and an empty
    // list gives -1+1 = 0. The counter only grows, so ids of removed entries are not reused.
    var nextEntryId by remember { mutableIntStateOf((toolbarEntries.maxOfOrNull { it.id } ?: -1) + 1) }
    val listState = rememberLazyListState()

    // Each save rewrites the full ordered list in stored form rather than applying a single
    // change.
    val saveToolbarEntries = {
        repository.setOrderedEntries(toolbarEntries.map(ToolbarEntry::toStoredEntry))
    }

    SettingsScaffold(
        title = stringResource(Res.string.settings_item_keyboard_toolbar),
        onBack = onBack,
        onTopBarHeightChanged = { topBarHeightPx = it },
    ) {
        LazyColumn(
            state = listState,
            modifier = Modifier.onGloballyPositioned { listBoundsInWindow = it.boundsInWindow() },
        ) {
            item {
                SettingsGroup(stringResource(Res.string.settings_toolbar_group_in_toolbar)) {
                    if (toolbarEntries.isEmpty()) {
                        Text(
                            text = stringResource(Res.string.settings_toolbar_empty),
                            modifier = Modifier.padding(16.dp),
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.55f),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    } else {
                        // The upper limit is the list's top shifted down by the measured top-bar
                        // height, e.g. list top 0 px with a 150 px bar gives 150 px. Removal drops
                        // the entry from the snapshot list before saving, and the last argument
                        // persists the new order after a reorder.
                        ReorderableToolbarEntries(
                            toolbarEntries,
                            listState,
                            listBoundsInWindow.top + topBarHeightPx,
                            listBoundsInWindow.bottom,
                            { entry: ToolbarEntry ->
                                toolbarEntries.remove(entry)
                                saveToolbarEntries()
                            },
                            saveToolbarEntries,
                        )
                    }
                    // The footnote is shown in both the empty and non-empty cases.
                    SettingsFootnote(stringResource(Res.string.settings_toolbar_reorder_footnote))
                }
            }
            item {
                SettingsGroup(stringResource(Res.string.settings_toolbar_group_available)) {
                    // Every item is offered even if it is already in the toolbar, so duplicates
                    // can be added; their distinct ids keep them apart in the list.
                    KeyboardToolbarItem.entries.forEach { item ->
                        AvailableToolbarItemRow(
                            item = item,
                            onAdd = {
                                toolbarEntries.add(
                                    ToolbarEntry(
                                        id = nextEntryId,
                                        item = item,
                                    ),
                                )
                                nextEntryId += 1
                                saveToolbarEntries()
                            },
                        )
                    }
                }
            }
        }
    }
}
