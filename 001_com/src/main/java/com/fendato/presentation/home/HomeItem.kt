package com.fendato.presentation.home

import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity

/** One row of the notes tree: a folder or a note, [level] steps below the root. */
sealed class HomeItem {
    abstract val key: String
    abstract val level: Int

    data class Folder(val folder: FolderEntity, override val level: Int = 0) : HomeItem() {
        override val key: String get() = HomeItemKey.forFolder(folder.folderId)
    }

    data class Note(val note: NoteMetadataEntity, override val level: Int = 0) : HomeItem() {
        override val key: String get() = HomeItemKey.forNote(note.noteId)
    }
}

/** Row keys of the notes tree: the kind of row, then its id. */
object HomeItemKey {
    private const val NOTE = "note:"
    private const val FOLDER = "folder:"

    fun forNote(noteId: String) = NOTE + noteId
    fun forFolder(folderId: String) = FOLDER + folderId
    fun isNote(key: String) = key.startsWith(NOTE)
    fun isFolder(key: String) = key.startsWith(FOLDER)
    fun idOf(key: String) = key.substringAfter(':')
}

/** What the notes tree is sorted by. */
enum class SortType { LAST_EDITED, CREATED, TITLE, MANUAL }

enum class SortOrder { ASCENDING, DESCENDING }

/** Where a dragged row lands against the row it is dropped on. */
enum class DropInsertPosition { BEFORE, AFTER, INSIDE }

/** The context menu of the selected tree rows. */
data class TreeSelectionMenu(val selectedCount: Int, val makeFavorite: Boolean)

/** The parent a tree row sits under; null at the root. */
data class RowParent(val parentFolderId: String?)
