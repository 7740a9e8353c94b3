/*
 * Defines the serializable wire form of a note: NotePayload wraps one NoteMetadataPayload, the
 * live block payloads, the block tombstones and an optional canvas. The sending side builds the
 * metadata with NoteMetadataPayload.of and the receiving side turns it back into an entity with
 * toEntity, so the field lists of the two methods must match for a field to survive the round
 * trip. Every field with a default may be missing from a payload and then takes that default on
 * decode, so a payload without the per-field stamps decodes with each of them as 0.
 */
package com.fendato.domain.selfhost.translation

import com.fendato.domain.canvas.CanvasContent
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import kotlinx.serialization.Serializable

/** Wire form of one note: its metadata, its live blocks and the blocks deleted from it. */
@Serializable
internal data class NotePayload(
    val metadata: NoteMetadataPayload,
    val blocks: List<NoteBlockPayload>,
    val deletedBlocks: List<BlockTombstone> = emptyList(),
    /** The note's canvas items, deleted ones included; null when none was sent. */
    val canvas: CanvasContent? = null,
)

/** The metadata fields that travel; sync stamps stay on each device. */
@Serializable
internal data class NoteMetadataPayload(
    val noteId: String,
    val title: String,
    val icon: String? = null,
    val folderId: String? = null,
    val isDaily: Boolean = false,
    val dateString: String? = null,
    val createdAt: Long,
    val updatedAt: Long,
    val filePath: String = "",
    val snippet: String = "",
    val isFavorite: Boolean = false,
    val coverImagePath: String? = null,
    val trashedAt: Long? = null,
    val isSubNote: Boolean = false,
    val showWordCount: Boolean = false,
    val sortOrder: Int = 0,
    val isTemplate: Boolean = false,
    val spaceId: String,
    val kind: String = NoteKind.NOTE.name,
    val databaseId: String? = null,
    val isDatabaseTemplate: Boolean = false,
    val titleUpdatedAt: Long = 0,
    val folderUpdatedAt: Long = 0,
    val iconUpdatedAt: Long = 0,
    val favoriteUpdatedAt: Long = 0,
    val coverImageUpdatedAt: Long = 0,
    val wordCountUpdatedAt: Long = 0,
) {
    /**
     * Rebuilds the entity field by field. A kind string that matches no NoteKind name becomes
     * NoteKind.NOTE instead of making the parse fail, so the note still gets a row.
     */
    fun toEntity() = NoteMetadataEntity(
        noteId = noteId, title = title, icon = icon, folderId = folderId, isDaily = isDaily,
        dateString = dateString, createdAt = createdAt, updatedAt = updatedAt, filePath = filePath,
        snippet = snippet, isFavorite = isFavorite, coverImagePath = coverImagePath, trashedAt = trashedAt,
        isSubNote = isSubNote, showWordCount = showWordCount, sortOrder = sortOrder, isTemplate = isTemplate,
        spaceId = spaceId, kind = NoteKind.entries.firstOrNull { it.name == kind } ?: NoteKind.NOTE,
        databaseId = databaseId, isDatabaseTemplate = isDatabaseTemplate, titleUpdatedAt = titleUpdatedAt,
        folderUpdatedAt = folderUpdatedAt, iconUpdatedAt = iconUpdatedAt, favoriteUpdatedAt = favoriteUpdatedAt,
        coverImageUpdatedAt = coverImageUpdatedAt, wordCountUpdatedAt = wordCountUpdatedAt,
    )

    companion object {
        // Copies the entity into wire form, storing the kind enum as its name. toEntity looks that
        // name up again, so renaming a NoteKind entry makes notes of that kind arrive as plain
        // notes on a device that still sends the old name.
        fun of(note: NoteMetadataEntity) = NoteMetadataPayload(
            noteId = note.noteId, title = note.title, icon = note.icon, folderId = note.folderId,
            isDaily = note.isDaily, dateString = note.dateString, createdAt = note.createdAt,
            updatedAt = note.updatedAt, filePath = note.filePath, snippet = note.snippet,
            isFavorite = note.isFavorite, coverImagePath = note.coverImagePath, trashedAt = note.trashedAt,
            isSubNote = note.isSubNote, showWordCount = note.showWordCount, sortOrder = note.sortOrder,
            isTemplate = note.isTemplate, spaceId = note.spaceId, kind = note.kind.name,
            databaseId = note.databaseId, isDatabaseTemplate = note.isDatabaseTemplate,
            titleUpdatedAt = note.titleUpdatedAt, folderUpdatedAt = note.folderUpdatedAt,
            iconUpdatedAt = note.iconUpdatedAt, favoriteUpdatedAt = note.favoriteUpdatedAt,
            coverImageUpdatedAt = note.coverImageUpdatedAt, wordCountUpdatedAt = note.wordCountUpdatedAt,
        )
    }
}
