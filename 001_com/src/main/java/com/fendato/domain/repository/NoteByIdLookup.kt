/*
 * Suspending lookup of a single note's metadata by id through the DAO; it may return null.
 */
package com.fendato.domain.repository

import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.entity.NoteMetadataEntity

internal class NoteByIdLookup(private val dao: NoteDao) {
    suspend operator fun invoke(id: String): NoteMetadataEntity? = dao.getNoteById(id)
}
