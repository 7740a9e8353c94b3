package com.fendato.domain.selfhost.webdav

/** WebDAV configuration error. */
class WebDavConfigurationException(message: String) : Exception(message)
