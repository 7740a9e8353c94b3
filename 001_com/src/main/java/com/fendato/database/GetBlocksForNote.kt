/*
 * Carries a block id with its chunk text and text-encoded embedding.
 */
package com.fendato.database

data class GetBlocksForNote (
  val block_id: String,
  val chunk_text: String,
  val embedding: String,
)
