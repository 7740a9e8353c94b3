package com.fendato.domain.selfhost.webdav

/** HTTP 412 (Precondition Failed). */
class WebDavConflictException(message: String) : WebDavException(message, 412)
