/*
 * Runs the AI index's SQL on block_metadata through a SQLDelight driver. upsertBlock and the two
 * deletes execute at once and then notify listeners of the block_metadata table. The two reads
 * return lazy Query objects that run their SELECT only when executed and listen on that same
 * table, so every write here invalidates both reads. Each read has a typed form that takes a
 * mapper and a plain form that builds the row class.
 */
package com.fendato.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import kotlin.Any
import kotlin.String
import kotlin.collections.Collection

/**
 * The AI index's statements over block_metadata: one row per indexed chunk, keyed by block_id.
 */
public class VectorStoreQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns are read by position 0 to 2, in SELECT order. The !! makes a NULL block_id, chunk_text
   * or embedding throw instead of reaching the mapper.
   */
  public fun <T : Any> getBlocksForNote(note_id: String, mapper: (
    block_id: String,
    chunk_text: String,
    embedding: String,
  ) -> T): Query<T> = GetBlocksForNoteQuery(note_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  public fun getBlocksForNote(note_id: String): Query<GetBlocksForNote> = getBlocksForNote(note_id) { block_id, chunk_text, embedding ->
    GetBlocksForNote(
      block_id,
      chunk_text,
      embedding
    )
  }

  /**
   * Unlike getBlocksForNote, rows carry note_id rather than block_id, so a note with several
   * chunks gives one row per chunk.
   */
  public fun <T : Any> getBlocksInSpaces(space_id: Collection<String>, mapper: (
    note_id: String,
    chunk_text: String,
    embedding: String,
  ) -> T): Query<T> = GetBlocksInSpacesQuery(space_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  public fun getBlocksInSpaces(space_id: Collection<String>): Query<GetBlocksInSpaces> = getBlocksInSpaces(space_id) { note_id, chunk_text, embedding ->
    GetBlocksInSpaces(
      note_id,
      chunk_text,
      embedding
    )
  }

  /**
   * Inserts the chunk of [block_id], or replaces the row that already holds it (block_id is
   * UNIQUE).
   */
  public fun upsertBlock(
    block_id: String,
    note_id: String,
    space_id: String,
    chunk_text: String,
    embedding: String,
  ) {
    // INSERT OR REPLACE on the UNIQUE block_id removes the old row and inserts the new one, so all
    // five columns must be given each time. 5 is the number of bound parameters.
    driver.execute(-1_307_264_511, """
        |INSERT OR REPLACE INTO block_metadata(block_id, note_id, space_id, chunk_text, embedding)
        |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
          // Bind indexes start at 0 and follow the ? order in VALUES.
          bindString(0, block_id)
          bindString(1, note_id)
          bindString(2, space_id)
          bindString(3, chunk_text)
          bindString(4, embedding)
        }
    // Uses the same identifier as the execute call and emits block_metadata, which wakes every
    // Query listening on that table.
    notifyQueries(-1_307_264_511) { emit ->
      emit("block_metadata")
    }
  }

  public fun deleteBlocksForNote(note_id: String) {
    driver.execute(1_184_370_952, """DELETE FROM block_metadata WHERE note_id = ?""", 1) {
          bindString(0, note_id)
        }
    notifyQueries(1_184_370_952) { emit ->
      emit("block_metadata")
    }
  }

  public fun deleteAllBlocks() {
    // With no WHERE clause, this clears the chunks of every note and every space.
    driver.execute(-1_860_335_604, """DELETE FROM block_metadata""", 0)
    notifyQueries(-1_860_335_604) { emit ->
      emit("block_metadata")
    }
  }

  private inner class GetBlocksForNoteQuery<out T : Any>(
    public val note_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("block_metadata", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("block_metadata", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-594_612_131, """SELECT block_id, chunk_text, embedding FROM block_metadata WHERE note_id = ?""", mapper, 1) {
      bindString(0, note_id)
    }

    override fun toString(): String = "VectorStore.sq:getBlocksForNote"
  }

  private inner class GetBlocksInSpacesQuery<out T : Any>(
    public val space_id: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("block_metadata", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("block_metadata", listener = listener)
    }

    // The statement text depends on how many space ids are bound, so it is not cached (null id).
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val space_idIndexes = createArguments(count = space_id.size)
      // Binds each space id, in the collection's iteration order, to its own ? from
      // createArguments. The parameter count passed equals the collection's size.
      return driver.executeQuery(null, """SELECT note_id, chunk_text, embedding FROM block_metadata WHERE space_id IN $space_idIndexes""", mapper, space_id.size) {
            space_id.forEachIndexed { index, space_id_ ->
              bindString(index, space_id_)
            }
          }
    }

    override fun toString(): String = "VectorStore.sq:getBlocksInSpaces"
  }
}
