package com.fendato.domain.sync

import com.fendato.core.security.SyncEncryptionManager
import com.fendato.data.local.prefs.SettingsManager
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Associated data that binds a locked message to LAN sync. */
private val LAN_MESSAGE_AAD = "fendato-lan-sync-message".encodeToByteArray()

/**
 * Signs LAN sync requests with the pairing's token and locks messages with its key, so only the
 * paired device can send requests and read what is sent.
 */
class LanSyncSeal(
    private val settingsManager: SettingsManager,
    private val encryptionManager: SyncEncryptionManager,
) {
    /** Base64 HMAC-SHA256 over the method, path, time, media name and a hash of the body. */
    fun signRequest(method: String, path: String, timestamp: Long, mediaName: String, body: ByteArray): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(settingsManager.lanSyncAuthToken.encodeToByteArray(), "HmacSHA256"))
        val bodyHash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(body))
        val signed = "$method\n$path\n$timestamp\n$mediaName\n$bodyHash"
        return Base64.getEncoder().encodeToString(mac.doFinal(signed.encodeToByteArray()))
    }

    /** True when [signature] is the one this device makes for the same request. */
    fun isSignatureValid(signature: String, method: String, path: String, timestamp: Long, mediaName: String, body: ByteArray): Boolean =
        MessageDigest.isEqual(
            signature.encodeToByteArray(),
            signRequest(method, path, timestamp, mediaName, body).encodeToByteArray()
        )

    fun lockMessage(text: String): ByteArray =
        encryptionManager.encryptPayload(text, settingsManager.syncEncryptionKey, LAN_MESSAGE_AAD).encodeToByteArray()

    /** Throws when the message was not locked with this pairing's key. */
    fun unlockMessage(locked: ByteArray): String =
        encryptionManager.decryptPayload(locked.decodeToString(), settingsManager.syncEncryptionKey, LAN_MESSAGE_AAD)
}

/** Associated data of a media stream: the file and the offset it starts at. */
fun lanMediaStreamLabel(fileName: String, startOffset: Long): String = "fendato-lan-media:$fileName:$startOffset"
