/*
 * Exposes the schema and a constructor as extensions on FendatoDatabase's class object, so callers
 * never name the implementation.
 */
@file:JvmName("FendatoDatabaseImplKt")

package com.fendato.database.shared

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.fendato.database.FendatoDatabase
import kotlin.reflect.KClass

/**
 * Lets callers write FendatoDatabase::class.schema without naming the implementation.
 */
internal val KClass<FendatoDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = FendatoDatabaseImpl.Schema

/**
 * Builds a new instance with its own query object on each call.
 */
internal fun KClass<FendatoDatabase>.newInstance(driver: SqlDriver): FendatoDatabase =
    FendatoDatabaseImpl(driver)
