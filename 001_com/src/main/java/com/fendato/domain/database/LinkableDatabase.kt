package com.fendato.domain.database

/** A database that a linked database block can show, with the title of the note holding it. */
data class LinkableDatabase(
    val databaseId: String,
    val title: String,
    val noteTitle: String,
)
