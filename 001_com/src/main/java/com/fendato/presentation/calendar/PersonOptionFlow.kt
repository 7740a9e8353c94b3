/*
 * Wraps a metadata flow so that collecting it yields person option lists, with each emission
 * converted by a PersonOptionCollector.
 */
package com.fendato.presentation.calendar

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.presentation.shared.components.PersonOption

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Decorator mapping person metadata to picker [PersonOption]s. */
class PersonOptionFlow(
	private val upstream: Flow<List<NoteMetadataEntity>>,
) : Flow<List<PersonOption>> {
	override suspend fun collect(collector: FlowCollector<List<PersonOption>>) {
		// Each collect call starts its own upstream collection.
		upstream.collect(PersonOptionCollector(collector))
	}
}
