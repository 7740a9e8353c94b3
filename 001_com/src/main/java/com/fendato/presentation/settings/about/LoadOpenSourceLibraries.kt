package com.fendato.presentation.settings.about

import com.mikepenz.aboutlibraries.Libs
import com.mikepenz.aboutlibraries.entity.Library
import fendato.shared.generated.resources.Res

// Reads the bundled library definitions and parses them into the list shown on screen.
internal suspend fun loadOpenSourceLibraries(): List<Library> {
    // Decoded as UTF-8 text, because withJson takes a JSON string rather than raw bytes.
    val definitionsJson = Res.readBytes("files/aboutlibraries.json").decodeToString()
    return Libs.Builder().withJson(definitionsJson).build().libraries
}
