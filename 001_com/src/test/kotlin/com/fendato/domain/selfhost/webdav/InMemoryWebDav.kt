/*
 * Serves files from in-memory maps through an embedded Ktor CIO server on a port the OS picks,
 * with one catch-all route that dispatches on the HTTP method. The handler and write share the
 * files and etags maps and the version counter, and write is the only place an ETag is made. Tests
 * seed content through write, and can make a path fail with unavailable or change under a reader
 * with afterRead. The server starts as soon as the object is built, so url works at once, and stop
 * frees the port.
 */
package com.fendato.domain.selfhost.webdav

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

/** A small in-memory WebDAV server for tests: PROPFIND (depth 0; folders always exist), GET, PUT with ETag rules, MKCOL, DELETE. */
class InMemoryWebDav {
    /**
     * Keyed by the full request path, such as "/dav/notes/n1.json". An entry put here directly has
     * no ETag, so GET and PROPFIND answer 404 for it; write fills both maps.
     */
    val files = mutableMapOf<String, ByteArray>()
    /** Paths whose GET answers 503, as a server that is down for a moment. */
    val unavailable = mutableSetOf<String>()
    /** Runs once when a GET of its path has read the file and not yet answered: another device writing in between. */
    val afterRead = mutableMapOf<String, () -> Unit>()
    /**
     * Values are quoted strings such as "\"v3\"", compared as whole strings against If-Match and
     * If-None-Match.
     */
    private val etags = mutableMapOf<String, String>()
    /**
     * One counter for every path, so each write gets an ETag no other write had: a first write
     * anywhere gives v1, the next gives v2, even on another path.
     */
    private var version = 0

    /**
     * Port 0 leaves the choice to the OS; url reads back the port that was actually bound.
     */
    private val server = embeddedServer(CIO, port = 0) {
        routing {
            // The tail wildcard sends every path to this one handler, so keys keep any prefix such
            // as "/dav".
            route("{path...}") {
                handle {
                    val path = call.request.path()
                    when (call.request.httpMethod.value) {
                        "MKCOL" -> call.respond(HttpStatusCode.Created)
                        "DELETE" -> {
                            // Deleting a path that holds nothing still answers 204.
                            files.remove(path); etags.remove(path)
                            call.respond(HttpStatusCode.NoContent)
                        }
                        "PROPFIND" -> {
                            // Folders (the base folder a connection test asks for) always exist.
                            val props = if (path.endsWith("/")) "<D:resourcetype><D:collection/></D:resourcetype>" else
                                "<D:getetag>${etags[path] ?: return@handle call.respond(HttpStatusCode.NotFound)}</D:getetag><D:resourcetype/>"
                            // Answers 207 with a single response for the asked path and ignores
                            // any Depth header. A path ending in "/" reports a collection, a
                            // stored file reports its ETag, and any other path gets 404 from the
                            // return inside the template.
                            call.respondText(
                                """<D:multistatus xmlns:D="DAV:"><D:response><D:href>$path</D:href><D:propstat><D:prop>""" +
                                    """$props</D:prop></D:propstat></D:response></D:multistatus>""",
                                status = HttpStatusCode.MultiStatus,
                            )
                        }
                        "GET" -> {
                            // Checked before the ETag, so a listed path answers 503 even when no
                            // file is stored there.
                            if (path in unavailable) return@handle call.respond(HttpStatusCode.ServiceUnavailable)
                            val etag = etags[path] ?: return@handle call.respond(HttpStatusCode.NotFound)
                            // A matching If-None-Match ends with 304 before the bytes are read, so
                            // afterRead does not run on that request.
                            if (call.request.headers["If-None-Match"] == etag) return@handle call.respond(HttpStatusCode.NotModified)
                            // write and DELETE change both maps together, so a path with an ETag
                            // has bytes here.
                            val bytes = files.getValue(path)
                            // remove before invoke makes the hook run once. The bytes and ETag
                            // were already taken, so this reply carries the old version while the
                            // hook may store a newer one, and the caller's next If-Match PUT then
                            // gets 412.
                            afterRead.remove(path)?.invoke()
                            call.response.header("ETag", etag)
                            call.respondBytes(bytes)
                        }
                        "PUT" -> {
                            // Example: the stored ETag is "\"v2\"" and the request sends If-Match
                            // "\"v1\"", so the PUT answers 412. A path with no file has no ETag,
                            // so any If-Match fails there as well.
                            val ifMatch = call.request.headers["If-Match"]
                            val ifNoneMatch = call.request.headers["If-None-Match"]
                            // If-None-Match "*" allows only creating a new file; it fails once the
                            // path has an ETag.
                            if ((ifMatch != null && ifMatch != etags[path]) || (ifNoneMatch == "*" && path in etags)) {
                                return@handle call.respond(HttpStatusCode.PreconditionFailed)
                            }
                            // A successful PUT always gets a new ETag, even when the bytes are the
                            // same as before.
                            write(path, call.receive<ByteArray>())
                            call.respond(HttpStatusCode.Created)
                        }
                        else -> call.respond(HttpStatusCode.MethodNotAllowed)
                    }
                }
            }
        }
    }.start()

    /**
     * Asks the running engine for its bound port on each read and blocks until it is known; every
     * client path then starts under "/dav".
     */
    val url: String get() = "http://127.0.0.1:${runBlocking { server.engine.resolvedConnectors().first().port }}/dav"

    /** Stores [bytes] at [path] under a new ETag. */
    fun write(path: String, bytes: ByteArray) {
        files[path] = bytes
        // The quotes make the value a strong ETag in HTTP form.
        etags[path] = "\"v${++version}\""
    }

    fun stop() = server.stop()
}
