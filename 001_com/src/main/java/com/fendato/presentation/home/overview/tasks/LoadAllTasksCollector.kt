/*
 * Merges a fresh load of calendar task rows into the view model's active and completed block
 * lists. Rows are split by checked state, the repeat-day maps and block locations are refreshed,
 * and then each list is rebuilt. Blocks toggled locally within 2 seconds, or edited within 3
 * seconds or marked dirty, keep their local values over the database copy. Blocks that now belong
 * to the other list, or have no row at all, are dropped unless the session cache still holds them.
 * Database rows not yet shown are appended, and the loading flag is cleared at the end.
 */
package com.fendato.presentation.home.overview.tasks

import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.data.local.room.entity.TaskSource
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteBlock
import kotlinx.coroutines.flow.update

internal class LoadAllTasksCollector(private val viewModel: TasksViewModel) {
    operator fun invoke(allTasks: List<CalendarTaskEntity>) {
        // partition puts rows where the predicate is true first, so checked rows become
        // completedTasks.
        val (completedTasks, activeTasks) = allTasks.partition { it.isChecked }
        // associateBy keeps the last row when two rows share a blockId.
        val activeTasksById = activeTasks.associateBy { it.blockId }
        val completedTasksById = completedTasks.associateBy { it.blockId }

        viewModel.unfinishedRepeatDaysByBlockId.value = viewModel.repeatDaysByBlockId(activeTasks)
        viewModel.finishedRepeatDaysByBlockId.value = viewModel.repeatDaysByBlockId(completedTasks)

        val currentTime = System.currentTimeMillis()

        allTasks.forEach { task ->
            viewModel.blockSourceMap[task.blockId] = BlockLocation(
                noteId = task.noteId,
                isDaily = task.sourceType == TaskSource.DAILY
            )
            // A block with a database row leaves the session cache, so the cache keeps only blocks
            // that are absent from this load.
            viewModel.sessionBlockCache.remove(task.blockId)
        }
        // Adds locations for the cached blocks that have no database row.
        viewModel.blockSourceMap.putAll(viewModel.sessionBlockCache)
        // toMap publishes a snapshot, so later changes to blockSourceMap are not seen through this
        // value.
        viewModel._blockLocations.value = viewModel.blockSourceMap.toMap()

        // Blocks toggled (2s) or edited (3s) locally keep their local state over the database copy
        viewModel._activeBlocks.update { currentList ->
            val updatedList = currentList.mapNotNull { block: NoteBlock ->
                val lastToggle = viewModel.localToggleTimestamps[block.id] ?: 0L
                // A missing timestamp counts as 0 and is never recent; for example, a toggle at
                // 10000 and a load at 11500 gives 1500 < 2000, so the block is kept untouched.
                val isRecentToggle = (currentTime - lastToggle) < 2000

                if (isRecentToggle) return@mapNotNull block

                val dbTask = activeTasksById[block.id]
                if (dbTask != null) {
                    val lastEdit = viewModel.localEditTimestamps[block.id] ?: 0L
                    val isRecentEdit = (currentTime - lastEdit) < 3000 || viewModel.dirtyBlocks.contains(block.id)
                    val text = if (isRecentEdit) (block as CheckboxBlock).text else dbTask.text
                    // Recurring tasks take their reminder from the database; other tasks keep the
                    // reminder already on the block.
                    val reminderTimestamp = if (dbTask.recurrenceFrequency != null) dbTask.reminderTimestamp else (block as CheckboxBlock).reminderTimestamp

                    (block as CheckboxBlock).copy(
                        text = text,
                        isChecked = false,
                        reminderTimestamp = reminderTimestamp
                    )
                } else {
                    // An unchecked row has vanished: drop the block if it is now checked, keep it
                    // if only the session cache knows it, otherwise drop it.
                    if (completedTasksById.containsKey(block.id)) null else if (viewModel.sessionBlockCache.containsKey(block.id)) block else null
                }
            }.toMutableList()

            activeTasks.forEach { task ->
                val lastToggle = viewModel.localToggleTimestamps[task.blockId] ?: 0L
                // Rows toggled within 2 seconds are not re-added, so a task just moved away does
                // not reappear here.
                if ((currentTime - lastToggle) >= 2000 && updatedList.none { it.id == task.blockId }) {
                    updatedList.add(
                        CheckboxBlock(
                            task.blockId,
                            task.text,
                            false,
                            0,
                            reminderTimestamp = task.reminderTimestamp
                        )
                    )
                }
            }
            updatedList
        }

        // Mirrors the active pass with checked rows, forcing isChecked to true.
        viewModel._completedBlocks.update { currentList ->
            val updatedList = currentList.mapNotNull { block: NoteBlock ->
                val lastToggle = viewModel.localToggleTimestamps[block.id] ?: 0L
                val isRecentToggle = (currentTime - lastToggle) < 2000

                if (isRecentToggle) return@mapNotNull block

                val dbTask = completedTasksById[block.id]
                if (dbTask != null) {
                    val lastEdit = viewModel.localEditTimestamps[block.id] ?: 0L
                    val isRecentEdit = (currentTime - lastEdit) < 3000 || viewModel.dirtyBlocks.contains(block.id)
                    val text = if (isRecentEdit) (block as CheckboxBlock).text else dbTask.text
                    val reminderTimestamp = if (dbTask.recurrenceFrequency != null) dbTask.reminderTimestamp else (block as CheckboxBlock).reminderTimestamp

                    (block as CheckboxBlock).copy(
                        text = text,
                        isChecked = true,
                        reminderTimestamp = reminderTimestamp
                    )
                } else {
                    // A block now found among active rows moves to the other list, so it is
                    // dropped here.
                    if (activeTasksById.containsKey(block.id)) null else if (viewModel.sessionBlockCache.containsKey(block.id)) block else null
                }
            }.toMutableList()

            completedTasks.forEach { task ->
                val lastToggle = viewModel.localToggleTimestamps[task.blockId] ?: 0L
                if ((currentTime - lastToggle) >= 2000 && updatedList.none { it.id == task.blockId }) {
                    updatedList.add(
                        CheckboxBlock(
                            task.blockId,
                            task.text,
                            true,
                            0,
                            reminderTimestamp = task.reminderTimestamp
                        )
                    )
                }
            }
            updatedList
        }

        // Cleared only after both lists have been rebuilt.
        viewModel._isLoading.value = false
    }
}
