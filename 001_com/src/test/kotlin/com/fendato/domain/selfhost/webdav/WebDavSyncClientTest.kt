/*
 * Runs WebDavSyncClient against an InMemoryWebDav. Each client() call stores the server URL, a
 * user name, a password and a vault key in a secret store in a new temp folder, so uploads are
 * encrypted through SyncEncryptionManager as in the program. The tests cover ETag-guarded JSON
 * writes, media split into encrypted pieces, and address checks that refuse plain http away from
 * local networks. Each test stops the server it started.
 */
package com.fendato.domain.selfhost.webdav

import com.fendato.core.security.SyncEncryptionManager
import com.fendato.core.security.secrets.DesktopSecretStore
import com.fendato.domain.selfhost.crypto.SecureSyncKeyStorage
import kotlinx.coroutines.runBlocking
import java.io.File
import java.nio.file.Files
import kotlin.random.Random
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs

/** The client against a small in-memory WebDAV server. */
class WebDavSyncClientTest {

    /**
     * Built with the test class, so each test instance gets its own server on its own port.
     */
    private val server = InMemoryWebDav()
    private val files get() = server.files

    /**
     * The credentials point at this instance's server, so every request the client makes goes to
     * the in-memory maps.
     */
    private fun client(): WebDavSyncClient {
        val storage = SecureSyncKeyStorage(DesktopSecretStore(Files.createTempDirectory("secrets").toFile()))
        storage.saveServerCredentials(SelfHostServerCredentials(server.url, "u", "p"))
        storage.saveEncryptionKey("test-vault-key")
        return WebDavSyncClient(storage, SyncEncryptionManager())
    }

    @Test
    fun `a write against a changed ETag is a conflict`() = runBlocking {
        val client = client()
        // With ifMatch null the upload is unconditional, and it returns the ETag the server gave
        // the new file.
        val firstEtag = client.uploadEncryptedJson("notes/n1.json", """{"title":"one"}""", ifMatch = null)
        assertEquals("""{"title":"one"}""" to firstEtag, client.downloadEncryptedJson("notes/n1.json"))
        // Passing the ETag just read means the server sees If-None-Match equal and answers 304,
        // which the client reports as Unchanged.
        assertEquals(JsonDownloadIfChanged.Unchanged, client.downloadJsonIfChanged("notes/n1.json", firstEtag))

        // Another device writes first, so the ETag this device read is stale.
        client.uploadEncryptedJson("notes/n1.json", """{"title":"two"}""", ifMatch = firstEtag)
        assertFailsWith<WebDavConflictException> {
            // The stored ETag moved on with the second upload, so If-Match firstEtag gets 412, and
            // the client turns that into WebDavConflictException.
            client.uploadEncryptedJson("notes/n1.json", """{"title":"three"}""", ifMatch = firstEtag)
        }
        // A write that names no ETag is also expected to be a conflict when the path already holds
        // a file.
        assertFailsWith<WebDavConflictException> { client.uploadJson("notes/n1.json", "{}", ifMatch = null) }
        server.stop()
    }

    @Test
    fun `media goes up and comes back in encrypted pieces`() = runBlocking {
        val client = client()
        val source = File.createTempFile("image", ".png").apply {
            // The fixed seed 1 makes the bytes the same on every run. The size is one full piece
            // plus 100 bytes, which is why exactly two piece files are expected below.
            writeBytes(Random(1).nextBytes(MEDIA_PIECE_SIZE_BYTES + 100))
        }
        client.uploadMediaInPieces("image.png", source)
        // Pieces are stored as separate files under the media path, named after the file.
        assertEquals(2, files.keys.count { it.startsWith("/dav/media/image.png/") })
        val target = File(Files.createTempDirectory("media").toFile(), "image.png")
        // The expected length is passed in, and true means the file was put back together in full.
        assertEquals(true, client.downloadMediaInPieces("image.png", source.length(), target))
        assertContentEquals(source.readBytes(), target.readBytes())
        server.stop()
    }

    @Test
    fun `plain http outside the local network is refused before any request`() = runBlocking {
        // The credentials given here are checked before any request, so the in-memory server is
        // never asked.
        val result = client().testConnection(SelfHostServerCredentials("http://example.com/dav", "u", "p"))
        assertIs<WebDavConnectionTestResult.InvalidAddress>(result)
        assertEquals(WebDavAddressProblem.PLAIN_HTTP_OUTSIDE_LOCAL_NETWORK, result.problem)
        server.stop()
    }

    @Test
    fun `plain http to this machine's all-zero address is allowed`() {
        // A null problem means the address passes.
        assertEquals(null, WebDavServerUrlValidator.problemWith("http://0.0.0.0:8080/dav"))
        server.stop()
    }
}
