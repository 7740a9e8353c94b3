package io.pelvenor.display.desktop

import com.jetbrains.cef.JCefAppConfig
import dev.datlag.kcef.KCEF
import io.pelvenor.host.desktop.compose.KcefInitState
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import javax.swing.SwingUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.cef.CefApp
import org.cef.CefClient
import org.cef.CefSettings
import org.slf4j.LoggerFactory
import kotlinx.coroutines.suspendCancellableCoroutine

private val log = LoggerFactory.getLogger("io.pelvenor.display.desktop.KcefBootstrap")

/**
 * A missing os.name property counts as not macOS.
 */
val isMacOs: Boolean = (System.getProperty("os.name") ?: "").contains("mac", ignoreCase = true)

/** Singleton CefApp holder for JCEF. */
private val cefAppRef = AtomicReference<CefApp?>(null)

/** Dispatches to JCEF or KCEF disposal by platform. */
fun cefDispose() { if (isMacOs) jcefDispose() else kcefDispose() }

/**
 * Null until jcefInit has stored an app, and again after jcefDispose.
 */
fun newJbrCefClientOrNull(): CefClient? = cefAppRef.get()?.createClient()

/**
 * JCEF (JetBrains Runtime) init path used on macOS. Reuses a live
 * [CefApp] if one exists; otherwise starts CEF with the config's app
 * args, creates the [CefApp] on the EDT and resolves once its state
 * reaches `INITIALIZED` (or fails on a terminal state).
 */
suspend fun jcefInit(onState: (KcefInitState) -> Unit) {
    onState(KcefInitState.Initializing)
    // Runs on every call, including the reuse path, before any CefApp is touched.
    enableJcefRemoteMode()
    // Only a non-terminated instance is reused; a terminated one falls through to a fresh startup
    // and is replaced in the holder.
    cefAppRef.get()?.let { existing ->
        if (CefApp.getState() != CefApp.CefAppState.TERMINATED) {
            log.info("jcefInit: reusing existing CefApp instance")
            onState(KcefInitState.Ready)
            return
        }
    }
    val config = JCefAppConfig.getInstance()
    val settings = config.cefSettings
    // Force the cache path to an app-scoped directory.
    val cacheDir = File(io.pelvenor.host.desktop.appDir, "display-kcef-cache")
    cacheDir.mkdirs()
    settings.cache_path = cacheDir.absolutePath
    // Force windowless (off-screen) rendering.
    settings.windowless_rendering_enabled = true

    val cefArgs = buildJcefAppArgs(config.appArgs)
    log.info("jcefInit: OSR/remote mode; calling CefApp.startup with args={}", cefArgs.toList())
    suspendCancellableCoroutine<Unit> { cont ->
        val notified = AtomicBoolean(false)
        // Reports the first outcome only and resumes the caller.
        fun notify(state: KcefInitState) {
            // Only the first outcome is reported and resumes the caller; later states from the
            // initialization callback or a late exception are dropped, so the continuation is
            // never resumed twice.
            if (notified.compareAndSet(false, true)) {
                onState(state)
                // If the caller was cancelled while waiting, the state is still reported but no
                // resume is attempted.
                if (cont.isActive) cont.resumeWith(Result.success(Unit))
            }
        }
        val started = CefApp.startup(cefArgs)
        // On failure nothing is scheduled on the EDT and the holder keeps its previous value.
        if (!started) {
            notify(KcefInitState.Failed("CefApp.startup() returned false"))
            return@suspendCancellableCoroutine
        }

        SwingUtilities.invokeLater {
            try {
                val app = CefApp.getInstance(settings)
                // The instance is stored before its state is checked, so it stays in the holder
                // even when init fails; jcefDispose clears it.
                cefAppRef.set(app)
                val state = CefApp.getState()
                log.info("jcefInit: CefApp.getInstance returned; state={}", state)
                when (state) {
                    CefApp.CefAppState.INITIALIZED -> notify(KcefInitState.Ready)
                    CefApp.CefAppState.TERMINATED, CefApp.CefAppState.SHUTTING_DOWN ->
                        notify(KcefInitState.Failed("CefApp is in terminal state $state after getInstance"))
                    else -> {
                        // Intermediate states are ignored; the caller stays suspended until
                        // INITIALIZED or a terminal state arrives.
                        app.onInitialization { initState ->
                            log.info("jcefInit: CefAppState → {}", initState)
                            when (initState) {
                                CefApp.CefAppState.INITIALIZED -> notify(KcefInitState.Ready)
                                CefApp.CefAppState.TERMINATED, CefApp.CefAppState.SHUTTING_DOWN ->
                                    notify(KcefInitState.Failed("CefApp terminated during init: $initState"))
                                else -> Unit // intermediate states — keep waiting
                            }
                        }
                    }
                }
            } catch (t: Throwable) {
                log.error("jcefInit: exception on EDT", t)
                // A null exception message falls back to a fixed text so Failed always carries
                // one.
                notify(KcefInitState.Failed(t.message ?: "Unknown JCEF init error"))
            }
        }
    }
}

/**
 * Reflectively calls `CefApp.setIsRemoteEnabled(true)`; no-op if the
 * method isn't present.
 */
private fun enableJcefRemoteMode() {
    // Any failure, including a missing method, is swallowed and logged at debug level.
    runCatching {
        val cls = org.cef.CefApp::class.java
        val method = cls.getDeclaredMethod("setIsRemoteEnabled", Boolean::class.javaPrimitiveType)
        method.invoke(null, true)
    }.onFailure {
        log.debug("jcefInit: setIsRemoteEnabled not available — relying on system property")
    }
}

/**
 * Assembles the `String[] args` passed to `CefApp.startup()`: the base
 * args followed by any whitespace-separated extras from the
 * `PELVENOR_CEF_ARGS` env var.
 */
private fun buildJcefAppArgs(baseArgs: Array<String>): Array<String> {
    val extras = System.getenv("PELVENOR_CEF_ARGS")?.trim().orEmpty()
    // Base ["a"] with env " --x   --y " gives ["a", "--x", "--y"]; an unset or blank variable adds
    // nothing.
    val extraList: List<String> = if (extras.isEmpty()) emptyList()
        else extras.split(Regex("\\s+")).filter { it.isNotEmpty() }
    return (baseArgs.toList() + extraList).toTypedArray()
}

fun jcefDispose() {
    // getAndSet(null) means repeated or concurrent calls dispose a given instance at most once;
    // later calls return early.
    val app = cefAppRef.getAndSet(null) ?: return
    // An already terminated app is only dropped from the holder, not disposed again.
    runCatching { if (CefApp.getState() != CefApp.CefAppState.TERMINATED) app.dispose() }
        .onFailure { log.warn("jcefDispose: dispose failed: ${it.message}") }
}

/**
 * KCEF bootstrap on the IO dispatcher: installs into an app-scoped
 * bundle directory, uses an app-scoped cache and optionally pins the
 * native helper, resources and locales paths. Emits [KcefInitState]
 * transitions via [onState].
 */
suspend fun kcefInit(
    cefArgs: List<String> = emptyList(),
    pinNativePaths: Boolean = false,
    onState: (KcefInitState) -> Unit,
) {
    // initBlocking blocks the thread until KCEF finishes, so it runs off the caller's dispatcher.
    withContext(Dispatchers.IO) {
        val installDir = File(io.pelvenor.host.desktop.appDir, "display-kcef-bundle")
        val cacheDir = File(io.pelvenor.host.desktop.appDir, "display-kcef-cache")
        installDir.mkdirs()
        cacheDir.mkdirs()
        KCEF.initBlocking(
            builder = {
                installDir(installDir)
                if (cefArgs.isNotEmpty()) addArgs(*cefArgs.toTypedArray<String>())
                progress {
                    onDownloading { progress -> onState(KcefInitState.Downloading(progress)) }
                    onInitialized { onState(KcefInitState.Ready) }
                }
                settings {
                    cachePath = cacheDir.absolutePath
                    if (pinNativePaths) {
                        // Point native paths at the install dir when the
                        // expected files are present there.
                        val helperCandidate = File(installDir, "jcef_helper")
                        // Each path is pinned on its own only when its file exists; missing ones
                        // keep KCEF's defaults.
                        if (helperCandidate.exists()) {
                            browserSubProcessPath = helperCandidate.absolutePath
                        }
                        val resourcesCandidate = File(installDir, "icudtl.dat")
                        if (resourcesCandidate.exists()) {
                            resourcesDirPath = installDir.absolutePath
                        }
                        val localesCandidate = File(installDir, "locales")
                        if (localesCandidate.isDirectory) {
                            localesDirPath = localesCandidate.absolutePath
                        }
                    }
                }
            },
            onError = { err ->
                val msg = err?.message ?: "Unknown KCEF error"
                log.error("KCEF init failed: $msg", err)
                onState(KcefInitState.Failed(msg))
            },
            onRestartRequired = {
                log.warn("KCEF restart required")
                onState(KcefInitState.Initializing)
            },
        )
    }
}

/** Disposes the KCEF runtime, logging any failure. */
fun kcefDispose() {
    runCatching { KCEF.disposeBlocking() }
        .onFailure { log.warn("KCEF dispose failed: ${it.message}") }
}
