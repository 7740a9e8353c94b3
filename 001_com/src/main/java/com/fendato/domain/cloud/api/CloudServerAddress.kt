package com.fendato.domain.cloud.api

import io.ktor.http.parseUrl

/**
 * The validation rule for a server address: a web (http/https) URL that parses, trailing
 * slashes aside. Returns the trailing-slash-trimmed address, or null when it is not a usable
 * server address.
 */
fun normalizedCloudServerAddress(enteredAddress: String): String? {
    // Trim spaces first, or slashes before trailing spaces would stay.
    val address = enteredAddress.trim().trimEnd('/')
    // Case-insensitive, so an uppercase scheme also passes.
    val hasWebScheme = address.startsWith("http://", ignoreCase = true) ||
            address.startsWith("https://", ignoreCase = true)
    return if (hasWebScheme && parseUrl(address) != null) address else null
}
