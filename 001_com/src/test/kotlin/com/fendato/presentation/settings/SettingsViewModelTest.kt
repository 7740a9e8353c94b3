/*
 * Tests the settings view model through a Koin graph built in the temporary directory. The graph
 * holds a settings file, AI settings backed by a secret store and a Room database, an in-memory
 * vector index, a model folder, and the use case that turns AI off. Persistence is checked by
 * opening a fresh SettingsManager on the same file. Koin is global, so stop tears it down after
 * each test and puts the default Locale back, because choosing a language changes what resources
 * resolve to.
 */
package com.fendato.presentation.settings

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.fendato.core.security.secrets.DesktopSecretStore
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.database.FendatoDatabase
import com.fendato.domain.ai.DisableAiFeaturesUseCase
import com.fendato.domain.ai.HashedTextEmbedder
import com.fendato.domain.ai.NoteIndexer
import com.fendato.domain.ai.external.AiSettingsRepository
import com.fendato.domain.ai.external.AiSettingsRepositoryImpl
import com.fendato.domain.ai.external.ExternalAiProvider
import com.fendato.domain.ai.external.ExternalAiProviderConfig
import com.fendato.domain.ai.external.SecureAiKeyStorage
import com.fendato.domain.ai.models.EMBEDDING_MODEL_FILE
import com.fendato.domain.ai.models.ModelDownloadManager
import com.fendato.domain.util.language.AppLanguage
import com.fendato.presentation.settings.about.loadOpenSourceLibraries
import com.fendato.ui.theme.ColorThemePreference
import com.fendato.ui.theme.colorThemePreferenceNamed
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.import_markdown_imported_notes
import fendato.shared.generated.resources.search_notes
import java.nio.file.Files
import java.util.Locale
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.jetbrains.compose.resources.getPluralString
import org.jetbrains.compose.resources.getString
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class SettingsViewModelTest {
    private val dir = Files.createTempDirectory("fendato_settings_").toFile()
    /**
     * Captured before any test runs so stop can restore it after setAppLanguage has changed which
     * strings load.
     */
    private val startLocale = Locale.getDefault()
    /**
     * startKoin registers a global application and a second start fails while one is running, so
     * stop must call stopKoin after each test.
     */
    private val koin = startKoin {
        modules(module {
            single { SettingsManager(dir.resolve("settings.properties")) }
            single<AiSettingsRepository> {
                AiSettingsRepositoryImpl(
                    get(),
                    SecureAiKeyStorage(DesktopSecretStore(dir)),
                    getRoomDatabase(getDatabaseBuilder(dir.resolve("app.db").path)).selfHostDeletedApiConfigDao(),
                )
            }
            single {
                // Each in-memory JDBC SQLite driver is its own empty database, so the schema is
                // created on it before the queries are used.
                val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY).also { FendatoDatabase.Schema.create(it) }
                NoteIndexer(lazy { HashedTextEmbedder() }, FendatoDatabase(driver).vectorStoreQueries)
            }
            single { ModelDownloadManager(dir.resolve("models")) }
            single { DisableAiFeaturesUseCase(get(), get(), get(), get()) }
            // factory makes a new view model on each get, but they share the singles above, so
            // state read from a second instance reflects what the first one changed.
            factory { SettingsViewModel(get(), get()) }
        })
    }.koin

    @AfterTest
    fun stop() {
        stopKoin()
        Locale.setDefault(startLocale)
        dir.deleteRecursively()
    }

    @Test
    fun themeAndFontChoicesAreKeptAfterARestart() {
        val viewModel = koin.get<SettingsViewModel>()
        viewModel.setThemePreference("DARK")
        viewModel.setColorThemePreference(ColorThemePreference.NORD.name)
        viewModel.setFontStylePreference("LORA")

        // What the window's theme reads, from a fresh start on the same file.
        val restarted = SettingsManager(dir.resolve("settings.properties"))
        assertEquals("DARK", restarted.themePreferenceFlow.value)
        assertEquals(ColorThemePreference.NORD, colorThemePreferenceNamed(restarted.colorThemePreference))
        assertEquals("LORA", restarted.fontStylePreferenceFlow.value)
    }

    @Test
    fun chosenLanguageIsAppliedAndSaved() = runBlocking {
        koin.get<SettingsViewModel>().setAppLanguage(AppLanguage.RUSSIAN)

        // Read back from the file as the language tag.
        assertEquals("ru", SettingsManager(dir.resolve("settings.properties")).appLanguageTag)
        // A new view model from the factory still reports Russian, so the choice is read from the
        // shared settings.
        assertEquals(AppLanguage.RUSSIAN, koin.get<SettingsViewModel>().chosenLanguage.value)
        // The sidebar's label and a plural in Russian's own forms ("few" for 3, "many" for 5).
        assertEquals("Заметки", getString(Res.string.search_notes))
        assertEquals("Импортировано 3 заметки", getPluralString(Res.plurals.import_markdown_imported_notes, 3, 3))
        assertEquals("Импортировано 5 заметок", getPluralString(Res.plurals.import_markdown_imported_notes, 5, 5))
    }

    @Test
    fun turningAiOffClearsKeysAndTheNoteIndex() = runBlocking {
        val aiSettings = koin.get<AiSettingsRepository>()
        val indexer = koin.get<NoteIndexer>()
        // Seeds a provider key, an indexed note and a model file, so that each of the three
        // clear-ups can be observed afterwards.
        aiSettings.saveProviderConfig(ExternalAiProvider.OPENAI, ExternalAiProviderConfig("key", "model", null))
        indexer.indexNote("n1", "s1", "Trip", "Lisbon in May")
        // apply creates the models folder and writes a one-character file at the path the download
        // manager uses for the embedding model.
        val indexModel = koin.get<ModelDownloadManager>().modelFile(EMBEDDING_MODEL_FILE).apply { parentFile.mkdirs(); writeText("m") }

        koin.get<SettingsViewModel>().setAiFeaturesEnabled(false)

        // Turning AI off finishes in the background, so this polls until both the index entry and
        // the model file are gone.
        withTimeout(10_000) { while (indexer.hasIndexedNotes(listOf("s1")) || indexModel.exists()) delay(20) }
        assertTrue(koin.get<SettingsManager>().isAiFeaturesDisabled())
        assertNull(aiSettings.getProviderConfig(ExternalAiProvider.OPENAI))
    }

    @Test
    fun licenceListLoadsFromTheBundledFile() = runBlocking {
        // single throws unless exactly one bundled entry has this id.
        val koinCore = loadOpenSourceLibraries().single { it.uniqueId == "io.insert-koin:koin-core-jvm" }
        assertEquals(setOf("Apache-2.0"), koinCore.licenses.map { it.spdxId }.toSet())
    }
}
