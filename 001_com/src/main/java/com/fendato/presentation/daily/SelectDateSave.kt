package com.fendato.presentation.daily

import com.fendato.domain.model.NoteBlock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.datetime.LocalDate

internal class SelectDateSave(
    private val wasLoaded: Boolean,
    private val dateToSave: String?,
    private val viewModel: DailyEditorViewModel,
    private val date: LocalDate,
    private val blocksToSave: List<NoteBlock>,
) {
    suspend operator fun invoke() {
        // Skips the save when nothing was loaded or no date is set, so an unloaded day is never
        // written.
        if (wasLoaded && dateToSave != null) {
            try {
                // Save the previously loaded day even if the caller gets cancelled.
                kotlinx.coroutines.withContext(Dispatchers.IO + NonCancellable) {
                    viewModel.saveDailyBlocks(
                        dateStr = dateToSave,
                        blocks = blocksToSave
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // The unsaved day stays open, and selected again, instead of [date] loading over it.
                viewModel.selectDate(LocalDate.parse(dateToSave))
                return
            }
        }

        viewModel.loadDailyNote(date.toString())
    }
}
