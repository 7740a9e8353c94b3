@file:JvmName("HomeViewModelKt")

package com.fendato.presentation.home

import com.fendato.data.local.room.entity.FolderEntity
import kotlinx.serialization.json.Json

/**
 * Lenient JSON decoder for the persisted expanded-folder state; unknown keys
 * are ignored.
 */
private val expandedFolderJson: Json = Json { ignoreUnknownKeys = true }

/**
 * `updatedAt` when it is set, otherwise `createdAt`.
 */
val FolderEntity.lastEditedAt: Long
    get() = if (updatedAt > 0L) updatedAt else createdAt

/** The stored ids of the open folders; none when nothing or something unreadable is stored. */
internal fun decodeExpandedFolderIds(json: String?): Set<String> =
    json?.let { runCatching { expandedFolderJson.decodeFromString<Set<String>>(it) }.getOrNull() }.orEmpty()

internal fun encodeExpandedFolderIds(folderIds: Set<String>): String = expandedFolderJson.encodeToString(folderIds)
