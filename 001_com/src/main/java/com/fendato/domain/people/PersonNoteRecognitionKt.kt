@file:JvmName("PersonNoteRecognitionKt")

package com.fendato.domain.people

import com.fendato.data.local.room.entity.NoteKind
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull

/**
 * The kind a note is saved with. An ordinary note in the account space that holds any live
 * `person_detail` block becomes a person note; every other note keeps its kind.
 */
fun kindRecognizingPersonNote(
    kind: NoteKind,
    spaceId: String,
    blockContents: List<JsonElement>,
): NoteKind =
    if (kind == NoteKind.NOTE && spaceId == "account" && blockContents.any(::isLivePersonDetailBlock)) {
        NoteKind.PERSON
    } else {
        // Kinds are only promoted here: a person note whose person_detail blocks are gone stays a
        // person note.
        kind
    }

private fun isLivePersonDetailBlock(blockContent: JsonElement): Boolean {
    val block = blockContent as? JsonObject ?: return false
    val type = (block["type"] as? JsonPrimitive)?.contentOrNull
    // A missing or unreadable isDeleted counts as live, not deleted.
    val softDeleted = (block["isDeleted"] as? JsonPrimitive)?.booleanOrNull ?: false
    return type == PERSON_DETAIL_BLOCK_TYPE && !softDeleted
}

private const val PERSON_DETAIL_BLOCK_TYPE = "person_detail"
