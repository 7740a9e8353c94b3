/*
 * Sends a chat to the selected external provider and streams the reply text through a channel
 * flow. `generate` resolves the config, base URL and model, then hands off to one request builder
 * per provider family. Each builder assembles the provider's own message list and loops: post,
 * emit any text, and, if the model asked for note tools, run them and append the call and result
 * before posting again. Only the OpenAI path reads an event stream; Gemini and Anthropic return
 * one JSON body per round. Error statuses become ExternalAiException subtypes in requireSuccess.
 */
package com.fendato.domain.ai.external

import com.fendato.domain.ai.chat.ChatTurn
import com.fendato.domain.ai.tools.NoteToolExecutor
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.utils.io.readUTF8Line
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.io.IOException

/** The function part of a streamed tool-call delta; name comes once, arguments in pieces. */
@Serializable
data class ChunkFunctionCall(
    val name: String? = null,
    val arguments: String? = null,
)

/** The function part of a tool call sent back in the assistant message. */
@Serializable
data class FunctionCallPayload(
    val name: String,
    val arguments: String,
)

/**
 * Answers a chat through the selected external provider: OpenAI chat completions (OPENAI and
 * CUSTOM, streamed), Gemini generateContent or Anthropic messages. When the model calls a note
 * tool, the tool runs through [noteToolExecutor] and its result goes back to the model, up to
 * [MAX_TOOL_ROUNDS] rounds.
 */
class ExternalAiEngine(
    private val aiSettingsRepository: AiSettingsRepository,
    private val noteToolExecutor: NoteToolExecutor,
    private val httpClient: HttpClient = HttpClient(OkHttp) {
        /**
         * A connection may take 15 s and a whole request 180 s, and the socket may stay idle 90 s
         * between reads, which limits pauses within a streamed reply.
         */
        install(HttpTimeout) {
            connectTimeoutMillis = 15_000
            requestTimeoutMillis = 180_000
            socketTimeoutMillis = 90_000
        }
    },
) {
    // Unknown response fields are ignored; with explicitNulls off, null properties are left out
    // when encoding, and missing ones decode as null.
    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }

    /** Streams the reply text to [question]; throws [ExternalAiException] on failure. */
    fun generate(
        systemPrompt: String,
        history: List<ChatTurn>,
        question: String,
        maxOutputTokens: Int,
        useNoteTools: Boolean = true,
    ): Flow<String> = channelFlow {
        // The provider is read once per call, so changing the selection later does not affect a
        // request already running.
        val provider = aiSettingsRepository.selectedExternalProvider.value
        // A missing config or a blank API key both end in NotConfigured before any request is
        // made.
        val config = aiSettingsRepository.getProviderConfig(provider)
            ?.takeIf { it.apiKey.isNotBlank() }
            ?: throw ExternalAiException.NotConfigured(provider.displayName)
        // A non-blank base URL from the config wins over the provider default, and trailing
        // slashes are trimmed so paths join with one slash: ".../v1/" becomes ".../v1", and the
        // request goes to ".../v1/chat/completions". Having no URL at all means NotConfigured.
        val baseUrl = (config.baseUrl?.takeIf { it.isNotBlank() } ?: provider.defaultBaseUrl)
            ?.trimEnd('/')
            ?: throw ExternalAiException.NotConfigured(provider.displayName)
        // A blank model falls back to the provider default, or to an empty string when the
        // provider has none.
        val model = config.model.ifBlank { provider.defaultModel.orEmpty() }
        // Only timeouts and I/O errors are mapped here; exceptions from requireSuccess pass
        // through unchanged. Ktor's request timeout is itself an IOException, so its catch has to
        // stay first or timeouts would be reported as no connection.
        try {
            when (provider) {
                ExternalAiProvider.OPENAI, ExternalAiProvider.CUSTOM ->
                    openAiChat(provider, baseUrl, config.apiKey, model, systemPrompt, history, question, maxOutputTokens, useNoteTools)
                ExternalAiProvider.GEMINI ->
                    geminiChat(provider, baseUrl, config.apiKey, model, systemPrompt, history, question, maxOutputTokens, useNoteTools)
                ExternalAiProvider.ANTHROPIC ->
                    anthropicChat(provider, baseUrl, config.apiKey, model, systemPrompt, history, question, maxOutputTokens, useNoteTools)
            }
        } catch (e: HttpRequestTimeoutException) {
            throw ExternalAiException.TimedOut(provider.displayName)
        } catch (e: IOException) {
            throw ExternalAiException.NoConnection(provider.displayName)
        }
    }

    // region OpenAI chat completions

    private suspend fun ProducerScope<String>.openAiChat(
        provider: ExternalAiProvider,
        baseUrl: String,
        apiKey: String,
        model: String,
        systemPrompt: String,
        history: List<ChatTurn>,
        question: String,
        maxOutputTokens: Int,
        useNoteTools: Boolean,
    ) {
        // The system prompt is the first message, then each earlier turn becomes a user and
        // assistant pair, then the new question follows; two history turns give five messages.
        val messages = mutableListOf<JsonElement>(message("system", systemPrompt))
        history.forEach {
            messages += message("user", it.userMessage)
            messages += message("assistant", it.assistantMessage)
        }
        messages += message("user", question)
        // Tool definitions are built once and reused in every round; they are only sent when
        // useNoteTools is on and at least one tool exists.
        val tools = buildJsonArray {
            noteToolExecutor.definitions.forEach { tool ->
                addJsonObject {
                    put("type", "function")
                    putJsonObject("function") {
                        put("name", tool.name)
                        put("description", tool.description)
                        put("parameters", tool.parameters)
                    }
                }
            }
        }
        // At most MAX_TOOL_ROUNDS requests are made. A round without tool calls returns. If the
        // last round still calls tools, they run and their results are appended, but no further
        // request follows and the flow ends.
        repeat(MAX_TOOL_ROUNDS) {
            val body = buildJsonObject {
                put("model", model)
                put("messages", JsonArray(messages))
                put("stream", true)
                put("max_tokens", maxOutputTokens)
                if (useNoteTools && tools.isNotEmpty()) put("tools", tools)
            }
            // Tool-call deltas are grouped by index, and the sorted map keeps the calls in index
            // order when they are echoed back; callIds takes each id from whichever delta carries
            // it.
            val calls = sortedMapOf<Int, Pair<String, StringBuilder>>()
            val callIds = mutableMapOf<Int, String>()
            httpClient.preparePost("$baseUrl/chat/completions") {
                header("Authorization", "Bearer $apiKey")
                contentType(ContentType.Application.Json)
                setBody(body.toString())
            }.execute { response ->
                response.requireSuccess(provider)
                val channel = response.bodyAsChannel()
                while (true) {
                    val line = channel.readUTF8Line() ?: break
                    // Only `data:` lines carry payloads; every other line is skipped, and `[DONE]`
                    // ends the stream.
                    if (!line.startsWith("data:")) continue
                    val data = line.removePrefix("data:").trim()
                    if (data == "[DONE]") break
                    // A chunk without a first choice or without a delta object is skipped instead
                    // of failing the reply.
                    val choice = json.parseToJsonElement(data).jsonObject["choices"]?.jsonArray?.firstOrNull()?.jsonObject ?: continue
                    val delta = choice["delta"] as? JsonObject ?: continue
                    (delta["content"] as? kotlinx.serialization.json.JsonPrimitive)?.contentOrNull
                        ?.takeIf { it.isNotEmpty() }?.let { send(it) }
                    (delta["tool_calls"] as? JsonArray)?.forEach { element ->
                        val call = json.decodeFromJsonElement<ChunkToolCall>(element)
                        call.id?.let { callIds[call.index] = it }
                        // Each delta appends its argument fragment to the same builder, and a name
                        // replaces the stored one only when present; for index 0, the fragments
                        // `{"q` and `uery":"x"}` join into `{"query":"x"}`.
                        val (name, arguments) = calls.getOrPut(call.index) { "" to StringBuilder() }
                        calls[call.index] = (call.function?.name ?: name) to arguments.append(call.function?.arguments.orEmpty())
                    }
                }
            }
            // No tool call means the text already streamed is the whole reply.
            if (calls.isEmpty()) return
            // The assistant turn is replayed with null content and every gathered call, using
            // `call_<index>` when no id arrived, so the tool messages below refer to matching ids.
            messages += buildJsonObject {
                put("role", "assistant")
                put("content", JsonNull)
                put("tool_calls", buildJsonArray {
                    calls.forEach { (index, call) ->
                        addJsonObject {
                            put("id", callIds[index] ?: "call_$index")
                            put("type", "function")
                            put("function", json.encodeToJsonElement(FunctionCallPayload(call.first, call.second.toString())))
                        }
                    }
                })
            }
            // One tool message is added per call, in index order, each carrying the executor's
            // string result under the same id.
            calls.forEach { (index, call) ->
                messages += buildJsonObject {
                    put("role", "tool")
                    put("tool_call_id", callIds[index] ?: "call_$index")
                    put("content", runTool(call.first, call.second.toString()))
                }
            }
        }
    }

    private fun message(role: String, content: String) = buildJsonObject {
        put("role", role)
        put("content", content)
    }

    // endregion

    // region Gemini generateContent

    private suspend fun ProducerScope<String>.geminiChat(
        provider: ExternalAiProvider,
        baseUrl: String,
        apiKey: String,
        model: String,
        systemPrompt: String,
        history: List<ChatTurn>,
        question: String,
        maxOutputTokens: Int,
        useNoteTools: Boolean,
    ) {
        // Gemini takes the system prompt separately as systemInstruction, and history uses the
        // role `model` for assistant turns; each content holds a single part.
        fun content(role: String, part: JsonObject) = buildJsonObject {
            put("role", role)
            putJsonArray("parts") { add(part) }
        }
        fun textPart(text: String) = buildJsonObject { put("text", text) }
        val contents = mutableListOf<JsonElement>()
        history.forEach {
            contents += content("user", textPart(it.userMessage))
            contents += content("model", textPart(it.assistantMessage))
        }
        contents += content("user", textPart(question))
        repeat(MAX_TOOL_ROUNDS) {
            val body = buildJsonObject {
                putJsonObject("systemInstruction") { putJsonArray("parts") { add(textPart(systemPrompt)) } }
                put("contents", JsonArray(contents))
                put("generationConfig", json.encodeToJsonElement(GeminiGenerationConfig(maxOutputTokens)))
                if (useNoteTools && noteToolExecutor.definitions.isNotEmpty()) {
                    putJsonArray("tools") {
                        addJsonObject {
                            putJsonArray("functionDeclarations") {
                                noteToolExecutor.definitions.forEach { tool ->
                                    addJsonObject {
                                        put("name", tool.name)
                                        put("description", tool.description)
                                        put("parameters", tool.parameters)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The API key travels as the `key` query parameter, and the reply is read whole rather
            // than streamed, so each text part arrives as one piece.
            val reply = postJson(provider, "$baseUrl/models/$model:generateContent", body) {
                parameter("key", apiKey)
            }
            val parts = reply["candidates"]?.jsonArray?.firstOrNull()?.jsonObject
                ?.get("content")?.jsonObject?.get("parts")?.jsonArray.orEmpty()
            val functionCalls = parts.mapNotNull { part ->
                part.jsonObject["functionCall"]?.let { json.decodeFromJsonElement<GeminiFunctionCall>(it) }
            }
            // Text parts are emitted before any tool runs, so text from a round that also calls
            // tools still reaches the collector.
            parts.forEach { part -> part.jsonObject["text"]?.jsonPrimitive?.contentOrNull?.let { send(it) } }
            if (functionCalls.isEmpty()) return
            // Each call is appended as its own model turn, followed by a user turn carrying the
            // functionResponse, whose response wraps the tool's string as {"result": ...}.
            functionCalls.forEach { call ->
                contents += content("model", buildJsonObject { put("functionCall", json.encodeToJsonElement(call)) })
                val result = runTool(call.name, call.args.toString())
                val response = GeminiFunctionResponse(call.name, buildJsonObject { put("result", result) })
                contents += content("user", buildJsonObject { put("functionResponse", json.encodeToJsonElement(response)) })
            }
        }
    }

    // endregion

    // region Anthropic messages

    private suspend fun ProducerScope<String>.anthropicChat(
        provider: ExternalAiProvider,
        baseUrl: String,
        apiKey: String,
        model: String,
        systemPrompt: String,
        history: List<ChatTurn>,
        question: String,
        maxOutputTokens: Int,
        useNoteTools: Boolean,
    ) {
        // Unlike the OpenAI path, the system prompt is not a message here but the top-level
        // `system` field, and tool schemas go under input_schema.
        val messages = mutableListOf<JsonElement>()
        history.forEach {
            messages += message("user", it.userMessage)
            messages += message("assistant", it.assistantMessage)
        }
        messages += message("user", question)
        repeat(MAX_TOOL_ROUNDS) {
            val body = buildJsonObject {
                put("model", model)
                put("max_tokens", maxOutputTokens)
                put("system", systemPrompt)
                put("messages", JsonArray(messages))
                if (useNoteTools && noteToolExecutor.definitions.isNotEmpty()) {
                    putJsonArray("tools") {
                        noteToolExecutor.definitions.forEach { tool ->
                            addJsonObject {
                                put("name", tool.name)
                                put("description", tool.description)
                                put("input_schema", tool.parameters)
                            }
                        }
                    }
                }
            }
            val reply = postJson(provider, "$baseUrl/messages", body) {
                header("x-api-key", apiKey)
                header("anthropic-version", "2023-06-01")
            }
            val content = reply["content"]?.jsonArray.orEmpty()
            // tool_use blocks are picked out before any text is emitted. The whole content array,
            // tool_use blocks included, is echoed as the assistant turn so each tool_result can
            // point at its tool_use id.
            val toolUses = content.map { it.jsonObject }.filter { it["type"]?.jsonPrimitive?.contentOrNull == "tool_use" }
            content.forEach { block ->
                val item = block.jsonObject
                if (item["type"]?.jsonPrimitive?.contentOrNull == "text") {
                    item["text"]?.jsonPrimitive?.contentOrNull?.let { send(it) }
                }
            }
            if (toolUses.isEmpty()) return
            messages += buildJsonObject {
                put("role", "assistant")
                put("content", JsonArray(content))
            }
            messages += buildJsonObject {
                put("role", "user")
                putJsonArray("content") {
                    toolUses.forEach { use ->
                        addJsonObject {
                            put("type", "tool_result")
                            put("tool_use_id", use["id"]?.jsonPrimitive?.contentOrNull.orEmpty())
                            // A tool_use without input passes the text "null", which runTool turns
                            // into empty arguments.
                            put("content", runTool(use["name"]?.jsonPrimitive?.contentOrNull.orEmpty(), use["input"].toString()))
                        }
                    }
                }
            }
        }
    }

    // endregion

    private suspend fun postJson(
        provider: ExternalAiProvider,
        url: String,
        body: JsonObject,
        configure: io.ktor.client.request.HttpRequestBuilder.() -> Unit,
    ): JsonObject = httpClient.preparePost(url) {
        configure()
        contentType(ContentType.Application.Json)
        setBody(body.toString())
    }.execute { response ->
        response.requireSuccess(provider)
        // The body is only read after requireSuccess, so an error status throws before any JSON
        // parsing.
        json.parseToJsonElement(response.bodyAsText()).jsonObject
    }

    private suspend fun runTool(name: String, arguments: String): String {
        // Arguments that are not valid JSON, or are not an object, run the tool with an empty
        // object instead of failing the reply; both "[1]" and "null" become {}.
        val args = runCatching { json.parseToJsonElement(arguments).jsonObject }.getOrDefault(JsonObject(emptyMap()))
        return noteToolExecutor.execute(name, args)
    }

    private suspend fun HttpResponse.requireSuccess(provider: ExternalAiProvider) {
        if (status.isSuccess()) return
        val name = provider.displayName
        // 401 and 403 map to InvalidApiKey, 413 to RequestTooLarge, and 429 to RateLimited, with
        // Retry-After kept only as a whole number of seconds (a date gives null). Any 5xx maps to
        // ProviderUnavailable, and every other status to ProviderError with the first 300
        // characters of the body.
        throw when (status.value) {
            401, 403 -> ExternalAiException.InvalidApiKey(name)
            413 -> ExternalAiException.RequestTooLarge(name)
            429 -> ExternalAiException.RateLimited(name, headers["Retry-After"]?.toIntOrNull())
            in 500..599 -> ExternalAiException.ProviderUnavailable(name, status.value)
            else -> ExternalAiException.ProviderError(name, status.value, bodyAsText().take(300))
        }
    }

    private companion object {
        /**
         * Caps the requests per reply at five for every provider, counting the first one.
         */
        const val MAX_TOOL_ROUNDS = 5
    }
}
