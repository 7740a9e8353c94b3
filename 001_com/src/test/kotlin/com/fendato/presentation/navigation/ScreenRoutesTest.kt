/*
 * Checks the Screen route builders against the patterns Navigation matches them to. Each pattern
 * and each built route are placed under a fixed deep-link base, and the arguments Navigation
 * extracts are read back.
 */
package com.fendato.presentation.navigation

import androidx.navigation.NavDeepLink
import androidx.navigation.NavUri
import androidx.savedstate.read
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

class ScreenRoutesTest {
    // Navigation matches a route against a destination's pattern as a deep link under this base.
    private fun argument(pattern: String, route: String, name: String): String? {
        val base = "android-app://androidx.navigation/"
        val args = NavDeepLink(base + pattern).getMatchingArguments(NavUri(base + route), emptyMap())
        // The test fails if the route does not match the pattern. An argument that is absent reads
        // as null.
        return assertNotNull(args, "$route does not match $pattern").read { if (contains(name)) getString(name) else null }
    }

    @Test
    fun noteRouteCarriesTheIdAndMarksANoteWithoutIdAsNew() {
        assertEquals("n-1", argument(Screen.Note.route, Screen.Note.createRoute("n-1"), "noteId"))
        assertEquals("false", argument(Screen.Note.route, Screen.Note.createRoute("n-1"), "isNew"))
        // A note route built without an id is marked as new.
        assertEquals("true", argument(Screen.Note.route, Screen.Note.createRoute(), "isNew"))
        assertEquals("true", argument(Screen.Note.route, Screen.Note.createRoute(openPeopleAfterSave = true), "openPeopleAfterSave"))
    }

    @Test
    fun prefilledChatTextSurvivesTheRoute() {
        // Ampersand, question mark, percent, slash, plus and hash all carry meaning in a URL, so
        // each must survive the encoding and matching unchanged.
        val text = "a & b? 50% / c+d #e"
        assertEquals(text, argument(Screen.AiChat.route, Screen.AiChat.createRoute(prefilledText = text), Screen.AiChat.PARAM_PREFILLED_TEXT))
    }

    @Test
    fun dailyRouteWithADateStartsWithThePlainDailyRoute() {
        val dated = Screen.Daily.createRoute("2026-03-04")
        // A dated route must begin with the plain route, and the date follows after it.
        assertTrue(dated.startsWith(Screen.Daily.createRoute()))
        assertEquals("2026-03-04", argument(Screen.Daily.route, dated, "date"))
    }
}
