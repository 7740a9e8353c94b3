/*
 * Room row tying a media item to a note in a space, with an optional encrypted key, a revision and
 * a deletion flag.
 */
package com.fendato.data.local.room.entity

import androidx.room.Entity
import androidx.room.Index

/**
 * The composite key allows one row per space, media and note; the extra index serves lookups by
 * space and note.
 */
@Entity(
    tableName = "cloud_media_locks",
    primaryKeys = ["spaceRef", "mediaId", "noteId"],
    indices = [
        Index(value = ["spaceRef", "noteId"])
    ]
)
data class CloudMediaLockEntity(
    val spaceRef: Long,
    val mediaId: String,
    val noteId: String,
    val encryptedKey: String?,
    val encryptedKeyNonce: String?,
    val revision: Long,
    val isDeleted: Boolean
)
