package com.fendato.domain.cloud.api

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import io.ktor.http.takeFrom
import java.io.IOException
import kotlinx.serialization.SerializationException

class CloudApiClient(
    private val httpClient: HttpClient,
    private val appVersion: String,
) {
    /**
     * A conflict is returned as a value, not thrown.
     */
    private suspend fun writeItem(
        method: HttpMethod,
        sessionToken: String,
        spaceRef: Long,
        itemId: String,
        configureRequest: HttpRequestBuilder.() -> Unit,
    ): CloudWriteResult {
        val response = sendAndKeepAnyStatus(
            method = method,
            pathSegments = *arrayOf("spaces", spaceRef.toString(), "items", itemId),
            sessionToken = sessionToken,
            configureRequest = configureRequest,
        )
        if (response.status.isSuccess()) {
            // A success body that is not a RevisionResponse is reported as UNKNOWN with the HTTP
            // status.
            return try {
                CloudWriteResult.Saved(cloudApiJson.decodeFromString<RevisionResponse>(response.bodyAsText()).revision)
            } catch (_: SerializationException) {
                throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
            }
        }

        val error = response.toCloudApiException()
        // Only a 409 whose body carries the CONFLICT code becomes a Conflict result; any other
        // failure, even a 409 with another code, is thrown.
        if (response.status != HttpStatusCode.Conflict || error.code != CloudApiErrorCode.CONFLICT) {
            throw error
        }
        val conflict = try {
            cloudApiJson.decodeFromString<ConflictResponse>(response.bodyAsText())
        } catch (_: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
        return try {
            // A conflict body without an item gives Conflict(null); an item that fails conversion
            // is reported as UNKNOWN.
            CloudWriteResult.Conflict(conflict.item?.toCloudRemoteItem())
        } catch (_: IllegalArgumentException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
    }

    private suspend fun send(
        method: HttpMethod,
        vararg pathSegments: String,
        sessionToken: String? = null,
        configureRequest: HttpRequestBuilder.() -> Unit = {},
    ): HttpResponse {
        val response = sendAndKeepAnyStatus(
            method,
            *pathSegments,
            sessionToken = sessionToken,
            configureRequest = configureRequest,
        )
        // Any non-success status is thrown.
        if (response.status.isSuccess()) {
            return response
        }
        throw response.toCloudApiException()
    }

    // Returns the response whatever its status; I/O failures become CloudServerUnreachableException.
    private suspend fun sendAndKeepAnyStatus(
        method: HttpMethod,
        vararg pathSegments: String,
        sessionToken: String?,
        configureRequest: HttpRequestBuilder.() -> Unit,
    ): HttpResponse = try {
        httpClient.request {
            this.method = method
            url {
                takeFrom(baseUrl)
                appendPathSegments(*pathSegments)
            }
            header("X-Client-Version", appVersion)
            // The auth header goes out only when a token is given.
            if (sessionToken != null) {
                header("X-Auth-Token", sessionToken)
            }
            // Runs after the defaults, so callers add body and headers on top of them.
            configureRequest()
        }
    } catch (_: IOException) {
        throw CloudServerUnreachableException()
    }
}
