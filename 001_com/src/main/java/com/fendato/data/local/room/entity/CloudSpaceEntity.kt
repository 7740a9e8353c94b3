/*
 * Room row per app space holding its numeric reference, encrypted key with nonce, and last
 * revision seen, which defaults to zero.
 */
package com.fendato.data.local.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cloud_spaces")
data class CloudSpaceEntity(
    @PrimaryKey val appSpaceId: String,
    val spaceRef: Long,
    val encryptedKey: String,
    val encryptedKeyNonce: String,
    val lastRevisionSeen: Long = 0
)
