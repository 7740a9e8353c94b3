/*
 * Returns the templates whose title contains the query, ignoring case; a blank query returns the
 * whole list unchanged.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.NoteMetadataEntity

internal fun filterTemplates(
    allTemplates: List<NoteMetadataEntity>,
    query: String
): List<NoteMetadataEntity> {
    if (query.isBlank()) return allTemplates
    return allTemplates.filter { it.title.contains(query, ignoreCase = true) }
}
