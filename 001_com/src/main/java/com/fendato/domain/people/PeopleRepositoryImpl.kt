package com.fendato.domain.people

import com.fendato.data.local.room.dao.BlockDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteBlockSerializer
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.PersonDetailBlock
import com.fendato.domain.model.PersonDetailKind
import com.fendato.domain.model.TextBlock
import com.fendato.domain.model.markDeleted
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.sync.SyncCoordinator
import kotlin.time.Clock
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Instant
import kotlin.uuid.Uuid
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * 366 covers a full year either way, leap years included.
 */
private const val DAYS_OF_REPEATING_EVENTS_LOOKED_AT_EACH_WAY = 366

/**
 * People are notes of kind PERSON. Their details and their own text are the note's blocks
 * (NoteBlockEntity): a PersonDetailBlock (phone / email / home / birthday / other) per contact line,
 * or an ordinary TextBlock the owner typed. Writes read the person's note + its blocks, change the
 * one thing, and write it back through the one existing save path (NoteRepository.saveNoteInSpace)
 * while holding the sync mutex. The flows run off main (.flowOn) so a big people list never stalls
 * the UI, and the person detail flow emits null when the opened note isn't a person.
 */
class PeopleRepositoryImpl(
    private val noteDao: NoteDao,
    private val blockDao: BlockDao,
    private val noteRepository: NoteRepository,
    private val clock: Clock = Clock.System,
) : PeopleRepository {

    /** Block codec for stored block rows (unknown keys ignored). */
    private val blockJson = Json { ignoreUnknownKeys = true }

    override fun observePeople(): Flow<List<NoteMetadataEntity>> = noteDao.observePeople("account")

    override fun observePerson(personNoteId: String): Flow<PersonWithDetails?> =
        combine(
            noteDao.observeNoteById(personNoteId),
            blockDao.observeBlocksForNote(personNoteId),
        ) { entity, blocks ->
            // A note that is gone, or is no longer a person, yields null rather than crashing, so
            // the detail view can fall away if it was removed somewhere else.
            val person = entity?.takeIf { it.kind == NoteKind.PERSON } ?: return@combine null
            PersonWithDetails(
                person = person,
                details = blocks.mapNotNull { it.toDetail() }.filterNot { it.isDeleted },
            )
        }.flowOn(Dispatchers.Default)

    override fun observePeopleWithDetails(): Flow<List<PersonWithDetails>> =
        combine(
            noteDao.observePeople("account"),
            blockDao.observeLiveDetailBlocksOfPeople("account"),
        ) { people, rows ->
            // Bucket the details by person in ONE pass (instead of re-filtering the whole list per
            // person), so a big people list still groups quickly.
            val detailsByPerson = rows.groupBy({ it.noteId }, { it.toDetail() })
            people.map { person ->
                PersonWithDetails(
                    person = person,
                    details = detailsByPerson[person.noteId].orEmpty().filterNotNull().filterNot { it.isDeleted },
                )
            }
        }.flowOn(Dispatchers.Default)

    override fun observeEventsWithPerson(personNoteId: String): Flow<EventsWithPerson> =
        PersonEventsFlow(observeEventsWithAnyone(), personNoteId)
            .flowOn(Dispatchers.Default)

    override fun observeEventsWithEachPerson(): Flow<Map<String, EventsWithPerson>> =
        EventsWithEachPersonFlow(observeEventsWithAnyone())
            .flowOn(Dispatchers.Default)

    /**
     * Events and their occurrences snapshotted together with ONE clock reading. Occurrences are
     * read for a window of 366 days either side of today. One minute-beat drives the pairing, so
     * "past or soon" advances as time does.
     */
    private fun observeEventsWithAnyone(): Flow<Pair<List<CalendarTaskEntity>, Instant>> =
        flow {
            // The day and the ±366-day window are fixed once, when the flow is collected.
            // Collected on a given day D, the range is D-366 to D+366 as ISO date strings. The
            // minute beat only refreshes the instant.
            val today = clock.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
            val from = today.minus(DAYS_OF_REPEATING_EVENTS_LOOKED_AT_EACH_WAY, DateTimeUnit.DAY)
            val to = today.plus(DAYS_OF_REPEATING_EVENTS_LOOKED_AT_EACH_WAY, DateTimeUnit.DAY)
            // combine emits once all three sources have emitted. After that, each tick re-pairs
            // the latest task lists with the new instant.
            val eventsWithPeople = combine(
                noteRepository.getAllTasksFlow(),
                noteRepository.getCalendarTasksInRange(from.toString(), to.toString()),
                everyMinute(),
            ) { allTasks, tasks, now -> EventsAndOccurrences()(allTasks, tasks, now) }
            emitAll(eventsWithPeople)
        }

    /** Emits the current instant once a minute, forever. */
    private fun everyMinute(): Flow<Instant> = flow {
        while (true) {
            // The first instant is emitted at once, without waiting a minute. The loop never ends
            // by itself; only cancelling the collector stops it.
            emit(clock.now())
            delay(1.minutes)
        }
    }

    /**
     * A blank name is stored as an empty title. Such a person with no blocks qualifies for
     * deletePersonIfLeftEmpty.
     */
    override suspend fun createPerson(name: String): String = withContext(Dispatchers.IO) {
        val now = nowMillis()
        // A person: a PERSON note with its title and no blocks of their own.
        val person = NoteMetadataEntity(
            noteId = Uuid.random().toString(),
            title = name.trim(),
            createdAt = now,
            snippet = "", // title-only — a person has no flat-text body
            spaceId = "account",
            kind = NoteKind.PERSON,
            updatedAt = now,
        )
        SyncCoordinator.mutex.withLock {
            noteRepository.saveNoteInSpace("account", person, NoteContent(blocks = emptyList()))
        }
        person.noteId
    }

    override suspend fun createPeopleFromContacts(
        contacts: List<ContactToImport>,
        savePhoto: suspend (ByteArray) -> String?,
        onContactHandled: (Int) -> Unit,
    ): ContactImportResult = withContext(Dispatchers.IO) {
        // Everyone already in the system; people created during this import are added as we go,
        // so a contact that resembles someone created earlier in this same import is recognized too.
        val existing = loadPeopleForCopyCheck().toMutableList()
        val headToTail = mutableListOf<String>()
        var copiesSkipped = 0
        var failures = 0
        // Contacts with the most details are handled first; sortedByDescending is stable, so ties
        // keep the caller's order. The index passed to onContactHandled counts positions in this
        // sorted order, not in the caller's list.
        val contactsInOrder = contacts.sortedByDescending { it.details.size }
        contactsInOrder.forEachIndexed { index, contact ->
            try {
                // Each contact is compared against everyone already stored and everyone created
                // earlier in this loop. A match counts as a skipped copy, and its photo is never
                // saved.
                if (existing.any { contactAddsNothingNewTo(contact, it.name, it.details) }) {
                    copiesSkipped += 1
                } else {
                    // Empty photo bytes count as no photo. A null from savePhoto also leaves the
                    // person without a photo.
                    val photoFileName = contact.photoBytes
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { bytes -> savePhoto(bytes) }
                    val created = createPersonFromContact(contact, photoFileName, takenNames = existing.map { it.name })
                    // Appending the new person here lets later, sparser contacts in the same batch
                    // be recognized as copies of it.
                    existing += created
                    headToTail += created.noteId
                }
            } catch (ce: CancellationException) {
                // A cancelled import must actually stop rather than roll on into the next contact.
                throw ce
            } catch (e: Exception) {
                // One weird card must not lose the rest of the batch — log it, count it, go on.
                e.printStackTrace()
                failures += 1
            }
            // Runs after every contact, whether it was created, skipped or failed. The count runs
            // from 1 up to contacts.size.
            onContactHandled(index + 1)
        }
        ContactImportResult(
            importedPersonNoteIds = headToTail,
            copiesSkipped = copiesSkipped,
            failures = failures,
        )
    }

    /** Reads back who's in the system now, in the shape the copy check compares against. */
    private suspend fun loadPeopleForCopyCheck(): List<PersonForCopyCheck> {
        // first() takes one snapshot of people and details at the start of the import, not a live
        // view.
        val people = noteDao.observePeople("account").first()
        val detailsByPerson = blockDao.observeLiveDetailBlocksOfPeople("account")
            .first()
            .groupBy({ it.noteId }, { it.toDetail() })
        return people.map { person ->
            PersonForCopyCheck(
                noteId = person.noteId,
                name = person.title,
                details = detailsByPerson[person.noteId].orEmpty().filterNotNull().filterNot { it.isDeleted }.map {
                    ContactDetailToImport(it.kind, it.label, it.value)
                },
            )
        }
    }

    /** One new person note from one contact, saved while holding the sync mutex. */
    private suspend fun createPersonFromContact(
        contact: ContactToImport,
        photoFileName: String?,
        takenNames: List<String>,
    ): PersonForCopyCheck {
        val now = nowMillis()
        // Details with blank values are dropped. Labels are trimmed, and an empty label becomes
        // null, matching addDetail.
        val detailBlocks = contact.details
            .filter { it.value.isNotBlank() }
            .map { detail ->
                PersonDetailBlock(
                    id = Uuid.random().toString(),
                    kind = detail.kind,
                    label = detail.label?.trim()?.takeIf { it.isNotEmpty() },
                    value = detail.value.trim(),
                    updatedAt = now,
                )
            }
        // The contact's note becomes the person's own text, one TextBlock per non-blank line.
        val noteBlocks = contact.note.lines()
            .map { it.trimEnd() }
            .filter { it.isNotBlank() }
            .map { line ->
                TextBlock(
                    id = Uuid.random().toString(),
                    text = line,
                    updatedAt = now,
                )
            }
        val person = NoteMetadataEntity(
            noteId = Uuid.random().toString(),
            title = nameNotTakenYet(contact.name, takenNames),
            createdAt = now,
            snippet = "", // title-only — a person has no flat-text body
            spaceId = "account",
            kind = NoteKind.PERSON,
            coverImagePath = photoFileName,
            coverImageUpdatedAt = if (photoFileName != null) now else 0L,
            updatedAt = now,
        )
        // Details are saved before the note lines, the same order addDetail keeps.
        SyncCoordinator.mutex.withLock {
            noteRepository.saveNoteInSpace(
                "account",
                person,
                NoteContent(blocks = detailBlocks + noteBlocks),
            )
        }
        // The details are returned in their stored, trimmed form, so later copy checks in the
        // batch compare against what was saved.
        return PersonForCopyCheck(
            noteId = person.noteId,
            name = person.title,
            details = detailBlocks.map { ContactDetailToImport(it.kind, it.label, it.value) },
        )
    }

    override suspend fun renamePerson(personNoteId: String, newName: String) {
        val trimmed = newName.trim()
        modifyPerson(personNoteId) { person, blocks ->
            if (person.title == trimmed) return@modifyPerson null // nothing changed — no pointless rewrite
            person.copy(title = trimmed, updatedAt = nowMillis()) to blocks
        }
    }

    override suspend fun addDetail(
        personNoteId: String,
        kind: PersonDetailKind,
        label: String?,
        value: String,
    ): PersonDetailBlock? {
        val detail = PersonDetailBlock(
            id = Uuid.random().toString(),
            kind = kind,
            label = label?.trim()?.takeIf { it.isNotEmpty() },
            value = value.trim(),
            updatedAt = nowMillis(),
        )
        // The detail is returned only when modifyPerson wrote it. A missing note, or one that
        // isn't a person, gives null.
        return detail.takeIf {
            modifyPerson(personNoteId) { person, blocks ->
                // A new line goes after the person's other contact lines but BEFORE their note.
                val insertAt = blocks.indexOfLast { block -> block is PersonDetailBlock && !block.isDeleted } + 1
                person to buildList {
                    addAll(blocks)
                    add(insertAt, detail)
                }
            }
        }
    }

    override suspend fun updateDetail(personNoteId: String, detail: PersonDetailBlock) {
        modifyPerson(personNoteId) { person, blocks ->
            if (blocks.none { it.id == detail.id && it is PersonDetailBlock }) return@modifyPerson null
            val clean = detail.copy(
                label = detail.label?.trim()?.takeIf { it.isNotEmpty() },
                value = detail.value.trim(),
                updatedAt = nowMillis(),
            )
            person to blocks.map { if (it.id == detail.id) clean else it }
        }
    }

    override suspend fun removeDetail(personNoteId: String, detailId: String) {
        modifyPerson(personNoteId) { person, blocks ->
            if (blocks.none { it.id == detailId && it is PersonDetailBlock && !it.isDeleted }) {
                return@modifyPerson null
            }
            // A tombstone, not a hole: the line is marked deleted, so it leaves the view.
            person to blocks.map { if (it.id == detailId) it.markDeleted() else it }
        }
    }

    override suspend fun moveToTrash(personNoteId: String): Unit = withContext(Dispatchers.IO) {
        SyncCoordinator.mutex.withLock {
            // A missing note, a non-person or an already-trashed person is left untouched.
            val person = noteDao.getNoteById(personNoteId)?.takeIf { it.kind == NoteKind.PERSON && it.trashedAt == null }
                ?: return@withLock
            // The one save path again: stamp trashedAt through saveNoteInSpace, the rest of the row
            // copied over unchanged.
            val content = noteRepository.getNoteContent(personNoteId) ?: NoteContent(blocks = emptyList())
            val now = nowMillis()
            noteRepository.saveNoteInSpace(
                spaceId = "account",
                metadata = person.copy(trashedAt = now, updatedAt = now),
                content = content,
            )
        }
    }

    override suspend fun deletePersonIfLeftEmpty(personNoteId: String): Boolean = withContext(Dispatchers.IO) {
        val isLeftEmpty = SyncCoordinator.mutex.withLock {
            // A note that no longer exists reports false, so nothing is deleted.
            val person = noteDao.getNoteById(personNoteId) ?: return@withLock false
            val content = noteRepository.getNoteContent(personNoteId)
            val blocks = content?.blocks.orEmpty()
            val isEmpty = isEmptyPerson(person, blocks)
            // An empty person is deleted outright, not moved to Trash.
            if (isEmpty) {
                noteRepository.deleteNote(personNoteId, "")
            }
            isEmpty
        }
        isLeftEmpty
    }

    /**
     * A live person with no name whose remaining blocks are all blank text.
     */
    private fun isEmptyPerson(person: NoteMetadataEntity, blocks: List<NoteBlock>): Boolean =
        person.kind == NoteKind.PERSON &&
            person.trashedAt == null &&
            person.title.isBlank() &&
            blocks.filterNot { it.isDeleted }.all { it is TextBlock && it.text.isBlank() }

    /**
     * Read person + blocks, let [touch] decide the new state (null result = leave the data alone),
     * and write it back through the one save path — all inside a single writer claim, so no other
     * write can land between the read and the write. Returns whether anything was written.
     */
    private suspend fun modifyPerson(
        personNoteId: String,
        touch: (NoteMetadataEntity, List<NoteBlock>) -> Pair<NoteMetadataEntity, List<NoteBlock>>?,
    ): Boolean = withContext(Dispatchers.IO) {
        SyncCoordinator.mutex.withLock {
            // Only the kind is checked here; a trashed person can still be modified.
            val person = noteDao.getNoteById(personNoteId)?.takeIf { it.kind == NoteKind.PERSON } ?: return@withLock false
            val content = noteRepository.getNoteContent(personNoteId)
            val blocks = content?.blocks.orEmpty()
            // A null from touch ends the claim with false and no save.
            val (updatedPerson, updatedBlocks) = touch(person, blocks) ?: return@withLock false
            noteRepository.saveNoteInSpace(
                spaceId = "account",
                metadata = updatedPerson,
                content = NoteContent(blocks = updatedBlocks),
            )
            true
        }
    }

    private fun nowMillis(): Long = clock.now().toEpochMilliseconds()

    /** A stored block row as a NoteBlock — null for a block that can't be decoded. */
    private fun NoteBlockEntity.toBlock(): NoteBlock? = try {
        // Only SerializationException is turned into null; any other exception from decoding
        // propagates.
        blockJson.decodeFromString(NoteBlockSerializer, blockDataJson)
    } catch (e: SerializationException) {
        null
    }

    /** A stored block row as a person detail, or null if the row isn't one (or can't be decoded). */
    private fun NoteBlockEntity.toDetail(): PersonDetailBlock? = toBlock() as? PersonDetailBlock
}

/** One person as the contact copy-check sees them: their id, name, and contact-shaped lines. */
private class PersonForCopyCheck(
    val noteId: String,
    val name: String,
    val details: List<ContactDetailToImport>,
)
