package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.cloud.keys.CloudItemType

/**
 * One note to send to the server, with the stream and key parent it goes under.
 */
internal class NoteToSend(
    val note: NoteMetadataEntity,
    val stream: CloudStream,
    val itemType: CloudItemType,
    val itemId: String,
    val keyParentId: String,
    val noteJson: String
)
