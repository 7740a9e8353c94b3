/*
 * Forwards each received list of note metadata downstream as picker person options, one per entry,
 * in the same order.
 */
package com.fendato.presentation.calendar

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.presentation.shared.components.PersonOption

import kotlinx.coroutines.flow.FlowCollector

/** The FlowCollector the PersonOptionFlow decorator wraps. */
class PersonOptionCollector<T>(
	private val downstream: FlowCollector<List<PersonOption>>,
) : FlowCollector<T> {
	override suspend fun emit(value: T) {
		downstream.emit(value.toPersonOptions())
	}

	/**
	 * A non-List value throws ClassCastException; an empty list emits an empty list.
	 */
	private fun T.toPersonOptions(): List<PersonOption> =
		(this as List<NoteMetadataEntity>).map { person ->
			PersonOption(
				person.noteId,
				person.title,
				person.icon,
				person.coverImagePath,
			)
		}
}
