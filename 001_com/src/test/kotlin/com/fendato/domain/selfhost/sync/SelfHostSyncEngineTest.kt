/*
 * Runs self-hosted sync end to end: every Device builds its own data directory and full Koin
 * graph, and all of them talk to one InMemoryWebDav. Devices connect either through
 * SelfHostSetupViewModel, as a user would, or by writing credentials and a key to key storage.
 * Tests then write note rows straight to the DAOs and run sync passes. They check notes, media
 * files, deletion, merged edits, the open note's cache and AI settings on the other device. Races
 * are staged by copying server.files and setting read hooks, and stop tears down every device that
 * was built.
 */
package com.fendato.domain.selfhost.sync

import com.fendato.data.local.room.AppDatabase
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.di.desktopModule
import com.fendato.di.sharedModule
import com.fendato.domain.ai.external.AiSettingsRepository
import com.fendato.domain.ai.external.ExternalAiProvider
import com.fendato.domain.ai.external.ExternalAiProviderConfig
import com.fendato.domain.model.ImageBlock
import com.fendato.domain.model.NoteBlockSerializer
import com.fendato.domain.model.TextBlock
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.selfhost.crypto.SecureSyncKeyStorage
import com.fendato.domain.selfhost.webdav.InMemoryWebDav
import com.fendato.domain.selfhost.webdav.SelfHostServerCredentials
import com.fendato.presentation.settings.selfhost.ConnectionTestStatus
import com.fendato.presentation.settings.selfhost.SelfHostSetupViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import org.koin.dsl.koinApplication
import java.io.File
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** Two devices, each with its own data directory and Koin graph as the program builds it, syncing through one WebDAV server. */
class SelfHostSyncEngineTest {
    /**
     * One server for all devices in a test; stopped after them in stop.
     */
    private val server = InMemoryWebDav()
    /**
     * Filled by each Device's init, so stop reaches every device built.
     */
    private val devices = mutableListOf<Device>()

    /**
     * Inner, so a device can reach the shared server and add itself to devices.
     */
    private inner class Device {
        val dir: File = Files.createTempDirectory("device").toFile()
        val engine: SelfHostSyncEngine
        val setup: SelfHostSetupViewModel
        val db: AppDatabase
        val notes: NoteRepository
        val keys: SecureSyncKeyStorage
        val aiSettings: AiSettingsRepository
        val scheduler: SelfHostSyncScheduler
        val poller: ForegroundSyncPoller

        init {
            // Every path the graph uses is taken from the data directory when it is built. The
            // modules keep their singles, so the graph is closed before the next device builds its own.
            val previous = System.setProperty("fendato.dataDir", dir.absolutePath)
            val koin = koinApplication { modules(sharedModule, desktopModule) }.koin
            try {
                // All objects are taken before the graph is closed; the device goes on using them
                // after koin.close.
                db = koin.get(); notes = koin.get(); engine = koin.get(); setup = koin.get()
                keys = koin.get(); aiSettings = koin.get(); scheduler = koin.get(); poller = koin.get()
            } finally {
                koin.close()
                if (previous == null) System.clearProperty("fendato.dataDir") else System.setProperty("fendato.dataDir", previous)
            }
            // Added only when the graph was built without an exception.
            devices += this
        }

        // Connects without the setup screen: both devices store the same credentials and the same
        // key string, so each can read what the other writes.
        fun connectWithKey() = keys.run {
            saveServerCredentials(SelfHostServerCredentials(server.url, "u", "p"))
            saveEncryptionKey("shared-vault-key")
        }

        /** One pass, waiting out a pass another device (or the scheduler) holds the lock for. */
        suspend fun sync(): SelfHostSyncResult.Success = withTimeout(30_000) {
            // While another pass holds the lock, this retries every 50 ms, for at most 30 s
            // overall.
            var result = engine.syncNow()
            while (result is SelfHostSyncResult.AlreadyInProgress) { delay(50); result = engine.syncNow() }
            // assertIs returns the result as Success, which is this function's value.
            assertIs<SelfHostSyncResult.Success>(result)
        }

        // Includes rows marked deleted, so removed blocks can be checked too; the note id is
        // always n1.
        suspend fun blocks() = db.blockDao().getAllBlocksForNoteIncludingDeleted("n1").associateBy { it.blockId }
    }

    @AfterTest
    fun stop() {
        devices.forEach {
            // Scheduler and poller are stopped before the database is closed, so no pass runs on a
            // closed database.
            it.scheduler.cancel()
            it.poller.stop()
            it.db.close()
            it.dir.deleteRecursively()
        }
        server.stop()
    }

    /**
     * Every test uses note n1; updatedAt is the only field that changes.
     */
    private fun note(updatedAt: Long) =
        NoteMetadataEntity("n1", "Trip", null, null, false, null, 1L, updatedAt, "note_n1.json", spaceId = "account")

    /**
     * All blocks get position 0; their id, text and time come from the arguments.
     */
    private fun block(id: String, text: String, at: Long) =
        NoteBlockEntity(id, "n1", 0, Json.encodeToString(NoteBlockSerializer, TextBlock(id = id, text = text)), at)

    /**
     * Enters the credentials, runs the connection test and waits until it is VERIFIED, then
     * returns the passphrase the screen offers to save.
     */
    private suspend fun SelfHostSetupViewModel.connect(): String {
        onServerUrlChanged(server.url); onUsernameChanged("u"); onPasswordChanged("p")
        testConnection()
        return withTimeout(30_000) { state.first { it.connectionTestStatus == ConnectionTestStatus.VERIFIED } }.passphraseToSave
    }

    @Test
    fun `a vault that cannot be read during the connection test fails the test rather than offering a new vault`() = runBlocking {
        // Reading vault.json fails on the server while other paths still answer.
        server.unavailable += "/dav/vault.json"
        val a = Device()
        a.setup.onServerUrlChanged(server.url); a.setup.onUsernameChanged("u"); a.setup.onPasswordChanged("p")
        a.setup.testConnection()
        // Waits for the first status other than TESTING, then expects FAILED.
        val tested = withTimeout(30_000) { a.setup.state.first { it.connectionTestStatus != ConnectionTestStatus.TESTING } }
        assertEquals(ConnectionTestStatus.FAILED, tested.connectionTestStatus)
    }

    @Test
    fun `set up on two devices through the setup screen, a note and its image travel, then its deletion`() = runBlocking {
        val a = Device()
        // A is the first device: the test shows no vault, so A gets a new passphrase.
        val passphrase = a.setup.connect()
        a.setup.onAcknowledgeRiskChanged(true)
        a.setup.savePassphraseOnThisDevice()
        a.setup.completeSetup()
        withTimeout(30_000) { a.setup.state.first { it.connected != null } }
        // The passphrase shown for recovery must be the one from the connection test.
        a.setup.showRecoveryPassphrase()
        assertEquals(passphrase, a.setup.state.value.recoveryPassphrase)

        val b = Device()
        b.setup.connect()
        // After A's setup the vault is on the server, so B is asked for the existing passphrase.
        assertEquals(true, b.setup.state.value.vaultExistsOnServer)
        b.setup.onExistingPassphraseChanged(passphrase)
        b.setup.completeSetup()
        withTimeout(30_000) { b.setup.state.first { it.connected != null } }

        // The image file is written into A's media folder; only the block's path refers to it.
        File(a.dir, "media/pic.png").writeBytes(ByteArray(3000) { it.toByte() })
        val image = Json.encodeToString(NoteBlockSerializer, ImageBlock(id = "img", localFilePath = "media/pic.png"))
        a.db.noteDao().insertOrUpdateMetadata(note(10))
        // The image block takes position 1 after the text block.
        a.db.blockDao().insertOrUpdateBlocks(listOf(block("b1", "hello", 10), NoteBlockEntity("img", "n1", 1, image, 10)))
        a.sync()
        b.sync()
        assertEquals("Trip", b.db.noteDao().getNoteById("n1")?.title)
        assertEquals(setOf("b1", "img"), b.blocks().keys)
        // The image bytes on B match A's byte for byte.
        assertContentEquals(File(a.dir, "media/pic.png").readBytes(), File(b.dir, "media/pic.png").readBytes())

        // Deletion goes through the repository, not the DAO.
        a.notes.deleteNote("n1", "note_n1.json")
        a.sync()
        b.sync()
        // After A's and B's passes, the note's metadata and its content are gone on B.
        assertNull(b.db.noteDao().getNoteById("n1"))
        assertNull(b.notes.getNoteContent("n1"))
    }

    @Test
    fun `edits made on both devices merge, show in the open note, and an API config travels`() = runBlocking {
        // Both devices connect with the shared key and skip the setup screen.
        val a = Device().apply { connectWithKey() }
        val b = Device().apply { connectWithKey() }
        a.db.noteDao().insertOrUpdateMetadata(note(10))
        a.db.blockDao().insertOrUpdateBlocks(listOf(block("b1", "hello", 10)))
        a.sync()
        b.sync()
        // B has the note open: its content is in the repository's cache.
        assertEquals(listOf("b1"), b.notes.getNoteContent("n1")?.blocks?.map { it.id })

        // Both devices edit before syncing again: A changes b1, B adds b2.
        a.db.noteDao().insertOrUpdateMetadata(a.db.noteDao().getNoteById("n1")!!.copy(updatedAt = 20))
        // A's edit is later (20) than B's addition (15).
        a.db.blockDao().insertOrUpdateBlocks(listOf(block("b1", "edited on A", 20)))
        b.db.noteDao().insertOrUpdateMetadata(b.db.noteDao().getNoteById("n1")!!.copy(updatedAt = 15))
        b.db.blockDao().insertOrUpdateBlocks(listOf(block("b2", "added on B", 15)))
        // The AI provider config is set on A only; B should get it through sync.
        a.aiSettings.saveProviderConfig(ExternalAiProvider.entries.first(), ExternalAiProviderConfig("key-1", "model-1", null, 30))

        // A pushes first, so B's pass finds the note changed on both sides and reports a conflict.
        a.sync()
        assertTrue(b.sync().conflicts > 0)
        // A's second pass pulls the note that B merged.
        a.sync()
        for (device in listOf(a, b)) {
            val texts = device.blocks().mapValues { Json.decodeFromString(NoteBlockSerializer, it.value.blockDataJson) as TextBlock }
            assertEquals("edited on A", texts.getValue("b1").text)
            assertEquals("added on B", texts.getValue("b2").text)
        }
        // B's cached open note now holds both blocks.
        assertEquals(setOf("b1", "b2"), b.notes.getNoteContent("n1")?.blocks?.map { it.id }?.toSet())
        assertEquals("key-1", b.aiSettings.getProviderConfig(ExternalAiProvider.entries.first())?.apiKey)
    }

    @Test
    fun `a note another device rewrites between this device's pull and push is merged, not overwritten`() = runBlocking {
        val a = Device().apply { connectWithKey() }
        val b = Device().apply { connectWithKey() }
        a.db.noteDao().insertOrUpdateMetadata(note(10))
        a.db.blockDao().insertOrUpdateBlocks(listOf(block("b1", "hello", 10)))
        a.sync()
        b.sync()
        // Adds a block on B at the given time and syncs it at once.
        suspend fun bAdds(id: String, at: Long) {
            b.db.noteDao().insertOrUpdateMetadata(b.db.noteDao().getNoteById("n1")!!.copy(updatedAt = at))
            b.db.blockDao().insertOrUpdateBlocks(listOf(block(id, "added on B", at)))
            b.sync()
        }
        // B adds b2, then b3; the server is set back to b2 and takes b3 just as A reads the note.
        bAdds("b2", 15)
        // Server files while they hold b2 but not b3.
        val beforeB3 = server.files.toMap()
        bAdds("b3", 25)
        val withB3 = server.files.toMap()
        // Puts the server back to the b2 state before A syncs.
        beforeB3.forEach { (path, bytes) -> server.write(path, bytes) }
        // Once A reads n1.json, the b3 files replace it, so the note changes between A's pull and
        // its push.
        server.afterRead["/dav/notes/n1.json"] = { withB3.forEach { (path, bytes) -> server.write(path, bytes) } }

        // A edits b1 at 20, between B's two additions.
        a.db.noteDao().insertOrUpdateMetadata(a.db.noteDao().getNoteById("n1")!!.copy(updatedAt = 20))
        a.db.blockDao().insertOrUpdateBlocks(listOf(block("b1", "edited on A", 20)))
        a.sync()
        b.sync()
        for (device in listOf(a, b)) {
            val texts = device.blocks().mapValues { (Json.decodeFromString(NoteBlockSerializer, it.value.blockDataJson) as TextBlock).text }
            // Both devices end with A's edit and both of B's blocks, so A's push did not overwrite
            // b3.
            assertEquals(mapOf("b1" to "edited on A", "b2" to "added on B", "b3" to "added on B"), texts)
        }
    }
}
