/*
 * Runs the vector store queries against an in-memory SQLite database. The test checks that an
 * upsert replaces a block by its id, that reads filter by note and by a list of spaces, and that
 * both delete queries remove rows.
 */
package com.fendato.database

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import kotlin.test.Test
import kotlin.test.assertEquals

class VectorStoreQueriesTest {
    @Test
    fun upsertReplacesByBlockAndQueriesFilterByNoteAndSpace() {
        // An in-memory database is empty, so the schema must be created before any query runs.
        val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY)
        FendatoDatabase.Schema.create(driver)
        val queries = FendatoDatabase(driver).vectorStoreQueries

        queries.upsertBlock("b1", "n1", "s1", "old", "[0.1]")
        // Same block id b1 again: this replaces the row, so note n1 then has only the "new" text
        // and vector.
        queries.upsertBlock("b1", "n1", "s1", "new", "[0.2]")
        queries.upsertBlock("b2", "n2", "s2", "other", "[0.3]")
        queries.upsertBlock("b3", "n3", "s3", "third", "[0.4]")

        assertEquals(listOf(GetBlocksForNote("b1", "new", "[0.2]")), queries.getBlocksForNote("n1").executeAsList())
        // Only spaces s1 and s2 are asked for, so n3 in s3 is left out.
        assertEquals(setOf("n1", "n2"), queries.getBlocksInSpaces(listOf("s1", "s2")).executeAsList().map { it.note_id }.toSet())

        queries.deleteBlocksForNote("n1")
        assertEquals(emptyList(), queries.getBlocksForNote("n1").executeAsList())
        queries.deleteAllBlocks()
        // After deleteAllBlocks, no space returns rows.
        assertEquals(emptyList(), queries.getBlocksInSpaces(listOf("s2", "s3")).executeAsList())
        driver.close()
    }
}
