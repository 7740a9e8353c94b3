/*
 * Tests desktop host parts against real local resources: a temporary directory, an in-process
 * HttpServer on a free loopback port and ports with no listener. The release server mimics a light
 * manifest whose installers sit in a separate assets list. The update tests build an Updater
 * pointed at it with running version 1.0.1, so the served 1.0.2 is newer. They call the flow
 * helpers with an ApplicationScope that only records whether exit was asked. cleanup stops the
 * server and deletes the directory after each test.
 */
package io.pelvenor.display.desktop

import androidx.compose.ui.window.ApplicationScope
import com.sun.net.httpserver.HttpServer
import io.pelvenor.host.desktop.FileScreenKeyStore
import io.pelvenor.host.desktop.OutageProbe
import io.pelvenor.host.desktop.ScreenChoice
import io.pelvenor.host.desktop.ScreenConfig
import io.pelvenor.host.desktop.ScreenPlacement
import io.pelvenor.host.desktop.compose.KcefInitState
import io.pelvenor.host.desktop.compose.RenderVerifyBridgeHandlers
import io.pelvenor.host.desktop.compose.RenderVerifyResult
import io.pelvenor.host.desktop.compose.runRenderVerify
import io.pelvenor.host.desktop.updater.Updater
import io.pelvenor.host.desktop.updater.UpdaterConfig
import io.pelvenor.host.desktop.updater.UpdaterState
import java.awt.Rectangle
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.security.MessageDigest
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class DisplayHostTest {
    /**
     * Holds the download folder, the skipped-version file and the store files the tests write.
     */
    private val dir: File = Files.createTempDirectory("display-test").toFile()
    /**
     * Kept so cleanup can stop it; null when the test started no server.
     */
    private var server: HttpServer? = null

    @AfterTest
    fun cleanup() {
        server?.stop(0)
        dir.deleteRecursively()
    }

    /** A release server like stubs/display-server: light manifest, assets list, one installer. */
    private fun startReleaseServer(sha: String? = null): String {
        // The installer body; the launch test compares the launched file's text with it.
        val installer = "#!/bin/sh\necho installed\n".toByteArray()
        // By default the digest is the real lowercase hex SHA-256 of the installer bytes. Passing
        // sha replaces it, so the download fails verification.
        val digest = sha ?: MessageDigest.getInstance("SHA-256").digest(installer).joinToString("") { "%02x".format(it) }
        // Port 0 lets the system pick a free port, and base is built from the bound one.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${http.address.port}"
        // latest.json lists no installers, only assetsUrl, so a check gives Available with
        // assetsHydrated false. refreshAndDownload then has to fetch assets.json to find the linux
        // installer.
        val routes = mapOf(
            "/v1/health" to """{"status":"ok"}""".toByteArray(),
            "/updates/latest.json" to
                """{"version":"1.0.2","releaseUrl":"$base/r","assetsUrl":"$base/updates/assets.json"}""".toByteArray(),
            "/updates/assets.json" to
                """{"linux":{"url":"$base/updates/installer.sh","sha256":"$digest"}}""".toByteArray(),
            "/updates/installer.sh" to installer,
        )
        http.createContext("/") { ex ->
            val body = routes[ex.requestURI.path]
            // An unknown path gets 404 with length -1, which tells HttpServer to send no body.
            ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { ex.responseBody.write(it) }
            ex.close()
        }
        http.start()
        server = http
        return base
    }

    /**
     * osKey "linux" matches the only entry in assets.json.
     */
    private fun updater(base: String) = Updater(
        UpdaterConfig("$base/updates/latest.json", "linux", File(dir, "dl"), File(dir, "skipped")),
    ).also { it.setRunningVersionFn { "1.0.1" } }

    @Test
    fun storesKeepValuesAcrossInstancesAndClear() {
        val screens = File(dir, "screen")
        // Each save and load uses a new store on the same file, so the values must come from the
        // file, not from memory. Saving null clears the screen key.
        FileScreenKeyStore(screens).save(":0.1")
        assertEquals(":0.1", FileScreenKeyStore(screens).load())
        FileScreenKeyStore(screens).save(null)
        assertNull(FileScreenKeyStore(screens).load())

        val overrides = File(dir, "override")
        BackendOverrideStore(overrides).save("http://127.0.0.1:9/")
        assertEquals("http://127.0.0.1:9/", BackendOverrideStore(overrides).load())
        // A blank override is expected to read back as null.
        BackendOverrideStore(overrides).save("  ")
        assertNull(BackendOverrideStore(overrides).load())
    }

    @Test
    fun screenPlacementPicksStoredScreenOrFallsBackToFirst() {
        val a = ScreenChoice(":0.0", ScreenConfig(Rectangle(0, 0, 1920, 1080)))
        val b = ScreenChoice(":0.1", ScreenConfig(Rectangle(1920, 0, 1280, 800)))
        // A stored key that matches picks that screen. An unknown key or null falls back to the
        // first screen in the list.
        assertEquals(b, ScreenPlacement.resolve(":0.1", listOf(a, b)))
        assertEquals(a, ScreenPlacement.resolve("unplugged", listOf(a, b)))
        assertEquals(a, ScreenPlacement.resolve(null, listOf(a, b)))
    }

    @Test
    fun outageProbeReportsUnreachableApiAndRecovery() = runBlocking {
        // Binds an ephemeral loopback port and closes it at once, so the probe targets a port with
        // no listener.
        val closedPort = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
        val probe = OutageProbe("http://127.0.0.1:$closedPort", CoroutineScope(Dispatchers.IO))
        assertNotNull(probe.probeNow())
        assertNotNull(probe.outage.value)
        // Pointing the probe at the live server is expected to clear the outage on the next probe.
        probe.origin = startReleaseServer()
        assertNull(probe.probeNow())
        assertNull(probe.outage.value)
    }

    @Test
    fun availableUpdateIsRefreshedDownloadedVerifiedAndLaunched() = runBlocking {
        val updater = updater(startReleaseServer())
        var launched: File? = null
        updater.setInstallerLauncher { launched = it }
        // A background check against the light manifest leaves Available without installer
        // details, which the assertion below relies on.
        updater.checkForUpdate(manual = false)
        val available = updater.state.value as UpdaterState.Available
        assertFalse(available.assetsHydrated)

        var exited = false
        availableUpdateFlow(updater, available, object : ApplicationScope {
            override fun exitApplication() { exited = true }
        })
        // The launcher only records the file, so the test can check that the verified download
        // holds the served bytes and that exit was asked.
        assertEquals("#!/bin/sh\necho installed\n", launched?.readText())
        assertTrue(exited)
    }

    @Test
    fun badChecksumEndsInVerifyFailedWithoutExit() = runBlocking {
        // Sixty-four zeros form a well-formed digest that never matches, so the installer must be
        // deleted after download and the launcher never reached.
        val updater = updater(startReleaseServer(sha = "0".repeat(64)))
        updater.setInstallerLauncher { error("must not launch") }
        updater.checkForUpdate(manual = true)
        var exited = false
        refreshDownloadFlow(updater, object : ApplicationScope {
            override fun exitApplication() { exited = true }
        })
        assertTrue(updater.state.value is UpdaterState.VerifyFailed)
        assertFalse(exited)
        // listFiles gives null if the download folder was never created; orEmpty makes that count
        // as empty too.
        assertEquals(emptyList(), File(dir, "dl").listFiles()?.toList().orEmpty())
    }

    @Test
    fun skippedVersionIsHiddenFromBackgroundChecksOnly() = runBlocking {
        val updater = updater(startReleaseServer())
        // Writes 1.0.2 to the skipped file. The background check then equals it and gives
        // UpToDate, while the manual check ignores it.
        updater.skip("1.0.2")
        updater.checkForUpdate(manual = false)
        assertEquals(UpdaterState.UpToDate, updater.state.value)
        updater.checkForUpdate(manual = true)
        assertTrue(updater.state.value is UpdaterState.Available)
    }

    @Test
    fun updateCheckAgainstUnreachableServerFails() = runBlocking {
        // With no listener, fetching the manifest throws, which checkForUpdate turns into
        // CheckFailed.
        val closedPort = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
        val updater = updater("http://127.0.0.1:$closedPort")
        updateCheckFlow(updater)
        assertTrue(updater.state.value is UpdaterState.CheckFailed)
    }

    @Test
    fun crashCountAllowsFiveRelaunchesPerWindow() {
        var state: CrashCountState? = null
        // Timestamps 1001 to 1006 fall within one window, so the first five crashes may relaunch
        // and the sixth may not.
        val decisions = (1..6).map { i ->
            nextCrashCountState(state, 1_000L + i).also { state = it.state }
        }
        assertEquals(listOf(true, true, true, true, true, false), decisions.map { it.shouldRelaunch })
        // After the window, counting starts over; the persisted form reads back the same.
        val fresh = nextCrashCountState(state, 1_000L + CRASH_WINDOW_MS + 10)
        assertEquals(CrashCountState(1_000L + CRASH_WINDOW_MS + 10, 1), fresh.state)
        assertEquals(fresh.state, parseCrashCountState(formatCrashCountState(fresh.state)))
        assertNull(parseCrashCountState("count=x"))
    }

    @Test
    fun renderVerifyReportsEngineFailureAndFails() {
        var reported: RenderVerifyResult? = null
        var outcome = ""
        // init reports Failed and then Initializing, so the page is never shown. The result must
        // still name the failure and end in onFail.
        runRenderVerify(
            config = { RenderVerifyBridgeHandlers({ "{}" }, { true }, {}) },
            reporter = { reported = it },
            init = { _, onState ->
                onState(KcefInitState.Failed("no bundle"))
                onState(KcefInitState.Initializing)
            },
            onDone = { outcome = "done" },
            onFail = { outcome = "fail" },
        )
        assertEquals("fail", outcome)
        assertEquals(false, reported?.passed)
        assertEquals("engine failed: no bundle", reported?.reason)
        val allChecks = mapOf("pageLoaded" to true, "backendInfo" to true, "saveScreenshot" to true, "setKioskMode" to true)
        // All four checks true with a Ready engine pass; turning one to false fails.
        assertTrue(RenderVerifyResult.of(KcefInitState.Ready, allChecks).passed)
        assertFalse(RenderVerifyResult.of(KcefInitState.Ready, allChecks + ("saveScreenshot" to false)).passed)
    }

    @Test
    fun bridgeAnswersOnlyTheAllowedOrigin() {
        val bridge = PelvenorNativeBridge(io.pelvenor.host.desktop.cloudBackendConfig("https://api.example"), "https://app.example")
        // Only a URL under the allowed app origin gets a backendInfo answer; another origin gets
        // null.
        assertNull(bridge.handle("https://evil.example/page", "backendInfo"))
        assertTrue(bridge.handle("https://app.example/display", "backendInfo")!!.contains("https://api.example"))
        // After an override, the old app origin is expected to get no answer and the override's
        // origin to get one naming the override backend.
        bridge.applyOverride("http://127.0.0.1:8080/display")
        assertNull(bridge.handle("https://app.example/display", "backendInfo"))
        assertTrue(bridge.handle("http://127.0.0.1:8080/", "backendInfo")!!.contains("http://127.0.0.1:8080"))
    }
}
