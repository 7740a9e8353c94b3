/*
 * Turns an HTTP 426 Upgrade Required rejection into a schema mismatch exception asking the user to
 * update both devices; any other cause returns without throwing.
 */
package com.fendato.domain.sync

import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequest
import io.ktor.http.HttpStatusCode

suspend fun handleUpgradeRejection(cause: Throwable, request: HttpRequest) {
    val rejection = (cause as? ResponseException)?.response
    if (rejection?.status == HttpStatusCode.UpgradeRequired) {
        throw LanSyncSchemaMismatchException(
            "The paired device does not support sync format 3. " +
                "Update Fendato on both devices so they match."
        )
    }
}
