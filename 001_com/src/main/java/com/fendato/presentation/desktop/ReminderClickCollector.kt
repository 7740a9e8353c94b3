/*
 * Turns each clicked reminder's block id into navigation. Birthday reminders and person notes open
 * the person note view. Any other target switches space if needed, then shows a daily page or a
 * note in the split view's focused pane. The target lookup and the note's kind lookup run on the
 * IO dispatcher. The pending id on ReminderClickBus is consumed on each branch.
 */
package com.fendato.presentation.desktop

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.domain.people.personNoteIdOfBirthdayReminder
import com.fendato.domain.reminders.ReminderClickBus
import com.fendato.domain.reminders.ReminderTargetResolver
import com.fendato.domain.repository.NoteRepository
import com.fendato.presentation.daily.DailyEditorViewModel
import com.fendato.presentation.space.SpaceViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kotlinx.datetime.LocalDate
import kotlin.reflect.KProperty

/** The focused pane of the split view, read and replaced as one property. */
internal operator fun DesktopSplitState.getValue(thisRef: Any?, property: KProperty<*>): DetailPane =
    focusedPane ?: DetailPane.Empty

internal operator fun DesktopSplitState.setValue(thisRef: Any?, property: KProperty<*>, value: DetailPane) =
    setFocusedPane(value)

internal class ReminderClickCollector(
    private val spaceViewModel: SpaceViewModel,
    private val dailyViewModel: DailyEditorViewModel,
    private val openedPersonNoteId: MutableState<String?>,
    private val isPeeking: MutableState<Boolean>,
    private val reminderTargetResolver: ReminderTargetResolver,
    private val noteRepository: NoteRepository,
    private val activeSpaceId: State<String?>,
    private val isOpeningReminderTarget: MutableState<Boolean>,
    private val scope: CoroutineScope,
    detail: DesktopSplitState,
) : FlowCollector<String> {
    // Reads and writes go through the getValue/setValue operators above, so an assignment here
    // replaces the split state's focused pane.
    private var detailPane: DetailPane by detail

    override suspend fun emit(blockId: String) {
        // Birthday reminders route directly to the person note.
        val birthdayPersonNoteId = personNoteIdOfBirthdayReminder(blockId)
        if (birthdayPersonNoteId != null) {
            ReminderClickBus.consumePendingBlockId()
            openedPersonNoteId.value = birthdayPersonNoteId
            isPeeking.value = false
            return
        }
        // Resolve the target (spaceId + noteId + date) for this reminder.
        val target = withContext(Dispatchers.IO) {
            reminderTargetResolver.resolve(blockId)
        }
        // Consume the pending block id.
        ReminderClickBus.consumePendingBlockId()
        // The pending id has already been consumed, so it is cleared even when no target resolves.
        if (target == null) return
        // Person notes open in a peek without opening their space.
        val isPersonNote =
            withContext(Dispatchers.IO) {
                noteRepository.getNoteById(target.noteId)?.kind == NoteKind.PERSON
            }
        if (isPersonNote) {
            openedPersonNoteId.value = target.noteId
            isPeeking.value = false
            return
        }
        // The space is switched only when the target lies in another space and its id is not the
        // literal "account". The flag records that this switch was started by a reminder.
        if (target.spaceId != activeSpaceId.value && target.spaceId != "account") {
            isOpeningReminderTarget.value = true
            spaceViewModel.openSpace(target.spaceId)
        }
        val targetDate =
            target.dateString?.let {
                // A malformed date string gives null instead of throwing, which sends the click to
                // the plain note pane.
                scope.runCatching { LocalDate.parse(it) }.getOrNull()
            }
        // Both checks are needed: a daily target without a parseable date falls back to opening
        // its note by id.
        if (target.isDaily && targetDate != null) {
            dailyViewModel.selectDate(targetDate)
            detailPane = DetailPane.Daily(targetDate)
        } else {
            detailPane = DetailPane.Note(target.noteId)
        }
        isPeeking.value = false
    }
}
