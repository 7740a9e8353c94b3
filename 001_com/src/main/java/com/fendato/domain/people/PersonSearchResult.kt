package com.fendato.domain.people

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.PersonDetailBlock

/**
 * A contact matched by a query, plus the detail to show with it: the detail that matched, or for a
 * name match the contact's first phone (else first email).
 *
 * @property shownDetail null when the name matched and the contact has no phone or email.
 */
data class PersonSearchResult(
    val person: NoteMetadataEntity,
    val shownDetail: PersonDetailBlock?,
)
