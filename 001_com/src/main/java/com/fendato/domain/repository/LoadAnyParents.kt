package com.fendato.domain.repository

import com.fendato.data.local.room.entity.NoteMetadataEntity

/**
 * Loads the rows for the given note ids, templates included.
 */
internal class LoadAnyParents(private val repository: NoteRepositoryImpl) {
    /**
     * Passes noteIds to the DAO as given, without deduplication or an empty-list check.
     */
    suspend operator fun invoke(noteIds: List<String>): List<NoteMetadataEntity> = repository.noteDao.getNotesByIdsIncludingTemplates(noteIds)

}
