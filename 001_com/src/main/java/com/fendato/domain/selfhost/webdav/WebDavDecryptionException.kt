package com.fendato.domain.selfhost.webdav

/**
 * A backup file was fetched but could not be decrypted.
 * Distinct from a [WebDavException], which is about the file not being fetchable at all;
 * this is about it being unreadable once it is.
 */
class WebDavDecryptionException(message: String, cause: Throwable) : Exception(message, cause)
