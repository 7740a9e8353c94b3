/*
 * Signed download URLs for media pieces, sharing one expiry in microseconds.
 */
package com.fendato.domain.cloud.api

class CloudMediaDownloadUrls(
    val pieces: List<CloudMediaPieceDownloadUrl>,
    val expiresAtMicroseconds: Long,
)
