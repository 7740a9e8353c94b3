package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.entity.CalendarEventExceptionEntity
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.domain.cloud.api.CloudApiErrorCode
import com.fendato.domain.cloud.api.CloudApiException
import com.fendato.domain.cloud.api.CloudMediaDownloadUrls
import com.fendato.domain.cloud.api.CloudRemoteItem
import com.fendato.domain.cloud.api.fromBase64
import com.fendato.domain.cloud.crypto.CloudEncryptedBytes
import com.fendato.domain.cloud.keys.CloudItemType
import com.fendato.domain.cloud.keys.plainMediaSizeOf
import com.fendato.domain.util.sync.withSyncCoordinatorWaitingAtMost
import kotlin.time.Duration.Companion.seconds

// The payload versions this version of the app reads.
const val SPACE_AND_FOLDER_PAYLOAD_VERSION = 1
/**
 * Raising this raises the readable version for both SPACE_LISTS and ACCOUNT_LISTS.
 */
const val LISTS_PAYLOAD_VERSION = 1
const val CHAT_PAYLOAD_VERSION = 1

// The highest payload version each item type can still read on this version of
// the app.
private val highestPayloadVersionThisAppReads: Map<CloudItemType, Int> = mapOf(
    CloudItemType.SPACE to SPACE_AND_FOLDER_PAYLOAD_VERSION,
    CloudItemType.FOLDER to SPACE_AND_FOLDER_PAYLOAD_VERSION,
    CloudItemType.NOTE to 1,
    CloudItemType.DAILY to 1,
    CloudItemType.CHAT to CHAT_PAYLOAD_VERSION,
    CloudItemType.SPACE_LISTS to LISTS_PAYLOAD_VERSION,
    CloudItemType.ACCOUNT_LISTS to LISTS_PAYLOAD_VERSION,
)

// How long a sync waits for the sync coordinator before giving up.
private val LOCAL_DATA_LOCK_MAX_WAIT = 10.seconds

/**
 * Runs [block] while holding the sync coordinator, waiting at most
 * [LOCAL_DATA_LOCK_MAX_WAIT] for it. Throws [CloudLocalDataBusyException] when the
 * wait runs out. A null block result is still fine here.
 */
suspend fun <T : Any?> withLocalDataLock(block: suspend () -> T): T {
    // The wrapper exists only so a legitimate null block result stays
    // distinguishable from the timeout's null.
    val answer = withSyncCoordinatorWaitingAtMost(LOCAL_DATA_LOCK_MAX_WAIT) { block().let(::LockedAnswer) }
    // Null here only means the wait ran out: the block's own result, even null, always arrives
    // wrapped in a LockedAnswer.
    if (answer == null) throw CloudLocalDataBusyException()
    return answer.value
}

/** Why the server refused an upload, or null when [error] is not such a refusal. */
fun uploadsRefusedReasonOf(error: CloudApiException): CloudUploadsRefusedReason? =
    when (error.code) {
        // A lapsed subscription is reported as a trial that ended.
        CloudApiErrorCode.NO_ACTIVE_SUBSCRIPTION -> CloudUploadsRefusedReason.TRIAL_ENDED
        CloudApiErrorCode.STORAGE_LIMIT_EXCEEDED -> CloudUploadsRefusedReason.STORAGE_FULL
        else -> null
    }

/**
 * Throws [CloudUpdateRequiredException] when this item's type is unknown or its
 * payload version is newer than this version of the app reads.
 */
fun checkThisAppCanRead(item: CloudRemoteItem) {
    // An unknown type (null itemType) or a type missing from the map also demands an update
    // instead of being skipped.
    val highestPayloadVersion = item.itemType?.let(highestPayloadVersionThisAppReads::get) ?: throw CloudUpdateRequiredException()
    // An equal version is readable. For example, payload version 2 against a highest of 1 throws.
    if (item.payloadVersion > highestPayloadVersion) throw CloudUpdateRequiredException()
}

/** The raw locked key off the local row, or null when the row has none. */
fun CloudItemEntity.lockedKeyOrNull(): CloudEncryptedBytes? {
    // Both cipher text and nonce must be present. If either is missing, the row counts as having
    // no key, never a half key.
    val cipherText = encryptedKey ?: return null
    val nonce = encryptedKeyNonce ?: return null
    return CloudEncryptedBytes(cipherText.fromBase64(), nonce.fromBase64())
}

/** The most times one item's commit is tried. */
const val MAX_COMMIT_TRIES_PER_ITEM = 3

/** The reason Fendato Cloud refuses an upload. */
enum class CloudUploadsRefusedReason {
    STORAGE_FULL,
    TRIAL_ENDED,
}

/** Thrown when the current network is not one the user picked for sync. */
class CloudWaitingForAllowedNetworkException : Exception("This network is not one the user picked for sync")

/** This install reads an older shape than data the backup now holds. */
class CloudUpdateRequiredException : Exception("Fendato Cloud holds data this version of the app cannot read")

/** A note's media together with its title. */
internal class LocalNoteMedia(
    val media: CloudNoteMedia,
    val title: String,
)

/** A folder's open key and the same key in locked form. */
internal class FolderKeyToSend(
    val openKey: ByteArray,
    val lockedKey: CloudEncryptedBytes,
)

/** A list's open key and the same key in locked form. */
internal class ListKeyToSend(
    val openKey: ByteArray,
    val lockedKey: CloudEncryptedBytes,
)

/**
 * What one lists pull keeps for later phases: the copies already read, by space
 * id, and the exceptions of each stream.
 */
class ListPass {
    /**
     * Null values can be stored, so use containsKey, not get, to tell whether a space was already
     * pulled.
     */
    val pulledCopiesBySpaceId = HashMap<String, CloudListsPayload?>()
    /**
     * Null until set, which is distinct from an empty map.
     */
    var exceptionsByStream: Map<String, List<CalendarEventExceptionEntity>>? = null
}

/** One media file left to download, with its plain size. */
internal class FileToDownload(
    val fileName: String,
    val mediaId: String,
    val urls: CloudMediaDownloadUrls,
) {
    /**
     * Worked out once, when the object is built, from the pieces' sizes.
     */
    val sizeBytes: Long = plainMediaSizeOf(urls.pieces.map { it.sizeBytes })
}

/**
 * Wrapper that distinguishes a block that ran under the lock and returned null
 * from a timeout (also null).
 */
private class LockedAnswer<T>(val value: T)
