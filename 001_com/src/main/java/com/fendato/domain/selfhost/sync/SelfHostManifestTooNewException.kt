package com.fendato.domain.selfhost.sync

/** Thrown when the server holds a manifest written by a newer version of Fendato. */
class SelfHostManifestTooNewException(val serverSchemaVersion: Int) :
    Exception(
        "Another device synced with a newer version of Fendato. " +
            "Update Fendato on this device to resume self-host sync.",
    )
