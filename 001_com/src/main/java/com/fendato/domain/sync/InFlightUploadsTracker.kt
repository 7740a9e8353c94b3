package com.fendato.domain.sync

import java.util.concurrent.ConcurrentHashMap

/**
 * Tracks the file names whose upload is currently in progress in this process.
 */
internal object InFlightUploadsTracker {
    /**
     * Concurrent set so threads can mark and query uploads without extra locking.
     */
    private val uploading = ConcurrentHashMap.newKeySet<String>()
    /**
     * Adding a duplicate name changes nothing, so one markFinished clears it.
     */
    fun markStarted(fileName: String) {
        uploading.add(fileName)
    }
    fun markFinished(fileName: String) {
        uploading.remove(fileName)
    }
    fun isUploading(fileName: String): Boolean = uploading.contains(fileName)
}
