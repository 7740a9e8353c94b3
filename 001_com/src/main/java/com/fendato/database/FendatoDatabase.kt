/*
 * Declares the database entry point: a transacter exposing the vector-store queries. Its schema
 * and driver-based construction come from extension functions on the interface's class.
 */
package com.fendato.database

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.fendato.database.shared.schema
import com.fendato.database.shared.newInstance

interface FendatoDatabase : Transacter {
  val vectorStoreQueries: VectorStoreQueries

  companion object {
    /**
     * DatabaseDriverFactory runs this schema's create on a new file before any queries use it.
     */
    val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = FendatoDatabase::class.schema

    /**
     * Lets callers write FendatoDatabase(driver) without naming an implementation.
     */
    operator fun invoke(driver: SqlDriver): FendatoDatabase = FendatoDatabase::class.newInstance(driver)
  }
}
