/*
 * Tests contact import into person notes and the timing of birthday reminders. Each import test
 * builds a database, NoteRepository and PeopleRepositoryImpl in a temporary directory, starts
 * ContactImporter in the test's own coroutine scope, then polls its progress until Finished before
 * it takes the result. The reminder test needs no storage and works on a PersonWithDetails value
 * in UTC.
 */
package com.fendato.domain.people

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.model.PersonDetailBlock
import com.fendato.domain.model.PersonDetailKind
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.util.media.MediaStorageHelper
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Instant
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant

class PeopleImportTest {
    /**
     * Each test gets a new temporary directory for its database, settings and media, removed after
     * the test.
     */
    private val dir = Files.createTempDirectory("fendato_people_").toFile()

    @AfterTest
    fun deleteFiles() {
        dir.deleteRecursively()
    }

    @Test
    fun vCardImportCreatesPersonNotesWithBirthdays() = runBlocking {
        val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
        val notes = testNoteRepository(db, ActiveSpaceStore(SettingsManager(dir.resolve("settings.properties"))))
        val people = PeopleRepositoryImpl(db.noteDao(), db.blockDao(), notes)
        // The importer runs in this runBlocking scope, so its work only advances while the test
        // suspends in the polling loop below.
        val importer = ContactImporter(people, MediaStorageHelper(dir.resolve("media")), this)
        // Four pieces: a full card for Anna; a card for Pekka with no END before the next BEGIN; a
        // card for Mari; and a trailing line that is no card at all. Only Anna and Mari come out
        // as notes.
        val vcf = """
            BEGIN:VCARD
            VERSION:3.0
            FN:Anna Virtanen
            BDAY:19900312
            item1.TEL;TYPE=CELL:+358 40 1234567
            item1.X-ABLabel:Boat
            END:VCARD
            BEGIN:VCARD
            N:Korhonen;Pekka;;;
            BDAY:--07-01
            EMAIL;TYPE=WORK:pekka@example.com
            BEGIN:VCARD
            FN:Mari
            NOTE:Met at=20the fair
            END:VCARD
            garbage without a card
        """.trimIndent()

        // Returns whether the import began; it runs on after this call returns.
        assert(importer.startImportFromFiles(listOf(vcf.encodeToByteArray())))
        // Checks the progress every 20 ms and gives up after 10 s; takeFinishedResult is read only
        // once progress reports Finished.
        val result = withTimeout(10_000) {
            while (importer.progress.value !is ContactImportProgress.Finished) delay(20)
            importer.takeFinishedResult()!!
        }
        assertEquals(2, result.importedPersonNoteIds.size)

        val byName = people.observePeopleWithDetails().first().associateBy { it.person.title }
        assertEquals(setOf("Anna Virtanen", "Mari"), byName.keys)
        val anna = byName.getValue("Anna Virtanen").details
        // The compact BDAY 19900312 is stored in ISO form, 1990-03-12.
        assertEquals("1990-03-12", anna.single { it.kind == PersonDetailKind.BIRTHDAY }.value)
        // The X-ABLabel in the same item1 group becomes the label of that phone number.
        assertEquals("Boat", anna.single { it.kind == PersonDetailKind.PHONE }.label)

        // The same file again adds nothing new, so every contact is skipped as a copy.
        importer.startImportFromFiles(listOf(vcf.encodeToByteArray()))
        // The same progress polling is needed again, since this second import also runs on in the
        // background.
        val again = withTimeout(10_000) {
            while (importer.progress.value !is ContactImportProgress.Finished) delay(20)
            importer.takeFinishedResult()!!
        }
        // Both notes from the first run are found again and counted as copies, so nothing is
        // added.
        assertEquals(2, again.copiesSkipped)
        db.close()
    }

    @Test
    fun importThatCannotReachStorageStillFinishes() = runBlocking {
        val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
        val notes = testNoteRepository(db, ActiveSpaceStore(SettingsManager(dir.resolve("settings.properties"))))
        val importer = ContactImporter(PeopleRepositoryImpl(db.noteDao(), db.blockDao(), notes), MediaStorageHelper(dir.resolve("media")), this)
        // The database is closed before the import starts, so its writes to storage fail.
        db.close()

        // A single contact whose write fails counts as one failure, and progress still reaches
        // Finished, so the wait below ends.
        assert(importer.startImport(listOf(ContactToImport("Anna", emptyList(), "", null))))
        val result = withTimeout(10_000) {
            while (importer.progress.value !is ContactImportProgress.Finished) delay(20)
            importer.takeFinishedResult()!!
        }
        assertEquals(1, result.failures)
    }

    @Test
    fun birthdayReminderRingsTodayUntilItsTimeThenNextYear() {
        val zone = TimeZone.UTC
        val person = PersonWithDetails(
            NoteMetadataEntity("p1", "Anna", null, null, false, null, 1L, 1L, "", spaceId = "account"),
            listOf(PersonDetailBlock("d1", PersonDetailKind.BIRTHDAY, value = "1990-03-12")),
        )
        // Turns a local date-time in the UTC zone into epoch milliseconds.
        fun at(text: String) = LocalDateTime.parse(text).toInstant(zone).toEpochMilliseconds()
        // The reminder time is given in minutes after midnight: 9 * 60 is 09:00. At 08:00 on the
        // birthday it is still due that day, and 2027 − 1990 gives a turning age of 37.
        val morning = nextBirthdayReminder(person, 9 * 60, at("2027-03-12T08:00"), zone)!!
        assertEquals(at("2027-03-12T09:00"), morning.timestamp)
        assertEquals(37, morning.turningAge)
        // The reminder id carries the person note's id, which can be read back from it.
        assertEquals("p1", personNoteIdOfBirthdayReminder(morning.reminderId))

        // At 10:00 that day's 09:00 has passed, so the reminder moves to 2028-03-12 09:00.
        val evening = nextBirthdayReminder(person, 9 * 60, at("2027-03-12T10:00"), zone)!!
        assertEquals(Instant.parse("2028-03-12T09:00:00Z").toEpochMilliseconds(), evening.timestamp)
    }
}
