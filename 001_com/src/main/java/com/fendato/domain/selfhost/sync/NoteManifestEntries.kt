package com.fendato.domain.selfhost.sync

import com.fendato.data.local.room.entity.SelfHostDeletedNoteEntity

/**
 * Manifest entries alongside local tombstones, split into replaced and still-active lists.
 */
class NoteManifestEntries(
    val entries: List<SelfHostManifestEntry>,
    val replacedLocalTombstones: List<SelfHostDeletedNoteEntity>,
    val activeLocalTombstones: List<SelfHostDeletedNoteEntity>
)
