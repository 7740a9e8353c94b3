/*
 * Checks that DatabaseMenuPages keeps its open pages as a stack, where push adds a page only once
 * and closeFrom removes a page along with every page pushed after it.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import kotlin.test.Test
import kotlin.test.assertEquals

class DatabaseMenuPagesTest {
    /**
     * Only the title state matters to these checks, and the page content is an empty composable.
     */
    private fun page(title: String) = DatabaseMenuPage(
        mutableStateOf(title),
        mutableStateOf<@Composable ColumnScope.((() -> Unit) -> Unit) -> Unit>({ _ -> }),
    )

    @Test
    fun closingAPageClosesThePagesOpenedFromIt() {
        val pages = DatabaseMenuPages()
        val groupCalculation = page("Group calculation")
        val column = page("Amount")
        pages.push(groupCalculation)
        pages.push(column)
        // A second click on an open page's entry keeps one copy.
        pages.push(groupCalculation)
        // The repeated push neither adds a second copy nor moves the page behind "Amount".
        assertEquals(listOf("Group calculation", "Amount"), pages.open.map { it.title.value })

        // "Amount" was pushed after "Group calculation", so both pages go.
        pages.closeFrom(groupCalculation)
        assertEquals(emptyList(), pages.open.toList())
        // Closing a page that is no longer open changes nothing.
        pages.push(column)
        pages.closeFrom(groupCalculation)
        assertEquals(listOf(column), pages.open.toList())
    }
}
