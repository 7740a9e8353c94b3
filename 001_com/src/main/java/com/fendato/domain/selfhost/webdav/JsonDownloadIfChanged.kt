package com.fendato.domain.selfhost.webdav

/** Outcome of downloading a JSON file only when it has changed. */
sealed interface JsonDownloadIfChanged {
    /**
     * Carries no JSON or ETag, unlike Changed, whose pair may also be null.
     */
    data object Unchanged : JsonDownloadIfChanged

    /** [jsonWithEtag] holds the JSON and its ETag, or null. */
    data class Changed(val jsonWithEtag: Pair<String, String>?) : JsonDownloadIfChanged
}
