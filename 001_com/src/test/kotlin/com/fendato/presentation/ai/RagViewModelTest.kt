package com.fendato.presentation.ai

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.fendato.core.security.secrets.DesktopSecretStore
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.database.FendatoDatabase
import com.fendato.domain.ai.HashedTextEmbedder
import com.fendato.domain.ai.NoteIndexer
import com.fendato.domain.ai.chat.ChatSessionRepositoryImpl
import com.fendato.domain.ai.external.AiSettingsRepositoryImpl
import com.fendato.domain.ai.external.ExternalAiEngine
import com.fendato.domain.ai.external.ExternalAiProvider
import com.fendato.domain.ai.external.ExternalAiProviderConfig
import com.fendato.domain.ai.external.SecureAiKeyStorage
import com.fendato.domain.ai.models.LocalModelRuntime
import com.fendato.domain.ai.models.ModelDownloadManager
import com.fendato.domain.ai.tools.NoteToolCallEvents
import com.fendato.domain.ai.tools.NoteToolCallSummary
import com.fendato.domain.ai.tools.NoteToolDefinition
import com.fendato.domain.ai.tools.NoteToolExecutor
import io.ktor.http.ContentType
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondText
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

class RagViewModelTest {
    private val dir = Files.createTempDirectory("fendato_rag_").toFile()
    private val server = embeddedServer(CIO, port = 0) {
        routing {
            post("/v1/chat/completions") {
                val last = Json.parseToJsonElement(call.receiveText()).jsonObject["messages"]!!.jsonArray.last().jsonObject
                val delta = if (last["role"]!!.jsonPrimitive.content == "tool") {
                    """{"content":${last["content"]}}"""
                } else {
                    """{"tool_calls":[{"index":0,"id":"c1","function":{"name":"search_notes","arguments":"{\"query\":\"trip\"}"}}]}"""
                }
                call.respondText("data: {\"choices\":[{\"delta\":$delta}]}\n\ndata: [DONE]\n\n", ContentType.Text.EventStream)
            }
        }
    }.start()

    @AfterTest
    fun stop() {
        server.stop(0, 0)
        dir.deleteRecursively()
    }

    @Test
    fun chatWithToolCallShowsTheCallStreamsTheReplyAndIsKeptInHistory() = runBlocking {
        val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("app.db").path))
        val settings = AiSettingsRepositoryImpl(
            SettingsManager(dir.resolve("settings.properties")),
            SecureAiKeyStorage(DesktopSecretStore(dir)),
            db.selfHostDeletedApiConfigDao(),
        )
        val port = server.engine.resolvedConnectors().first().port
        settings.saveProviderConfig(ExternalAiProvider.CUSTOM, ExternalAiProviderConfig("k", "m", "http://127.0.0.1:$port/v1"))
        settings.selectExternalProvider(ExternalAiProvider.CUSTOM)
        val events = NoteToolCallEvents()
        val tools = object : NoteToolExecutor {
            override val definitions = listOf(NoteToolDefinition("search_notes", "Search", JsonObject(emptyMap())))
            override suspend fun execute(name: String, arguments: JsonObject): String {
                events.emit(NoteToolCallSummary(name, "Searched notes"))
                return "Lisbon in May"
            }
        }
        val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY).also { FendatoDatabase.Schema.create(it) }
        val viewModel = RagViewModel(
            settings,
            ChatSessionRepositoryImpl(db.chatSessionDao(), MutableStateFlow("s1")),
            ExternalAiEngine(settings, tools),
            NoteIndexer(lazy { HashedTextEmbedder() }, FendatoDatabase(driver).vectorStoreQueries),
            ModelDownloadManager(dir.resolve("models")),
            LocalModelRuntime(),
            events,
            MutableStateFlow("s1"),
        ) { emptyFlow() }

        viewModel.submitQuery("When is my trip?")
        val sessions = withTimeout(10_000) { viewModel.sessions.first { it.isNotEmpty() } }

        val shown = viewModel.messages.value.map { it.activityText ?: it.text }
        assertEquals(listOf("When is my trip?", "Searched notes", "Lisbon in May"), shown)
        assertEquals(shown, sessions.single().messages.map { it.activityText ?: it.text })
        assertEquals(false, viewModel.isLoading.value)
    }
}
