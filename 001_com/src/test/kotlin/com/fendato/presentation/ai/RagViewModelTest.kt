/*
 * Drives RagViewModel, built from sharedModule and desktopModule, against an embedded Ktor CIO
 * server on a free port. The server streams chat-completion replies as server-sent events and
 * serves a model file in 16 KiB chunks, honouring a "bytes=N-" Range start. Field initializers run
 * top to bottom: the server starts, its port is read, the data-dir and model-URL properties are
 * set, and only then Koin starts and the first view model is taken. Tests connect the CUSTOM
 * provider to the server, act through the view model and its flows, and read `requests` to see
 * what the program sent. stop() undoes all of this in reverse, so each test starts from an empty
 * temp directory.
 */
package com.fendato.presentation.ai

import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.fendato.data.local.room.AppDatabase
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.di.desktopModule
import com.fendato.di.sharedModule
import com.fendato.domain.ai.KnowledgeMode
import com.fendato.domain.ai.chat.ChatSessionRepository
import com.fendato.domain.ai.external.AiSettingsRepository
import com.fendato.domain.ai.external.ExternalAiProvider
import com.fendato.domain.ai.external.ExternalAiProviderConfig
import com.fendato.domain.ai.models.ModelDownloadProgress
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.TextBlock
import com.fendato.domain.repository.NoteRepository
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondBytesWriter
import io.ktor.server.response.respondTextWriter
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import io.ktor.utils.io.writeFully
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** The chat as the program builds it: RagViewModel from the program's Koin modules, a stand-in provider. */
class RagViewModelTest {
    private val dir = Files.createTempDirectory("fendato_rag_").toFile()
    /**
     * Every parsed request body, in arrival order; server coroutines add to it while the test
     * reads it.
     */
    private val requests = CopyOnWriteArrayList<JsonObject>()
    /**
     * Port 0 lets the system pick a free port; the port field below reads back the one actually
     * bound.
     */
    private val server = embeddedServer(CIO, port = 0) {
        routing {
            // A question about notes gets a search_notes call, a tool result is quoted back; anything
            // else is echoed word by word, slowly for a "slow" question.
            post("/v1/chat/completions") {
                val request = Json.parseToJsonElement(call.receiveText()).jsonObject.also(requests::add)
                // Only the last message decides the reply, so the follow-up after a tool call is
                // answered from the tool result alone.
                val last = request["messages"]!!.jsonArray.last().jsonObject
                val text = last["content"]!!.jsonPrimitive.content
                val deltas = when {
                    // A tool result comes back whole as one delta; JsonPrimitive(text) makes a
                    // quoted, escaped JSON string, so quotes or newlines in note text keep the
                    // event valid JSON.
                    last["role"]!!.jsonPrimitive.content == "tool" -> listOf("""{"content":${JsonPrimitive(text)}}""")
                    "notes" in text && "tools" in request ->
                        listOf("""{"tool_calls":[{"index":0,"id":"c1","function":{"name":"search_notes","arguments":"{\"query\":\"trip\"}"}}]}""")
                    else -> "You asked: $text".split(" ").map { """{"content":${JsonPrimitive("$it ")}}""" }
                }
                call.respondTextWriter(ContentType.Text.EventStream) {
                    deltas.forEach {
                        // Each delta is one SSE event under choices[0].delta; flushing after each
                        // lets the client receive words one at a time, which the stop test needs
                        // to catch a partial reply.
                        write("data: {\"choices\":[{\"delta\":$it}]}\n\n")
                        flush()
                        // With "slow", each word waits 300 ms: the stop test's ten-word reply
                        // takes about 3 s.
                        if ("slow" in text) delay(300)
                    }
                    write("data: [DONE]\n\n")
                }
            }
            get("/models/{file}") {
                // "bytes=N-" is read as start N; with no header the start is 0. Example:
                // "bytes=131072-" gives 206 Partial Content with 393216 bytes left.
                val start = call.request.headers["Range"]?.removePrefix("bytes=")?.removeSuffix("-")?.toLong() ?: 0L
                val status = if (start > 0) HttpStatusCode.PartialContent else HttpStatusCode.OK
                // The declared length is only the remaining count, so a resumed part plus what is
                // already on disk adds up to MODEL_BYTES.
                call.respondBytesWriter(ContentType.Application.OctetStream, status, MODEL_BYTES - start) {
                    var position = start
                    while (position < MODEL_BYTES) {
                        val size = minOf(16 * 1024L, MODEL_BYTES - position).toInt()
                        // Zero bytes suffice; the test checks only the installed file's length.
                        writeFully(ByteArray(size))
                        flush()
                        position += size
                        // 40 ms per chunk stretches the 32 chunks to about 1.3 s, long enough to
                        // pause mid-download.
                        delay(40)
                    }
                }
            }
        }
    }.start()
    /**
     * resolvedConnectors suspends, hence runBlocking; first() takes the one CIO connector.
     */
    private val port = runBlocking { server.engine.resolvedConnectors().first().port }
    /**
     * setProperty returns the earlier value or null, which restore() puts back. The tests find
     * settings.properties and models/ under dir, so both properties are set before startKoin
     * below.
     */
    private val previousDataDir = System.setProperty("fendato.dataDir", dir.absolutePath)
    private val previousModelUrl = System.setProperty("fendato.modelBaseUrl", "http://127.0.0.1:$port/models")
    /**
     * startKoin registers a global context; stop() clears it with stopKoin, so the next test's
     * instance can start it again.
     */
    private val koin = startKoin { modules(sharedModule, desktopModule) }.koin
    /** The view models made here; they and the app scope stop before the database closes. */
    private val viewModels = mutableListOf<RagViewModel>()
    private val viewModel = koin.get<RagViewModel>().also(viewModels::add)

    @AfterTest
    fun stop() {
        // cancelAndJoin waits for each job to finish rather than only signalling it, so no
        // coroutine of these scopes is still running when the database closes.
        runBlocking {
            (viewModels.map { it.viewModelScope.coroutineContext.job } +
                koin.get<CoroutineScope>(named("AppScope")).coroutineContext.job).forEach { it.cancelAndJoin() }
        }
        koin.get<AppDatabase>().close()
        stopKoin()
        // A zero grace period and zero timeout stop the server at once.
        server.stop(0, 0)
        restore("fendato.dataDir", previousDataDir)
        restore("fendato.modelBaseUrl", previousModelUrl)
        dir.deleteRecursively()
    }

    private fun restore(key: String, value: String?) {
        // System.setProperty rejects a null value, so an absent earlier value means clearing the
        // key.
        if (value == null) System.clearProperty(key) else System.setProperty(key, value)
    }

    private suspend fun connectStandIn() {
        // The base URL ends in /v1, and the replies arriving show requests reach the server's
        // /v1/chat/completions route.
        viewModel.saveExternalAiConfig(ExternalAiProvider.CUSTOM, ExternalAiProviderConfig("key-1", "m", "http://127.0.0.1:$port/v1"))
        // Fails with a timeout if the saved config does not make a model available within 10 s.
        withTimeout(10_000) { viewModel.isModelAvailable.first { it == true } }
    }

    /** Sends [question] and waits until the reply is finished and kept in the history. */
    private suspend fun ask(question: String): List<String> {
        viewModel.submitQuery(question)
        // Polled, as a user would look again: the shown messages and the kept session settle in either order
        // (a slow first run of the suite can take longer than the other waits).
        withTimeout(30_000) {
            // Both must hold: loading is over, and the current session as stored holds exactly the
            // messages on screen.
            while (viewModel.isLoading.value ||
                viewModel.sessions.value.none { it.id == viewModel.currentSessionId.value && it.messages == viewModel.messages.value }
            ) delay(50)
        }
        return shown()
    }

    /**
     * activityText, when set, marks a tool step such as the note search line; other messages give
     * their text trimmed of the echo's trailing space.
     */
    private fun shown() = viewModel.messages.value.map { it.activityText ?: it.text.trim() }

    private suspend fun saveNote(id: String, title: String, text: String) {
        val note = NoteMetadataEntity(id, title, createdAt = 1L, updatedAt = 1L)
        koin.get<NoteRepository>().saveNote(note, NoteContent(blocks = listOf(TextBlock(id = "$id-b", text = text))))
    }

    @Test
    fun chatCallsANoteToolOverTheUsersNotesAndIsKeptInHistory() = runBlocking {
        saveNote("n1", "Trip", "Lisbon in May")
        val notes = koin.get<NoteRepository>()
        // The note is indexed directly, so search_notes can find it without the embedding setup.
        notes.indexNote(notes.getNoteById("n1")!!, notes.getNoteContent("n1")!!)
        // Path: the question mentions notes and the request carries tools, so the server asks for
        // search_notes with query "trip"; the view model shows the activity line, sends the result
        // as a tool message, and the server quotes it back as the third message.
        connectStandIn()

        val shown = ask("What do my notes say about the trip?")

        assertEquals(listOf("What do my notes say about the trip?", "Searched notes for \"trip\""), shown.take(2))
        assertTrue("Lisbon in May" in shown[2], shown[2])
        assertEquals(shown, koin.get<ChatSessionRepository>().getSessions().single().messages.map { it.activityText ?: it.text.trim() })
    }

    @Test
    fun stoppedReplyKeepsWhatArrivedAndAnEditedQuestionReplacesItAndItsReply() = runBlocking {
        connectStandIn()
        viewModel.submitQuery("slow one two three four five six seven eight")
        // Waits only for the first word of the reply, so the stop lands mid-stream.
        withTimeout(10_000) { viewModel.messages.first { it.last().text.isNotEmpty() } }
        viewModel.stopGeneration()
        // The stopped chat shows in the history once its save ran, after any word already on its way.
        withTimeout(10_000) { viewModel.sessions.first { it.isNotEmpty() } }
        val partial = viewModel.messages.value.last().text
        // 700 ms spans more than two 300 ms deltas, so a word still arriving after the stop would
        // change the text.
        delay(700)
        assertFalse(viewModel.isLoading.value)
        assertEquals(partial, viewModel.messages.value.last().text)
        assertTrue(partial.length < "You asked: slow one two three four five six seven eight".length, partial)

        // Editing the first message, the question, makes the next ask replace it and its stopped
        // reply, leaving two messages.
        viewModel.beginEditingMessage(viewModel.messages.value.first().id)
        assertEquals(listOf("Hello there", "You asked: Hello there"), ask("Hello there"))
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun aStreamedReplyTallerThanTheChatIsFollowedToItsEnd() = runComposeUiTest {
        runBlocking { connectStandIn() }
        setContent { AiChatPanel(onDismiss = {}, viewModel = viewModel, modifier = Modifier.size(400.dp, 500.dp)) }
        // "You asked: slow" plus four 200-character words streams as seven deltas, about 2.1 s,
        // and wraps taller than the 500 dp panel.
        viewModel.submitQuery("slow " + List(4) { "x".repeat(200) }.joinToString(" "))
        waitUntil(timeoutMillis = 20_000) { !viewModel.isLoading.value }
        // Time for the bubble's last growth and the scroll after it.
        mainClock.advanceTimeBy(2_000)
        // The reply's last line sits above the 140 dp the input bar covers at the foot of the chat.
        val reply = onNode(hasText("You asked", substring = true)).fetchSemanticsNode()
        // 500 dp of panel minus the 140 dp bar is 360 dp; the reply's bottom edge must be at or
        // above it.
        assertTrue(reply.positionInRoot.y + reply.size.height <= with(density) { 360.dp.toPx() }, "${reply.positionInRoot} ${reply.size}")
    }

    @Test
    fun historyLoadsRenamesAndDeletesSessions() = runBlocking {
        connectStandIn()
        ask("First chat")
        val first = viewModel.currentSessionId.value!!
        // clearChat starts a new session, so the second ask is kept separately.
        viewModel.clearChat()
        ask("Second chat")

        // The padded name is stored trimmed, as the wait for "Renamed" shows.
        viewModel.renameSession(first, "  Renamed  ")
        withTimeout(10_000) { viewModel.sessions.first { sessions -> sessions.any { it.title == "Renamed" } } }
        viewModel.loadSession(first)
        withTimeout(10_000) { viewModel.messages.first { it.firstOrNull()?.text == "First chat" } }
        // Deleting the loaded session also empties the shown messages.
        viewModel.deleteSession(first)
        withTimeout(10_000) { viewModel.sessions.first { it.size == 1 } }

        assertEquals(emptyList(), viewModel.messages.value)
        // The remaining session is titled by its first question.
        assertEquals("Second chat", viewModel.sessions.value.single().title)
    }

    @Test
    fun providerKeyIsKeptInTheSecretStoreAndCanBeDeleted() = runBlocking {
        connectStandIn()
        // The key must not appear in the plain settings file, yet it reads back through the view
        // model.
        assertFalse("key-1" in dir.resolve("settings.properties").readText())
        assertEquals("key-1", viewModel.getExternalAiConfig(ExternalAiProvider.CUSTOM)?.apiKey)

        viewModel.deleteExternalAiConfig(ExternalAiProvider.CUSTOM)

        // Once the config is deleted, no model is available.
        withTimeout(10_000) { viewModel.isModelAvailable.first { it == false } }
        assertEquals(null, viewModel.getExternalAiConfig(ExternalAiProvider.CUSTOM))
    }

    @Test
    fun knowledgeModeAndResponseLengthShapeTheRequest() = runBlocking {
        connectStandIn()
        viewModel.selectMaxOutputTokens(512)
        viewModel.selectKnowledgeMode(KnowledgeMode.WORLD_ONLY)
        ask("What do my notes say?")
        assertEquals(512, requests.last()["max_tokens"]!!.jsonPrimitive.int)
        // WORLD_ONLY sends no tools, so the question about notes gets the echo instead of a tool
        // call.
        assertFalse("tools" in requests.last())

        viewModel.selectKnowledgeMode(KnowledgeMode.NOTES_ONLY)
        val before = requests.size
        val reply = ask("Anything?").last()
        // NOTES_ONLY with no notes saved answers without any request to the provider, yet the
        // reply is not blank.
        assertEquals(before, requests.size)
        assertTrue(reply.isNotBlank())
    }

    @Test
    fun indexSetupIndexesEveryNoteAndItsTextReachesThePrompt() = runBlocking {
        saveNote("n2", "Garden", "Plant tomatoes in April")
        connectStandIn()
        // The note was saved but not indexed; finishing the setup is what indexes it.
        viewModel.proceedAfterEmbeddingModelDownload()
        withTimeout(10_000) { viewModel.embeddingSetupState.first { it == EmbeddingSetupState.Ready } }

        ask("When to plant tomatoes?")

        // The first message of the last request is the system prompt, where the retrieved note
        // text must appear.
        val system = requests.last()["messages"]!!.jsonArray.first().jsonObject["content"]!!.jsonPrimitive.content
        assertTrue("Plant tomatoes in April" in system, system)
    }

    @Test
    fun localModelDownloadPausesResumesAndIsDeletedAfterARestart() = runBlocking {
        viewModel.downloadGeneratorModel()
        // Waits until some bytes have arrived before pausing.
        withTimeout(10_000) { viewModel.localGeneratorDownloadProgress.first { it is ModelDownloadProgress.Downloading && it.fraction > 0f } }
        viewModel.pauseGeneratorModelDownload()
        withTimeout(10_000) { viewModel.localGeneratorDownloadProgress.first { it == ModelDownloadProgress.Paused } }
        assertTrue(viewModel.hasResumableGeneratorDownload())

        // As a user would, press Download again until the paused download picks up.
        withTimeout(10_000) {
            // Pressed every 100 ms until the state leaves Paused; the 10 s timeout bounds the
            // loop.
            while (viewModel.localGeneratorDownloadProgress.value == ModelDownloadProgress.Paused) {
                viewModel.downloadGeneratorModel()
                delay(100)
            }
        }
        withTimeout(20_000) { viewModel.installedLocalModels.first { it.isNotEmpty() } }
        val fileName = viewModel.installedLocalModels.value.single().fileName
        // The finished download becomes the selected model.
        assertEquals(fileName, viewModel.selectedLocalModelFileName.value)
        // Exactly MODEL_BYTES on disk: resuming neither repeated nor dropped bytes.
        assertEquals(MODEL_BYTES, dir.resolve("models/$fileName").length())

        viewModel.deleteLocalModel(fileName)
        // deleteLocalModel first marks the file as pending deletion, and restoreLocalModel can
        // still undo it while the file remains.
        withTimeout(10_000) { viewModel.pendingDeletionLocalModelFileNames.first { fileName in it } }
        viewModel.restoreLocalModel(fileName)
        withTimeout(10_000) { viewModel.pendingDeletionLocalModelFileNames.first { it.isEmpty() } }
        assertTrue(dir.resolve("models/$fileName").isFile)
        viewModel.deleteLocalModel(fileName)
        withTimeout(10_000) { viewModel.pendingDeletionLocalModelFileNames.first { fileName in it } }

        // The next start can no longer restore it: the file and its entry are gone.
        viewModels += koin.get<RagViewModel>()
        val aiSettings = koin.get<AiSettingsRepository>()
        // Waits on the settings repository itself until the selection is cleared.
        withTimeout(10_000) { aiSettings.selectedLocalModelFileName.first { it == null } }
        assertEquals(emptyList(), aiSettings.installedLocalModels.value)
        assertEquals(emptyList(), dir.resolve("models").list()!!.toList())
    }

    private companion object {
        /**
         * 512 × 1024 = 524288 bytes, which is 32 chunks of 16 KiB.
         */
        const val MODEL_BYTES = 512L * 1024
    }
}
