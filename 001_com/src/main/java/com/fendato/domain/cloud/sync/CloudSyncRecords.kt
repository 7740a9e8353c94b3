package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.CloudItemDao
import com.fendato.data.local.room.dao.CloudMediaLockDao
import com.fendato.data.local.room.dao.CloudSpaceDao
import com.fendato.data.local.room.dao.NoteDao
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

// Longest single wait for the pass lock before the attempt is started over.
private val FORGET_LOCK_MAX_WAIT = 10.seconds

/**
 * Retry wait used while stopping a running media pass.
 */
internal val MEDIA_PASS_STOP_RETRY_WAIT = 50.milliseconds

/**
 * Grabs the pass lock then the media lock and deletes every locally stored sync
 * record — cloud spaces, cloud items, media locks, and the sync progress on all
 * local notes.
 *
 * A running media pass is stopped and its lock taken before the rows are deleted,
 * and both locks are released only after the deletion. If the pass lock cannot be
 * taken in time, or the local data is busy, the whole attempt is retried.
 */
suspend fun forgetCloudSyncRecords(
    cloudSpaceDao: CloudSpaceDao,
    cloudItemDao: CloudItemDao,
    cloudMediaLockDao: CloudMediaLockDao,
    noteDao: NoteDao,
) {
    while (true) {
        // lock() returns Unit, so non-null means the lock is held; null means the wait timed out
        // holding nothing, so no unlock is due.
        val gotPassLock = withTimeoutOrNull(FORGET_LOCK_MAX_WAIT) {
            CloudSyncPassLock.mutex.lock()
        }
        if (gotPassLock == null) continue
        try {
            // Taken only while holding the pass lock, keeping the order pass lock, then media
            // lock.
            CloudMediaPassLock.stopRunningPassAndLock()
            try {
                withLocalDataLock {
                    cloudSpaceDao.deleteAllSpaces()
                    cloudItemDao.deleteAllItems()
                    cloudMediaLockDao.deleteAllLocks()
                    noteDao.forgetCloudSyncProgressForAllNotes()
                }
            } finally {
                CloudMediaPassLock.mutex.unlock()
            }
        } catch (_: CloudLocalDataBusyException) {
            // The outer finally runs before this continue, so the pass lock is freed and the next
            // attempt retakes both locks.
            continue
        } finally {
            CloudSyncPassLock.mutex.unlock()
        }
        return
    }
}
