package com.fendato.domain.cloud.api

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

val cloudApiJson = Json {
    // Unknown response fields are skipped, so extra server fields do not break decoding.
    ignoreUnknownKeys = true
}

/**
 * Installs JSON content negotiation and request timeouts. Non-2xx responses
 * are not turned into exceptions by the client.
 */
internal fun HttpClientConfig<*>.configureForFendatoCloud() {
    // Callers must check the HTTP status themselves before reading the body.
    expectSuccess = false
    install(ContentNegotiation) {
        json(cloudApiJson)
    }
    install(HttpTimeout) {
        requestTimeoutMillis = REQUEST_TIMEOUT_MS
        connectTimeoutMillis = CONNECT_TIMEOUT_MS
        socketTimeoutMillis = SOCKET_TIMEOUT_MS
    }
}

/**
 * Marks the request as JSON and sets [body]; ContentNegotiation encodes it
 * using the reified type.
 */
private inline fun <reified Body> HttpRequestBuilder.jsonBody(body: Body) {
    contentType(ContentType.Application.Json)
    setBody(body)
}

/**
 * A whole request or a silent socket gets 30 s; connecting gets 15 s.
 */
private const val REQUEST_TIMEOUT_MS = 30_000L
private const val CONNECT_TIMEOUT_MS = 15_000L
private const val SOCKET_TIMEOUT_MS = 30_000L

private const val CLIENT_VERSION_HEADER = "X-Client-Version"
private const val AUTH_TOKEN_HEADER = "X-Auth-Token"
