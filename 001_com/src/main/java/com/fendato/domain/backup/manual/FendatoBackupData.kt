/*
 * Holds one backup as lists of database entities together with its format version and export time.
 * Every list defaults to empty, so a value can be built with only some of its tables filled.
 */
package com.fendato.domain.backup.manual

import com.fendato.data.local.room.entity.CalendarEventExceptionEntity
import com.fendato.data.local.room.entity.CanvasEdgeEntity
import com.fendato.data.local.room.entity.CanvasNodeEntity
import com.fendato.data.local.room.entity.CanvasStrokeEntity
import com.fendato.data.local.room.entity.CategoryEntity
import com.fendato.data.local.room.entity.CustomPropertyEntity
import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.entity.PropertyTagEntity
import com.fendato.data.local.room.entity.SpaceEntity

/** Everything a backup holds, read from its database in one go. */
data class FendatoBackupData(
    val version: Int = BACKUP_DATA_VERSION,
    val exportTimestamp: Long,
    val spaces: List<SpaceEntity> = emptyList(),
    val notes: List<NoteMetadataEntity> = emptyList(),
    val folders: List<FolderEntity> = emptyList(),
    val blocks: List<NoteBlockEntity> = emptyList(),
    val categories: List<CategoryEntity> = emptyList(),
    val propertyTags: List<PropertyTagEntity> = emptyList(),
    val customProperties: List<CustomPropertyEntity> = emptyList(),
    val calendarEventExceptions: List<CalendarEventExceptionEntity> = emptyList(),
    val canvasNodes: List<CanvasNodeEntity> = emptyList(),
    val canvasEdges: List<CanvasEdgeEntity> = emptyList(),
    val canvasStrokes: List<CanvasStrokeEntity> = emptyList(),
)

/**
 * New backups record this number in their version field by default, so changing it changes what
 * every later backup reports.
 */
const val BACKUP_DATA_VERSION = 1
