package com.fendato.domain.database

import com.fendato.domain.model.DatabaseBlock

/** The id of the note that stands for database [databaseId] and holds its shared settings. */
fun databaseNoteId(databaseId: String): String = "database-$databaseId"

/**
 * Whether this is the block in the database's own note that holds the settings every block
 * showing the database shares; that block's id is the database id.
 */
val DatabaseBlock.holdsSharedSettings: Boolean
    get() = id == databaseId

/** The ids of the databases the blocks not deleted show. */
fun List<DatabaseBlock>.idsOfShownDatabases(): Set<String> =
    filter { !it.isDeleted }.mapTo(LinkedHashSet()) { it.databaseId }
