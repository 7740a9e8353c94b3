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
