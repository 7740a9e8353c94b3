/*
 * Composes DesktopNavigationWrapper on the program's own Koin graph, with the fendato.dataDir
 * property pointed at a temp folder before startKoin runs. A ViewModelStore owned by the test is
 * handed to the composition through LocalViewModelStoreOwner, so view models from koinViewModel
 * live there and teardown can cancel their work. KoinIsolatedContext binds the composition to this
 * Koin app. The test sets the sidebar to its narrowest width, then clicks the Settings button and
 * waits for the settings page.
 */
package com.fendato.presentation

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.AppDatabase
import com.fendato.di.desktopModule
import com.fendato.di.sharedModule
import com.fendato.presentation.desktop.MIN_PANEL_WIDTH
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.koin.compose.KoinIsolatedContext
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named

/** The desktop main screen as the program composes it, on the program's Koin graph and a fresh data folder. */
@OptIn(ExperimentalTestApi::class)
class DesktopNavigationWrapperTest {
    private val dir = Files.createTempDirectory("fendato_navigation_wrapper_").toFile()
    /**
     * setProperty returns the old value or null, which closeAndDelete restores.
     */
    private val previousDataDir = System.setProperty("fendato.dataDir", dir.absolutePath)
    private val app = startKoin { modules(sharedModule, desktopModule) }
    private val koin = app.koin
    /**
     * Owned by the test so that teardown can reach every view model the screen created.
     */
    private val viewModels = ViewModelStore()

    @AfterTest
    fun closeAndDelete() {
        // The view models' work, cancelled by clear, and the app's end before the database closes.
        val work = viewModels.keys().map { viewModels[it]!!.viewModelScope.coroutineContext.job } + koin.get<CoroutineScope>(named("AppScope")).coroutineContext.job
        viewModels.clear()
        // cancelAndJoin waits until each job has ended, so nothing still uses the database when it
        // closes below.
        runBlocking { work.forEach { it.cancelAndJoin() } }
        koin.get<AppDatabase>().close()
        // Stops Koin only after the database taken from it is closed.
        stopKoin()
        if (previousDataDir == null) System.clearProperty("fendato.dataDir") else System.setProperty("fendato.dataDir", previousDataDir)
        dir.deleteRecursively()
    }

    @Test
    fun theSidebarAtItsNarrowestStillShowsTheSettingsButton() = runComposeUiTest {
        // Both are saved before setContent, so the screen starts with the narrowest sidebar and on
        // home.
        koin.get<SettingsManager>().run { saveDesktopSidebarWidth(MIN_PANEL_WIDTH); saveStartOnHomeEnabled(true) }
        setContent {
            KoinIsolatedContext(app) {
                // An anonymous owner that hands out the test's store.
                CompositionLocalProvider(LocalViewModelStoreOwner provides object : ViewModelStoreOwner { override val viewModelStore = viewModels }) {
                    DesktopNavigationWrapper(
                        isSidebarVisible = true, onTakePhoto = {}, onPickImage = {}, onPickDocument = {}, onOpenFile = { _, _ -> },
                        onExportMarkdown = {}, onExportPdf = { _, _, _ -> }, onExportBackup = {}, onRequestBackupFolder = {},
                        toggleSidebar = {}, isSelectionActive = false, onSelectionActiveChange = {},
                        showAiChatOverlay = mutableStateOf(false), onOpenAiChat = {}, onDismissAiChat = {},
                        ragViewModel = koinViewModel(), isUpdatePeekDue = false,
                    )
                }
            }
        }
        // Fails unless the Settings button is found by its content description and shown at the
        // narrowest width.
        onNodeWithContentDescription("Settings").assertIsDisplayed().performClick()
        // The settings page opens in the pane beside the sidebar, under its "Settings" header.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasTextExactly("Settings")).fetchSemanticsNodes().isNotEmpty() }
    }
}
