/*
 * Holds one stored chunk with its block, note and space ids.
 */
package com.fendato.database

data class Block_metadata (
  val id: Long,
  val block_id: String,
  val note_id: String,
  val space_id: String,
  val chunk_text: String,
  val embedding: String,
)
