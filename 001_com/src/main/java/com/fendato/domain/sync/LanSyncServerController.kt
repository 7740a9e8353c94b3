package com.fendato.domain.sync

import com.fendato.core.security.SyncEncryptionManager
import com.fendato.data.local.prefs.SettingsManager
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import java.net.Inet4Address
import java.net.NetworkInterface
import java.security.SecureRandom
import java.util.Base64
import kotlinx.serialization.json.Json

/**
 * Runs the LAN sync server on [port]: `GET /sync` sends this device's changes, `POST /sync`
 * applies the peer's, `POST /sync/unpair` ends the pairing and `GET /sync/media/download` streams
 * a media file.
 */
class LanSyncServerController(
    private val settingsManager: SettingsManager,
    private val seal: LanSyncSeal,
    private val pairingState: SyncPairingState,
    private val syncRepository: SyncRepository,
    private val syncEncryptionManager: SyncEncryptionManager,
    private val port: Int = defaultSyncPortFor(isDebugBuild = false),
) {
    private val syncJson = Json { ignoreUnknownKeys = true }
    private var running: RunningSyncServer? = null

    /** Starts the server when this device holds a pairing; does nothing otherwise. */
    fun startIfPaired() {
        if (settingsManager.lanSyncAuthToken.isNotEmpty() && settingsManager.syncEncryptionKey.isNotEmpty()) start()
    }

    /** Makes new pairing keys, starts the server and returns what the other device needs. */
    fun startPairing(): SyncPairingData {
        settingsManager.saveLanSyncPairing(randomSecret(), randomSecret())
        start()
        return SyncPairingData(localIpAddress(), port, settingsManager.lanSyncAuthToken, settingsManager.syncEncryptionKey)
    }

    @Synchronized
    private fun start() {
        if (running != null) return
        val server = embeddedServer(CIO, port = port) {
            routing {
                get("/sync") { handleSyncGet(settingsManager, seal, pairingState, syncRepository, syncJson) }
                post("/sync") { handleSyncPost(settingsManager, seal, pairingState, syncJson, syncRepository) }
                post("/sync/unpair") { handlePostUnpair(settingsManager, seal, pairingState) }
                get("/sync/media/download") { handleMediaDownload(settingsManager, seal, syncJson, syncEncryptionManager) }
            }
        }.start(wait = false)
        running = RunningSyncServer { server.stop(500, 2000) }
    }

    @Synchronized
    fun stop() {
        running?.stop()
        running = null
    }

    private fun randomSecret(): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(32).also(SecureRandom()::nextBytes))

    /** The first non-loopback IPv4 address of this machine, or loopback when there is none. */
    private fun localIpAddress(): String =
        NetworkInterface.getNetworkInterfaces().asSequence()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.asSequence() }
            .firstOrNull { it is Inet4Address }?.hostAddress ?: "127.0.0.1"
}
