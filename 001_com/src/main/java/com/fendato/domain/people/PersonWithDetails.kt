package com.fendato.domain.people

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.PersonDetailBlock

/** A person with all of their detail blocks (soft-deleted ones included). */
data class PersonWithDetails(
    val person: NoteMetadataEntity,
    val details: List<PersonDetailBlock>,
)
