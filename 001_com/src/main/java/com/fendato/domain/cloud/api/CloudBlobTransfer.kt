/*
 * Moves raw bytes to and from signed storage URLs: upload PUTs a byte array as an octet-stream
 * body, and download GETs the whole body into memory. Both go through send, which targets the
 * signed URL, applies the caller's request setup, and turns I/O failures and non-2xx statuses into
 * the two cloud exceptions, so callers never receive a failed response.
 */
package com.fendato.domain.cloud.api

import io.ktor.client.HttpClient
import io.ktor.client.plugins.onDownload
import io.ktor.client.plugins.onUpload
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readRawBytes
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import io.ktor.http.takeFrom
import io.ktor.http.content.ByteArrayContent
import java.io.IOException

/**
 * Raw byte transfers against signed object-storage URLs. An I/O failure while reaching storage
 * surfaces as [CloudServerUnreachableException], distinct from a refused transfer:
 * [CloudBlobTransferException].
 */
class CloudBlobTransfer internal constructor(private val httpClient: HttpClient) {
    suspend fun upload(uploadUrl: String, bytes: ByteArray, onBytesSent: ((Long) -> Unit)? = null) {
        send(HttpMethod.Put, uploadUrl) {
            if (onBytesSent != null) {
                // Ktor passes the running total sent so far, so the callback gets a cumulative
                // count, not per-chunk increments; the total length is ignored.
                onUpload { bytesSentTotal, _ -> onBytesSent(bytesSentTotal) }
            }
            setBody(ByteArrayContent(bytes, ContentType.Application.OctetStream))
        }
    }

    suspend fun download(downloadUrl: String, onBytesReceived: ((Long) -> Unit)? = null): ByteArray {
        val response = send(HttpMethod.Get, downloadUrl) {
            if (onBytesReceived != null) {
                onDownload { bytesReceivedTotal, _ -> onBytesReceived(bytesReceivedTotal) }
            }
        }
        return response.readRawBytes()
    }

    private suspend fun send(
        method: HttpMethod,
        signedUrl: String,
        configureRequest: HttpRequestBuilder.() -> Unit = {},
    ): HttpResponse {
        val response = try {
            httpClient.request {
                this.method = method
                url.takeFrom(signedUrl)
                configureRequest()
            }
        } catch (exception: IOException) {
            // Only I/O failures are mapped here; any other exception propagates unchanged.
            throw CloudServerUnreachableException()
        }
        // This check is reached only if the client returns error responses instead of throwing, as
        // with expectSuccess off.
        if (!response.status.isSuccess()) {
            throw CloudBlobTransferException(response.status.value)
        }
        return response
    }
}
