/*
 * Sets up the app's SQLite database through SQLDelight. The class gives the transaction support
 * and the vector store queries the same driver. The nested Schema creates one block_metadata table
 * with an index on space_id. It reports version 1, and its migrate step runs no statements.
 */
package com.fendato.database.shared

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.fendato.database.FendatoDatabase
import com.fendato.database.VectorStoreQueries

internal class FendatoDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver),
  FendatoDatabase {
  /**
   * Created once per database instance over the driver the transacter also uses.
   */
  override val vectorStoreQueries: VectorStoreQueries = VectorStoreQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long
      get() = 1

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // Because block_id is UNIQUE, inserting a second row with an existing block_id fails. The
      // embedding column holds text.
      driver.execute(null, """
          |CREATE TABLE block_metadata (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    block_id TEXT NOT NULL UNIQUE,
          |    note_id TEXT NOT NULL,
          |    space_id TEXT NOT NULL,
          |    chunk_text TEXT NOT NULL,
          |    embedding TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // Indexes space_id so that queries filtering on space_id can avoid a full table scan.
      driver.execute(null, "CREATE INDEX block_metadata_space_id ON block_metadata(space_id)", 0)
      return QueryResult.Unit
    }

    // Returns without running any statement for any pair of versions, so existing tables stay as
    // they are.
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
