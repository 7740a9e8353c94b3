package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.cloud.api.CloudRemoteItem
import com.fendato.domain.cloud.api.toBase64
import com.fendato.domain.cloud.keys.CloudItemType
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteBlockSerializer
import com.fendato.domain.sync.withNewerDetailsFrom
import kotlinx.serialization.json.Json
import kotlin.uuid.Uuid

class CloudNoteSync(
  private val noteDao: NoteDao,
) {
  private val blockJson =
    Json {
      ignoreUnknownKeys = true
    }

  private suspend fun takeInConflictingNote(
    pass: NotePass,
    stream: CloudStream,
    itemId: String,
    itemType: CloudItemType,
    currentItem: CloudRemoteItem?,
  ) {
    // No current server copy: clear the stored revision of the local row.
    if (currentItem == null) {
      // Only a row already tracked in this stream is reset; an unknown item id adds nothing.
      stream.rowsByItemId[itemId]?.let {
        stream.rowsByItemId[itemId] = it.copy(revision = 0L)
      }
      return
    }
    checkThisAppCanRead(currentItem)
    // A server copy whose type differs from the expected type stops the pass rather than being
    // merged.
    if (currentItem.itemType != itemType) {
      throw IllegalStateException(
        "An item changed its type on the server",
      )
    }
    if (currentItem.deleted) {
      applyPulledNoteTombstone(pass, stream, currentItem)
    } else {
      val remoteOperations = openPulledNote(stream, currentItem)
      applyPulledLiveNote(pass, stream, currentItem, remoteOperations)
    }
  }

  private fun rowForLiveItem(
    stream: CloudStream,
    item: CloudRemoteItem,
    localId: String,
    syncedUpdatedAt: Long,
  ): CloudItemEntity =
    CloudItemEntity(
      spaceRef = stream.spaceRef,
      itemId = item.itemId,
      itemType = item.noteItemType().name,
      localId = localId,
      parentId = item.parentId,
      lockedKeyCipherText = item.lockedKey?.cipherText?.toBase64(),
      lockedKeyNonce = item.lockedKey?.nonce?.toBase64(),
      revision = item.revision,
      lastSyncedUpdatedAt = syncedUpdatedAt,
      deleted = false,
    )

  /**
   * A note id already taken locally gets a fresh random id instead, so a pulled note never
   * overwrites an unrelated local note.
   */
  private suspend fun unusedNoteIdOrNew(noteId: String): String = if (noteDao.getNoteById(noteId) == null) noteId else Uuid.random().toString()

  private fun pickNewerMetadata(
    local: NoteMetadataEntity?,
    remote: NoteMetadataEntity,
  ): NoteMetadataEntity =
    when {
      local == null -> {
        remote
      }

      // Equal timestamps keep the local row as the base, so a tie never lets the server copy win.
      remote.updatedAt > local.updatedAt -> {
        remote withNewerDetailsFrom local
      }

      else -> {
        local withNewerDetailsFrom remote
      }
    }

  private fun decodeBlockOrNull(block: NoteBlockEntity): NoteBlock? =
    try {
      // Any parse failure yields null, so one bad block does not fail the whole note.
      blockJson.decodeFromString(NoteBlockSerializer, block.blockDataJson)
    } catch (exception: Exception) {
      null
    }

  /**
   * Every type other than DAILY is stored as NOTE.
   */
  private fun CloudRemoteItem.noteItemType(): CloudItemType = if (itemType == CloudItemType.DAILY) CloudItemType.DAILY else CloudItemType.NOTE

  /**
   * These strings must match the enum names written by rowForLiveItem.
   */
  private fun CloudItemEntity.isNoteRow(): Boolean = itemType == "NOTE" || itemType == "DAILY"
}
