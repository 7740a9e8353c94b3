package com.fendato.presentation.whatsnew

import fendato.shared.generated.resources.Res

/** Returns the bytes of the app-asset [path], or null if reading it fails. */
private suspend fun readScreenshotBytes(path: String): ByteArray? =
    runCatching { Res.readBytes(path) }.getOrNull()
