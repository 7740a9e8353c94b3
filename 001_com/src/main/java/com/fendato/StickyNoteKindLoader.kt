/*
 * Reads a note's kind into a produceState value, falling back to NOTE when no note has that id.
 */
package com.fendato

import androidx.compose.runtime.ProduceStateScope
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.domain.repository.NoteRepository
import org.koin.core.context.GlobalContext

internal suspend fun ProduceStateScope<NoteKind?>.loadStickyNoteKind(stickyNoteId: String) {
    // The repository is fetched from Koin's global container, so Koin must be started first.
    val repository = GlobalContext.get().get<NoteRepository>()
    val entity = repository.getNoteById(stickyNoteId)
    value = entity?.kind ?: NoteKind.NOTE
}
