/*
 * Checks NoteBlockSerializer, which writes each block as a JSON object whose type field names its
 * kind and reads it back by that field. One test round-trips one block of each listed kind and
 * checks the type name that is written. The other test checks that an unrecognised type is kept as
 * an UnknownBlock, which writes back its stored fields.
 */
package com.fendato.domain.model

import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

class NoteBlockSerializerTest {
    /**
     * Unknown keys are skipped on decode, yet every round trip must still equal its input.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun everyKindSurvivesARoundTripUnderItsStoredType() {
        // Keys are the type names expected in the written JSON. The blocks set fields beyond the
        // required ones, so a field lost in either direction breaks equality.
        val blocks = mapOf(
            "text" to TextBlock("1", "Hello", inlineSpans = listOf(InlineSpan(0, 5, bold = true)), textAlignment = TextAlignment.CENTER),
            "heading" to HeadingBlock("2", "Title", level = 2),
            "bulleted_list" to BulletedListBlock("3", "item", indentationLevel = 1),
            "numbered_list" to NumberedListBlock("4", "item", number = 3),
            "checkbox" to CheckboxBlock(
                "5", "Call", isChecked = true, reminderTimestamp = 1_700_000_000_000, allDay = AllDaySpan(2),
                recurrenceRule = RecurrenceRule(RecurrenceFrequency.WEEKLY, 2, setOf(DayOfWeek.MONDAY)),
                categoryId = "work", durationMinutes = 45, description = "about", url = "https://a.b",
                personNoteIds = listOf("p1"),
            ),
            "toggle" to ToggleBlock("6", "more", isExpanded = false),
            "quote" to QuoteBlock("7", "said"),
            "code" to CodeBlock("8", "val x = 1", language = "kotlin"),
            "callout" to CalloutBlock("9", "careful", calloutType = CalloutType.WARNING, isFoldable = true),
            "solid_divider" to SolidDividerBlock("10"),
            "three_dot_divider" to ThreeDotDividerBlock("11"),
            "image" to ImageBlock("12", localFilePath = "a.png", sourceUrl = "https://a.b/a.png"),
            "document" to DocumentBlock("13", "b.pdf", "Report.pdf", "application/pdf", "2 MB"),
            "bookmark" to BookmarkBlock("14", "https://a.b", "A", "desc", "https://a.b/i.png"),
            "voice" to VoiceBlock("15", "v.m4a", duration = 12),
            "table" to TableBlock("16", rows = listOf(listOf("a", "b")), cellStyles = mapOf("0:1" to TableCellStyle(alignment = TextAlignment.RIGHT))),
            "linked_note" to LinkedNoteBlock("17", "n1", showCoverImage = true),
            "canvas" to CanvasBlock("18", "c1"),
            "credentials" to CredentialsBlock("19", "Mail", fields = listOf(CredentialField("f", CredentialFieldKind.USERNAME, "User", "me"))),
            "movie" to MovieBlock("20", MovieDetails(550, MovieKind.MOVIE, "Fight Club", releaseDate = LocalDate(1999, 10, 15)), WatchStatus.WATCHED, 8),
            "watchlist" to WatchlistBlock("21", "w1", "Films", views = listOf(WatchlistViewSettings("v", "List", WatchlistView.LIST))),
            "person_detail" to PersonDetailBlock("22", PersonDetailKind.PHONE, "Work", "123"),
            "property" to PropertyBlock("23", propertyType = PropertyType.DATE, date = LocalDate(2024, 1, 5), isPinned = true),
            "database" to DatabaseBlock("24", "db1", title = "Tasks", columns = listOf(DatabaseColumnTarget.Property(PropertyType.STATUS))),
        )
        blocks.forEach { (type, block) ->
            val encoded = json.encodeToString(NoteBlockSerializer, block)
            // The written type must match the map key, since stored data picks the kind by that
            // name when it is read back.
            assertEquals(JsonPrimitive(type), json.parseToJsonElement(encoded).jsonObject["type"])
            assertEquals(block, json.decodeFromString(NoteBlockSerializer, encoded))
        }
    }

    @Test
    fun anUnknownTypeReadsAsUnknownBlockAndWritesBackItsJson() {
        // No known kind matches sketch, and its strokes field exists only in this stored JSON.
        val stored = """{"type":"sketch","id":"s1","strokes":[1,2],"isDeleted":false,"updatedAt":5}"""
        val block = json.decodeFromString(NoteBlockSerializer, stored)
        assertIs<UnknownBlock>(block)
        assertEquals("s1", block.id)
        // markDeleted must change only the deleted flag: the written object still carries the
        // stored strokes and type, now with isDeleted true.
        val written = json.parseToJsonElement(json.encodeToString(NoteBlockSerializer, block.markDeleted())).jsonObject
        assertEquals(json.parseToJsonElement("[1,2]"), written["strokes"])
        assertEquals(JsonPrimitive("sketch"), written["type"])
        assertEquals(JsonPrimitive(true), written["isDeleted"])
    }
}
