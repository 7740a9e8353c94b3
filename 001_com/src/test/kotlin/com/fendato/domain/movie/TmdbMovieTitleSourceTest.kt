/*
 * Runs TmdbMovieTitleSource over HTTP against a Python server script started fresh for each test
 * on a free local port. The single test walks the calls in the order a caller would: search,
 * details of the found title, episodes of one season, then a person from its cast. It ends with an
 * empty query and an unknown id.
 */
package com.fendato.domain.movie

import com.fendato.domain.model.MovieKind
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** The title source against the title-service stand-in in stubs/movie-server. */
class TmdbMovieTitleSourceTest {
    private lateinit var stub: Process
    private lateinit var source: TmdbMovieTitleSource

    @BeforeTest
    fun startStub() {
        // Binding port 0 lets the system choose a free port; the socket is closed at once so the
        // script can bind it.
        val port = ServerSocket(0).use { it.localPort }
        // Finds the script whether the tests run from the module directory or from the one above
        // it.
        val script = File("../stubs/movie-server/server.py").takeIf { it.exists() }
            ?: File("stubs/movie-server/server.py")
        stub = ProcessBuilder("python3", script.path, port.toString()).redirectErrorStream(true).start()
        // Blocks until the server writes its first line, before any request is sent; errors are
        // merged into this stream, so an error line also ends the wait.
        stub.inputStream.bufferedReader().readLine()
        // The base URL is given as a lambda that the source calls.
        source = TmdbMovieTitleSource { "http://127.0.0.1:$port" }
    }

    @AfterTest
    fun stopStub() {
        stub.destroy()
    }

    @Test
    fun findsATitleAndLoadsItsDetailsSeasonsAndPeople() = runBlocking {
        // The query is padded with spaces and still finds exactly one title.
        val found = source.search("  moth ")
        assertEquals(listOf("The Moth Academy"), found.map { it.title })
        val show = found.single()
        assertEquals(MovieKind.SHOW, show.kind)

        val details = source.loadDetails(show.tmdbId, show.kind)!!
        assertEquals("2022 - Present", details.yearText)
        assertEquals("TV-14", details.ageRating)
        assertEquals(listOf(1, 2), details.seasons.map { it.number })
        assertEquals(4, source.loadSeasonEpisodes(show.tmdbId, 2)!!.size)

        val person = source.loadPerson(details.cast.first().personId!!)!!
        assertTrue(person.roles.any { it.title == "The Moth Academy" && it.roleName == "Tomas" })

        // An empty query still returns a list of ten or more titles.
        assertTrue(source.search("").size >= 10)
        // An id the server does not know yields null, not an exception.
        assertNull(source.loadDetails(999, MovieKind.MOVIE))
    }
}
