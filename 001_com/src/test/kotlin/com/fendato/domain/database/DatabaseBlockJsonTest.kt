/*
 * Encodes a DatabaseBlock with most of its settings filled through NoteBlockSerializer, decodes it
 * back and expects an equal block. A setting that is dropped or renamed on either side fails the
 * test. Per-column maps are keyed by column key strings such as the custom property's key. Cell
 * styles use a key that joins a row part and that column key.
 */
package com.fendato.domain.database

import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseCalculation
import com.fendato.domain.model.DatabaseCellStyle
import com.fendato.domain.model.DatabaseColorRule
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.DatabaseCustomProperty
import com.fendato.domain.model.DatabaseFilter
import com.fendato.domain.model.DatabaseFilterCondition
import com.fendato.domain.model.DatabaseNumberFormat
import com.fendato.domain.model.DatabaseNumberStyle
import com.fendato.domain.model.DatabaseRepeatFrequency
import com.fendato.domain.model.DatabaseSort
import com.fendato.domain.model.DatabaseTemplateRepeat
import com.fendato.domain.model.DatabaseView
import com.fendato.domain.model.DatabaseViewType
import com.fendato.domain.model.NoteBlockSerializer
import com.fendato.domain.model.PropertyType
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.model.TextAlignment
import kotlinx.datetime.LocalDate
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals

class DatabaseBlockJsonTest {
    @Test
    fun databaseBlockWithItsSettingsSurvivesARoundTrip() {
        // The same custom-property target is used both as a column and inside the color rule's
        // filter, so both references must decode to equal values.
        val custom = DatabaseColumnTarget.CustomProperty("p1")
        val block = DatabaseBlock(
            id = "b",
            databaseId = "db",
            title = "Tasks",
            columns = listOf(DatabaseColumnTarget.Property(PropertyType.STATUS), custom),
            customProperties = listOf(DatabaseCustomProperty("p1", "Cost", PropertyValueType.NUMBER)),
            calculations = mapOf("custom:p1" to DatabaseCalculation.SUM),
            numberFormats = mapOf("custom:p1" to DatabaseNumberFormat(DatabaseNumberStyle.EURO)),
            colorRules = listOf(DatabaseColorRule("r", DatabaseFilter("f", custom, DatabaseFilterCondition.IS_EMPTY), backgroundColorName = "red")),
            repeatingTemplates = mapOf("t" to DatabaseTemplateRepeat(DatabaseRepeatFrequency.WEEKLY, LocalDate(2025, 1, 6), listOf(1))),
            views = listOf(DatabaseView("v", "Board", DatabaseViewType.BOARD, sorts = listOf(DatabaseSort(DatabaseColumnTarget.NotesTitle, true)))),
            cellStyles = mapOf("row/custom:p1" to DatabaseCellStyle(alignment = TextAlignment.RIGHT)),
        )
        // Unknown keys are skipped on decode, but the result must equal the original, so every key
        // that is written still has to be read back.
        val json = Json { ignoreUnknownKeys = true }

        assertEquals(block, json.decodeFromString(NoteBlockSerializer, json.encodeToString(NoteBlockSerializer, block)))
    }
}
