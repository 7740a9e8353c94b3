package com.fendato.domain.selfhost.sync

import com.fendato.domain.canvas.CanvasContent
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.selfhost.translation.BlockTombstone

/** A note payload read back into the rows it would write: metadata, live blocks, deleted blocks. */
data class PreparedSyncOperations(
    val metadataUpsert: NoteMetadataEntity,
    val blockUpserts: List<NoteBlockEntity>,
    val blockDeletions: List<BlockTombstone>,
    val canvas: CanvasContent? = null,
)
