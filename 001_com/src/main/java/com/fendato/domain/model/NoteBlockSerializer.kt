/*
 * Decodes each block to a JsonObject and checks its `type` against the known kind names. Known
 * kinds go to the generated sealed serializer; anything else becomes an UnknownBlock built from
 * the raw object. Writing follows the same split. Both directions cast to the Json decoder and
 * encoder, so this serializer works only with the Json format.
 */
package com.fendato.domain.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.elementNames
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * Reads and writes a [NoteBlock] as JSON, told apart by its `type`. A block whose type this version
 * doesn't know reads as an [UnknownBlock] holding its JSON, and is written back as that JSON with
 * the shared fields (id, indentation, styles, deleted, pinned, updatedAt) as they are now.
 */
object NoteBlockSerializer : KSerializer<NoteBlock> {
    /**
     * Reuses the generated sealed descriptor, so the schema matches the one the generated
     * serializer uses.
     */
    override val descriptor: SerialDescriptor = NoteBlock.serializer().descriptor

    /** The `type` names of the known kinds: the sealed descriptor's second element lists them. */
    private val knownTypes: Set<String> = descriptor.getElementDescriptor(1).elementNames.toSet() - "unknown"

    override fun deserialize(decoder: Decoder): NoteBlock {
        val input = decoder as JsonDecoder
        val json = input.decodeJsonElement().jsonObject
        // A missing or null type is not in the set and so reads as unknown; for example,
        // {"type":"poll"} becomes an UnknownBlock.
        if (json["type"]?.jsonPrimitive?.contentOrNull in knownTypes) {
            // Calls the generated serializer, not this object, so there is no recursion. It
            // decodes with the decoder's own Json instance, so that instance's settings apply.
            return input.json.decodeFromJsonElement(NoteBlock.serializer(), json)
        }
        // A missing key or a non-primitive value gives null, so the defaults below apply.
        fun field(key: String) = (json[key] as? JsonPrimitive)
        // Missing or non-boolean flags read as false.
        fun flag(key: String) = field(key)?.booleanOrNull ?: false
        return UnknownBlock(
            id = field("id")?.contentOrNull.orEmpty(),
            json = json,
            indentationLevel = field("indentationLevel")?.intOrNull ?: 0,
            isBold = flag("isBold"),
            isItalic = flag("isItalic"),
            isStrikeThrough = flag("isStrikeThrough"),
            isUnderlined = flag("isUnderlined"),
            isHighlighted = flag("isHighlighted"),
            isDeleted = flag("isDeleted"),
            isPinned = flag("isPinned"),
            updatedAt = field("updatedAt")?.longOrNull ?: 0L,
        )
    }

    override fun serialize(encoder: Encoder, value: NoteBlock) {
        val output = encoder as JsonEncoder
        // Known kinds are written exactly as the generated serializer writes them.
        if (value !is UnknownBlock) {
            output.encodeJsonElement(output.json.encodeToJsonElement(NoteBlock.serializer(), value))
            return
        }
        // In a map plus, the right side wins, so the block's current shared fields replace the
        // stored ones. The type and every other key pass through untouched.
        output.encodeJsonElement(
            JsonObject(
                value.json + mapOf(
                    "id" to JsonPrimitive(value.id),
                    "indentationLevel" to JsonPrimitive(value.indentationLevel),
                    "isBold" to JsonPrimitive(value.isBold),
                    "isItalic" to JsonPrimitive(value.isItalic),
                    "isStrikeThrough" to JsonPrimitive(value.isStrikeThrough),
                    "isUnderlined" to JsonPrimitive(value.isUnderlined),
                    "isHighlighted" to JsonPrimitive(value.isHighlighted),
                    "isDeleted" to JsonPrimitive(value.isDeleted),
                    "isPinned" to JsonPrimitive(value.isPinned),
                    "updatedAt" to JsonPrimitive(value.updatedAt),
                ),
            ),
        )
    }
}
