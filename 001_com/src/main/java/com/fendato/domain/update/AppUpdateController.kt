package com.fendato.domain.update

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.util.system.appVersionName
import java.io.File
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

private val feedJson = Json { ignoreUnknownKeys = true }

/**
 * Checks the update feed (its address is a setting) for a newer release, downloads its installer
 * into the update directory and stages it; the installer then runs before a restart, or at the
 * next launch.
 */
class AppUpdateController(
    private val settingsManager: SettingsManager,
    val installedVersion: String? = appVersionName,
    private val updateDirectory: File = defaultUpdateDirectory(),
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val httpClient by lazy { HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build() }

    private val mutableState = MutableStateFlow<AppUpdateState>(
        detectStagedUpdateInstallation(updateDirectory)
            ?.takeIf { isNewerVersion(it.version, installedVersion) }
            ?.let { AppUpdateState.ReadyToRestart(it.version) }
            ?: AppUpdateState.Idle,
    )
    val state: StateFlow<AppUpdateState> = mutableState.asStateFlow()

    private val mutablePromptShown = MutableStateFlow(false)
    /** Whether the update prompt (a release found at launch, or a failed installer) is up. */
    val isPromptShown: StateFlow<Boolean> = mutablePromptShown.asStateFlow()

    /** Only a packaged build knows its version and can install a newer one over itself. */
    val canUpdateInApp: Boolean get() = installedVersion != null

    val automaticCheckEnabledFlow: StateFlow<Boolean> get() = settingsManager.automaticUpdateCheckFlow
    val isAutomaticCheckEnabled: Boolean get() = settingsManager.isAutomaticUpdateCheckEnabled
    fun setAutomaticCheckEnabled(enabled: Boolean) = settingsManager.saveAutomaticUpdateCheckEnabled(enabled)

    /** Reads the feed once and settles on UpToDate, Available or Failed. */
    suspend fun check(): AppUpdateState = withContext(Dispatchers.IO) {
        mutableState.value = AppUpdateState.Checking
        val result = try {
            val request = HttpRequest.newBuilder(URI(settingsManager.updateFeedUrl)).GET().build()
            val response = httpClient.send(request, HttpResponse.BodyHandlers.ofString())
            check(response.statusCode() == 200) { "Update feed answered ${response.statusCode()}" }
            val release = feedJson.decodeFromString<AppRelease>(response.body())
            if (isNewerVersion(release.version, installedVersion)) AppUpdateState.Available(release) else AppUpdateState.UpToDate
        } catch (e: Exception) {
            e.printStackTrace()
            AppUpdateState.Failed
        }
        mutableState.value = result
        result
    }

    /** The check at launch, when the user keeps it on; a release found opens the prompt. */
    suspend fun checkOnLaunch() {
        if (!canUpdateInApp || !isAutomaticCheckEnabled) return
        if (mutableState.value is AppUpdateState.ReadyToRestart) return
        if (check() is AppUpdateState.Available) mutablePromptShown.value = true
    }

    fun checkNow() {
        scope.launch { check() }
    }

    /** Checks and, when a newer release exists, downloads it straight away. */
    fun checkNowAndOfferDownload() {
        scope.launch { if (check() is AppUpdateState.Available) download() }
    }

    fun startDownload() {
        scope.launch { download() }
    }

    private suspend fun download() {
        val release = (mutableState.value as? AppUpdateState.Available)?.release ?: return
        mutableState.value = AppUpdateState.Downloading(0)
        try {
            updateDirectory.mkdirs()
            val installer = File(updateDirectory, URI(release.downloadUrl).path.substringAfterLast('/').ifEmpty { "installer" })
            val request = HttpRequest.newBuilder(URI(release.downloadUrl)).GET().build()
            val response = withContext(Dispatchers.IO) { httpClient.send(request, HttpResponse.BodyHandlers.ofInputStream()) }
            if (response.statusCode() != 200) {
                response.body().close()
                error("Download answered ${response.statusCode()}")
            }
            val totalBytes = response.headers().firstValueAsLong("Content-Length").orElse(-1L)
            response.body().use { input ->
                installer.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    var copied = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        copied += read
                        if (totalBytes > 0) mutableState.value = AppUpdateState.Downloading((copied * 100 / totalBytes).toInt())
                    }
                }
            }
            stagedUpdateRecordFile(updateDirectory).writeText(
                Json.encodeToString(StagedUpdateRecord(release.version, installer.absolutePath)),
            )
            mutableState.value = AppUpdateState.ReadyToRestart(release.version)
        } catch (e: Exception) {
            e.printStackTrace()
            mutableState.value = AppUpdateState.Failed
        }
    }

    /** Starts the staged installer; true when it runs, so the app may now restart. */
    fun startInstallerBeforeRestart(): Boolean =
        detectStagedUpdateInstallation(updateDirectory)
            ?.installNewerStagedUpdateInsteadOfStarting(installedVersion) == StagedUpdateStartResult.InstallerStarted

    /** The installer staged earlier could not start at this launch: say so in the prompt. */
    fun reportInstallerCouldNotStart() {
        mutableState.value = AppUpdateState.Failed
        mutablePromptShown.value = true
    }

    fun dismissPrompt() {
        mutablePromptShown.value = false
    }
}
