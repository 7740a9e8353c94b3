package com.fendato.domain.sync

import com.fendato.domain.database.mergeDatabaseBlocks
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent

object NoteMergeHelper {

    /**
     * Merges a note's content from two divergent versions with a two-way structural merge
     * keyed off stable block IDs.
     */
    fun mergeNoteContent(
        localContent: NoteContent?,
        localUpdatedAt: Long,
        remoteContent: NoteContent,
        remoteUpdatedAt: Long
    ): NoteContent {
        // No local content yet: adopt the remote content as-is.
        if (localContent == null) {
            // localUpdatedAt plays no part when there is no local content.
            return remoteContent
        }

        // Select "Primary" (the newer version) and "Secondary" (the older/conflicting version).
        // On a timestamp tie the local content is primary.
        val isRemotePrimary = remoteUpdatedAt > localUpdatedAt
        val primaryContent = if (isRemotePrimary) remoteContent else localContent
        val secondaryContent = if (isRemotePrimary) localContent else remoteContent

        // Step 1: Collect the primary block IDs and a lookup of secondary blocks keyed by their stable IDs.
        val primaryIds = primaryContent.blocks.map { it.id }.toSet()
        // If secondary repeats an ID, associateBy keeps the last block with it.
        val secondaryById = secondaryContent.blocks.associateBy { it.id }

        // Step 2: Rebuild the base tree (Primary), merging database blocks and resolving other shared blocks by updatedAt.
        val mergedTreeBlocks = primaryContent.blocks.map { primaryBlock ->
            val secondaryBlock = secondaryById[primaryBlock.id]
            if (secondaryBlock == null) {
                primaryBlock // Only exists in primary
            } else {
                if (primaryBlock is DatabaseBlock && secondaryBlock is DatabaseBlock) {
                    // Shared database blocks are merged with each other instead of one winning
                    // whole by updatedAt.
                    mergeDatabaseBlocks(primaryBlock, secondaryBlock) as NoteBlock
                } else {
                    // Both have the block. Newer updatedAt wins.
                    // If timestamps tie, we still pick Primary deterministically.
                    if (secondaryBlock.updatedAt > primaryBlock.updatedAt) secondaryBlock else primaryBlock
                }
            }
        }.toMutableList()

        // Step 3: Find secondary-only blocks and insert them at their correct structural/relative position
        val secondaryOnlyBlocks = secondaryContent.blocks.filter { it.id !in primaryIds }
        if (secondaryOnlyBlocks.isNotEmpty()) {
            // Block IDs in secondary order
            val secondaryOrder = secondaryContent.blocks.map { it.id }

            for (blockToInsert in secondaryOnlyBlocks) {
                // Always found, because blockToInsert comes from the secondary list.
                val insertIndex = secondaryOrder.indexOf(blockToInsert.id)
                
                // Find the preceding block that is present in the merged results
                val precedingIdCandidates = secondaryOrder.subList(0, insertIndex).reversed()
                // Blocks inserted earlier in this loop count as anchors, so runs of secondary-only
                // blocks keep their secondary order. For example, secondary [A, X, Y] and merged
                // [A, B] give [A, X, B] and then [A, X, Y, B].
                val targetPrecedingId = precedingIdCandidates.find { precedingId ->
                    mergedTreeBlocks.any { it.id == precedingId }
                }

                if (targetPrecedingId != null) {
                    val mergedIndex = mergedTreeBlocks.indexOfFirst { it.id == targetPrecedingId }
                    mergedTreeBlocks.add(mergedIndex + 1, blockToInsert)
                } else {
                    // If no preceding match exists, insert at the front
                    mergedTreeBlocks.add(0, blockToInsert)
                }
            }
        }

        // Ensure unique blocks by ID (safeguard against any theoretical list duplications)
        val uniqueMergedBlocks = mergedTreeBlocks.distinctBy { it.id }
        // distinctBy keeps the first block for each ID, so earlier positions win.
        return NoteContent(blocks = uniqueMergedBlocks)
    }
}
