/*
 * Checks version comparison, a staged update installer recorded in a JSON file under a folder, and
 * the update check against a feed served by the JDK's built-in HttpServer on a loopback port. The
 * staged test follows the order the launch path uses: the record is found, the installer starts
 * through an injected launcher lambda, and the record is gone afterwards. It then checks the
 * results for an installer that cannot start and for a version that is not newer.
 */
package com.fendato.domain.update

import com.fendato.data.local.prefs.SettingsManager
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class AppUpdateTest {
    @Test
    fun versionsCompareNumberByNumberAndADevelopmentRunIsNeverUpdated() {
        // Parts compare as numbers, so 10 beats 9. 1.2 and 1.2.0 count as equal, and a null
        // current version, a development run, never counts as older.
        assertTrue(isNewerVersion("1.10.0", "1.9.2"))
        assertFalse(isNewerVersion("1.2", "1.2.0"))
        assertFalse(isNewerVersion("2.0.0", null))
    }

    @Test
    fun aStagedUpdateStartsItsInstallerOnlyWhenNewer() {
        val directory = Files.createTempDirectory("fendato-update").toFile()
        // An empty folder holds no record, so nothing is staged.
        assertNull(detectStagedUpdateInstallation(directory))
        val installer = File(directory, "Fendato-2.0.0.deb").apply { writeText("x") }
        // The record names the version and the installer's absolute path.
        stagedUpdateRecordFile(directory).writeText("""{"version":"2.0.0","installerPath":"${installer.absolutePath}"}""")

        val started = mutableListOf<File>()
        val staged = detectStagedUpdateInstallation(directory)!!
        // The launcher lambda records the file it was given and reports that it started.
        val installation = StagedUpdateInstallation(directory, staged.version, installer) { started += it; true }
        assertEquals(StagedUpdateStartResult.InstallerStarted, installation.installNewerStagedUpdateInsteadOfStarting("1.5.0"))
        assertEquals(listOf(installer), started)
        // Once started, the next launch finds nothing staged.
        assertNull(detectStagedUpdateInstallation(directory))

        // The record is written again so the failing cases below find a staged update.
        stagedUpdateRecordFile(directory).writeText("""{"version":"2.0.0","installerPath":"${installer.absolutePath}"}""")
        val failing = StagedUpdateInstallation(directory, "2.0.0", installer) { false }
        // A launcher that returns false gives InstallerCouldNotStart.
        assertEquals(StagedUpdateStartResult.InstallerCouldNotStart, failing.installNewerStagedUpdateInsteadOfStarting("1.5.0"))
        // The current version equals the staged one, so the staged update is not newer.
        assertEquals(StagedUpdateStartResult.NotNewer, failing.installNewerStagedUpdateInsteadOfStarting("2.0.0"))
        // After these two calls the whole staged folder is gone.
        assertFalse(directory.exists())
    }

    @Test
    fun theCheckReadsTheFeedAtTheConfiguredAddress() = runBlocking {
        // Loopback on port 0 gives a free port that only this machine can reach.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/latest.json") { exchange ->
            val body = """{"version":"3.1.0","downloadUrl":"http://localhost/Fendato-3.1.0.msi"}""".toByteArray()
            // The exact length is sent up front, and the body is closed after it is written.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        val directory = Files.createTempDirectory("fendato-feed").toFile()
        try {
            val settingsFile = File(directory, "settings.properties")
            // Written in properties syntax, where ':' is escaped as "\:", so the feed URL reads
            // back with the server's real port.
            settingsFile.writeText("update_feed_url=http\\://127.0.0.1\\:${server.address.port}/latest.json\n")
            val settings = SettingsManager(settingsFile)
            // The running version 3.0.4 is older than the feed's 3.1.0, so the state is Available
            // with the feed's download URL.
            val newer = AppUpdateController(settings, "3.0.4", File(directory, "update")).check()
            assertEquals(AppUpdateState.Available(AppRelease("3.1.0", "http://localhost/Fendato-3.1.0.msi")), newer)
            // The same feed with the running version equal to the feed's gives UpToDate.
            assertEquals(AppUpdateState.UpToDate, AppUpdateController(settings, "3.1.0", File(directory, "update")).check())
        } finally {
            // 0 stops the server with no grace delay.
            server.stop(0)
            directory.deleteRecursively()
        }
    }
}
