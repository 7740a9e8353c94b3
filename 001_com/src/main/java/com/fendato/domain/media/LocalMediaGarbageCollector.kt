package com.fendato.domain.media

import com.fendato.data.local.room.dao.UnusedMediaFileDao
import com.fendato.data.local.room.entity.UnusedMediaFileEntity
import com.fendato.domain.util.media.MediaStorageHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** How long a file stays after no note uses it, so an undo or a late sync can still show it. */
private const val UNUSED_GRACE_PERIOD_MILLIS = 30L * 24 * 60 * 60 * 1000

/** How old a half-written `.tmp` file must be before it counts as abandoned. */
private const val TEMP_FILE_MAX_AGE_MILLIS = 24L * 60 * 60 * 1000

/**
 * Removes media files no note uses any more: a file is first recorded as unused and deleted only
 * once it has stayed unused for the grace period.
 */
class LocalMediaGarbageCollector(
    private val mediaReferenceIndex: MediaReferenceIndex,
    private val mediaStorageHelper: MediaStorageHelper,
    private val unusedMediaFileDao: UnusedMediaFileDao,
) {
    private val mediaDirectory: File get() = File(mediaStorageHelper.getAbsoluteMediaPath("x")).parentFile

    suspend fun collectGarbage() = withContext(Dispatchers.IO) {
        val now = System.currentTimeMillis()
        val referenced = mediaReferenceIndex.loadReferencedFileNames()
        val files = mediaDirectory.listFiles().orEmpty().filter { it.isFile && !it.name.endsWith(".tmp") }.map { it.name }
        val unused = files.filterNot { it in referenced }
        val recorded = unusedMediaFileDao.getAll()
        // Files used again, or gone, leave the list.
        val noLongerUnused = recorded.map { it.fileName }.filter { it in referenced || it !in files }
        if (noLongerUnused.isNotEmpty()) unusedMediaFileDao.deleteByFileNames(noLongerUnused)
        unusedMediaFileDao.insertIfMissing(unused.map { UnusedMediaFileEntity(it, now) })
        val expired = recorded.filter { it.fileName in unused && now - it.unusedSince >= UNUSED_GRACE_PERIOD_MILLIS }.map { it.fileName }
        expired.forEach { mediaStorageHelper.deleteMediaFile(it) }
        if (expired.isNotEmpty()) unusedMediaFileDao.deleteByFileNames(expired)
        LocalMediaGcLog.d("collectGarbage: ${unused.size} unused, ${expired.size} deleted")
    }

    /** Deletes `.tmp` files left by copies that never finished. */
    suspend fun deleteExpiredTempFiles() = withContext(Dispatchers.IO) {
        val now = System.currentTimeMillis()
        mediaDirectory.listFiles().orEmpty()
            .filter { it.isFile && it.name.endsWith(".tmp") && now - it.lastModified() >= TEMP_FILE_MAX_AGE_MILLIS }
            .forEach { it.delete() }
    }
}
