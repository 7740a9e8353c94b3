package io.pelvenor.host.desktop.updater

import java.io.File
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.security.MessageDigest
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.slf4j.LoggerFactory

private val log = LoggerFactory.getLogger("io.pelvenor.host.desktop.updater.Updater")

/**
 * [manifestUrl]: the release manifest. [osKey]: which installer of a release is ours ("windows",
 * "macos" or "linux"). Installers are downloaded into [downloadDir]; a skipped version is kept in
 * [skippedVersionFile].
 */
data class UpdaterConfig(
    val manifestUrl: String,
    val osKey: String,
    val downloadDir: File,
    val skippedVersionFile: File,
)

/**
 * The release manifest. A light manifest lists no [installers], only [assetsUrl] where they
 * (os key to installer) are fetched from.
 */
@Serializable
internal data class ReleaseManifest(
    val version: String,
    val releaseUrl: String,
    val notesUrl: String? = null,
    val assetsUrl: String? = null,
    val installers: Map<String, InstallerAsset>? = null,
)

@Serializable
internal data class InstallerAsset(val url: String, val sha256: String)

/**
 * Checks the release manifest, downloads and verifies (SHA-256) the installer of a newer release
 * and starts it. Every step is published in [state].
 */
class Updater(private val config: UpdaterConfig) {
    private val _state = MutableStateFlow<UpdaterState>(UpdaterState.Idle)
    val state: StateFlow<UpdaterState> = _state

    private var runningVersion: () -> String = { "0" }
    private var installerLauncher: (File) -> Unit = { ProcessBuilder(it.absolutePath).start() }
    private val json = Json { ignoreUnknownKeys = true }
    private val http = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(10))
        .followRedirects(HttpClient.Redirect.NORMAL)
        .build()

    fun setRunningVersionFn(fn: () -> String) {
        runningVersion = fn
    }

    /** How an installer file is started on this platform. */
    fun setInstallerLauncher(launcher: (File) -> Unit) {
        installerLauncher = launcher
    }

    /**
     * Fetches the manifest and moves to Available, NoInstallerForOs, UpToDate or CheckFailed. A
     * skipped version counts as up to date unless the check is [manual].
     */
    suspend fun checkForUpdate(manual: Boolean) {
        _state.value = UpdaterState.Checking
        _state.value = try {
            val manifest = fetchManifest()
            when {
                !isNewer(manifest.version, runningVersion()) -> UpdaterState.UpToDate
                !manual && manifest.version == skippedVersion() -> UpdaterState.UpToDate
                else -> stateFor(manifest, manifest.installers)
            }
        } catch (e: Exception) {
            log.warn("update check failed: {}", e.toString())
            UpdaterState.CheckFailed(e.message ?: e.javaClass.simpleName)
        }
    }

    /**
     * Fetches the manifest again with its installers and hands the resulting Available state to
     * [download]; a release without our installer ends in NoInstallerForOs, a fetch error in
     * DownloadFailed.
     */
    suspend fun refreshAndDownload(download: suspend (UpdaterState.Available) -> Unit) {
        val releaseUrl = when (val current = _state.value) {
            is UpdaterState.Available -> current.releaseUrl
            is UpdaterState.DownloadFailed -> current.releaseUrl
            is UpdaterState.VerifyFailed -> current.releaseUrl
            else -> config.manifestUrl
        }
        _state.value = UpdaterState.Downloading("Fetching release details…")
        val next = try {
            val manifest = fetchManifest()
            stateFor(manifest, manifest.installers ?: fetchAssets(manifest))
        } catch (e: Exception) {
            UpdaterState.DownloadFailed(e.message ?: e.javaClass.simpleName, releaseUrl)
        }
        _state.value = next
        if (next is UpdaterState.Available && next.assetsHydrated) download(next)
    }

    /**
     * Downloads the installer of [available] and checks its SHA-256. Returns the file, or null
     * after moving to DownloadFailed or VerifyFailed (a mismatching file is deleted).
     */
    suspend fun download(available: UpdaterState.Available): File? {
        val url = available.installerUrl
        val expected = available.sha256
        if (url == null || expected == null) {
            _state.value = UpdaterState.DownloadFailed("Release has no installer details", available.releaseUrl)
            return null
        }
        _state.value = UpdaterState.Downloading("Downloading v${available.latestVersion}…")
        val file = File(config.downloadDir, url.substringAfterLast('/').substringBefore('?').ifEmpty { "installer" })
        try {
            withContext(Dispatchers.IO) {
                config.downloadDir.mkdirs()
                val request = HttpRequest.newBuilder(URI(url)).GET().build()
                val response = http.send(request, HttpResponse.BodyHandlers.ofFile(file.toPath()))
                if (response.statusCode() !in 200..299) error("Server answered HTTP ${response.statusCode()}")
            }
        } catch (e: Exception) {
            file.delete()
            _state.value = UpdaterState.DownloadFailed(e.message ?: e.javaClass.simpleName, available.releaseUrl)
            return null
        }
        _state.value = UpdaterState.Downloading("Verifying v${available.latestVersion}…")
        val actual = withContext(Dispatchers.IO) { sha256Hex(file) }
        if (!actual.equals(expected, ignoreCase = true)) {
            file.delete()
            _state.value = UpdaterState.VerifyFailed(
                "Checksum mismatch: expected $expected, got $actual",
                available.releaseUrl,
            )
            return null
        }
        return file
    }

    /** Starts [installer]; false after moving to LaunchFailed. */
    fun launchInstaller(installer: File): Boolean = try {
        _state.value = UpdaterState.Downloading("Starting installer…")
        installerLauncher(installer)
        true
    } catch (e: Exception) {
        _state.value = UpdaterState.LaunchFailed(e.message ?: e.javaClass.simpleName)
        false
    }

    /** Skips [version]: background checks stop offering it. */
    fun skip(version: String) {
        runCatching {
            config.skippedVersionFile.parentFile?.mkdirs()
            config.skippedVersionFile.writeText(version)
        }.onFailure { log.warn("could not keep skipped version: {}", it.message) }
        _state.value = UpdaterState.Idle
    }

    private fun skippedVersion(): String? =
        runCatching { config.skippedVersionFile.readText().trim() }.getOrNull()

    private fun stateFor(manifest: ReleaseManifest, installers: Map<String, InstallerAsset>?): UpdaterState {
        if (installers == null) {
            return UpdaterState.Available(manifest.version, manifest.releaseUrl, manifest.notesUrl, assetsHydrated = false)
        }
        val asset = installers[config.osKey]
            ?: return UpdaterState.NoInstallerForOs(manifest.version, manifest.notesUrl)
        return UpdaterState.Available(
            manifest.version, manifest.releaseUrl, manifest.notesUrl,
            assetsHydrated = true, installerUrl = asset.url, sha256 = asset.sha256,
        )
    }

    private suspend fun fetchManifest(): ReleaseManifest =
        json.decodeFromString(ReleaseManifest.serializer(), getText(config.manifestUrl))

    private suspend fun fetchAssets(manifest: ReleaseManifest): Map<String, InstallerAsset> {
        val url = manifest.assetsUrl ?: error("Release ${manifest.version} lists no installers")
        return json.decodeFromString(getText(url))
    }

    private suspend fun getText(url: String): String = withContext(Dispatchers.IO) {
        val request = HttpRequest.newBuilder(URI(url)).timeout(Duration.ofSeconds(20)).GET().build()
        val response = http.send(request, HttpResponse.BodyHandlers.ofString())
        if (response.statusCode() !in 200..299) error("Server answered HTTP ${response.statusCode()} for $url")
        response.body()
    }
}

/** True when dotted version [candidate] is above [running]; non-numeric parts count as 0. */
internal fun isNewer(candidate: String, running: String): Boolean {
    val a = candidate.split('.', '-').map { it.toIntOrNull() ?: 0 }
    val b = running.split('.', '-').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(a.size, b.size)) {
        val d = a.getOrElse(i) { 0 }.compareTo(b.getOrElse(i) { 0 })
        if (d != 0) return d > 0
    }
    return false
}

private fun sha256Hex(file: File): String {
    val digest = MessageDigest.getInstance("SHA-256")
    file.inputStream().use { input ->
        val buf = ByteArray(64 * 1024)
        while (true) {
            val n = input.read(buf)
            if (n < 0) break
            digest.update(buf, 0, n)
        }
    }
    return digest.digest().joinToString("") { "%02x".format(it) }
}
