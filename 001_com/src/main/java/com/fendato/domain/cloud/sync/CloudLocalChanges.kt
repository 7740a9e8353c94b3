/*
 * Reports whether local data holds changes that the saved cloud item rows do not reflect yet,
 * returning true at the first sign of pending work. areWaiting checks in order: flagged notes,
 * unsaved spaces, newer spaces, folders and chat sessions, then categories, tags and custom
 * properties, and finally local note deletions. The rows of every saved space are read once into a
 * map keyed by app space id and then item id, which the private helpers share.
 */
package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.CategoryDao
import com.fendato.data.local.room.dao.ChatSessionDao
import com.fendato.data.local.room.dao.CloudItemDao
import com.fendato.data.local.room.dao.CustomPropertyDao
import com.fendato.data.local.room.dao.FolderDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.dao.PropertyTagDao
import com.fendato.data.local.room.dao.SelfHostDeletedNoteDao
import com.fendato.data.local.room.dao.SpaceDao
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.data.local.room.entity.CloudSpaceEntity

class CloudLocalChanges(
    private val cloudItemDao: CloudItemDao,
    private val noteDao: NoteDao,
    private val spaceDao: SpaceDao,
    private val folderDao: FolderDao,
    private val chatSessionDao: ChatSessionDao,
    private val selfHostDeletedNoteDao: SelfHostDeletedNoteDao,
    private val categoryDao: CategoryDao,
    private val propertyTagDao: PropertyTagDao,
    private val customPropertyDao: CustomPropertyDao
) {
    /** True when local data holds changes that the saved cloud rows do not reflect yet. */
    internal suspend fun areWaiting(savedSpaces: List<CloudSpaceEntity>): Boolean {
        if (noteDao.getNotesNeedingCloudSync().isNotEmpty()) return true

        val localSpaces = spaceDao.getAllSpacesOnce()
        val savedSpaceIds = savedSpaces.map { it.appSpaceId }.toSet()
        // Without a saved "account" space, nothing has been saved for the account yet. Any local
        // space without a saved entry also counts as pending.
        if ("account" !in savedSpaceIds || localSpaces.any { it.spaceId !in savedSpaceIds }) return true

        val rowsBySpaceId = savedSpaces.associate { space ->
            space.appSpaceId to cloudItemDao.getItemsInSpace(space.spaceRef).associateBy { it.itemId }
        }

        if (localSpaces.any { space ->
                space.spaceId != "account" && space.updatedAt != 0L &&
                    isNewerThanRow(rowsBySpaceId, space.spaceId, space.spaceId, space.updatedAt)
            }
        ) {
            return true
        }
        if (folderDao.getFoldersModifiedSince(0L).any { folder ->
                folder.spaceId != "account" &&
                    isNewerThanRow(rowsBySpaceId, folder.spaceId, folder.folderId, folder.updatedAt)
            }
        ) {
            return true
        }
        if (chatSessionDao.getAllSessionsIncludingDeleted().any { session ->
                isNewerThanRow(rowsBySpaceId, session.spaceId, session.id, session.updatedAt)
            }
        ) {
            return true
        }

        // Account categories are compared with the synced time of the account_lists row. Without
        // that row the cutoff is 0, so any account category counts.
        val accountListsAt = rowsBySpaceId["account"]
            ?.get("account_lists")?.syncedUpdatedAt ?: 0L
        val categoryChanged = categoryDao.getCategoriesModifiedSince(accountListsAt)
            .any { it.spaceId == "account" }
        // Only spaces with saved rows are considered. There a missing list row gives 0, so any tag
        // in that space counts.
        val tagChanged = propertyTagDao.getTagsModifiedSince(0L).any { tag ->
            rowsBySpaceId.containsKey(tag.spaceId) &&
                tag.updatedAt > listItemRow(rowsBySpaceId, tag.spaceId)
        }
        val customPropertyChanged = customPropertyDao.getPropertiesModifiedSince(0L).any { property ->
            rowsBySpaceId.containsKey(property.spaceId) &&
                property.updatedAt > listItemRow(rowsBySpaceId, property.spaceId)
        }
        if (categoryChanged || tagChanged || customPropertyChanged) return true

        return localDeletesAreWaiting(rowsBySpaceId.values.flatMap { it.values })
    }

    /** True when a note deleted locally is still live among the cloud rows. */
    private suspend fun localDeletesAreWaiting(rows: List<CloudItemEntity>): Boolean {
        val liveRemoteNoteIds = rows
            .filter { !it.isDeleted && (it.itemType == "NOTE" || it.itemType == "DAILY") }
            .map { it.localId }
            .toHashSet()
        // With no live remote note rows, no deletion can be pending, so the tombstones are never
        // read.
        if (liveRemoteNoteIds.isEmpty()) return false

        return selfHostDeletedNoteDao.getAllTombstones().any { tombstone ->
            val dailyDate = tombstone.dateString
            // A tombstone counts only if its note is still live remotely and gone locally. A daily
            // tombstone is ignored when a daily note for that date exists again in the account
            // space.
            tombstone.noteId in liveRemoteNoteIds &&
                noteDao.getNoteById(tombstone.noteId) == null &&
                !(tombstone.isDaily && dailyDate != null && noteDao.getDailyNoteMetadata("account", dailyDate) != null)
        }
    }

    private fun isNewerThanRow(
        rowsBySpaceId: Map<String, Map<String, CloudItemEntity>>,
        spaceId: String,
        itemId: String,
        updatedAt: Long
    ): Boolean {
        // Items in spaces with no saved rows are never pending, while an item with no row in a
        // known space always is. With syncedUpdatedAt 5, updatedAt 5 gives false and 6 gives true.
        val rows = rowsBySpaceId[spaceId] ?: return false
        return rows[itemId]?.let { row -> updatedAt > row.syncedUpdatedAt } ?: true
    }

    private fun listItemRow(
        rowsBySpaceId: Map<String, Map<String, CloudItemEntity>>,
        spaceId: String
    ): Long {
        // Account lists are kept under "account_lists" and other spaces' lists under
        // "space_lists". A missing row yields 0.
        val listItemId = if (spaceId == "account") "account_lists" else "space_lists"
        return rowsBySpaceId[spaceId]?.get(listItemId)?.syncedUpdatedAt ?: 0L
    }
}
