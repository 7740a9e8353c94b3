/*
 * Downloads a web image into media storage. A failed request, a non-success status or a non-image
 * Content-Type yields null. Otherwise the body is saved with an extension and MIME type taken from
 * that Content-Type.
 */
package com.fendato.domain.util.media

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsBytes
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlin.coroutines.cancellation.CancellationException

class KtorWebImageFetcher(
    private val mediaStorageHelper: MediaStorageHelper,
    private val httpClient: HttpClient = HttpClient(),
) : WebImageFetcher {

    override suspend fun fetchIntoMedia(urlStr: String): MediaInfo? {
        val response = try {
            httpClient.get(urlStr)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the calling coroutine stops rather than seeing null.
            throw e
        } catch (_: Exception) {
            return null
        }
        val contentType = response.contentType()
        if (!response.status.isSuccess() || contentType?.contentType != "image") return null
        // The extension comes from the type ("image/jpeg" gives "jpeg"); "svg+xml" is saved as "svg".
        val extension = contentType.contentSubtype.substringBefore('+').lowercase()
        // Parameters are dropped from the MIME type: "image/png; charset=x" is stored as
        // "image/png".
        return mediaStorageHelper.saveBytesToInternalStorage(
            response.bodyAsBytes(),
            extension,
            contentType.withoutParameters().toString(),
        )
    }
}
