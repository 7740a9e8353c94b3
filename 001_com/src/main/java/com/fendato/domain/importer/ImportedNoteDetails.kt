package com.fendato.domain.importer

/** A note's creation time and property values. */
data class ImportedNoteDetails(
    val createdAt: Long?,
    val properties: List<ImportedProperty>,
)
