package com.fendato.domain.importer

import java.util.UUID

/** Matches runs of whitespace, collapsed to a single space in titles and names. */
internal val whitespaceRun = Regex("\\s+")

/** A fresh id for a note, folder or block the import creates. */
fun newImportId(): String = UUID.randomUUID().toString()
