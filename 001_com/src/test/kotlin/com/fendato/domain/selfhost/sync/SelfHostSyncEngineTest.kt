package com.fendato.domain.selfhost.sync

import com.fendato.core.security.SyncEncryptionManager
import com.fendato.core.security.secrets.DesktopSecretStore
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.AppDatabase
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.model.ImageBlock
import com.fendato.domain.model.NoteBlockSerializer
import com.fendato.domain.selfhost.crypto.SecureSyncKeyStorage
import com.fendato.domain.selfhost.webdav.InMemoryWebDav
import com.fendato.domain.selfhost.webdav.SelfHostServerCredentials
import com.fendato.domain.selfhost.webdav.WebDavSyncClient
import com.fendato.domain.sync.SyncNetworkRule
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import java.io.File
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue

/** Two devices, each with its own data directory, syncing through one WebDAV server. */
class SelfHostSyncEngineTest {
    private val server = InMemoryWebDav()

    private class Device(serverUrl: String) {
        val dir: File = Files.createTempDirectory("device").toFile()
        val db: AppDatabase = getRoomDatabase(getDatabaseBuilder(File(dir, "fendato.db").absolutePath))
        val media = File(dir, "media").apply { mkdirs() }
        val engine: SelfHostSyncEngine

        init {
            val storage = SecureSyncKeyStorage(DesktopSecretStore(dir))
            storage.saveServerCredentials(SelfHostServerCredentials(serverUrl, "u", "p"))
            storage.saveEncryptionKey("shared-vault-key")
            val settings = SettingsManager(File(dir, "settings.properties"))
            val network = SyncNetworkRule(settings, object : MeteredNetworkChecker {
                override fun isOnMeteredNetwork() = false
            })
            engine = SelfHostSyncEngine(
                WebDavSyncClient(storage, SyncEncryptionManager()), storage, db.noteDao(), db.blockDao(),
                db.selfHostDeletedNoteDao(), settings, network, media,
            )
        }

        suspend fun blocks() = db.blockDao().getAllBlocksForNoteIncludingDeleted("n1").associateBy { it.blockId }
    }

    @AfterTest
    fun stop() = server.stop()

    private fun note(updatedAt: Long) =
        NoteMetadataEntity("n1", "Trip", null, null, false, null, 1L, updatedAt, "note_n1.json", spaceId = "account")

    private fun block(id: String, text: String, at: Long) =
        NoteBlockEntity(id, "n1", 0, """{"text":"$text"}""", at)

    @Test
    fun `a note and its image reach the other device, and edits made on both merge`() = runBlocking {
        val a = Device(server.url)
        val b = Device(server.url)
        File(a.media, "pic.png").writeBytes(ByteArray(3000) { it.toByte() })
        val image = Json.encodeToString(NoteBlockSerializer, ImageBlock(id = "img", localFilePath = "media/pic.png"))
        a.db.noteDao().insertOrUpdateMetadata(note(10))
        a.db.blockDao().insertOrUpdateBlocks(listOf(block("b1", "hello", 10), NoteBlockEntity("img", "n1", 1, image, 10)))

        assertIs<SelfHostSyncResult.Success>(a.engine.syncNow())
        assertIs<SelfHostSyncResult.Success>(b.engine.syncNow())
        assertEquals("Trip", b.db.noteDao().getNoteById("n1")?.title)
        assertEquals(setOf("b1", "img"), b.blocks().keys)
        assertContentEquals(File(a.media, "pic.png").readBytes(), File(b.media, "pic.png").readBytes())

        // Both devices edit before syncing again: A changes b1, B adds b2.
        a.db.noteDao().insertOrUpdateMetadata(a.db.noteDao().getNoteById("n1")!!.copy(updatedAt = 20))
        a.db.blockDao().insertOrUpdateBlocks(listOf(block("b1", "edited on A", 20)))
        b.db.noteDao().insertOrUpdateMetadata(b.db.noteDao().getNoteById("n1")!!.copy(updatedAt = 15))
        b.db.blockDao().insertOrUpdateBlocks(listOf(block("b2", "added on B", 15)))

        assertIs<SelfHostSyncResult.Success>(a.engine.syncNow())
        val merged = b.engine.syncNow()
        assertIs<SelfHostSyncResult.Success>(merged)
        assertTrue(merged.conflicts > 0)
        assertIs<SelfHostSyncResult.Success>(a.engine.syncNow())
        for (device in listOf(a, b)) {
            val blocks = device.blocks()
            assertEquals("""{"text":"edited on A"}""", blocks.getValue("b1").blockDataJson)
            assertEquals("""{"text":"added on B"}""", blocks.getValue("b2").blockDataJson)
        }
    }
}
