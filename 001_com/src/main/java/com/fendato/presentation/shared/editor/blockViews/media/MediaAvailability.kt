/*
 * Tracks whether a block's media file is on disk and which transfer status line to show for it.
 * rememberMediaAvailability combines a file-existence flag with the in-progress and failed maps
 * from MediaTransferStatusBus, keyed by file name, into one of three states.
 * rememberMediaTransferText reads the same bus, plus byte counts and the waiting-for-upload set,
 * and turns that state into a localized status line. Callers pass the availability from the first
 * function into the second, and describeTransfer formats the percentage and sizes.
 */
package com.fendato.presentation.shared.editor.blockViews.media

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.fendato.domain.sync.MediaTransferBytes
import com.fendato.domain.sync.MediaTransferPhase
import com.fendato.domain.sync.MediaTransferStatusBus
import com.fendato.domain.util.format.formatByteSize
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_downloading_progress
import fendato.shared.generated.resources.editor_uploading
import fendato.shared.generated.resources.editor_uploading_progress
import fendato.shared.generated.resources.editor_waiting_for_other_device_upload
import java.io.File
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.map
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/** Whether a block's media is available locally, still downloading, or failed. */
sealed class MediaAvailability {
    data object Available : MediaAvailability()

    data object Downloading : MediaAvailability()

    data object Failed : MediaAvailability()
}

@Composable
fun rememberMediaAvailability(absolutePath: String, fileName: String): MediaAvailability {
    fun fileExists() = File(absolutePath).exists()

    // Seeded by a one-time existence check and recreated when the path changes; after that, only
    // the polling effect below sets it to true.
    var available by remember(absolutePath) { mutableStateOf(fileExists()) }

    // The initial value comes from the bus's current snapshot, so the first composition shows the
    // real phase before the mapped flow emits.
    val inProgressPhase by remember(fileName) {
        MediaTransferStatusBus.inProgress.map { state -> state[fileName] }
    }.collectAsState(MediaTransferStatusBus.inProgress.collectAsState().value[fileName])

    val isFailed by remember(fileName) {
        MediaTransferStatusBus.failed.map { state -> fileName in state }
    }.collectAsState(MediaTransferStatusBus.failed.collectAsState().value.contains(fileName))

    // Restarts whenever the phase changes. If the file is missing, it polls every 1.5 seconds
    // until the file appears, then marks it available; nothing here sets it back to false.
    LaunchedEffect(absolutePath, inProgressPhase) {
        if (!available) {
            val file = File(absolutePath)
            while (!file.exists()) delay(1500.milliseconds)
            available = true
        }
    }

    return remember(available, inProgressPhase, isFailed) {
        when {
            // A file present on disk wins over any failed or in-progress flag.
            available -> MediaAvailability.Available
            // A failed state is only surfaced while no transfer is in progress.
            isFailed && inProgressPhase == null -> MediaAvailability.Failed
            else -> MediaAvailability.Downloading
        }
    }
}

/**
 * Resolves the secondary status line for a transfer:
 *  - download progress while this device is downloading the file
 *  - the waiting-for-other-device text while the file is waiting for upload
 *  - upload progress, or the plain uploading text, while this device is uploading the file
 *  - `null` otherwise.
 */
@Composable
fun rememberMediaTransferText(fileName: String, availability: MediaAvailability): String? {
    val inProgress by remember(fileName) {
        MediaTransferStatusBus.inProgress.map { it[fileName] }
    }.collectAsState(MediaTransferStatusBus.inProgress.collectAsState().value[fileName])

    // With no snapshot seed, bytes start as null: the download line stays hidden and the upload
    // line falls back to plain text until the first byte update.
    val bytes by remember(fileName) {
        MediaTransferStatusBus.bytes.map { it[fileName] }
    }.collectAsState(null)

    val waitingForUpload by remember(fileName) {
        MediaTransferStatusBus.waitingForUpload.map { fileName in it }
    }.collectAsState(MediaTransferStatusBus.waitingForUpload.collectAsState().value.contains(fileName))

    // Only the first matching case applies; for example, a file that is both waiting for upload
    // and in the DOWNLOADING phase shows download progress.
    return when {
        availability == MediaAvailability.Downloading && inProgress == MediaTransferPhase.DOWNLOADING ->
            bytes?.let { describeTransfer(Res.string.editor_downloading_progress, it) }

        availability == MediaAvailability.Downloading && waitingForUpload ->
            stringResource(Res.string.editor_waiting_for_other_device_upload)

        availability == MediaAvailability.Available && inProgress == MediaTransferPhase.UPLOADING ->
            bytes?.let { describeTransfer(Res.string.editor_uploading_progress, it) }
                ?: stringResource(Res.string.editor_uploading)

        else -> null
    }
}

@Composable
private fun describeTransfer(phrase: StringResource, bytes: MediaTransferBytes): String {
    // Integer percent: 300 of 1200 bytes gives 25. A zero or negative total shows 100.
    val percent = if (bytes.total > 0) (bytes.done * 100 / bytes.total).coerceIn(0, 100) else 100L
    return stringResource(phrase, percent, formatByteSize(bytes.done), formatByteSize(bytes.total))
}
