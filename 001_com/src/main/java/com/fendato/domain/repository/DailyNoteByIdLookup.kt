/*
 * Fetches a note's metadata by id straight from the DAO; the result may be null.
 */
package com.fendato.domain.repository

import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.entity.NoteMetadataEntity

internal class DailyNoteByIdLookup(private val dao: NoteDao) {
        suspend operator fun invoke(id: String): NoteMetadataEntity? = dao.getNoteById(id)
    }
