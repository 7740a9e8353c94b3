/*
 * Builds the program's own Koin graph, sharedModule plus desktopModule, over a temp data folder
 * set through the fendato.dataDir system property, and adds a LanSyncServerController bound to a
 * free port. The fields run in order, so the property is set before Koin creates anything. The
 * peer has its own settings file, LanSyncSeal and SyncClient, and signs every request in a Ktor
 * client plugin. stopAndDelete undoes each step after every test, and the tests cover startup
 * after a restart, unpairing, refused pushes and a media download resumed at an offset.
 */
package com.fendato.domain.sync

import com.fendato.core.desktop.DesktopAppStorage
import com.fendato.core.security.SyncEncryptionManager
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.AppDatabase
import com.fendato.di.desktopModule
import com.fendato.di.sharedModule
import com.fendato.startSecretStoreAndLanSync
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
import java.io.ByteArrayOutputStream
import java.net.ServerSocket
import java.nio.file.Files
import java.util.Base64
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/** The LAN sync server as the program builds and starts it, on a free port, asked by a paired peer. */
class LanSyncStartupTest {
    private val dir = Files.createTempDirectory("fendato_lan_start_").toFile()
    /**
     * setProperty returns the old value or null, kept here so stopAndDelete can put it back.
     */
    private val previousDataDir = System.setProperty("fendato.dataDir", dir.resolve("app").absolutePath)
    private val port = ServerSocket(0).use { it.localPort }
    /**
     * The extra module builds the controller on the test's port, with its five other arguments
     * taken from the graph.
     */
    private val koin = startKoin {
        modules(sharedModule, desktopModule, module { single { LanSyncServerController(get(), get(), get(), get(), get(), port) } })
    }.koin
    private val encryption = SyncEncryptionManager()
    private val peerSettings = SettingsManager(dir.resolve("peer.properties"))
    private val peerSeal = LanSyncSeal(peerSettings, encryption)
    private val syncClient = SyncClient(peerSeal, encryption, peerSettings)
    private val http = HttpClient(OkHttp) {
        // Signs each request with the pairing saved in peerSettings.
        install(createClientPlugin("sign") { onRequest { request, content -> syncClient.signRequestHeaders(this, request, content) } })
    }
    private val url = "http://127.0.0.1:$port"

    @AfterTest
    fun stopAndDelete() {
        // Closes the client and server first, then the database, and only then stops Koin, because
        // the database is taken from the graph.
        http.close()
        koin.get<LanSyncServerController>().stop()
        koin.get<AppDatabase>().close()
        stopKoin()
        // Restores the property exactly, or clears it when there was none before.
        if (previousDataDir == null) System.clearProperty("fendato.dataDir") else System.setProperty("fendato.dataDir", previousDataDir)
        dir.deleteRecursively()
    }

    /** Pairs the peer with data the desktop shows, as the user types it in on the other device. */
    private fun pairPeer(): SyncPairingData =
        koin.get<LanSyncServerController>().startPairing().also { peerSettings.saveLanSyncPairing(it.authToken, it.encryptionKey) }

    /**
     * The server is stopped first so that only the startup call can bring it back.
     */
    @Test
    fun aPairedDesktopServesAfterStartupUntilThePeerUnpairs() = runBlocking {
        val pairing = pairPeer()
        koin.get<LanSyncServerController>().stop()
        // The pairing names the port the controller was built with.
        assertEquals(port, pairing.port)

        // Startup starts the server again because this desktop holds a pairing.
        startSecretStoreAndLanSync()
        assertEquals(HttpStatusCode.OK, http.get("$url/sync?since=0").status)

        // The peer unpairs itself with a signed POST.
        assertEquals(HttpStatusCode.OK, http.post("$url/sync/unpair").status)
        assertFalse(koin.get<SyncPairingState>().isPaired.value)
        // Unpairing clears the stored sync key to an empty string and marks the state unpaired.
        assertEquals("", koin.get<SettingsManager>().syncEncryptionKey)
        // A request signed with the old pairing now gets 403.
        assertEquals(HttpStatusCode.Forbidden, http.get("$url/sync?since=0").status)
    }

    @Test
    fun pushesThatFailAreRefusedAndMediaResumesFromAnOffset() = runBlocking {
        val pairing = pairPeer()
        val json = Json { ignoreUnknownKeys = true }

        // A change sealed with another key cannot be applied now: the peer is asked to send it again.
        val foreign = SyncEnvelope(
            entityId = "n1", updatedAt = 1L, isDeleted = false,
            metadataJson = encryption.encryptPayload("{}", "another key", "n1".encodeToByteArray()), contentJson = "",
        )
        val conflict = peerSeal.lockMessage(json.encodeToString(SyncPayload.serializer(), SyncPayload(listOf(foreign))))
        assertEquals(HttpStatusCode.Conflict, http.post("$url/sync") { setBody(ByteArrayContent(conflict)) }.status)
        // A signed body that is no sealed message is bad input.
        assertEquals(HttpStatusCode.BadRequest, http.post("$url/sync") { setBody(ByteArrayContent("not sealed".encodeToByteArray())) }.status)

        // Bytes 0, 1, 2 and so on wrapping at the byte range, so a wrong offset would show as
        // different content.
        val bytes = ByteArray(100_000) { it.toByte() }
        // Placed in the media folder the app itself uses under the temp data folder.
        DesktopAppStorage.mediaDirectory.resolve("photo.jpg").writeBytes(bytes)
        // Asks for photo.jpg from offset 70,000. The sealed request goes in a header as Base64
        // because a GET carries no body.
        val request = peerSeal.lockMessage(json.encodeToString(LanMediaRequest.serializer(), LanMediaRequest("photo.jpg", 70_000)))
        val answer = http.get("$url/sync/media/download") { header("X-Sync-Media-Request", Base64.getEncoder().encodeToString(request)) }
        // 206 shows the desktop sent only part of the file.
        assertEquals(HttpStatusCode.PartialContent, answer.status)
        val plain = ByteArrayOutputStream()
        // The stream is encrypted with the pairing key and a label built from the name and offset,
        // so it decrypts only with those same two values.
        encryption.decryptStream(answer.readRawBytes().inputStream(), plain, pairing.encryptionKey, lanMediaStreamLabel("photo.jpg", 70_000))
        // 100,000 − 70,000 gives the 30,000 bytes that come after the offset.
        assertContentEquals(bytes.copyOfRange(70_000, bytes.size), plain.toByteArray())
    }
}
