package com.fendato.domain.database

import com.fendato.data.local.room.dao.BlockDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.domain.backup.manual.decodeBlockOrNull
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.sync.SyncEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * Makes the rows of repeating templates: for each template of a database not in the trash whose
 * row is due, one row from the template for the latest due day, then marks that day done in the
 * database's shared settings.
 */
class RepeatingTemplateRowCreator(
    private val noteDao: NoteDao,
    private val blockDao: BlockDao,
    private val noteRepository: NoteRepository,
) {
    /** Makes the rows due by [now] and returns when the next one is due (a day on when none is). */
    suspend fun createRowsDueAt(now: LocalDateTime): LocalDateTime = withContext(Dispatchers.IO) {
        val settingsBlocks = blockDao.findBlocksContainingIncludingDeleted(REPEATING_TEMPLATES_FIELD)
            .mapNotNull { row -> decodeBlockOrNull(row.blockDataJson) as? DatabaseBlock }
            .filter { it.holdsSharedSettings && !it.isDeleted && it.repeatingTemplates.isNotEmpty() }
            .filter { noteDao.getNoteById(databaseNoteId(it.databaseId))?.trashedAt == null }
        for (settings in settingsBlocks) {
            for ((templateNoteId, repeat) in settings.repeatingTemplates) {
                val date = repeat.dateToCreateAt(now) ?: continue
                noteRepository.createDatabaseRowFromTemplate(settings.databaseId, templateNoteId)
                    ?.let { SyncEventBus.emitSyncCompleted(it) }
                val done = repeat.copy(lastCreatedOn = date)
                noteRepository.changeDatabaseSettings(settings.databaseId) { saved ->
                    withEditsFrom(
                        saved,
                        saved.copy(repeatingTemplates = saved.repeatingTemplates + (templateNoteId to done)),
                        System.currentTimeMillis(),
                    )
                }
            }
        }
        settingsBlocks.flatMap { it.repeatingTemplates.values }
            .mapNotNull { it.nextDueTimeAfter(now) }
            .minOrNull()
            ?: now.toInstant(TimeZone.currentSystemDefault()).plus(1, DateTimeUnit.DAY, TimeZone.currentSystemDefault())
                .toLocalDateTime(TimeZone.currentSystemDefault())
    }

    private companion object {
        /** Block data field that holds a database's repeating templates. */
        const val REPEATING_TEMPLATES_FIELD = "repeatingTemplates"
    }
}
