package com.fendato.domain.util.media

/** Downloads pictures from the web into the media directory. */
interface WebImageFetcher {
    /** Null when the address gives no picture. */
    suspend fun fetchIntoMedia(urlStr: String): MediaInfo?
}
