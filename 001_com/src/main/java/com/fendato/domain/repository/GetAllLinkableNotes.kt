/*
 * Each list the given flow emits is passed through withoutWatchlistPages before it reaches
 * collectors.
 */
package com.fendato.domain.repository

import com.fendato.data.local.room.entity.NoteMetadataEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun NoteRepositoryImpl.getAllLinkableNotes(
    flow: Flow<List<NoteMetadataEntity>>
): Flow<List<NoteMetadataEntity>> = flow.map { withoutWatchlistPages(it) }
