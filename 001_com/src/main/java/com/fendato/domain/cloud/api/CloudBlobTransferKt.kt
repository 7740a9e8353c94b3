@file:JvmName("CloudBlobTransferKt")

package com.fendato.domain.cloud.api

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpTimeout

/**
 * A whole transfer may take 10 minutes, connecting 15 seconds, and a stalled socket 2 minutes.
 */
private const val BLOB_REQUEST_TIMEOUT_MS = 10 * 60_000L
private const val BLOB_CONNECT_TIMEOUT_MS = 15_000L
private const val BLOB_SOCKET_TIMEOUT_MS = 2 * 60_000L

// Client setup for transfers through signed URLs: status handled by the caller, long timeouts.
fun HttpClientConfig<*>.configureForCloudBlobTransfer() {
    // Non-2xx responses are returned, so send() can raise CloudBlobTransferException.
    expectSuccess = false
    install(HttpTimeout) {
        requestTimeoutMillis = BLOB_REQUEST_TIMEOUT_MS
        connectTimeoutMillis = BLOB_CONNECT_TIMEOUT_MS
        socketTimeoutMillis = BLOB_SOCKET_TIMEOUT_MS
    }
}
