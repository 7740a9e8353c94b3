package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity

/**
 * Everything one pass over the notes needs, brought together in one place.
 */
internal class NotePass(
    val sessionToken: String,
    val streams: List<CloudStream>,
    val counts: SyncPassCounts
) {
    /** The streams keyed by their space id. */
    val streamsBySpaceId: Map<String, CloudStream> = streams.associateBy { it.appSpaceId }

    /** The account stream. */
    val accountStream: CloudStream = streams.first { it.isAccountStream }

    /** Folders known to this pass, keyed by id. */
    val foldersById: HashMap<String, FolderEntity?> = HashMap()

    /** Local daily notes keyed by item id; null until loaded. */
    var localDailyNotesByItemId: Map<String, NoteMetadataEntity>? = null
}
