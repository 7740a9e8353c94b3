package com.fendato.domain.importer

import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.domain.repository.NoteRepository
import java.util.concurrent.CancellationException

class MarkdownNotesImporter(
    private val repository: NoteRepository,
) {
    private class ItemsCreatedByImport {
        val noteIds = mutableListOf<String>()
        val folderIds = mutableListOf<String>()
        val customPropertyIds = mutableListOf<String>()
        val propertyTagIds = mutableListOf<String>()
        val mediaFileNames = mutableListOf<String>()
    }

    private suspend fun createFolders(
        noteFiles: List<ImportFile>,
        spaceId: String,
        now: Long,
        failedNames: MutableSet<String>,
        createdItems: ItemsCreatedByImport,
    ): Map<String, String> {
        // Map each folder that holds notes to the id we give it, starting at
        // the top so a folder's id is ready before we make its children.
        val folderIdsByPath = mutableMapOf<String, String>()
        val folderPaths = ImportPaths.folderPathsHoldingNotes(noteFiles.map { it.relativePath })
            .sortedWith(compareBy({ it.count { char -> char == '/' } }, { it.lowercase() }))
        for (folderPath in folderPaths) {
            val folderId = newImportId()
            try {
                // Record the id before the insert, so it is tracked even if the insert throws.
                createdItems.folderIds += folderId
                // A parent whose insert failed is never put in folderIdsByPath, so its children
                // get a null parentId instead of a dangling id.
                val parentPath = ImportPaths.folderOf(folderPath)
                repository.insertFolderInSpace(
                    spaceId,
                    FolderEntity(
                        folderId = folderId,
                        name = folderPath.substringAfterLast('/'),
                        parentFolderId = folderIdsByPath[parentPath],
                        createdAt = now,
                        spaceId = spaceId,
                    ),
                )
                // Only folders whose insert returned are mapped, so the result never points at a
                // failed folder.
                folderIdsByPath[folderPath] = folderId
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                // Any other failure marks just this path and the loop goes on with the rest.
                failedNames += folderPath
            }
        }
        return folderIdsByPath
    }

}
