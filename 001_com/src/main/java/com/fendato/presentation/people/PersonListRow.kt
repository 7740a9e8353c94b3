package com.fendato.presentation.people

import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity

/**
 * One people-list entry: the person note plus the detail the row previews.
 *
 * @property person The person note.
 * @property nextEvent The event shown for them, or null.
 * @property eventCount How many events they're linked to.
 */
data class PersonListRow(
    val person: NoteMetadataEntity,
    val nextEvent: CalendarTaskEntity?,
    val eventCount: Int,
)
