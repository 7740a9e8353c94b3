/*
 * Classifies a Server URL: problemWith parses it with Ktor's Url and checks scheme and host,
 * returning a WebDavAddressProblem or null, and validate turns each problem into a
 * WebDavConfigurationException whose message names the URL.
 */
package com.fendato.domain.selfhost.webdav

import com.fendato.domain.util.network.LocalNetworkHostValidator
import io.ktor.http.Url

/**
 * Decides whether a WebDAV Server URL is acceptable: it must be https://, or plain http://
 * to a local network host.
 */
object WebDavServerUrlValidator {

    fun isLocalNetworkHost(host: String): Boolean = LocalNetworkHostValidator.isLocalNetworkHost(host)

    /**
     * Returns null when the address is acceptable, so callers can show the specific problem rather
     * than catch an exception.
     */
    fun problemWith(serverUrl: String): WebDavAddressProblem? {
        val url = try {
            Url(serverUrl)
        } catch (e: Exception) {
            // Any parse failure, whatever its exception type, counts as NOT_A_URL.
            return WebDavAddressProblem.NOT_A_URL
        }

        val isHttps = url.protocol.name.equals("https", ignoreCase = true)
        // Scheme checks ignore case; any scheme other than http or https ends in
        // PLAIN_HTTP_OUTSIDE_LOCAL_NETWORK.
        val isPlainHttpOnLocalNetwork = url.protocol.name.equals("http", ignoreCase = true) && isLocalNetworkHost(url.host)

        return if (isHttps || isPlainHttpOnLocalNetwork) null
        else WebDavAddressProblem.PLAIN_HTTP_OUTSIDE_LOCAL_NETWORK
    }

    /** Throws [WebDavConfigurationException] if [serverUrl] has a problem. */
    fun validate(serverUrl: String) {
        when (problemWith(serverUrl)) {
            null -> Unit
            WebDavAddressProblem.NOT_A_URL -> throw WebDavConfigurationException(
                "Server URL '$serverUrl' is not a valid URL"
            )
            WebDavAddressProblem.PLAIN_HTTP_OUTSIDE_LOCAL_NETWORK -> throw WebDavConfigurationException(
                "Server URL '$serverUrl' must use https:// — plain http:// is only permitted " +
                    "for local network addresses such as localhost, 127.0.0.1, or 192.168.x.x"
            )
        }
    }
}
