/*
 * Tests parseWindowButtonLayout on button-layout strings. Names before the colon become left
 * buttons and names after it right buttons; surrounding quotes and a trailing newline are
 * accepted, and names such as appmenu are skipped.
 */
package com.fendato.presentation.desktop.window

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class WindowButtonLayoutTest {
    @Test
    fun gnomeButtonLayoutSplitsAtTheColonAndSkipsOtherNames() {
        assertEquals(
            WindowButtonLayout(emptyList(), listOf(WindowButtonKind.Minimize, WindowButtonKind.Maximize, WindowButtonKind.Close)),
            parseWindowButtonLayout("'appmenu:minimize,maximize,close'\n"),
        )
        assertEquals(
            WindowButtonLayout(listOf(WindowButtonKind.Close, WindowButtonKind.Minimize), emptyList()),
            parseWindowButtonLayout("close,minimize:"),
        )
        // No known button, or no colon at all, gives null.
        assertNull(parseWindowButtonLayout("appmenu:"))
        assertNull(parseWindowButtonLayout("minimize,close"))
    }
}
