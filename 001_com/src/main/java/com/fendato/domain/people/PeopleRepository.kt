package com.fendato.domain.people

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.PersonDetailBlock
import com.fendato.domain.model.PersonDetailKind
import kotlinx.coroutines.flow.Flow

/**
 * People notes: persons with their details and the events that tag them.
 */
interface PeopleRepository {

    /** People as note metadata. */
    fun observePeople(): Flow<List<NoteMetadataEntity>>

    /** One person with their details. */
    fun observePerson(personNoteId: String): Flow<PersonWithDetails?>

    /** Live list of people with their details. */
    fun observePeopleWithDetails(): Flow<List<PersonWithDetails>>

    /** Live upcoming and past events that tag this person. */
    fun observeEventsWithPerson(personNoteId: String): Flow<EventsWithPerson>

    /** Live event groups for every person, keyed by person note id. */
    fun observeEventsWithEachPerson(): Flow<Map<String, EventsWithPerson>>

    /** Create a person with the given name; returns the new note id. */
    suspend fun createPerson(name: String): String

    /**
     * Import device contacts as person notes. [savePhoto] stores a
     * contact photo and returns its key; [onContactHandled] reports
     * progress.
     *
     * Returns the outcome.
     */
    suspend fun createPeopleFromContacts(
        contacts: List<ContactToImport>,
        savePhoto: suspend (ByteArray) -> String?,
        onContactHandled: (imported: Int) -> Unit,
    ): ContactImportResult

    /** Rename a person. */
    suspend fun renamePerson(personNoteId: String, newName: String)

    /**
     * Add a detail to a person; returns the new detail, or null when it
     * wasn't added.
     */
    suspend fun addDetail(
        personNoteId: String,
        kind: PersonDetailKind,
        label: String?,
        value: String,
    ): PersonDetailBlock?

    /** Edit a detail of a person. */
    suspend fun updateDetail(personNoteId: String, detail: PersonDetailBlock)

    /** Remove a detail from a person. */
    suspend fun removeDetail(personNoteId: String, detailId: String)

    /** Move a person to the trash. */
    suspend fun moveToTrash(personNoteId: String)

    /**
     * Delete the person if nothing is left on it; returns whether it was
     * deleted.
     */
    suspend fun deletePersonIfLeftEmpty(personNoteId: String): Boolean
}
