package com.fendato.domain.selfhost.merge

import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.domain.selfhost.translation.BlockTombstone

/** Merges a note's block rows from this device with those from another, block by block. */
object NoteMergeHelper {

    /**
     * Per block id the newer `updatedAt` wins; a remote deletion at or after the local edit
     * deletes the block. On equal stamps the side whose metadata is newer wins.
     */
    fun mergeBlocks(
        noteId: String,
        localBlocks: List<NoteBlockEntity>,
        remoteUpserts: List<NoteBlockEntity>,
        remoteDeletions: List<BlockTombstone>,
        remoteMetadataIsNewer: Boolean,
    ): List<NoteBlockEntity> {
        val merged = LinkedHashMap<String, NoteBlockEntity>()
        localBlocks.forEach { merged[it.blockId] = it }
        for (remote in remoteUpserts) {
            val local = merged[remote.blockId]
            if (local == null || remote.updatedAt > local.updatedAt ||
                (remote.updatedAt == local.updatedAt && remoteMetadataIsNewer)
            ) {
                merged[remote.blockId] = remote.copy(noteId = noteId, isDeleted = false)
            }
        }
        for (deletion in remoteDeletions) {
            val local = merged[deletion.blockId] ?: continue
            if (!local.isDeleted && deletion.deletedAt >= local.updatedAt) {
                merged[deletion.blockId] = local.copy(isDeleted = true, updatedAt = deletion.deletedAt)
            }
        }
        return merged.values.toList()
    }
}
