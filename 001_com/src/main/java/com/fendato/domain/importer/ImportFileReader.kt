package com.fendato.domain.importer

import java.io.File
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the files a file picker returned: notes are taken as they are, a `.zip` is opened and
 * its entries taken (kept open until the [PickedImportFiles] is closed), anything else skipped.
 */
class ImportFileReader {
    suspend fun readPickedFiles(pickedPaths: List<String>): PickedImportFiles = withContext(Dispatchers.IO) {
        val files = mutableListOf<ImportFile>()
        val skipped = mutableListOf<String>()
        val openZips = mutableListOf<ZipFile>()
        for (path in pickedPaths) {
            val file = File(path)
            when {
                !ImportPaths.isSupportedPickedFile(file.name) -> skipped += file.name
                ImportPaths.isZipFile(file.name) -> {
                    val zip = ZipFile(file).also { openZips += it }
                    zip.entries().asSequence().filterNot { ImportPaths.isIgnoredEntry(it.name) }.forEach { entry ->
                        val relativePath = ImportPaths.safeRelativePath(entry.name)
                        if (relativePath == null) skipped += entry.name else files += ZipEntryImportFile(relativePath, zip, entry)
                    }
                }
                else -> files += LocalImportFile(file.name, file)
            }
        }
        PickedImportFiles(pickedPaths.map { File(it).name }, files, skipped) { openZips.forEach(ZipFile::close) }
    }
}

/**
 * Reads a picked folder: every file under it that is not clutter or hidden, named by its path
 * from the folder's parent, so the folder itself becomes the top folder of the import.
 */
class ImportFolderReader {
    suspend fun readPickedFolder(folderLocation: String): PickedImportFiles = withContext(Dispatchers.IO) {
        val folder = File(folderLocation)
        val files = mutableListOf<ImportFile>()
        val skipped = mutableListOf<String>()
        folder.walkTopDown().filter { it.isFile }.forEach { file ->
            val relativePath = folder.name + "/" + file.relativeTo(folder).invariantSeparatorsPath
            when {
                ImportPaths.isIgnoredEntry(relativePath) -> Unit
                ImportPaths.isUnsupportedObsidianFile(relativePath) -> skipped += relativePath
                else -> files += LocalImportFile(relativePath, file)
            }
        }
        PickedImportFiles(listOf(folder.name), files, skipped) {}
    }
}
