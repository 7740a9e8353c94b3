package com.fendato.presentation.home.overview

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.sync.SyncCoordinator
import com.fendato.domain.util.time.DateTextStyle
import com.fendato.domain.util.time.formatDate
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/** The month heading of a note time, as the overview lists group their blocks. */
internal fun monthYearOf(epochMillis: Long): String {
    val date = kotlin.time.Instant.fromEpochMilliseconds(epochMillis).toLocalDateTime(TimeZone.currentSystemDefault()).date
    return formatDate(LocalDate(date.year, date.month, 1), DateTextStyle.MONTH_YEAR)
}

/** Appends [block] to the Inbox note (the first titled "Inbox" in any case), made in [spaceId] when missing. */
internal suspend fun NoteRepository.appendToInbox(block: NoteBlock, spaceId: String) {
    SyncCoordinator.mutex.withLock {
        val now = System.currentTimeMillis()
        val inbox = getAllNotes().first().find { it.title.equals("Inbox", ignoreCase = true) }
            ?: NoteMetadataEntity(UUID.randomUUID().toString(), "Inbox", createdAt = now, updatedAt = now, spaceId = spaceId)
        val content = getNoteContent(inbox.noteId) ?: NoteContent(blocks = emptyList())
        saveNote(inbox.copy(updatedAt = now), NoteContent(blocks = content.blocks + block))
    }
}
