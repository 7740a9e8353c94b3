/*
 * Carries a note id with its chunk text and text-encoded embedding.
 */
package com.fendato.database

data class GetBlocksInSpaces (
  val note_id: String,
  val chunk_text: String,
  val embedding: String,
)
