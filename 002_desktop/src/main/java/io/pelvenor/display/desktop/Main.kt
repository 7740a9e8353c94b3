package io.pelvenor.display.desktop

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DefaultWindowExceptionHandlerFactory
import androidx.compose.ui.window.LocalWindowExceptionHandlerFactory
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowExceptionHandler
import androidx.compose.ui.window.WindowExceptionHandlerFactory
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import io.pelvenor.host.BackendConfig
import io.pelvenor.host.desktop.FileScreenKeyStore
import io.pelvenor.host.desktop.OutageProbe
import io.pelvenor.host.desktop.ScreenPlacement
import io.pelvenor.host.desktop.cloudBackendConfig
import io.pelvenor.host.desktop.compose.KcefInitState
import io.pelvenor.host.desktop.compose.RenderVerifyBridgeHandlers
import io.pelvenor.host.desktop.compose.runRenderVerify
import io.pelvenor.host.desktop.ensureAppDir
import io.pelvenor.host.desktop.installShutdownExceptionGuard
import io.pelvenor.host.desktop.isBenignSkiaShutdown
import io.pelvenor.host.desktop.updater.Updater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A missing os.name property reads as empty, so both flags are false. The match ignores case.
 */
val isWindows = (System.getProperty("os.name") ?: "").contains("windows", ignoreCase = true)
val isLinux = (System.getProperty("os.name") ?: "").contains("linux", ignoreCase = true)
private val log = org.slf4j.LoggerFactory.getLogger("io.pelvenor.display.desktop.Main")

/**
 * Does nothing when java.awt.Desktop is unsupported. Browse failures are only logged and never
 * reach the caller.
 */
internal fun openInBrowser(url: String) {
    if (java.awt.Desktop.isDesktopSupported()) {
        try {
            java.awt.Desktop.getDesktop().browse(java.net.URI(url))
        } catch (e: Exception) {
            log.warn("Failed to open browser for $url: ${e.message}")
        }
    }
}

@OptIn(ExperimentalComposeUiApi::class)
fun main(args: Array<String>) {
    // Guard against benign exceptions raised during shutdown.
    installShutdownExceptionGuard()

    // Ensure the app directory exists
    ensureAppDir()

    val apiOrigin = "https://api.vendor.example"
    val placeholderAssetsUrl = "https://app.vendor.example"

    // Verify mode: run the render check instead of the normal UI, then return.
    val verifyEnv = System.getenv("PELVENOR_VERIFY")?.lowercase()
    // Any one source turns verify mode on. The environment value is lowercased and must be "1" or
    // "true". The system property must be exactly "true".
    val verifyMode = "--verify" in args ||
        System.getProperty("pelvenor.verify") == "true" ||
        verifyEnv in setOf("1", "true")
    // Returns before any normal startup runs, so stay-awake, auto-start, the crash relaunch
    // handler, the stores and the outage probe are never set up.
    if (verifyMode) {
        runRenderVerify(
            config = { allowedOrigin -> renderVerifyHandlers(apiOrigin, allowedOrigin) },
            reporter = renderVerifyReporter,
            init = { cefArgs, onState -> kcefInit(cefArgs, pinNativePaths = true, onState = onState) },
            onDone = { renderVerifyOnDone() },
            onFail = { renderVerifyOnFail() },
        )
        return
    }

    // Derive allowed origin from assets URL for the IPC bridge
    val allowedOrigin = extractOrigin(placeholderAssetsUrl)

    val config = cloudBackendConfig(apiOrigin)
    val backendConfig: BackendConfig = config

    // Native bridge for the display page
    val bridge = PelvenorNativeBridge(backendConfig, allowedOrigin)

    // File-backed screen key store
    val store = FileScreenKeyStore(screenKeyFile)
    // File-backed store for the manager's backend override
    val backendOverrideStore = BackendOverrideStore(backendOverrideFile)
    // Outage probe against the API origin
    val outageProbe = OutageProbe(apiOrigin, CoroutineScope(Dispatchers.IO))

    // Keep the machine awake and register auto-start on supported platforms.
    if (isMacOs || isWindows || isLinux) {
        StayAwake.start()

        val platformAutoStart = currentPlatformAutoStart()
        if (platformAutoStart.isInstallable()) {
            platformAutoStart.install()
        }
    }

    // On Windows, relaunch the host after a native crash.
    if (isWindows) {
        installWindowsCrashRelaunchHandler()
    }

    application {
        // KCEF init state
        val kcefState = remember { mutableStateOf<KcefInitState>(KcefInitState.Initializing) }
        // Manager overlay visibility, in memory only
        val overlayOpen = remember { mutableStateOf(false) }
        // Selected screen, seeded from the store
        val selectedScreenKey = remember { mutableStateOf(store.load()) }
        // Backend override, seeded from the store
        val backendOverride = remember { mutableStateOf(backendOverrideStore.load()) }

        // Updater, created once
        val updaterConfig = remember { buildDisplayUpdaterConfig() }
        // The updater reports this literal as the running version.
        val appVersion = "1.0.1"
        val updater = remember {
            Updater(updaterConfig).also { it.setRunningVersionFn { appVersion } }
        }
        // Initialize the updater backends off the main thread
        LaunchedEffect(Unit) {
            withContext(Dispatchers.IO) {
                initUpdaterBackends(updater, updaterConfig)
            }
        }
        val updateState by updater.state.collectAsState()

        // Starting screen and window bounds, resolved once at launch.
        val startup = remember { ScreenPlacement.resolve(selectedScreenKey.value) }
        val initialChoice = startup
        val startBounds = initialChoice.config.bounds
        val winPosition = WindowPosition.Absolute(startBounds.x.dp, startBounds.y.dp)
        val winState = rememberWindowState(
            placement = WindowPlacement.Floating,
            position = winPosition,
            size = DpSize(startBounds.width.dp, startBounds.height.dp),
        )

        // Apply the screen placement to the window
        LaunchedEffect(Unit) {
            ScreenPlacement.applyToWindows(winState)
        }
        // Re-apply whenever the selected screen changes
        LaunchedEffect(selectedScreenKey.value) {
            ScreenPlacement.applyToWindows(selectedScreenKey, winState)
        }
        LaunchedEffect(Unit) {
            hideCursor()
        }
        LaunchedEffect(Unit) {
            cleanupUpdateArtifacts()
        }
        // Start KCEF and publish its state; a failure followed by a restart request stays shown.
        LaunchedEffect(Unit) {
            kcefInit(emptyList(), pinNativePaths = false, onState = { state ->
                if (state != KcefInitState.Initializing || kcefState.value !is KcefInitState.Failed) kcefState.value = state
            })
        }
        // Feed KCEF state changes to the outage probe
        LaunchedEffect(kcefState.value) {
            outageProbe.onKcefState(kcefState.value)
        }

        // Ignore benign Skia shutdown exceptions; pass the rest to the default handler.
        val windowExceptionHandlerFactory = remember {
            // Benign Skia shutdown throwables are dropped silently. All others go to the default
            // handler for that window.
            WindowExceptionHandlerFactory { window ->
                WindowExceptionHandler { throwable ->
                    if (!isBenignSkiaShutdown(throwable)) {
                        DefaultWindowExceptionHandlerFactory.exceptionHandler(window).onException(throwable)
                    }
                }
            }
        }

        // The provider has to wrap Window so the window picks up the custom handler factory.
        CompositionLocalProvider(LocalWindowExceptionHandlerFactory provides windowExceptionHandlerFactory) {
            // Close requests are ignored; the window stays up.
            Window(
                onCloseRequest = {},
                state = winState,
                title = "Signage Viewer",
                undecorated = true,
                resizable = false,
            ) {
                // The update flows below run in this scope, so they are cancelled if the window
                // leaves composition.
                val scope = rememberCoroutineScope()
                MainWindowContent(
                    windowState = winState,
                    kcefState = kcefState,
                    overlayOpen = overlayOpen,
                    selectedScreenKey = selectedScreenKey,
                    store = store,
                    outageProbe = outageProbe,
                    backendOverride = backendOverride,
                    backendOverrideStore = backendOverrideStore,
                    bridge = bridge,
                    placeholderAssetsUrl = placeholderAssetsUrl,
                    updater = updater,
                    updateState = updateState,
                    onInstallUpdate = { available ->
                        scope.launch { availableUpdateFlow(updater, available, this@application) }
                    },
                    onCheckForUpdate = { scope.launch { updateCheckFlow(updater) } },
                    onRetryDownload = { scope.launch { refreshDownloadFlow(updater, this@application) } },
                )
            }
        }
    }
}

/**
 * Returns `scheme://host[:port]` of [url], dropping any path. A URL without a
 * scheme separator is returned unchanged.
 */
fun extractOrigin(url: String): String {
    val schemeEnd = url.indexOf("://")
    if (schemeEnd < 0) return url
    val afterScheme = url.substring(schemeEnd + 3)
    val pathStart = afterScheme.indexOf('/')
    // A pathStart of 0 (a slash right after "://") keeps the whole remainder.
    val host = if (pathStart > 0) afterScheme.substring(0, pathStart) else afterScheme
    return url.substring(0, schemeEnd + 3) + host
}

/**
 * Builds its own bridge from a fresh cloud config for the render check, separate from the one the
 * main window uses.
 */
private fun renderVerifyHandlers(
    apiOrigin: String,
    allowedOrigin: String,
): RenderVerifyBridgeHandlers {
    val bridge = PelvenorNativeBridge(cloudBackendConfig(apiOrigin), allowedOrigin)
    return RenderVerifyBridgeHandlers(
        getBackendInfo = { bridge.backendInfo },
        saveScreenshot = { bridge.saveScreenshot() },
        setKioskMode = { bridge.setKioskMode() },
    )
}
