/*
 * Checks two People picker behaviours. The first builds the program's Koin graph with the real
 * modules, over a temporary data directory, and swaps in a PeopleRepository whose createPerson
 * throws. It renders rememberPersonCreator in that graph and expects the failure to become a toast
 * on the shared DesktopToastBus instead of an exception. The second runs PeoplePicker alone with
 * two options and checks which one Enter links. The fields set the data directory property before
 * startKoin runs, and teardown closes the database before stopping Koin, then restores the
 * property and deletes the directory.
 */
package com.fendato.presentation.shared.components

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.use
import com.fendato.data.local.room.AppDatabase
import com.fendato.di.createPeopleRepository
import com.fendato.di.desktopModule
import com.fendato.di.sharedModule
import com.fendato.domain.people.PeopleRepository
import com.fendato.presentation.desktop.DesktopToastBus
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.components_people_create_failed
import java.io.IOException
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.jetbrains.compose.resources.getString
import org.koin.compose.KoinIsolatedContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/** The People picker's "Create" ([rememberPersonCreator]) as the program's Koin modules build it. */
class PeoplePickerCreateTest {
    private val dir = Files.createTempDirectory("fendato_people_picker_").toFile()
    /**
     * System.setProperty returns the earlier value, or null if there was none, so teardown can put
     * back exactly what was there.
     */
    private val previousDataDir = System.setProperty("fendato.dataDir", dir.absolutePath)
    // The program's graph with a PeopleRepository whose write fails, as a full disk would make it.
    private val app = startKoin {
        modules(sharedModule, desktopModule, module {
            single<PeopleRepository> {
                // Every PeopleRepository member except createPerson forwards to the repository
                // that createPeopleRepository builds from this scope and its parameters.
                object : PeopleRepository by createPeopleRepository(this, it) {
                    override suspend fun createPerson(name: String): String = throw IOException("disk full")
                }
            }
        })
    }
    private val koin = app.koin

    @AfterTest
    fun closeAndDelete() {
        // The database is fetched while the graph is still running, so its file is closed before
        // the directory is deleted.
        koin.get<AppDatabase>().close()
        stopKoin()
        // clearProperty is needed when there was no earlier value, because System.setProperty
        // rejects a null value.
        if (previousDataDir == null) System.clearProperty("fendato.dataDir") else System.setProperty("fendato.dataDir", previousDataDir)
        dir.deleteRecursively()
    }

    @Test
    fun aFailedCreateShowsItsMessageInsteadOfEscaping() = runBlocking {
        // DesktopToastBus is a shared object, so the test waits for a change from the current
        // toast rather than for any toast at all.
        val before = DesktopToastBus.currentToast.value
        // The lambda is assigned during composition, and scene.render() runs that composition
        // before create is called.
        lateinit var create: (String, (String) -> Unit) -> Unit
        ImageComposeScene(100, 100) { KoinIsolatedContext(app) { create = rememberPersonCreator() } }.use { scene ->
            scene.render()
            create("Aino") {}
            // first suspends until a toast different from the captured one arrives, and
            // withTimeout fails the test after five seconds.
            val toast = withTimeout(5_000) { DesktopToastBus.currentToast.first { it != before } }
            assertEquals(getString(Res.string.components_people_create_failed), toast?.message)
        }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun submittingAnExactNameLinksThatPersonNotALongerNameListedFirst() = runComposeUiTest {
        var linked: List<String>? = null
        // The longer name is listed first, and the typed text matches the start of both names.
        val people = listOf(PersonOption("annabel", "Annabel"), PersonOption("ann", "Ann"))
        setContent { PeoplePicker(emptyList(), people, { linked = it }, {}, {}) }
        onNode(hasSetTextAction()).performTextInput("ann")
        onNode(hasSetTextAction()).performKeyInput { pressKey(Key.Enter) }
        assertEquals(listOf("ann"), linked)
    }
}
