package com.fendato.domain.selfhost.webdav

import com.fendato.core.security.SyncEncryptionManager
import com.fendato.core.security.secrets.DesktopSecretStore
import com.fendato.domain.selfhost.crypto.SecureSyncKeyStorage
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.call
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.httpMethod
import io.ktor.server.request.path
import io.ktor.server.request.receive
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import kotlinx.coroutines.runBlocking
import java.io.File
import java.nio.file.Files
import kotlin.random.Random
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs

/** The client against a small in-memory WebDAV server (PROPFIND, GET, PUT, MKCOL, DELETE). */
class WebDavSyncClientTest {

    private val files = mutableMapOf<String, ByteArray>()
    private val etags = mutableMapOf<String, String>()
    private var version = 0

    private val server = embeddedServer(CIO, port = 0) {
        routing {
            route("{path...}") {
                handle {
                    val path = call.request.path()
                    when (call.request.httpMethod.value) {
                        "MKCOL" -> call.respond(HttpStatusCode.Created)
                        "PROPFIND" -> {
                            val etag = etags[path] ?: return@handle call.respond(HttpStatusCode.NotFound)
                            call.respondText(
                                """<D:multistatus xmlns:D="DAV:"><D:response><D:href>$path</D:href><D:propstat><D:prop>""" +
                                    """<D:getetag>$etag</D:getetag><D:resourcetype/></D:prop></D:propstat></D:response></D:multistatus>""",
                                status = HttpStatusCode.MultiStatus,
                            )
                        }
                        "GET" -> {
                            val etag = etags[path] ?: return@handle call.respond(HttpStatusCode.NotFound)
                            if (call.request.headers["If-None-Match"] == etag) return@handle call.respond(HttpStatusCode.NotModified)
                            call.response.header("ETag", etag)
                            call.respondBytes(files.getValue(path))
                        }
                        "PUT" -> {
                            val ifMatch = call.request.headers["If-Match"]
                            val ifNoneMatch = call.request.headers["If-None-Match"]
                            if ((ifMatch != null && ifMatch != etags[path]) || (ifNoneMatch == "*" && path in etags)) {
                                return@handle call.respond(HttpStatusCode.PreconditionFailed)
                            }
                            files[path] = call.receive<ByteArray>()
                            etags[path] = "\"v${++version}\""
                            call.respond(HttpStatusCode.Created)
                        }
                        else -> call.respond(HttpStatusCode.MethodNotAllowed)
                    }
                }
            }
        }
    }.start()

    private fun client(): WebDavSyncClient {
        val port = runBlocking { server.engine.resolvedConnectors().first().port }
        val storage = SecureSyncKeyStorage(DesktopSecretStore(Files.createTempDirectory("secrets").toFile()))
        storage.saveServerCredentials(SelfHostServerCredentials("http://127.0.0.1:$port/dav", "u", "p"))
        storage.saveEncryptionKey("test-vault-key")
        return WebDavSyncClient(storage, SyncEncryptionManager())
    }

    @Test
    fun `a write against a changed ETag is a conflict`() = runBlocking {
        val client = client()
        val firstEtag = client.uploadEncryptedJson("notes/n1.json", """{"title":"one"}""", ifMatch = null)
        assertEquals("""{"title":"one"}""" to firstEtag, client.downloadEncryptedJson("notes/n1.json"))
        assertEquals(JsonDownloadIfChanged.Unchanged, client.downloadJsonIfChanged("notes/n1.json", firstEtag))

        // Another device writes first, so the ETag this device read is stale.
        client.uploadEncryptedJson("notes/n1.json", """{"title":"two"}""", ifMatch = firstEtag)
        assertFailsWith<WebDavConflictException> {
            client.uploadEncryptedJson("notes/n1.json", """{"title":"three"}""", ifMatch = firstEtag)
        }
        assertFailsWith<WebDavConflictException> { client.uploadJson("notes/n1.json", "{}", ifMatch = null) }
        server.stop()
    }

    @Test
    fun `media goes up and comes back in encrypted pieces`() = runBlocking {
        val client = client()
        val source = File.createTempFile("image", ".png").apply {
            writeBytes(Random(1).nextBytes(MEDIA_PIECE_SIZE_BYTES + 100))
        }
        client.uploadMediaInPieces("image.png", source)
        assertEquals(2, files.keys.count { it.startsWith("/dav/media/image.png/") })
        val target = File(Files.createTempDirectory("media").toFile(), "image.png")
        assertEquals(true, client.downloadMediaInPieces("image.png", source.length(), target))
        assertContentEquals(source.readBytes(), target.readBytes())
        server.stop()
    }

    @Test
    fun `plain http outside the local network is refused before any request`() = runBlocking {
        val result = client().testConnection(SelfHostServerCredentials("http://example.com/dav", "u", "p"))
        assertIs<WebDavConnectionTestResult.InvalidAddress>(result)
        assertEquals(WebDavAddressProblem.PLAIN_HTTP_OUTSIDE_LOCAL_NETWORK, result.problem)
        server.stop()
    }
}
