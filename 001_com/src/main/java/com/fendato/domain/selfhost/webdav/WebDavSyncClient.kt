/*
 * Wraps a Ktor HTTP client in the WebDAV calls that sync needs, reading server credentials and the
 * vault key from key storage on each call. Every request goes through send, which resolves a
 * relative path against the server URL and adds basic auth. Each caller then maps the status
 * itself to a result, a null or a WebDavException subtype. JSON writes go through put, which picks
 * the conditional header and works out the new ETag. Media is cut into fixed-size pieces, each
 * encrypted with associated data naming its file, index and piece count.
 */
package com.fendato.domain.selfhost.webdav

import com.fendato.core.security.SyncEncryptionManager
import com.fendato.domain.selfhost.crypto.SecureSyncKeyStorage
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.onDownload
import io.ktor.client.plugins.onUpload
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.basicAuth
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsBytes
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.ByteArrayContent
import io.ktor.http.content.TextContent
import io.ktor.http.encodeURLPathPart
import io.ktor.http.isSuccess
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.w3c.dom.Element
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.RandomAccessFile
import java.net.URI
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Talks WebDAV to the user's server: PROPFIND to list, GET (with If-None-Match) to read, PUT with
 * If-Match / If-None-Match on strong ETags to write without overwriting another device's change,
 * MKCOL, DELETE and MOVE. Paths are relative to the configured Server URL. Notes travel as
 * encrypted JSON text, media as encrypted pieces under `media/{fileName}/{index}`.
 */
class WebDavSyncClient(
    private val keyStorage: SecureSyncKeyStorage,
    encryptionManager: SyncEncryptionManager,
    private val httpClient: HttpClient = HttpClient(OkHttp) {
        /**
         * With this off, Ktor returns non-2xx responses instead of throwing, so every method below
         * can branch on 304, 404, 405 or 412 itself.
         */
        expectSuccess = false
        askServerNotToCompressResponses()
    },
) {
    // This is the manager that seals JSON with encryptPayload and media pieces with encryptStream.
    internal val syncEncryptionManager = encryptionManager

    /** Checks the address, then asks the server for the base folder with the given credentials. */
    suspend fun testConnection(credentials: SelfHostServerCredentials): WebDavConnectionTestResult {
        // A non-null answer from problemWith is returned as InvalidAddress, and no request is
        // sent.
        WebDavServerUrlValidator.problemWith(credentials.serverUrl)?.let {
            return WebDavConnectionTestResult.InvalidAddress(it, credentials.serverUrl)
        }
        return try {
            // The credentials passed in are used instead of stored ones, so credentials that are
            // not saved yet can be tested. Depth 0 on the empty path asks about the base folder
            // only.
            val response = send(credentials, PROPFIND, "") {
                header("Depth", "0")
                setBody(TextContent(PROPFIND_BODY, ContentType.Application.Xml))
            }
            when {
                // 401 and 403 both count as rejected credentials; any other non-2xx becomes
                // ServerError with its numeric code.
                response.status == HttpStatusCode.Unauthorized || response.status == HttpStatusCode.Forbidden ->
                    WebDavConnectionTestResult.InvalidCredentials
                response.status.isSuccess() -> WebDavConnectionTestResult.Success
                else -> WebDavConnectionTestResult.ServerError(response.status.value)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a cancelled coroutine is not reported as a
            // NetworkFailure by the catch-all below.
            throw e
        } catch (e: Exception) {
            WebDavConnectionTestResult.NetworkFailure(e)
        }
    }

    /** The resources directly inside folder [path] (not the folder itself); empty if it is missing. */
    suspend fun list(path: String): List<WebDavResourceInfo> {
        // A Depth 1 PROPFIND also lists the folder itself, so the folder's own decoded URL path is
        // computed here and its entry dropped. Slashes are trimmed on both sides because a folder
        // href may end in one: the path notes gives base /dav/notes, which matches the href
        // /dav/notes/.
        val base = URI(resolve(credentials(), path)).path.trimEnd('/')
        return propfind(path, depth = "1").filterNot { it.href.trimEnd('/') == base }
    }

    /** The resource at [path], or null if there is none. */
    suspend fun resourceInfo(path: String): WebDavResourceInfo? = propfind(path, depth = "0").firstOrNull()

    /** The text at [path] with its ETag, or null if there is none. */
    suspend fun downloadJson(path: String): Pair<String, String>? =
        (downloadJsonIfChanged(path, knownEtag = null) as JsonDownloadIfChanged.Changed).jsonWithEtag

    /** As [downloadJson], but answers [JsonDownloadIfChanged.Unchanged] while the ETag is still [knownEtag]. */
    suspend fun downloadJsonIfChanged(path: String, knownEtag: String?): JsonDownloadIfChanged {
        // With a knownEtag the GET carries If-None-Match, so an unchanged file comes back as 304
        // with no body.
        val response = send(credentials(), HttpMethod.Get, path) {
            knownEtag?.let { header(HttpHeaders.IfNoneMatch, it) }
        }
        return when {
            response.status == HttpStatusCode.NotModified -> JsonDownloadIfChanged.Unchanged
            // A missing file is Changed with a null value, which downloadJson passes on as its
            // null result.
            response.status == HttpStatusCode.NotFound -> JsonDownloadIfChanged.Changed(null)
            // If the response has no ETag header, a PROPFIND fetches one, so a returned pair
            // always carries an ETag; otherwise etagOf throws.
            response.status.isSuccess() ->
                JsonDownloadIfChanged.Changed(response.bodyAsText() to (response.headers[HttpHeaders.ETag] ?: etagOf(path)))
            else -> throw failure("GET", path, response)
        }
    }

    /**
     * Writes [json] to [path] only if the server copy still has ETag [ifMatch], or, with [ifMatch]
     * null, only if there is no copy yet. Returns the new strong ETag; throws
     * [WebDavConflictException] when another device wrote first.
     */
    suspend fun uploadJson(path: String, json: String, ifMatch: String?): String =
        put(path, TextContent(json, ContentType.Application.Json), ifMatch, onBytesSent = null)

    /** [downloadJson] of a payload sealed with the vault key; the path is bound in as associated data. */
    suspend fun downloadEncryptedJson(path: String): Pair<String, String>? {
        val (sealed, etag) = downloadJson(path) ?: return null
        val plain = try {
            // The path's bytes are the associated data, so a payload copied to a different path
            // fails to decrypt. Any decryption error is wrapped as WebDavDecryptionException.
            syncEncryptionManager.decryptPayload(sealed, encryptionKey(), path.encodeToByteArray())
        } catch (e: Exception) {
            throw WebDavDecryptionException("Could not decrypt $path", e)
        }
        return plain to etag
    }

    // Seals the JSON with the same path binding that downloadEncryptedJson checks, then writes it
    // under the same ifMatch rules as uploadJson.
    suspend fun uploadEncryptedJson(path: String, json: String, ifMatch: String?): String =
        uploadJson(path, syncEncryptionManager.encryptPayload(json, encryptionKey(), path.encodeToByteArray()), ifMatch)

    /** Creates folder [path] and its parents where missing. */
    suspend fun ensureCollection(path: String) {
        val credentials = credentials()
        var current = ""
        // Parents are created before their children. For example, media/a.png issues MKCOL media/
        // and then MKCOL media/a.png/. Empty segments from leading, trailing or doubled slashes
        // are skipped.
        for (segment in path.split('/').filter { it.isNotEmpty() }) {
            current += "$segment/"
            val response = send(credentials, MKCOL, current)
            // 405: the folder is already there.
            if (!response.status.isSuccess() && response.status != HttpStatusCode.MethodNotAllowed) {
                throw failure("MKCOL", current, response)
            }
        }
    }

    /** Deletes [path]; a missing resource counts as deleted. */
    suspend fun delete(path: String) {
        val response = send(credentials(), HttpMethod.Delete, path)
        // A 404 is accepted, so deleting the same path twice does not throw.
        if (!response.status.isSuccess() && response.status != HttpStatusCode.NotFound) {
            throw failure("DELETE", path, response)
        }
    }

    /** Renames [fromPath] to [toPath], replacing what is there. */
    suspend fun move(fromPath: String, toPath: String) {
        val credentials = credentials()
        val response = send(credentials, MOVE, fromPath) {
            // Destination must be a full URL, so the target is resolved the same way as the
            // request path. Overwrite T lets MOVE replace an existing target.
            header("Destination", resolve(credentials, toPath))
            header("Overwrite", "T")
        }
        if (!response.status.isSuccess()) throw failure("MOVE", fromPath, response)
    }

    /** Sends [file] as encrypted pieces under `media/{fileName}/`, reporting the plain bytes sent. */
    suspend fun uploadMediaInPieces(fileName: String, file: File, onBytesSent: (Long) -> Unit = {}) {
        val folder = "media/$fileName"
        ensureCollection(folder)
        val fileSize = file.length()
        // For example, a 10 MiB file gives 3 pieces of 4, 4 and 2 MiB, starting at 0, 4 and 8 MiB.
        val pieceCount = mediaPieceCount(fileSize)
        var sentBefore = 0L
        for (pieceIndex in 0 until pieceCount) {
            val plain = withContext(Dispatchers.IO) {
                // The file is reopened for each piece and only that piece is read, so one piece's
                // plain and sealed bytes are held in memory at a time.
                RandomAccessFile(file, "r").use {
                    it.seek(mediaPieceStart(pieceIndex))
                    ByteArray(mediaPieceLength(pieceIndex, fileSize)).also(it::readFully)
                }
            }
            val sealed = ByteArrayOutputStream()
            // The label binds each sealed piece to this file name, its index and the piece count,
            // so a piece moved to another file or position fails to decrypt.
            syncEncryptionManager.encryptStream(
                plain.inputStream(), sealed, encryptionKey(), mediaPieceLabel(fileName, pieceIndex, pieceCount),
            )
            // base holds the plain bytes of earlier pieces. Progress is capped at this piece's
            // plain size because the sealed body is larger: on piece 1 of a 10 MiB file, the
            // reported value runs from 4 MiB to 8 MiB.
            val base = sentBefore
            // ANY_VERSION sends no condition, so a piece left by an earlier attempt is simply
            // overwritten.
            put("$folder/$pieceIndex", ByteArrayContent(sealed.toByteArray()), ifMatch = ANY_VERSION) { sent ->
                onBytesSent(base + minOf(sent, plain.size.toLong()))
            }
            sentBefore += plain.size
        }
    }

    /**
     * Fetches the pieces of media [fileName] into [destinationFile], resuming after the whole
     * pieces a previous attempt left. False when the server has no such media.
     */
    suspend fun downloadMediaInPieces(
        fileName: String,
        fileSizeBytes: Long,
        destinationFile: File,
        onBytesReceived: (Long) -> Unit = {},
    ): Boolean {
        val credentials = credentials()
        val key = encryptionKey()
        // Pieces go into a sibling file rather than the destination. The loop starts at the index
        // that preparePartialFile returns for this file and size.
        val partialFile = File(destinationFile.parentFile, "${destinationFile.name}.partial.tmp")
        val pieceCount = mediaPieceCount(fileSizeBytes)
        val firstMissing = withContext(Dispatchers.IO) {
            destinationFile.parentFile?.mkdirs()
            preparePartialFile(partialFile, fileSizeBytes)
        }
        for (pieceIndex in firstMissing until pieceCount) {
            val path = "media/$fileName/$pieceIndex"
            val base = mediaPieceStart(pieceIndex)
            val response = send(credentials, HttpMethod.Get, path) {
                // Progress is the piece's plain start plus the bytes received so far; the received
                // count is of the sealed body, so it can run slightly past the piece's plain end.
                onDownload(ReceivedBytesListener { received, _ -> onBytesReceived(base + received) })
            }
            // A 404 on any piece returns false and leaves the partial file as it is.
            if (response.status == HttpStatusCode.NotFound) return false
            if (!response.status.isSuccess()) throw failure("GET", path, response)
            val sealed = response.bodyAsBytes()
            withContext(Dispatchers.IO) {
                // IllegalStateException passes through as it is, while any other error from
                // writing the piece is reported as a decryption failure for that path.
                try {
                    writeDecryptedPiece(pieceIndex, fileSizeBytes, partialFile, sealed, key, fileName, pieceCount)
                } catch (e: IllegalStateException) {
                    throw e
                } catch (e: Exception) {
                    throw WebDavDecryptionException("Could not decrypt $path", e)
                }
            }
        }
        // The partial file is handed to moveCompletedDownload only after every piece has been
        // written.
        withContext(Dispatchers.IO) { moveCompletedDownload(partialFile, destinationFile) }
        return true
    }

    private suspend fun put(
        path: String,
        body: Any,
        ifMatch: String?,
        onBytesSent: ((Long) -> Unit)?,
    ): String {
        val response = send(credentials(), HttpMethod.Put, path) {
            // null sends If-None-Match * so the PUT can only create. ANY_VERSION sends no
            // condition. Any other value sends If-Match, so the PUT only replaces that exact
            // version.
            when (ifMatch) {
                null -> header(HttpHeaders.IfNoneMatch, "*")
                ANY_VERSION -> Unit
                else -> header(HttpHeaders.IfMatch, ifMatch)
            }
            onBytesSent?.let { onUpload(SentBytesListener(it)) }
            setBody(body)
        }
        // A 412 means the condition failed: either the file already existed on a create, or its
        // ETag no longer matches.
        if (response.status == HttpStatusCode.PreconditionFailed) {
            throw WebDavConflictException("$path changed on the server since it was read")
        }
        if (!response.status.isSuccess()) throw failure("PUT", path, response)
        // An unconditional write skips the ETag lookup and returns an empty string.
        if (ifMatch == ANY_VERSION) return ""
        val etag = response.headers[HttpHeaders.ETag] ?: etagOf(path)
        // isWeakETag decides whether the tag can be returned as it is.
        if (!isWeakETag(etag)) return etag
        // Apache marks a file's ETag weak while it is less than a second old: ask once more after that.
        delay(FRESH_FILE_WEAK_ETAG_MS)
        // After the wait the ETag is read once more through PROPFIND. A tag that is still weak
        // raises WebDavWeakETagException, since If-Match requires a strong comparison.
        return etagOf(path).also { if (isWeakETag(it)) throw WebDavWeakETagException() }
    }

    private suspend fun etagOf(path: String): String =
        resourceInfo(path)?.etag ?: throw WebDavException("The server sent no ETag for $path")

    private suspend fun propfind(path: String, depth: String): List<WebDavResourceInfo> {
        val response = send(credentials(), PROPFIND, path) {
            header("Depth", depth)
            setBody(TextContent(PROPFIND_BODY, ContentType.Application.Xml))
        }
        // A 404 gives an empty list, which list turns into no children and resourceInfo into null.
        if (response.status == HttpStatusCode.NotFound) return emptyList()
        if (!response.status.isSuccess()) throw failure("PROPFIND", path, response)
        return parseMultiStatus(response.bodyAsText())
    }

    private suspend fun send(
        credentials: SelfHostServerCredentials,
        method: HttpMethod,
        path: String,
        block: HttpRequestBuilder.() -> Unit = {},
    ): HttpResponse = httpClient.request(resolve(credentials, path)) {
        // The method and basic auth are set before the caller's block runs, so the block only adds
        // headers, a body or listeners.
        this.method = method
        basicAuth(credentials.username, credentials.password)
        block()
    }

    private fun credentials(): SelfHostServerCredentials {
        val credentials = keyStorage.getServerCredentials()
            ?: throw WebDavConfigurationException("No self-host server is set up")
        // validate runs on every use of the stored credentials, before any URL is built from them.
        WebDavServerUrlValidator.validate(credentials.serverUrl)
        return credentials
    }

    private fun encryptionKey(): String =
        keyStorage.getEncryptionKey() ?: throw WebDavConfigurationException("No vault key on this device")

    // Each path segment is URL-encoded on its own and the slashes between segments are kept. For
    // example, media/my photo.png becomes /media/my%20photo.png after the server URL. An empty
    // path gives the server URL with one trailing slash.
    private fun resolve(credentials: SelfHostServerCredentials, path: String): String =
        credentials.serverUrl.trimEnd('/') + "/" +
            path.split('/').joinToString("/") { it.encodeURLPathPart() }

    // The numeric status travels in the exception, so callers can tell codes apart.
    private fun failure(action: String, path: String, response: HttpResponse) =
        WebDavException("$action $path failed: ${response.status}", response.status.value)

    private companion object {
        val PROPFIND = HttpMethod("PROPFIND")
        val MKCOL = HttpMethod("MKCOL")
        val MOVE = HttpMethod("MOVE")

        /** Marks an unconditional PUT (media pieces are written once under their own name). */
        const val ANY_VERSION = "*any*"
        // A little over one second, so the re-read comes after the window in which a fresh file's
        // ETag is weak.
        const val FRESH_FILE_WEAK_ETAG_MS = 1_100L

        // Asks only for the four properties that parseMultiStatus reads.
        const val PROPFIND_BODY = """<?xml version="1.0" encoding="utf-8"?>
<D:propfind xmlns:D="DAV:"><D:prop><D:getetag/><D:resourcetype/><D:getcontentlength/><D:getlastmodified/></D:prop></D:propfind>"""

        fun parseMultiStatus(xml: String): List<WebDavResourceInfo> {
            // Namespace-aware parsing lets DAV: elements match whatever prefix the server uses, or
            // none.
            val factory = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
            val document = factory.newDocumentBuilder().parse(xml.byteInputStream())
            val responses = document.getElementsByTagNameNS(DAV, "response")
            return (0 until responses.length).map { index ->
                val response = responses.item(index) as Element
                // An href may be a full URL or a path; URI.path reduces either one to a decoded
                // path, and the raw text is kept if it does not parse.
                val href = response.text("href").orEmpty()
                WebDavResourceInfo(
                    href = runCatching { URI(href).path }.getOrNull() ?: href,
                    etag = response.text("getetag"),
                    isCollection = response.getElementsByTagNameNS(DAV, "collection").length > 0,
                    contentLength = response.text("getcontentlength")?.toLongOrNull(),
                    lastModifiedMs = response.text("getlastmodified")?.let {
                        // getlastmodified is an HTTP date in RFC 1123 form; a value that does not
                        // parse becomes null instead of failing the whole listing.
                        runCatching {
                            ZonedDateTime.parse(it, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli()
                        }.getOrNull()
                    },
                )
            }
        }

        private const val DAV = "DAV:"

        // Takes the first DAV: element of that name anywhere under the response, trimmed; a
        // missing or blank element gives null.
        private fun Element.text(name: String): String? =
            getElementsByTagNameNS(DAV, name).item(0)?.textContent?.trim()?.takeIf { it.isNotEmpty() }
    }
}
