package com.fendato.domain.sync

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** Which way a media file is moving. */
enum class MediaTransferPhase { UPLOADING, DOWNLOADING }

/** How far one media transfer has come. */
data class MediaTransferBytes(val done: Long, val total: Long)

/**
 * The media transfers running now, their bytes, the ones that failed and the ones waiting to be
 * uploaded, by file name, for the editor to show on media blocks.
 */
object MediaTransferStatusBus {
    private val inProgressState = MutableStateFlow<Map<String, MediaTransferPhase>>(emptyMap())
    val inProgress: StateFlow<Map<String, MediaTransferPhase>> = inProgressState.asStateFlow()

    private val bytesState = MutableStateFlow<Map<String, MediaTransferBytes>>(emptyMap())
    val bytes: StateFlow<Map<String, MediaTransferBytes>> = bytesState.asStateFlow()

    private val failedState = MutableStateFlow<Set<String>>(emptySet())
    val failed: StateFlow<Set<String>> = failedState.asStateFlow()

    private val waitingForUploadState = MutableStateFlow<Set<String>>(emptySet())
    val waitingForUpload: StateFlow<Set<String>> = waitingForUploadState.asStateFlow()

    fun markStarted(fileName: String, phase: MediaTransferPhase) {
        failedState.update { it - fileName }
        waitingForUploadState.update { it - fileName }
        inProgressState.update { it + (fileName to phase) }
    }

    fun reportBytes(fileName: String, bytesDone: Long, totalBytes: Long) {
        bytesState.update { it + (fileName to MediaTransferBytes(bytesDone, totalBytes)) }
    }

    fun markFinished(fileName: String, success: Boolean) {
        endTransfer(fileName)
        if (!success) failedState.update { it + fileName }
    }

    /** The transfer stopped and will be tried again later; it counts as neither done nor failed. */
    fun markDeferred(fileName: String) = endTransfer(fileName)

    fun markWaitingForUpload(fileName: String) {
        waitingForUploadState.update { it + fileName }
    }

    private fun endTransfer(fileName: String) {
        inProgressState.update { it - fileName }
        bytesState.update { it - fileName }
    }
}
