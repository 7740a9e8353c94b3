/*
 * Indexes three notes into an in-memory vector store and checks that search ranks by text
 * closeness, filters by space, honours the limit, and forgets removed notes.
 */
package com.fendato.domain.ai

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.fendato.database.FendatoDatabase
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class NoteIndexerTest {
    @Test
    fun searchReturnsTheClosestChunkOfTheGivenSpaces() = runBlocking {
        val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY)
        FendatoDatabase.Schema.create(driver)
        // The embedder is passed lazily; the queries come from a real in-memory schema.
        val indexer = NoteIndexer(lazy { HashedTextEmbedder() }, FendatoDatabase(driver).vectorStoreQueries)
        indexer.indexNote("n1", "s1", "Trip", "Flights to Lisbon in May, hotel near the river")
        indexer.indexNote("n2", "s1", "Groceries", "Milk, eggs and bread")
        indexer.indexNote("n3", "s2", "Lisbon", "Lisbon flights in another space")

        // n3 also mentions Lisbon flights but is in space s2, so with only s1 asked for and limit
        // 1, n1 is the result.
        assertEquals(listOf("n1"), indexer.search("lisbon flights", listOf("s1"), limit = 1).map { it.noteId })
        indexer.removeNote("n1")
        // With n1 removed, only n2 is left in s1, and it must not reach a score of 0.3 for this
        // query.
        assertEquals(emptyList(), indexer.search("lisbon flights", listOf("s1"), limit = 1, minScore = 0.3f).map { it.noteId })
        driver.close()
    }
}
