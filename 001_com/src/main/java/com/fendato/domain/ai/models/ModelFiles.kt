package com.fendato.domain.ai.models

import com.fendato.core.desktop.DesktopAppStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Where downloaded and uploaded local models are kept. */
val localModelsDirectory: File get() = File(DesktopAppStorage.fendatoDirectory, "models")

private const val DELETED_SUFFIX = ".deleted"

/** The model the note index is built with, downloaded once before the first chat. */
const val EMBEDDING_MODEL_FILE = "multilingual-e5-small-q8_0.gguf"

/**
 * Moves the model file aside instead of removing it, so [restoreModelFile] can bring it back.
 * True when the file was moved.
 */
suspend fun softDeleteModelFile(fileName: String): Boolean = withContext(Dispatchers.IO) {
    val file = File(localModelsDirectory, fileName)
    file.exists() && file.renameTo(File(localModelsDirectory, fileName + DELETED_SUFFIX))
}

/** Brings back a model file moved aside by [softDeleteModelFile]. True when it was restored. */
suspend fun restoreModelFile(fileName: String): Boolean = withContext(Dispatchers.IO) {
    val deleted = File(localModelsDirectory, fileName + DELETED_SUFFIX)
    deleted.exists() && deleted.renameTo(File(localModelsDirectory, fileName))
}

/**
 * Removes the files [softDeleteModelFile] moved aside in an earlier run, when they could no longer
 * be restored. Returns the model file names removed.
 */
suspend fun removeSoftDeletedModelFiles(): List<String> = withContext(Dispatchers.IO) {
    localModelsDirectory.listFiles().orEmpty()
        .filter { it.name.endsWith(DELETED_SUFFIX) && it.delete() }
        .map { it.name.removeSuffix(DELETED_SUFFIX) }
}
