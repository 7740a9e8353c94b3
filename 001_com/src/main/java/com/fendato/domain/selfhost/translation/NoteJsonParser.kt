/*
 * Decodes a note payload string into the rows a sync pass would write: the metadata entity, one
 * block entity per live block, the deleted-block tombstones and any canvas. Any decoding error is
 * rethrown as NotePayloadSyncException.
 */
package com.fendato.domain.selfhost.translation

import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.domain.selfhost.sync.PreparedSyncOperations
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull

/** Reads a note payload back into the rows to write; a payload that does not read throws. */
object NoteJsonParser {
    /**
     * Unknown keys are skipped, so a payload that carries fields this code does not declare still
     * decodes.
     */
    private val json = Json { ignoreUnknownKeys = true }

    fun parseJsonToDatabaseOperations(payloadJson: String): PreparedSyncOperations {
        val payload = try {
            json.decodeFromString<NotePayload>(payloadJson)
        } catch (e: Exception) {
            throw NotePayloadSyncException("Note payload could not be read", e)
        }
        val noteId = payload.metadata.noteId
        return PreparedSyncOperations(
            metadataUpsert = payload.metadata.toEntity(),
            blockUpserts = payload.blocks.filter { it.content != JsonNull }.map {
                // Only blocks whose content is not JSON null get here; each stores its content
                // object re-serialized as the block's JSON text.
                NoteBlockEntity(it.blockId, noteId, it.displayOrder, it.content.toString(), it.updatedAt)
            },
            blockDeletions = payload.deletedBlocks,
            canvas = payload.canvas,
        )
    }
}
