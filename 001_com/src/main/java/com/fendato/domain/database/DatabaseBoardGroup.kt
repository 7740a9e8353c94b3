/*
 * A board group: its key, the value that defines it, and its rows.
 */
package com.fendato.domain.database

data class DatabaseBoardGroup(
    val key: String,
    val value: DatabaseBoardGroupValue,
    val rows: List<DatabaseRow>,
)
