package com.fendato.data.local.room.entity

import androidx.room.Entity
import androidx.room.Index

/**
 * 클라우드 아이템 동기화 맵.
 *
 * 서버 revision 과 로컬 Room PK 를 연결한다.
 */
@Entity(
    tableName = "cloud_items",
    primaryKeys = ["spaceRef", "itemId"],
    indices = [Index(value = ["localId"])]
)
/**
 * Each itemId appears once per spaceRef, because both form the key. The localId index serves
 * lookups from a local row.
 */
data class CloudItemEntity(
    val spaceRef: Long,
    val itemId: String, // 클라우드 서버 상의 고유 ID
    val itemType: String,
    val localId: String,  // 로컬 DB (Room) 의 PK
    val parentId: String?,
    val encryptedKey: String?,
    val encryptedKeyNonce: String?,
    val revision: Long,
    val syncedUpdatedAt: Long,
    val isDeleted: Boolean
)
