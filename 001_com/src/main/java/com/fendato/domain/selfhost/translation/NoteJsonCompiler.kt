package com.fendato.domain.selfhost.translation

import com.fendato.domain.canvas.CanvasContent
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject

/** Turns a note's rows into its sync payload JSON; deleted blocks travel as tombstones. */
object NoteJsonCompiler {
    fun compileNoteToJson(note: NoteMetadataEntity, blocks: List<NoteBlockEntity>, canvas: CanvasContent? = null): String {
        val (deleted, live) = blocks.partition { it.isDeleted }
        val payload = NotePayload(
            metadata = NoteMetadataPayload.of(note),
            blocks = live.sortedBy { it.displayOrder }.map {
                NoteBlockPayload(it.blockId, it.displayOrder, it.updatedAt, blockContent(it.blockDataJson))
            },
            deletedBlocks = deleted.map { BlockTombstone(it.blockId, it.updatedAt) },
            canvas = canvas,
        )
        return Json.encodeToString(payload)
    }

    // A block whose stored JSON does not parse travels as null and is dropped on the other side.
    private fun blockContent(blockDataJson: String) =
        runCatching { Json.parseToJsonElement(blockDataJson) as JsonObject }.getOrElse { JsonNull }
}
