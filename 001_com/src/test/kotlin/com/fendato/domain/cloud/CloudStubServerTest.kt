/*
 * Runs two API clients against a local Python server process to check signup, pushing an encrypted
 * note and pulling it after a second login. The keys form a chain: the account master key locks a
 * space key, the space key locks a note key, and the note key encrypts the note body. Each lock
 * and encrypt call takes item ids, and unlocking must pass the same ids. The phone side signs up
 * and writes, while the desktop side rebuilds its keys from the password alone and must recover
 * the plaintext.
 */
package com.fendato.domain.cloud

import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudChanges
import com.fendato.domain.cloud.api.CloudEmailCodePurpose
import com.fendato.domain.cloud.api.CloudSpaceKind
import com.fendato.domain.cloud.api.CloudWriteResult
import com.fendato.domain.cloud.api.configureForFendatoCloud
import com.fendato.domain.cloud.crypto.CloudCrypto
import com.fendato.domain.cloud.keys.CloudAccountKeyManager
import com.fendato.domain.cloud.keys.CloudItemKeyManager
import com.fendato.domain.cloud.keys.CloudItemType
import io.ktor.client.HttpClient
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlinx.coroutines.runBlocking

/** Two devices on one account, through the app's API client and keys, against stubs/cloud-server. */
class CloudStubServerTest {
    /**
     * Holds the server's data files and its log; the directory is deleted after each test.
     */
    private val dir = Files.createTempDirectory("fendato_cloud_").toFile()
    /**
     * Binding port 0 asks the OS for a free port, and the socket is closed at once so the server
     * process can bind that port.
     */
    private val port = ServerSocket(0).use { it.localPort }
    /**
     * The script path is resolved against the working directory, and stdout and stderr both go to
     * server.log. The process starts when the test instance is built, before the test body runs.
     */
    private val server = ProcessBuilder("python3", File("../stubs/cloud-server/server.py").absolutePath, port.toString(), dir.absolutePath)
        .redirectErrorStream(true).redirectOutput(dir.resolve("server.log")).start()
    private val address = "http://127.0.0.1:$port"

    @AfterTest
    fun stop() {
        server.destroy()
        dir.deleteRecursively()
    }

    /**
     * Tries a TCP connect up to 100 times, 100 ms apart (about 10 seconds). If none succeeds it
     * returns quietly, and the first request then fails instead.
     */
    private fun waitForServer() {
        repeat(100) {
            if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return
            Thread.sleep(100)
        }
    }

    @Test
    fun signedUpDevicePushesANoteTheSecondDevicePullsAfterLoggingIn() = runBlocking {
        waitForServer()
        val crypto = CloudCrypto()
        val accountKeys = CloudAccountKeyManager(crypto)
        val itemKeys = CloudItemKeyManager(crypto)
        // The address is supplied by a lambda called when it is needed, not passed as a fixed
        // value.
        val phone = CloudApiClient(HttpClient { configureForFendatoCloud() }, { address }, "test")
        val email = "ann@example.com"

        phone.sendEmailCode(email, CloudEmailCodePurpose.SIGNUP)
        // Reads the last emailed signup code from the server's admin endpoint by cutting the value
        // out of the JSON text, without parsing it.
        val code = URI("$address/admin/last-code?email=$email&purpose=signup").toURL().readText().substringAfter("\"code\": \"").substringBefore('"')
        val signup = accountKeys.createKeysForSignup("correct horse")
        val token = phone.signUp(email, code, "Phone", signup.loginKey, signup.accountKeys)
        // A new account starts unpaid; only this test's own call gives it a plan.
        (URI("$address/admin/plan").toURL().openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            // expiresAt is half of Long.MAX_VALUE, a time far enough ahead that the plan stays
            // active for the whole test.
            outputStream.use { it.write("""{"email": "$email", "plan": "test", "storageLimitBytes": 1000000, "expiresAt": ${Long.MAX_VALUE / 2}}""".encodeToByteArray()) }
            assertEquals(200, responseCode)
        }

        val spaceKey = itemKeys.newItemKey()
        // The space key is locked under the master key from signup, with "account" as the parent
        // id. registerSpace returns the spaceRef that the later writes use.
        val space = phone.registerSpace(token, "space-1", CloudSpaceKind.SPACE, itemKeys.lockChildKey(spaceKey, "space-1", signup.masterKey, "account"))
        val noteKey = itemKeys.newItemKey()
        val payload = itemKeys.encryptContent("hello".encodeToByteArray(), noteKey, CloudItemType.NOTE, "note-1")
        val lockedNoteKey = itemKeys.lockChildKey(noteKey, "note-1", spaceKey, "space-1")
        // The note is written from base revision 0, and the server's answer must be Saved with
        // revision 1.
        val saved = phone.commitInlineItem(token, space.spaceRef, "note-1", 0, CloudItemType.NOTE, 1, null, lockedNoteKey, payload)
        assertEquals(1L, assertIs<CloudWriteResult.Saved>(saved).revision)
        // A second write from the same base revision is a conflict carrying the server's copy.
        val stale = phone.commitInlineItem(token, space.spaceRef, "note-1", 0, CloudItemType.NOTE, 1, null, lockedNoteKey, payload)
        assertEquals("note-1", assertIs<CloudWriteResult.Conflict>(stale).currentItem?.itemId)

        val desktop = CloudApiClient(HttpClient { configureForFendatoCloud() }, { address }, "test")
        val params = desktop.fetchPasswordParams(email)
        // The salt and limits come from the server, so the desktop derives the same password key
        // as signup did without any stored local state.
        val passwordKey = accountKeys.derivePasswordKey("correct horse", params.salt, params.memLimit, params.opsLimit)
        // Login sends the login key derived from the password key, not the password.
        val device = desktop.logIn(email, accountKeys.deriveLoginKey(passwordKey), "Desktop")
        val masterKey = accountKeys.unlockMasterKeyWithPasswordKey(passwordKey, device.keys)
        // single also asserts that the account has exactly one space.
        val remoteSpace = desktop.fetchSyncState(device.token).single()
        val desktopSpaceKey = itemKeys.unlockChildKey(remoteSpace.lockedSpaceKey, "space-1", masterKey, "account")
        // Changes since revision 0 must come back as a Page holding only the one note.
        val item = assertIs<CloudChanges.Page>(desktop.fetchChanges(device.token, remoteSpace.spaceRef, 0)).items.single()
        // Unlocking walks the chain in reverse: the master key opens the space key, which opens
        // the note key, using the same ids that were used when locking.
        val desktopNoteKey = itemKeys.unlockChildKey(item.lockedKey!!, "note-1", desktopSpaceKey, "space-1")
        assertEquals("hello", itemKeys.decryptContent(item.inlinePayload!!, desktopNoteKey, CloudItemType.NOTE, "note-1").decodeToString())
    }
}
