/*
 * Drives two full local app setups, each with its own database, settings and secrets under one
 * temporary directory, through CloudSyncEngine against a local Python server process. Device wires
 * up the repositories, sync parts and account objects the app uses, and its sync runs one engine
 * pass, then waits for any media pass. twoDevicesOnAPlan signs up the first device, grants a plan
 * through the admin endpoint and logs the second device in. Tests then write straight into one
 * device's database and sync in a fixed order to check delivery, conflict merging, idle syncs,
 * deletion and daily note spaces. The account screen test instead drives CloudAccountViewModel
 * step by step.
 */
package com.fendato.domain.cloud.sync

import com.fendato.core.security.secrets.DesktopSecretStore
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.AppDatabase
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.ai.external.AiSettingsRepositoryImpl
import com.fendato.domain.ai.external.SecureAiKeyStorage
import com.fendato.domain.canvas.CanvasRepositoryImpl
import com.fendato.domain.cloud.account.CloudAccountRepository
import com.fendato.domain.cloud.account.DesktopCloudAccountStorage
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudBlobTransfer
import com.fendato.domain.cloud.api.configureForCloudBlobTransfer
import com.fendato.domain.cloud.api.configureForFendatoCloud
import com.fendato.domain.cloud.crypto.CloudCrypto
import com.fendato.domain.cloud.keys.CloudAccountKeyManager
import com.fendato.domain.cloud.keys.CloudDailyNoteIds
import com.fendato.domain.cloud.keys.CloudItemKeyManager
import com.fendato.domain.cloud.keys.CloudMediaCrypto
import com.fendato.domain.cloud.keys.CloudRecoveryWords
import com.fendato.domain.media.MediaReferenceIndex
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.TextBlock
import com.fendato.domain.repository.BookmarkCategoryOrderStore
import com.fendato.domain.repository.FavoriteNoteOrderStore
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.selfhost.crypto.SecureSyncKeyStorage
import com.fendato.domain.selfhost.sync.MeteredNetworkChecker
import com.fendato.domain.selfhost.sync.SelfHostConnectionState
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.sync.SyncNetworkRule
import com.fendato.domain.sync.SyncPairingState
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.presentation.settings.cloud.CloudAccountScreenState
import com.fendato.presentation.settings.cloud.CloudAccountStep
import com.fendato.presentation.settings.cloud.CloudAccountViewModel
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
import kotlin.test.assertNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/** Two data directories on one account sync notes through CloudSyncEngine against stubs/cloud-server. */
class CloudSyncEngineTest {
    private val dir = Files.createTempDirectory("fendato_cloudsync_").toFile()
    private val port = ServerSocket(0).use { it.localPort }
    /**
     * The server keeps its data in a server subfolder, so it sits beside the device folders; both
     * output streams go into server.log.
     */
    private val server = ProcessBuilder("python3", File("../stubs/cloud-server/server.py").absolutePath, port.toString(), dir.resolve("server").absolutePath)
        .redirectErrorStream(true).redirectOutput(dir.resolve("server.log")).start()
    private val address = "http://127.0.0.1:$port"
    private val email = "sam@example.com"
    private val password = "correct horse battery staple 42"

    /** One app data directory, its services built the way the program's modules build them. */
    private inner class Device(name: String) {
        /**
         * Each device name becomes its own folder, so two differently named devices share no
         * database, settings or secrets.
         */
        val home = dir.resolve(name).apply { mkdirs() }
        val db: AppDatabase = getRoomDatabase(getDatabaseBuilder(File(home, "fendato.db").absolutePath))
        /**
         * The server address is saved before the API client is built; the client reads it back
         * from settings through a lambda.
         */
        val settings = SettingsManager(File(home, "settings.properties")).apply { saveCloudServerAddress(address) }
        val secrets = DesktopSecretStore(home)
        val activeSpaces = ActiveSpaceStore(settings)
        val notes = testNoteRepository(db, activeSpaces)
        val crypto = CloudCrypto()
        val itemKeys = CloudItemKeyManager(crypto)
        val api = CloudApiClient(HttpClient { configureForFendatoCloud() }, { settings.getCloudServerAddress() }, "test")
        val blobs = CloudBlobTransfer(HttpClient { configureForCloudBlobTransfer() })
        val storage = DesktopCloudAccountStorage(secrets)
        /**
         * The same forget action goes to both the account repository and the engine. It clears
         * cloud space, item and media lock records through this device's DAOs.
         */
        val forget: suspend () -> Unit = { forgetCloudSyncRecords(db.cloudSpaceDao(), db.cloudItemDao(), db.cloudMediaLockDao(), db.noteDao()) }
        val account = CloudAccountRepository(api, CloudAccountKeyManager(crypto), CloudRecoveryWords(crypto), crypto, storage, name, forget)
        val spaces = SpaceRepository(db.spaceDao(), activeSpaces)
        /**
         * Always reports an unmetered network, so the network rule gives no reason to hold a sync
         * back.
         */
        val network = SyncNetworkRule(settings, object : MeteredNetworkChecker {
            override fun isOnMeteredNetwork() = false
        })
        /**
         * Note, list, chat and media sync all share this device's DAOs and the one item key
         * manager, and the engine below drives them.
         */
        val noteSync = CloudNoteSync(
            api, blobs, itemKeys, CloudDailyNoteIds(crypto), db.cloudItemDao(), db.noteDao(), db.blockDao(), db.folderDao(),
            db.selfHostDeletedNoteDao(), notes, spaces, CanvasRepositoryImpl(db.canvasDao(), db.noteDao()),
        )
        val listSync = CloudListSync(
            api, itemKeys, db.cloudItemDao(), db.noteDao(), db.blockDao(), db.categoryDao(), db.propertyTagDao(), db.customPropertyDao(),
            db.calendarEventExceptionDao(), db.selfHostDeletedApiConfigDao(), AiSettingsRepositoryImpl(settings, SecureAiKeyStorage(secrets), db.selfHostDeletedApiConfigDao()),
            BookmarkCategoryOrderStore(settings, activeSpaces), FavoriteNoteOrderStore(settings, activeSpaces), spaces,
        )
        val mediaCrypto = CloudMediaCrypto(crypto)
        val mediaSync = CloudMediaSync(
            api, CloudMediaFileTransfer(api, blobs, mediaCrypto), mediaCrypto, itemKeys, db.cloudItemDao(), db.cloudMediaLockDao(), db.noteDao(),
            MediaReferenceIndex(notes, db.noteDao(), db.canvasDao(), db.mediaReferenceDao(), settings), MediaStorageHelper(File(home, "media")), network,
        )
        /**
         * Besides the sync parts, the engine receives the local change reader, the self-host and
         * pairing states built from this device's secrets and settings, the network rule and
         * forget.
         */
        val engine = CloudSyncEngine(
            api, storage, account, itemKeys, db.cloudSpaceDao(), db.cloudItemDao(), db.cloudMediaLockDao(), db.spaceDao(), db.folderDao(),
            spaces, notes, noteSync, listSync, CloudChatSync(api, blobs, itemKeys, db.cloudItemDao(), db.chatSessionDao(), spaces), mediaSync,
            CloudLocalChanges(
                db.cloudItemDao(), db.noteDao(), db.spaceDao(), db.folderDao(), db.chatSessionDao(), db.selfHostDeletedNoteDao(),
                db.categoryDao(), db.propertyTagDao(), db.customPropertyDao(),
            ),
            SelfHostConnectionState(SecureSyncKeyStorage(secrets)), SyncPairingState(settings), network, forget,
        )

        /** What the program does at launch: the default space gets its row, daily notes move to the account. */
        suspend fun start(scope: CoroutineScope) {
            spaces.prepareSpacesForLaunch()
            notes.moveDailyNotesAndCategoriesToAccount(scope)
        }

        /**
         * Each call builds a new view model with its own scheduler and poller over this device's
         * engine and account.
         */
        fun viewModel() = CloudAccountViewModel(
            account, engine, CloudSyncScheduler(engine, account, CloudSyncPoller(engine)), SelfHostConnectionState(SecureSyncKeyStorage(secrets)),
            SyncPairingState(settings), settings, network,
        )

        /**
         * Waiting for any running media pass after syncNow keeps the next sync or assertion from
         * overlapping it; the engine's result is returned as is.
         */
        suspend fun sync(): CloudSyncResult = engine.syncNow().also { engine.waitForRunningMediaPass() }
    }

    @AfterTest
    fun stop() {
        server.destroy()
        dir.deleteRecursively()
    }

    /**
     * Tries a TCP connect up to 100 times, 100 ms apart, and returns quietly if the server never
     * answers.
     */
    private fun waitForServer() {
        repeat(100) {
            if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return
            Thread.sleep(100)
        }
    }

    /**
     * Every test note has id n1 and file note_n1.json, so a later call with a larger updatedAt
     * describes an edit of the same note.
     */
    private fun note(title: String, updatedAt: Long) = NoteMetadataEntity("n1", title, createdAt = 1L, updatedAt = updatedAt, filePath = "note_n1.json")

    /** The first screen state, with no account task running, that passes [check]. */
    private suspend fun CloudAccountViewModel.waitFor(check: (CloudAccountScreenState) -> Boolean): CloudAccountScreenState =
        withTimeout(20_000) { screenState.first { !it.isWorking && check(it) } }

    /**
     * Cuts the last code for the given purpose out of the admin endpoint's JSON text.
     */
    private fun lastCode(purpose: String) =
        URI("$address/admin/last-code?email=$email&purpose=$purpose").toURL().readText().substringAfter("\"code\": \"").substringBefore('"')

    /** Two started data directories: the first signs up, the account is given a plan, and the second logs in to it. */
    private suspend fun CoroutineScope.twoDevicesOnAPlan(): Pair<Device, Device> {
        waitForServer()
        val first = Device("laptop")
        val second = Device("desktop")
        // Both devices run the launch steps before any account call, so each has its default space
        // row before sync starts.
        first.start(this)
        second.start(this)
        first.account.sendSignupCode(email)
        first.account.signUp(email, lastCode("signup"), password)
        // A new account starts unpaid; only this test's own call gives it a plan.
        (URI("$address/admin/plan").toURL().openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            // The plan grants ten million bytes and expires at half of Long.MAX_VALUE, far in the
            // future.
            outputStream.use { it.write("""{"email": "$email", "plan": "test", "storageLimitBytes": 10000000, "expiresAt": ${Long.MAX_VALUE / 2}}""".encodeToByteArray()) }
            assertEquals(200, responseCode)
        }
        // The second device logs in only after the plan is set on the account.
        second.account.logIn(email, password)
        return first to second
    }

    @Test
    fun `signing up and logging in through the account screen, and an unpaid account's uploads are refused`() = runBlocking {
        waitForServer()
        val laptop = Device("laptop")
        laptop.start(this)
        val signUp = laptop.viewModel()
        // Each waitFor returns only once the screen is idle on the expected step, so every input
        // goes to a screen in the state the next action needs.
        signUp.waitFor { it.step == CloudAccountStep.WELCOME }
        signUp.startSignUp()
        signUp.onEmailChanged(email)
        signUp.sendSignupCode()
        signUp.waitFor { it.step == CloudAccountStep.SIGN_UP_DETAILS }
        signUp.onCodeChanged(lastCode("signup"))
        signUp.onPasswordChanged(password)
        signUp.onPasswordAgainChanged(password)
        // createAccount is called only after the screen reports that the code and both password
        // fields allow it.
        signUp.waitFor { it.canCreateAccount }
        signUp.createAccount()
        // The new recovery phrase must be 24 words separated by spaces.
        assertEquals(24, signUp.waitFor { it.step == CloudAccountStep.SIGN_UP_RECOVERY_WORDS }.newRecoveryWords.split(" ").size)
        signUp.onSavedRecoveryWordsChanged(true)
        // The words are marked as saved before signup finishes, as a user would do.
        signUp.finishSignUp()
        assertEquals(email, signUp.waitFor { it.step == CloudAccountStep.SIGNED_IN }.signedInEmail)

        // The stand-in starts a new account unpaid, so the plan check refuses the upload.
        laptop.db.noteDao().insertOrUpdateMetadata(note("Trip", 10))
        // The refusal comes back as the sync result, with reason TRIAL_ENDED, rather than as an
        // exception.
        assertEquals(CloudSyncResult.UploadsRefused(CloudUploadsRefusedReason.TRIAL_ENDED), laptop.sync())

        val desktop = Device("desktop")
        desktop.start(this)
        val logIn = desktop.viewModel()
        // Login on the screen needs only the email and password; there is no code step.
        logIn.waitFor { it.step == CloudAccountStep.WELCOME }
        logIn.startLogIn()
        logIn.onEmailChanged(email)
        logIn.onPasswordChanged(password)
        logIn.logIn()
        assertEquals(email, logIn.waitFor { it.step == CloudAccountStep.SIGNED_IN }.signedInEmail)
    }

    @Test
    fun `a note made on one data directory reaches the other, edits on both merge, an idle sync uploads nothing, and a deletion travels`() = runBlocking {
        val (laptop, desktop) = twoDevicesOnAPlan()

        laptop.db.noteDao().insertOrUpdateMetadata(note("Trip", 10))
        laptop.db.blockDao().insertOrUpdateBlocks(listOf(NoteBlockEntity("b1", "n1", 0, """{"type":"text","id":"b1","text":"hello"}""", 10)))
        // The laptop uploads first, then the desktop pulls the note and its one block.
        assertIs<CloudSyncResult.Done>(laptop.sync())
        assertIs<CloudSyncResult.Done>(desktop.sync())
        assertEquals("Trip", desktop.db.noteDao().getNoteById("n1")?.title)
        assertEquals(setOf("b1"), desktop.db.blockDao().getAllBlocksForNoteIncludingDeleted("n1").map { it.blockId }.toSet())

        // Both edit before syncing: the laptop's write lands first, so the desktop's is a conflict
        // that takes the server copy in and merges, its newer title winning.
        laptop.db.noteDao().insertOrUpdateMetadata(laptop.db.noteDao().getNoteById("n1")!!.copy(title = "Trip (laptop)", updatedAt = 20))
        desktop.db.noteDao().insertOrUpdateMetadata(desktop.db.noteDao().getNoteById("n1")!!.copy(title = "Trip (desktop)", updatedAt = 30))
        desktop.db.blockDao().insertOrUpdateBlocks(listOf(NoteBlockEntity("b2", "n1", 1, """{"type":"text","id":"b2","text":"more"}""", 30)))
        // The order matters: the laptop uploads its title, the desktop conflicts, merges and
        // uploads, and the laptop's second sync pulls the merged note back.
        laptop.sync()
        desktop.sync()
        laptop.sync()
        // Both now hold the merged note, so a sync with no edit uploads nothing.
        assertEquals(0, assertIs<CloudSyncResult.Done>(desktop.sync()).sentCount)
        // The merged title comes from the desktop, at updatedAt 30 against the laptop's 20, and
        // the blocks are the union b1 and b2 of both sides.
        assertEquals("Trip (desktop)", laptop.db.noteDao().getNoteById("n1")?.title)
        assertEquals(setOf("b1", "b2"), laptop.db.blockDao().getAllBlocksForNoteIncludingDeleted("n1").map { it.blockId }.toSet())

        // The delete goes through the note repository with the note's id and file path; after the
        // laptop and then the desktop sync, the desktop has no row for n1.
        laptop.notes.deleteNote("n1", "note_n1.json")
        laptop.sync()
        desktop.sync()
        assertNull(desktop.db.noteDao().getNoteById("n1"))
    }

    @Test
    fun `a pulled daily note lists no space the sending data directory lacks`() = runBlocking {
        val (laptop, desktop) = twoDevicesOnAPlan()

        laptop.notes.saveDailyNote("2026-12-17", NoteContent(blocks = listOf(TextBlock("b1", "Note A"))))
        laptop.sync()
        desktop.sync()
        // The desktop must find the note in the account space with the same single text block.
        assertEquals(NoteContent(blocks = listOf(TextBlock("b1", "Note A"))), desktop.notes.getDailyNoteInSpace("account", "2026-12-17"))
        // Both devices must list the same space ids in the same order, so pulling the daily note
        // added no space that the laptop lacks.
        assertEquals(laptop.spaces.observeSpaces().first().map { it.spaceId }, desktop.spaces.observeSpaces().first().map { it.spaceId })
    }
}
