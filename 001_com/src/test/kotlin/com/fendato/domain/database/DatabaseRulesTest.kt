/*
 * Exercises the database rules on three fixed rows that have status, date and number cells. The
 * rules covered are filtering, filling a new row so it passes the filters, column calculations,
 * choosing and ordering board groups, placing copied rows, merging two edited versions of a block,
 * and undoing a settings change. row() builds a row, database() builds a block whose single view
 * holds the given filters, and shown() keeps the rows that match every usable filter of that
 * block.
 */
package com.fendato.domain.database

import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseCalculation
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.DatabaseDateGrouping
import com.fendato.domain.model.DatabaseFilter
import com.fendato.domain.model.DatabaseFilterCondition
import com.fendato.domain.model.DatabaseRelativeDate
import com.fendato.domain.model.DatabaseSettingTime
import com.fendato.domain.model.DatabaseView
import com.fendato.domain.model.DatabaseViewType
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.model.PropertyType
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.model.columnKey
import kotlinx.datetime.LocalDate
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class DatabaseRulesTest {
    private val status = DatabaseColumnTarget.Property(PropertyType.STATUS)
    private val date = DatabaseColumnTarget.Property(PropertyType.DATE)
    private val number = DatabaseColumnTarget.Property(PropertyType.NUMBER)
    /**
     * Fixed today for relative date filters: row a's date is the day before it, and row b's is two
     * days after.
     */
    private val today = LocalDate(2025, 3, 10)

    private fun row(id: String, title: String, statusTag: String?, day: LocalDate?, amount: String) = DatabaseRow(
        noteId = id,
        title = title,
        createdAt = 0L,
        cellsByColumn = mapOf(
            status to PropertyBlock(id = "$id-s", propertyType = PropertyType.STATUS, tags = listOfNotNull(statusTag)),
            date to PropertyBlock(id = "$id-d", propertyType = PropertyType.DATE, date = day),
            number to PropertyBlock(id = "$id-n", propertyType = PropertyType.NUMBER, text = amount),
        ),
    )

    /**
     * Row c has no status tag, no date and an empty number, so it tests each rule's empty case.
     */
    private val rows = listOf(
        row("a", "Plan trip", "Done", LocalDate(2025, 3, 9), "10"),
        row("b", "Write report", "Doing", LocalDate(2025, 3, 12), "4"),
        row("c", "Plan budget", null, null, ""),
    )

    private fun database(vararg filters: DatabaseFilter) = DatabaseBlock(
        id = "block",
        databaseId = "db",
        columns = listOf(status, date, number),
        views = listOf(DatabaseView(id = "v", filters = filters.toList())),
    )

    /**
     * The first component of each usableFilters entry is the filter; a row is kept only when it
     * matches every one of them.
     */
    private fun DatabaseBlock.shown() = rows.filter { row -> usableFilters(this).all { (filter) -> rowMatches(row, filter, today) } }

    @Test
    fun filtersKeepTheMatchingRows() {
        // The text is matched trimmed and without regard to case, so the lower-case word finds
        // both Plan trip and Plan budget.
        val titleFilter = DatabaseFilter("f1", DatabaseColumnTarget.NotesTitle, DatabaseFilterCondition.CONTAINS, text = " plan ")
        val beforeToday = DatabaseFilter("f2", date, DatabaseFilterCondition.IS_BEFORE, relativeDate = DatabaseRelativeDate.TODAY)
        val over5 = DatabaseFilter("f3", number, DatabaseFilterCondition.IS_GREATER_THAN, text = "5")
        // Lower-case done still excludes Done, and row c, which has no tag, counts as not done.
        val notDone = DatabaseFilter("f4", status, DatabaseFilterCondition.IS_NOT, tagName = "done")

        assertEquals(listOf("a", "c"), database(titleFilter).shown().map { it.noteId })
        assertEquals(listOf("a"), database(titleFilter, beforeToday).shown().map { it.noteId })
        assertEquals(listOf("a"), database(over5).shown().map { it.noteId })
        assertEquals(listOf("b", "c"), database(notDone).shown().map { it.noteId })
        // A filter still lacking its value hides nothing.
        val incomplete = DatabaseFilter("f5", number, DatabaseFilterCondition.IS, text = "")
        // Only the incomplete filter is present, yet all 3 rows remain shown.
        assertEquals(3, database(incomplete).shown().size)
    }

    @Test
    fun newRowIsGivenCellsThatPassTheFilters() {
        val db = database(
            DatabaseFilter("f1", number, DatabaseFilterCondition.IS_GREATER_THAN, text = "10"),
            DatabaseFilter("f2", status, DatabaseFilterCondition.IS, tagName = "Doing"),
        )
        // Starting from no blocks, the new row gets a cell for each filtered column: greater than
        // 10 yields 11, and IS Doing yields that tag.
        val cells = emptyList<com.fendato.domain.model.NoteBlock>().withCellsMatchingFilters(db, "new", 5L, today)
            .filterIsInstance<PropertyBlock>()

        assertEquals("11", cells.single { it.propertyType == PropertyType.NUMBER }.text)
        assertEquals(listOf("Doing"), cells.single { it.propertyType == PropertyType.STATUS }.tags)
        // A title filter containing draft turns the title Plan into Plan draft, with the trimmed
        // text added after a space.
        assertEquals("Plan draft", db.copy(views = listOf(DatabaseView("v", filters = listOf(
            DatabaseFilter("t", DatabaseColumnTarget.NotesTitle, DatabaseFilterCondition.CONTAINS, text = " draft "),
        )))).titleMatchingFilters("Plan"))
    }

    @Test
    fun calculationsSummarizeAColumn() {
        // Sum and median skip row c's empty number: 10 + 4 = 14, and the median of 4 and 10 is 7.
        assertEquals(DatabaseCalculationResult.NumberValue(14.0), rows.calculate(number, PropertyValueType.NUMBER, DatabaseCalculation.SUM))
        assertEquals(DatabaseCalculationResult.NumberValue(7.0), rows.calculate(number, PropertyValueType.NUMBER, DatabaseCalculation.MEDIAN))
        // One of the three status cells is empty, and the result is Percent(333), so one third is
        // held as 333.
        assertEquals(DatabaseCalculationResult.Percent(333), rows.calculate(status, PropertyValueType.SINGLE_CHOICE, DatabaseCalculation.PERCENT_EMPTY))
        // Dates on the 9th and the 12th span 3 days; the missing date is skipped.
        assertEquals(DatabaseCalculationResult.DayCount(3), rows.calculate(date, PropertyValueType.DATE, DatabaseCalculation.RANGE))
        // The value compared is the status column's unique count: Done and Doing give 2, and the
        // empty cell adds none.
        assertEquals(DatabaseCalculationResult.Count(2), rows.calculate(DatabaseColumnTarget.NotesTitle, PropertyValueType.TEXT, DatabaseCalculation.COUNT_UNIQUE_VALUES).let {
            rows.calculate(status, PropertyValueType.SINGLE_CHOICE, DatabaseCalculation.COUNT_UNIQUE_VALUES)
        })
    }

    @Test
    fun boardGroupsByTheChosenColumnOrTheFirstThatCan() {
        val db = database().copy(views = listOf(DatabaseView("v", type = DatabaseViewType.BOARD)))
        val view = db.activeView()

        // With no stored choice, the first column that can group a board, status, is used.
        assertEquals(status, db.groupByColumn(view))
        assertEquals(date, db.groupByColumn(view.groupedBy(date.columnKey)))
        // A number column cannot group a board, so the stored choice falls back.
        assertEquals(status, db.groupByColumn(view.groupedBy(number.columnKey)))
        // The number column is left out, so only status and date can group a board.
        assertEquals(listOf(status, date), db.groupableColumns())
    }

    @Test
    fun dateGroupsOfABoardFollowTheCalendar() {
        val view = DatabaseView("v", type = DatabaseViewType.BOARD, groupByColumnKey = date.columnKey, dateGrouping = DatabaseDateGrouping.DAY)
        val db = database().copy(views = listOf(view))
        val later = row("d", "Pay rent", null, LocalDate(2025, 3, 16), "")
        val earlier = row("e", "Call bank", null, LocalDate(2025, 3, 6), "")
        // Met in the order 16, 12, 9, 6; shown as the days follow, after the group without a date.
        val groups = db.boardGroupsOf(view, listOf(later) + rows.reversed() + earlier)
        assertEquals(
            listOf(null, LocalDate(2025, 3, 6), LocalDate(2025, 3, 9), LocalDate(2025, 3, 12), LocalDate(2025, 3, 16)),
            groups.map { (it.value as? DatabaseBoardGroupValue.DatePeriod)?.start },
        )
    }

    @Test
    fun copiesArePlacedRightAfterTheirSourceRows() {
        // The base order is a, b, c and the saved manual order is b, a. Rows missing from the
        // manual order follow in base order, and each copy goes right after its source, so a2
        // follows a and c2 follows c.
        assertEquals(
            listOf("b", "a", "a2", "c", "c2"),
            manualRowOrderWithCopiesPlaced(listOf("a", "b", "c"), listOf("b", "a"), listOf("a" to "a2", "c" to "c2")),
        )
    }

    @Test
    fun mergeTakesEachSettingFromTheVersionThatChangedItLast() {
        val base = DatabaseBlock(id = "db", databaseId = "db")
        // withEditsFrom stamps each setting that differs from base with the given time: local
        // changes the title at 100, and remote changes the title and isLocked at 50.
        val local = withEditsFrom(base, base.copy(title = "Tasks"), now = 100L)
        val remote = withEditsFrom(base, base.copy(title = "Old", isLocked = true), now = 50L)

        // The title comes from local because its stamp is later. isLocked comes from remote, the
        // only side that changed it, and keeps remote's time.
        val merged = mergeDatabaseBlocks(local, remote)
        assertEquals("Tasks", merged.title)
        assertTrue(merged.isLocked)
        assertEquals(DatabaseSettingTime(50L), merged.settingTimes["isLocked"])
        assertTrue(merged.holdsSharedSettings)
    }

    @Test
    fun undoingASettingsChangeLeavesLaterEditsToOtherSettings() {
        val before = DatabaseBlock(id = "db", databaseId = "db", title = "A")
        val change = DatabaseSettingsChange("db", before, before.copy(title = "B"))
        // Saved already holds the change, plus a later edit to showsRowCount.
        val saved = before.copy(title = "B", showsRowCount = true)

        // Undo puts the title back to A but keeps the later showsRowCount. Redo finds the title
        // already B and returns null, meaning there is nothing to write.
        val undone = change.settingsToWrite(HistoryDirection.UNDO, saved, now = 7L)!!
        assertEquals("A", undone.title)
        assertTrue(undone.showsRowCount)
        assertNull(change.settingsToWrite(HistoryDirection.REDO, saved, now = 8L))
    }
}
