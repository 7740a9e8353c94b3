package com.fendato.domain.selfhost.sync

import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.selfhost.translation.BlockTombstone

/**
 * True when the server already holds exactly this merged note, so no `note.write` is needed.
 *
 * All of these must hold:
 *  - there is a remote version of the note,
 *  - the local row has no changes newer than its last self-host sync,
 *  - the merged metadata is the same version the server already has, and
 *  - every block we would send is already on the server with the same `updatedAt` and position,
 *    and every block we would delete is already deleted there at that `updatedAt`.
 *
 * The block sequence is not compared.
 */
fun serverAlreadyHasMergedNote(
    localMetadata: NoteMetadataEntity?,
    remoteMetadata: NoteMetadataEntity?,
    mergedMetadata: NoteMetadataEntity,
    mergedBlocks: List<NoteBlockEntity>,
    remoteUpserts: List<NoteBlockEntity>,
    remoteDeletions: List<BlockTombstone>,
): Boolean {
    // With no remote version there is nothing to match, so the note is always written.
    if (remoteMetadata == null) {
        return false
    }
    // Local edits that were never pushed still have to be written.
    if (localMetadata != null && localMetadata.updatedAt > localMetadata.selfHostSyncedAt) {
        return false
    }
    if (!mergedMetadata.isSameVersionAs(remoteMetadata)) {
        return false
    }

    val remoteBlocksById = remoteUpserts.associateBy { it.blockId }
    // On a repeated block id, both maps keep the last entry.
    val remoteDeletionsById = remoteDeletions.associate { it.blockId to it.deletedAt }

    // No merged blocks means true here, leaving the decision to the metadata checks.
    return mergedBlocks.all { merged ->
        if (merged.isDeleted) {
            // A block with no server tombstone gives null, which never equals updatedAt, so the
            // deletion still has to be sent.
            remoteDeletionsById[merged.blockId] == merged.updatedAt
        } else {
            val remoteBlock = remoteBlocksById[merged.blockId]
            // A block moved without a newer updatedAt differs only in displayOrder and still needs
            // a write.
            remoteBlock != null &&
                remoteBlock.updatedAt == merged.updatedAt &&
                remoteBlock.displayOrder == merged.displayOrder
        }
    }
}

/** Compares the metadata fields that identify a version, field by field. */
private fun NoteMetadataEntity.isSameVersionAs(other: NoteMetadataEntity): Boolean =
    updatedAt == other.updatedAt &&
        spaceId == other.spaceId &&
        kind == other.kind &&
        titleUpdatedAt == other.titleUpdatedAt &&
        folderUpdatedAt == other.folderUpdatedAt &&
        iconUpdatedAt == other.iconUpdatedAt &&
        favoriteUpdatedAt == other.favoriteUpdatedAt &&
        coverImageUpdatedAt == other.coverImageUpdatedAt &&
        wordCountUpdatedAt == other.wordCountUpdatedAt
