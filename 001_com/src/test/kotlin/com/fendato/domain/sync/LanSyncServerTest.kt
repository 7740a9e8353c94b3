/*
 * Builds two devices, each with its own settings file, Room database and SyncRepositoryImpl in a
 * temp folder. One device runs a LanSyncServerController, and the other acts as a paired peer over
 * raw HTTP. The peer signs every request in a Ktor client plugin through
 * SyncClient.signRequestHeaders, and seals and opens bodies with a LanSyncSeal over its settings,
 * so the first test walks pull, apply, collect and push in that order. The second test passes a
 * deleted daily note straight from one repository to the other, with no server. Both devices share
 * one SyncEncryptionManager and the fixed space id.
 */
package com.fendato.domain.sync

import com.fendato.core.security.SyncEncryptionManager
import com.fendato.core.security.secrets.DesktopSecretStore
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.ai.external.AiSettingsRepositoryImpl
import com.fendato.domain.ai.external.SecureAiKeyStorage
import com.fendato.domain.canvas.CanvasRepositoryImpl
import com.fendato.domain.credentials.CredentialKeyIndexEntry
import com.fendato.domain.credentials.CredentialKeyStore
import com.fendato.domain.credentials.CredentialVault
import com.fendato.domain.model.CredentialKey
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.TextBlock
import com.fendato.domain.repository.BookmarkCategoryOrderStore
import com.fendato.domain.repository.FavoriteNoteOrderStore
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.selfhost.crypto.KeyDerivationManager
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.space.SpaceRepository
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.readRawBytes
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.ByteArrayContent
import java.net.ServerSocket
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

class LanSyncServerTest {
    /**
     * Holds both devices' folders and is removed after each test.
     */
    private val dir = Files.createTempDirectory("fendato_lan_").toFile()
    /**
     * Every note made by note() goes into this space.
     */
    private val space = "00000000-0000-0000-0000-000000000001"
    private val encryption = SyncEncryptionManager()

    @AfterTest
    fun deleteFiles() {
        dir.deleteRecursively()
    }

    /**
     * Keeps only the parts a test reaches into after device() has wired everything.
     */
    private class Device(val settings: SettingsManager, val notes: com.fendato.domain.repository.NoteRepository, val sync: SyncRepositoryImpl)

    private fun device(name: String): Device {
        /**
         * A subfolder per device keeps the two settings files and databases apart.
         */
        val home = dir.resolve(name).apply { mkdirs() }
        val settings = SettingsManager(home.resolve("settings.properties"))
        val db = getRoomDatabase(getDatabaseBuilder(home.resolve("notes.db").absolutePath))
        val spaces = ActiveSpaceStore(settings)
        val notes = testNoteRepository(db, spaces)
        /**
         * A key store that holds no keys: the index is empty, reads give null and adds are
         * dropped, so the credential vault has nothing to sync.
         */
        val keys = object : CredentialKeyStore {
            override fun listKeyIndex() = emptyList<CredentialKeyIndexEntry>()
            override fun readKey(keyId: String): String? = null
            override fun addKey(key: CredentialKey) = Unit
        }
        /**
         * Wired from the same db, settings and space store as the notes, so sync reads and writes
         * the same data the test asserts on.
         */
        val sync = SyncRepositoryImpl(
            notes, SpaceRepository(db.spaceDao(), spaces), encryption, settings, db,
            CanvasRepositoryImpl(db.canvasDao(), db.noteDao()),
            AiSettingsRepositoryImpl(settings, SecureAiKeyStorage(DesktopSecretStore(home)), db.selfHostDeletedApiConfigDao()),
            BookmarkCategoryOrderStore(settings, spaces), FavoriteNoteOrderStore(settings, spaces),
            CredentialVault(keys, encryption, KeyDerivationManager()),
        )
        return Device(settings, notes, sync)
    }

    /**
     * Positional fields after the title are fixed values; the update time is now, and spaceId ties
     * the note to the test space.
     */
    private fun note(id: String, title: String) = NoteMetadataEntity(id, title, null, null, false, null, 1L, System.currentTimeMillis(), "", spaceId = space)

    @Test
    fun pairedPeerPullsTheDesktopsNoteAndPushesItsOwn() = runBlocking {
        val desktop = device("desktop")
        val peer = device("peer")
        // Opens a socket on port 0 to learn a free port, then closes it so the server can bind it.
        val port = ServerSocket(0).use { it.localPort }
        val server = LanSyncServerController(
            desktop.settings, LanSyncSeal(desktop.settings, encryption), SyncPairingState(desktop.settings),
            desktop.sync, encryption, port,
        )
        // The pairing carries the token and key that the peer saves below, as a user would type
        // them on the other device.
        val pairing = server.startPairing()
        peer.settings.saveLanSyncPairing(pairing.authToken, pairing.encryptionKey)
        // The seal and the signing client both read the peer's settings, where the pairing has
        // just been saved.
        val peerSeal = LanSyncSeal(peer.settings, encryption)
        val client = SyncClient(peerSeal, encryption, peer.settings)
        val http = HttpClient(OkHttp) {
            // Every request, GET or POST, goes through signRequestHeaders with its body content
            // before it is sent.
            install(createClientPlugin("sign") { onRequest { request, content -> client.signRequestHeaders(this, request, content) } })
        }
        // ignoreUnknownKeys lets the payload decode even if the server sends fields the
        // SyncPayload class does not have.
        val json = Json { ignoreUnknownKeys = true }
        try {
            desktop.notes.saveNote(note("d1", "From desktop"), NoteContent(blocks = listOf(TextBlock("b1", text = "hello"))))
            // since=0 asks for every change the desktop holds.
            val pulled = http.get("http://127.0.0.1:$port/sync?since=0")
            assertEquals(HttpStatusCode.OK, pulled.status)
            // The reply body is sealed with the pairing key; it is opened first and then decoded
            // as JSON.
            val payload = json.decodeFromString(SyncPayload.serializer(), peerSeal.unlockMessage(pulled.readRawBytes()))
            // true means every change was applied.
            assertEquals(true, peer.sync.applyRemoteChanges(payload.changes))
            assertEquals("From desktop", peer.notes.getNoteById("d1")?.title)
            assertEquals(NoteContent(blocks = listOf(TextBlock("b1", text = "hello"))), peer.notes.getNoteContent("d1"))

            peer.notes.saveNote(note("p1", "From phone"), NoteContent(blocks = emptyList()))
            // The snapshot time from the pull becomes the lower bound, so only what the peer
            // changed afterwards goes up; the pull is expected to have set it.
            val changes = peer.sync.collectLocalChanges(since = payload.serverSnapshotAt!!)
            val body = peerSeal.lockMessage(json.encodeToString(SyncPayload.serializer(), SyncPayload(changes)))
            val pushed = http.post("http://127.0.0.1:$port/sync") { setBody(ByteArrayContent(body)) }
            assertEquals(HttpStatusCode.OK, pushed.status)
            // The desktop applies the push while it handles the request, so the note can be read
            // at once after 200.
            assertEquals("From phone", desktop.notes.getNoteById("p1")?.title)

            // A peer on another sync format is told to update; a wrong key is refused.
            val old = http.get("http://127.0.0.1:$port/sync") { header("X-Sync-Schema-Version", "2") }
            assertEquals(HttpStatusCode.UpgradeRequired, old.status)
            // Only the token changes and the key stays, so the refusal comes from the signature
            // check, as 401.
            peer.settings.saveLanSyncPairing("wrong", pairing.encryptionKey)
            assertEquals(HttpStatusCode.Unauthorized, http.get("http://127.0.0.1:$port/sync").status)
        } finally {
            http.close()
            // In finally, so the port and client close even when an assertion fails.
            server.stop()
        }
    }

    @Test
    fun aDailyNoteThePeerSendsAsDeletedIsNotAddedHere() = runBlocking {
        val peer = device("peer")
        val desktop = device("desktop")
        // Saves a daily note on the peer only; the desktop never has it.
        peer.notes.saveDailyNote("2026-12-15", NoteContent(blocks = listOf(TextBlock("b1", text = "gone"))))
        // Takes every change since 0, keeps only the daily notes and marks them deleted, as if the
        // peer had deleted the note before syncing.
        val deleted = peer.sync.collectLocalChanges(since = 0)
            .filter { it.entityType == SyncType.DAILY_NOTE }
            .map { it.copy(isDeleted = true) }

        // Applying the deletion succeeds, yet it must not create the note here, so no metadata
        // exists for that date.
        assertEquals(true, desktop.sync.applyRemoteChanges(deleted))
        assertNull(desktop.notes.getDailyNoteMetadata("2026-12-15"))
    }
}
