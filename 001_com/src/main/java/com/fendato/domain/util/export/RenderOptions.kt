package com.fendato.domain.util.export

import kotlinx.datetime.TimeZone

/** Everything that varies while rendering the note. */
private data class RenderOptions(
    /** Note titles by id. */
    val noteTitlesById: Map<String, String>,
    /** Category names by id. */
    val categoryNamesById: Map<String, String>,
    /** The path each media file carries in the exported bundle, by its stored-on-disk name. */
    val attachmentPathsByStoredName: Map<String, String>,
    /** Person names by id. */
    val personNamesById: Map<String, String>,
    /** The time zone used while rendering. */
    val timeZone: TimeZone,
)
