package com.fendato.domain.cloud.api

/** Kind of a space, with its value on the wire. */
enum class CloudSpaceKind(internal val wireValue: String) {
    /**
     * Renaming an entry leaves the wire format alone, but changing these strings changes it.
     */
    SPACE("space"),
    ACCOUNT("account"),
}
