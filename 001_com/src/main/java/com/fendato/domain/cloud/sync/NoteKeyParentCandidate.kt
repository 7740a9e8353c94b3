/*
 * Wraps noteKeyParentCandidateOf as a function object, passing each note through and returning its
 * nullable String.
 */
package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.entity.NoteMetadataEntity

/**
 * Function reference to the top-level [noteKeyParentCandidateOf].
 */
internal object NoteKeyParentCandidate : (NoteMetadataEntity) -> String? {
    override fun invoke(note: NoteMetadataEntity) = noteKeyParentCandidateOf(note)
}
