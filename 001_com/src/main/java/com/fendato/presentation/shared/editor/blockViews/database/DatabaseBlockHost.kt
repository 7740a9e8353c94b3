package com.fendato.presentation.shared.editor.blockViews.database

import com.fendato.domain.database.DatabaseRowChange
import com.fendato.domain.database.DatabaseSettingsChange
import com.fendato.domain.database.HistoryDirection
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.NoteBlock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The database blocks of one editor and their undo history. A step holds the row changes and the
 * settings changes one edit made; text edits with the same typing key join the step before them.
 * Steps recorded under an older [historyGeneration] than the current one are dropped.
 */
class DatabaseBlockHost internal constructor(
    private val blocks: StateFlow<List<NoteBlock>>,
    private val editor: DatabaseBlockEditor,
) {
    internal class Step(
        val rowChanges: List<DatabaseRowChange>,
        val settingsChanges: List<DatabaseSettingsChange>,
        val typingKey: String?,
    )

    private val undoSteps = ArrayDeque<Step>()
    private val redoSteps = ArrayDeque<Step>()
    private val _canUndo = MutableStateFlow(false)
    val canUndo: StateFlow<Boolean> = _canUndo.asStateFlow()
    private val _canRedo = MutableStateFlow(false)
    val canRedo: StateFlow<Boolean> = _canRedo.asStateFlow()

    /** Raised each time the history is cleared, so edits begun before that record nothing. */
    var historyGeneration: Int = 0
        private set

    /** The database block [blockId] of this editor with its database's current settings. */
    fun findDatabaseBlock(blockId: String): DatabaseBlock? =
        blocks.value.firstNotNullOfOrNull { (it as? DatabaseBlock)?.takeIf { block -> block.id == blockId && !block.isDeleted } }
            ?.let(editor::withSettings)

    fun recordDatabaseRowStep(changes: List<DatabaseRowChange>, typingKey: String?, historyGeneration: Int) =
        record(Step(changes, emptyList(), typingKey), historyGeneration)

    internal fun recordSettingsStep(change: DatabaseSettingsChange, historyGeneration: Int) =
        record(Step(emptyList(), listOf(change), null), historyGeneration)

    /** Changes the block's database settings by [change] and records it with [rowChanges] as one step. */
    suspend fun changeDatabaseBlockTogetherWithRows(
        blockId: String,
        rowChanges: List<DatabaseRowChange>,
        historyGeneration: Int,
        change: (DatabaseBlock) -> DatabaseBlock,
    ) {
        val settingsChange = editor.changeSettingsNow(blockId, change)
        record(Step(rowChanges, listOfNotNull(settingsChange), null), historyGeneration)
    }

    private fun record(step: Step, generation: Int) {
        if (generation != historyGeneration) return
        if (step.rowChanges.isEmpty() && step.settingsChanges.isEmpty()) return
        val last = undoSteps.lastOrNull()
        if (step.typingKey != null && last?.typingKey == step.typingKey) {
            undoSteps[undoSteps.lastIndex] = Step(joined(last.rowChanges, step.rowChanges), last.settingsChanges, step.typingKey)
        } else {
            undoSteps.addLast(step)
        }
        redoSteps.clear()
        _canUndo.value = true
        _canRedo.value = false
    }

    // Changes of one cell or title join into one going from the first before to the last after.
    private fun joined(earlier: List<DatabaseRowChange>, later: List<DatabaseRowChange>): List<DatabaseRowChange> =
        later.fold(earlier) { list, change ->
            val at = list.indexOfFirst { it.rowNoteId == change.rowNoteId && it::class == change::class }
            val before = list.getOrNull(at)
            when {
                before is DatabaseRowChange.Cell && change is DatabaseRowChange.Cell && before.before.id == change.before.id ->
                    list.toMutableList().apply { set(at, change.copy(before = before.before)) }
                before is DatabaseRowChange.Title && change is DatabaseRowChange.Title ->
                    list.toMutableList().apply { set(at, change.copy(before = before.before)) }
                else -> list + change
            }
        }

    /** Undoes the last step; false when there is none. */
    suspend fun undo(): Boolean = move(undoSteps, redoSteps, HistoryDirection.UNDO)

    suspend fun redo(): Boolean = move(redoSteps, undoSteps, HistoryDirection.REDO)

    private suspend fun move(from: ArrayDeque<Step>, to: ArrayDeque<Step>, direction: HistoryDirection): Boolean {
        val step = from.removeLastOrNull() ?: return false
        val generation = historyGeneration
        editor.applyHistoryStep(step.rowChanges, direction, step.settingsChanges)
        if (generation == historyGeneration) to.addLast(Step(step.rowChanges, step.settingsChanges, null))
        _canUndo.value = undoSteps.isNotEmpty()
        _canRedo.value = redoSteps.isNotEmpty()
        return true
    }

    fun clearHistory() {
        historyGeneration++
        undoSteps.clear()
        redoSteps.clear()
        _canUndo.value = false
        _canRedo.value = false
    }
}
