package com.fendato.domain.cloud.api

/** One upload URL for each piece of a media upload. */
class CloudMediaUploadUrls(
    committed: Boolean,
    pieces: List<CloudMediaPieceUploadUrl>,
    expiresAtMicroseconds: Long?,
) {
    val committed = committed
    /**
     * One entry per piece. The list is held as passed, not copied.
     */
    val pieces = pieces
    /** When the upload URLs expire, if the server gave a time. */
    val expiresAtMicroseconds = expiresAtMicroseconds
}
