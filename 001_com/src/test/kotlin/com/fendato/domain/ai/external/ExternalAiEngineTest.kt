/*
 * Drives ExternalAiEngine against a local Ktor server that streams OpenAI-style chat completion
 * events. On the first turn the server streams a tool call with its arguments split across two
 * chunks. The engine must assemble them, run the tool, send the result back, and stream the reply,
 * which quotes the tool's output. Requests with the wrong key get a 401, which must surface as
 * InvalidApiKey. Each engine gets its own settings, secrets and database in a temporary directory.
 */
package com.fendato.domain.ai.external

import com.fendato.core.security.secrets.DesktopSecretStore
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.ai.tools.NoteToolDefinition
import com.fendato.domain.ai.tools.NoteToolExecutor
import io.ktor.http.HttpStatusCode
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondText
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class ExternalAiEngineTest {
    private val dir = Files.createTempDirectory("fendato_ai_").toFile()
    /**
     * Port 0 lets the OS pick a free port; the real port is read back in engineWithKey.
     */
    private val server = embeddedServer(CIO, port = 0) {
        routing {
            post("/v1/chat/completions") {
                // Any key other than good-key gets a 401 with a plain body.
                if (call.request.headers["Authorization"] != "Bearer good-key") {
                    call.respondText("bad key", status = HttpStatusCode.Unauthorized)
                    return@post
                }
                // The reply depends only on the last message: a tool message is answered with
                // text, and anything else with a tool call.
                val messages = Json.parseToJsonElement(call.receiveText()).jsonObject["messages"]!!.jsonArray
                val last = messages.last().jsonObject
                val chunks = if (last["role"]!!.jsonPrimitive.content == "tool") {
                    // The second content chunk embeds the tool message's content as-is, a JSON
                    // string, so the streamed text ends with the tool's output.
                    listOf("""{"content":"Notes say: "}""", """{"content":${last["content"]}}""")
                } else {
                    // One call to search_notes with id c1, its arguments split as "{\"que" +
                    // "ry\":\"trip\"}". Only the joined fragments for index 0 parse as JSON.
                    listOf(
                        """{"tool_calls":[{"index":0,"id":"c1","function":{"name":"search_notes","arguments":"{\"que"}}]}""",
                        """{"tool_calls":[{"index":0,"function":{"arguments":"ry\":\"trip\"}"}}]}""",
                    )
                }
                // Each chunk is sent as a server-sent event whose delta is the chunk. A final
                // "data: [DONE]" event ends the stream.
                call.respondText(
                    chunks.joinToString("") { "data: {\"choices\":[{\"delta\":$it}]}\n\n" } + "data: [DONE]\n\n",
                    io.ktor.http.ContentType.Text.EventStream,
                )
            }
        }
    }.start()

    /**
     * Records every tool call as its name and arguments, for the assertion after the stream.
     */
    private val calls = mutableListOf<Pair<String, JsonObject>>()
    private val tools = object : NoteToolExecutor {
        override val definitions = listOf(NoteToolDefinition("search_notes", "Search", JsonObject(emptyMap())))
        override suspend fun execute(name: String, arguments: JsonObject): String {
            calls += name to arguments
            // Always the same result, so the reply text can be checked exactly.
            return "Lisbon, 3 days"
        }
    }

    @AfterTest
    fun stop() {
        server.stop(0, 0)
        dir.deleteRecursively()
    }

    private suspend fun engineWithKey(key: String): ExternalAiEngine {
        // Each engine builds its own database, settings file and secret store inside the temporary
        // directory.
        val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("app.db").path))
        val settings = AiSettingsRepositoryImpl(
            SettingsManager(dir.resolve("settings.properties")),
            SecureAiKeyStorage(DesktopSecretStore(dir)),
            db.selfHostDeletedApiConfigDao(),
        )
        val port = server.engine.resolvedConnectors().first().port
        // The CUSTOM provider gets the key, model "m" and the server's /v1 base URL; the engine's
        // request must reach the /v1/chat/completions route above.
        settings.saveProviderConfig(ExternalAiProvider.CUSTOM, ExternalAiProviderConfig(key, "m", "http://127.0.0.1:$port/v1"))
        settings.selectExternalProvider(ExternalAiProvider.CUSTOM)
        return ExternalAiEngine(settings, tools)
    }

    @Test
    fun streamedToolCallRunsTheToolAndTheReplyStreamsItsResult() = runBlocking {
        // toList collects every streamed piece, which runs the whole exchange including the tool
        // round trip.
        val pieces = engineWithKey("good-key").generate("sys", emptyList(), "What about my trip notes?", 256).toList()

        // The tool ran once, with the query "trip" parsed from the two argument fragments.
        assertEquals(listOf("search_notes" to "trip"), calls.map { it.first to it.second["query"]!!.jsonPrimitive.content })
        // "Notes say: " followed by the echoed tool result.
        assertEquals("Notes say: Lisbon, 3 days", pieces.joinToString(""))
    }

    @Test
    fun rejectedKeyIsReportedAsInvalidApiKey() = runBlocking {
        assertFailsWith<ExternalAiException.InvalidApiKey> {
            engineWithKey("wrong").generate("sys", emptyList(), "hi", 256).toList()
        }
        // Ends the block with Unit so the test function returns Unit rather than the caught
        // exception, as JUnit test methods must return nothing.
        Unit
    }
}
