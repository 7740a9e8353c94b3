package com.fendato.domain.selfhost.webdav

/** Thrown when the server only supplies weak ETags. */
class WebDavWeakETagException : WebDavException(
    "This server only sends weak ETags, so Fendato can't save edits without risking " +
        "overwriting changes from your other devices. Use a WebDAV server that sends strong ETags.",
)
