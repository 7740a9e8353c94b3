/*
 * Tests contact import and the person page through the program's Koin graph, with the data folder
 * redirected to a temporary directory by a system property. The imported vCard text holds three
 * complete cards and one that is cut off by the next BEGIN. The test polls the import progress
 * until it reaches Finished, takes the result, and waits for three rows. It then opens the first
 * row's page through a PersonViewModel that is given that note id.
 */
package com.fendato.presentation.people

import com.fendato.data.local.room.AppDatabase
import com.fendato.di.desktopModule
import com.fendato.di.sharedModule
import com.fendato.domain.model.PersonDetailKind
import com.fendato.domain.people.ContactImportProgress
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf

class PeopleKoinTest {
    private val dir = Files.createTempDirectory("fendato_people_koin_").toFile()
    /**
     * setProperty returns the earlier value, or null, and teardown puts that back.
     */
    private val previousDataDir = System.setProperty("fendato.dataDir", dir.absolutePath)
    private val koin = startKoin { modules(sharedModule, desktopModule) }.koin

    @AfterTest
    fun closeAndDelete() {
        // The database is closed while Koin still holds it, before stopKoin.
        koin.get<AppDatabase>().close()
        stopKoin()
        if (previousDataDir == null) System.clearProperty("fendato.dataDir") else System.setProperty("fendato.dataDir", previousDataDir)
        dir.deleteRecursively()
    }

    @Test
    fun importedContactsAreListedAndOpenOnTheirPersonPage() = runBlocking {
        val people = koin.get<PeopleViewModel>()
        val vcf = """
            BEGIN:VCARD
            VERSION:3.0
            FN:Aino Laine
            TEL;TYPE=CELL:+358 40 555 0101
            EMAIL:aino@example.com
            END:VCARD
            BEGIN:VCARD
            FN:Bo Berg
            ORG:Berg Oy
            END:VCARD
            BEGIN:VCARD
            FN:Never Finished
            TEL:+46 70 000 0000
            BEGIN:VCARD
            FN:Cecilia
            URL:https://cecilia.example
            END:VCARD
        """.trimIndent()

        people.importContactFiles(listOf(vcf.encodeToByteArray()))
        val result = withTimeout(10_000) {
            // The progress is polled every 20 ms until it reaches Finished. The !! then fails the
            // test if no finished result can be taken.
            while (people.contactImportProgress.value !is ContactImportProgress.Finished) delay(20)
            people.takeFinishedImportResult()!!
        }
        // The card cut off before its END is left out; the three whole ones become people.
        assertEquals(3, result.importedPersonNoteIds.size)
        val rows = withTimeout(10_000) { people.rows.first { it?.size == 3 }!! }
        // The rows' titles are the cards' FN names, compared in this order.
        assertEquals(listOf("Aino Laine", "Bo Berg", "Cecilia"), rows.map { it.person.title })

        val aino = rows.first().person.noteId
        // PersonViewModel takes the person's note id as a Koin parameter.
        val page = koin.get<PersonViewModel> { parametersOf(aino) }
        // The first card has one phone and one email, so its page shows two details of those
        // kinds.
        val shown = withTimeout(10_000) { page.person.first { it?.details?.size == 2 }!! }
        assertEquals(setOf(PersonDetailKind.PHONE, PersonDetailKind.EMAIL), shown.details.map { it.kind }.toSet())
    }
}
