package com.fendato.data.local.room.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * 채팅 세션 — 대화 히스토리.
 *
 * messagesJson: 메시지 목록을 JSON 직렬화하여 저장.
 * removedMessageIdsJson: 삭제한 채팅 메시지 ID JSON 배열.
 */
@Serializable
@Entity(
    tableName = "chat_sessions",
    indices = [Index(value = ["updatedAt"]), Index(value = ["spaceId"])]
)
/**
 * Indexed on updatedAt and spaceId. removedMessageIdsJson defaults to an empty JSON array, so a
 * new row always holds a parseable array.
 */
data class ChatSessionEntity(
    @PrimaryKey val id: String,
    val title: String,
    /** 메시지 목록 JSON 직렬화 */
    val messagesJson: String,
    /** 삭제한 채팅 메시지 ID 배열 JSON */
    val removedMessageIdsJson: String = "[]",
    val createdAt: Long,
    val updatedAt: Long,
    val isDeleted: Boolean = false,
    /** 소속 Space ID. */
    val spaceId: String = "00000000-0000-0000-0000-000000000001"
)
