/*
 * Converts between the cloud API's JSON models, which carry binary values as Base64 strings, and
 * domain types that hold raw byte arrays. Account and password keys are mapped to JSON, while
 * account keys, recovery keys, sessions, spaces, items and media locks are mapped from JSON. Every
 * byte field passes through the two Base64 helpers below, so one malformed string makes the whole
 * mapping throw. Unrecognised kind or type strings become null instead of failing, and optional
 * ciphertext and nonce pairs become encrypted values only when both halves are present.
 */
package com.fendato.domain.cloud.api

import com.fendato.domain.cloud.crypto.CloudEncryptedBytes
import com.fendato.domain.cloud.keys.CloudAccountKeys
import com.fendato.domain.cloud.keys.CloudItemType
import com.fendato.domain.cloud.keys.CloudPasswordKeys
import com.fendato.domain.cloud.keys.CloudRecoveryKeys
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

/**
 * Uses the library's default Base64 codec; the opt-in is required because that API is marked
 * experimental.
 */
@OptIn(ExperimentalEncodingApi::class)
fun ByteArray.toBase64(): String = Base64.encode(this)

/**
 * Malformed input throws IllegalArgumentException, and no mapper here catches it.
 */
@OptIn(ExperimentalEncodingApi::class)
fun String.fromBase64(): ByteArray = Base64.decode(this)

/**
 * The memory and operation limits are numbers on both sides, so they are copied unchanged while
 * every byte field is encoded.
 */
fun CloudAccountKeys.toJson(): AccountKeysJson = AccountKeysJson(
    salt = salt.toBase64(),
    memLimit = memLimit,
    opsLimit = opsLimit,
    encryptedMasterKey = encryptedMasterKey.toBase64(),
    encryptedMasterKeyNonce = encryptedMasterKeyNonce.toBase64(),
    masterKeyEncryptedWithRecoveryKey = masterKeyEncryptedWithRecoveryKey.toBase64(),
    masterKeyEncryptedWithRecoveryKeyNonce = masterKeyEncryptedWithRecoveryKeyNonce.toBase64(),
    recoveryKeyEncryptedWithMasterKey = recoveryKeyEncryptedWithMasterKey.toBase64(),
    recoveryKeyEncryptedWithMasterKeyNonce = recoveryKeyEncryptedWithMasterKeyNonce.toBase64(),
    publicKey = publicKey.toBase64(),
    encryptedPrivateKey = encryptedPrivateKey.toBase64(),
    encryptedPrivateKeyNonce = encryptedPrivateKeyNonce.toBase64(),
)

/**
 * Exact inverse of CloudAccountKeys.toJson, so a round trip yields equal byte contents.
 */
fun AccountKeysJson.toCloudAccountKeys(): CloudAccountKeys = CloudAccountKeys(
    salt = salt.fromBase64(),
    memLimit = memLimit,
    opsLimit = opsLimit,
    encryptedMasterKey = encryptedMasterKey.fromBase64(),
    encryptedMasterKeyNonce = encryptedMasterKeyNonce.fromBase64(),
    masterKeyEncryptedWithRecoveryKey = masterKeyEncryptedWithRecoveryKey.fromBase64(),
    masterKeyEncryptedWithRecoveryKeyNonce = masterKeyEncryptedWithRecoveryKeyNonce.fromBase64(),
    recoveryKeyEncryptedWithMasterKey = recoveryKeyEncryptedWithMasterKey.fromBase64(),
    recoveryKeyEncryptedWithMasterKeyNonce = recoveryKeyEncryptedWithMasterKeyNonce.fromBase64(),
    publicKey = publicKey.fromBase64(),
    encryptedPrivateKey = encryptedPrivateKey.fromBase64(),
    encryptedPrivateKeyNonce = encryptedPrivateKeyNonce.fromBase64(),
)

/**
 * Decodes only the recovery subset: the master key wrapped by the recovery key, plus the key pair
 * material.
 */
fun RecoveryKeysJson.toCloudRecoveryKeys(): CloudRecoveryKeys = CloudRecoveryKeys(
    masterKeyEncryptedWithRecoveryKey = masterKeyEncryptedWithRecoveryKey.fromBase64(),
    masterKeyEncryptedWithRecoveryKeyNonce = masterKeyEncryptedWithRecoveryKeyNonce.fromBase64(),
    publicKey = publicKey.fromBase64(),
    encryptedPrivateKey = encryptedPrivateKey.fromBase64(),
    encryptedPrivateKeyNonce = encryptedPrivateKeyNonce.fromBase64(),
)

fun CloudPasswordKeys.toJson(): PasswordKeysJson = PasswordKeysJson(
    salt = salt.toBase64(),
    memLimit = memLimit,
    opsLimit = opsLimit,
    encryptedMasterKey = encryptedMasterKey.toBase64(),
    encryptedMasterKeyNonce = encryptedMasterKeyNonce.toBase64(),
)

/**
 * The timestamps are copied into the microsecond-named fields without any unit conversion.
 */
fun SessionJson.toCloudSession(): CloudSession = CloudSession(
    id = id,
    deviceName = deviceName,
    createdAtMicroseconds = createdAt,
    lastUsedAtMicroseconds = lastUsedAt,
    isCurrent = isCurrent,
)

/**
 * The kind is matched against each entry's wireValue, so an unknown server value gives null rather
 * than an exception. The space key and its nonce are non-optional here and are always decoded.
 */
fun SpaceJson.toCloudRemoteSpace(): CloudRemoteSpace = CloudRemoteSpace(
    spaceRef = spaceRef,
    clientSpaceId = clientSpaceId,
    kind = CloudSpaceKind.entries.firstOrNull { it.wireValue == kind },
    latestRevision = latestRevision,
    lockedSpaceKey = CloudEncryptedBytes(
        cipherText = encryptedKey.fromBase64(),
        nonce = encryptedKeyNonce.fromBase64(),
    ),
)

/**
 * The item type must equal an enum constant's name exactly, including case; any other string maps
 * to null.
 */
fun ItemJson.toCloudRemoteItem(): CloudRemoteItem = CloudRemoteItem(
    itemId = itemId,
    itemType = CloudItemType.entries.firstOrNull { it.name == itemType },
    payloadVersion = payloadVersion,
    parentId = parentId,
    lockedKey = encryptedBytesOrNull(encryptedKey, encryptedKeyNonce),
    inlinePayload = encryptedBytesOrNull(inlinePayload, inlinePayloadNonce),
    blobNonce = blobNonce?.fromBase64(),
    downloadUrl = downloadUrl,
    revision = revision,
    sizeBytes = sizeBytes,
    deleted = deleted,
    updatedAtMicroseconds = updatedAt,
)

fun MediaLockJson.toCloudRemoteMediaLock(): CloudRemoteMediaLock = CloudRemoteMediaLock(
    mediaId = mediaId,
    noteId = noteId,
    lockedKey = encryptedBytesOrNull(encryptedKey, encryptedKeyNonce),
    revision = revision,
    deleted = deleted,
    updatedAtMicroseconds = updatedAt,
)

/**
 * A half-present pair is dropped silently: a ciphertext with a null nonce returns null, just as
 * when both are missing.
 */
private fun encryptedBytesOrNull(cipherText: String?, nonce: String?): CloudEncryptedBytes? =
    if (cipherText != null && nonce != null) CloudEncryptedBytes(cipherText.fromBase64(), nonce.fromBase64()) else null
