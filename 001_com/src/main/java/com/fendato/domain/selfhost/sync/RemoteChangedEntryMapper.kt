package com.fendato.domain.selfhost.sync

import com.fendato.data.local.room.entity.NoteMetadataEntity

/**
 * Looks up the local metadata row for a remote manifest entry.
 */
private class RemoteChangedEntryMapper(
  private val localDailyRowsByEntryId: Map<String, NoteMetadataEntity>,
  private val localRowsByNoteId: Map<String, NoteMetadataEntity>,
) : (SelfHostManifestEntry) -> NoteMetadataEntity? {
  /**
   * Implements the function type, so an instance can be passed anywhere a (SelfHostManifestEntry)
   * -> NoteMetadataEntity? lambda is expected.
   */
  override fun invoke(entry: SelfHostManifestEntry): NoteMetadataEntity? {
    return SelfHostSyncEngine.localRowForEntry(localDailyRowsByEntryId, localRowsByNoteId, entry)
  }
}
