/*
 * Runs the note tools an external model calls while answering, and publishes each tool's name,
 * description and JSON-schema arguments through definitions. execute picks the tool by name and
 * works against the note repository and the note indexer, always in the space activeSpaceId holds
 * at the moment of the call. A search, a successful read or a create also posts a summary to
 * events for the open chat. Every outcome, including an unknown note id or tool name, comes back
 * as text for the model rather than as an exception.
 */
package com.fendato.domain.ai.tools

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.ai.NoteIndexer
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.TextBlock
import com.fendato.domain.repository.NoteRepository
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import kotlin.time.Clock
import kotlin.uuid.Uuid

/** Note tools over the user's notes in the active space: search, read and create. */
class NoteToolExecutorImpl(
    private val noteRepository: NoteRepository,
    private val noteIndexer: NoteIndexer,
    private val activeSpaceId: StateFlow<String>,
    private val events: NoteToolCallEvents,
) : NoteToolExecutor {
    /**
     * Used only by blockText, to turn a block into JSON so its text field can be read.
     */
    private val json = Json { ignoreUnknownKeys = true }

    override val definitions: List<NoteToolDefinition> = listOf(
        tool(SEARCH_NOTES, "Searches the user's notes and returns matching passages with their note ids.", "query" to "What to look for"),
        tool(READ_NOTE, "Returns the title and full text of one note.", "note_id" to "The note's id"),
        tool(CREATE_NOTE, "Creates a new note with a title and plain text content.", "title" to "The note's title", "content" to "The note's text"),
    )

    override suspend fun execute(name: String, arguments: JsonObject): String {
        // A missing key or a JSON null gives an empty string, so an empty query is searched and a
        // create without a title makes a note with an empty title.
        fun arg(key: String) = arguments[key]?.jsonPrimitive?.contentOrNull.orEmpty()
        return when (name) {
            SEARCH_NOTES -> {
                val query = arg("query")
                events.emit(NoteToolCallSummary(name, "Searched notes for \"$query\""))
                // At most 5 passages, each written as "[note_id: <id>]" above its text, with a
                // blank line between passages.
                val hits = noteIndexer.search(query, listOf(activeSpaceId.value), limit = 5)
                if (hits.isEmpty()) "No matching notes." else hits.joinToString("\n\n") { "[note_id: ${it.noteId}]\n${it.chunkText}" }
            }
            READ_NOTE -> {
                // An unknown id returns at once, so no event is posted for it.
                val note = noteRepository.getNoteById(arg("note_id")) ?: return "No note with that id."
                events.emit(NoteToolCallSummary(name, "Read \"${note.title}\""))
                // Null content yields only the "# <title>" line; deleted blocks are skipped, and
                // blocks with no text field are dropped.
                val content = noteRepository.getNoteContent(note.noteId)
                "# ${note.title}\n" + content?.blocks.orEmpty().filterNot { it.isDeleted }.mapNotNull(::blockText).joinToString("\n")
            }
            CREATE_NOTE -> {
                val title = arg("title")
                val now = Clock.System.now().toEpochMilliseconds()
                val noteId = Uuid.random().toString()
                // Created and updated times are both set to now, and the content file name comes
                // from the id, for example "note_<id>.json".
                val note = NoteMetadataEntity(noteId, title, null, null, false, null, now, now, "note_$noteId.json")
                // Each line of the content becomes its own text block; empty content still gives
                // one block with empty text, because "".lines() is [""].
                val blocks = arg("content").lines().map { TextBlock(id = Uuid.random().toString(), text = it, updatedAt = now) }
                noteRepository.saveNoteInSpace(activeSpaceId.value, note, NoteContent(blocks = blocks))
                events.emit(NoteToolCallSummary(name, "Created \"$title\""))
                "Created note $noteId."
            }
            else -> "Unknown tool $name."
        }
    }

    /** The text a block shows, for kinds that carry a `text` field. */
    private fun blockText(block: NoteBlock): String? =
        json.encodeToJsonElement(NoteBlock.serializer(), block).jsonObject["text"]?.jsonPrimitive?.contentOrNull

    /**
     * Every parameter is typed as a string and listed as required; read_note's schema is
     * {"type":"object","properties":{"note_id":{"type":"string","description":"The note's
     * id"}},"required":["note_id"]}.
     */
    private fun tool(name: String, description: String, vararg params: Pair<String, String>) = NoteToolDefinition(
        name = name,
        description = description,
        parameters = buildJsonObject {
            put("type", "object")
            putJsonObject("properties") {
                params.forEach { (key, text) -> putJsonObject(key) { put("type", "string"); put("description", text) } }
            }
            putJsonArray("required") { params.forEach { add(kotlinx.serialization.json.JsonPrimitive(it.first)) } }
        },
    )

    /**
     * These names are both published in definitions and matched in execute, so renaming one here
     * changes what the model must send.
     */
    private companion object {
        const val SEARCH_NOTES = "search_notes"
        const val READ_NOTE = "read_note"
        const val CREATE_NOTE = "create_note"
    }
}
