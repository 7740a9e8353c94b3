package com.fendato.domain.selfhost.webdav

/** Classifies why a WebDAV base URL cannot be used. */
enum class WebDavAddressProblem {
    NOT_A_URL,
    /**
     * The address uses plain HTTP and its host is not on a local network.
     */
    PLAIN_HTTP_OUTSIDE_LOCAL_NETWORK,
}
