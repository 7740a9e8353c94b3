/*
 * Boots the real Koin graph the way the program does and checks that every definition resolves. It
 * also checks that sample notes are seeded once on a first start. Each test gets its own temporary
 * data directory through fendato.dataDir. Cleanup runs in a fixed order: cancel the view model and
 * app coroutines, close the database, stop Koin, then restore the property and delete the
 * directory.
 */
package com.fendato.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.data.local.room.AppDatabase
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.domain.cloud.sync.CloudSyncScheduler
import com.fendato.domain.media.LocalMediaGarbageCollector
import com.fendato.domain.people.BirthdaysCategoryKeeper
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.sample.SampleNotesSeeder
import com.fendato.domain.selfhost.sync.ForegroundSyncPoller
import com.fendato.domain.selfhost.sync.SelfHostSyncScheduler
import com.fendato.domain.sync.LanSyncServerController
import com.fendato.domain.update.AppUpdateController
import com.fendato.domain.util.task.TaskExtractor
import com.fendato.presentation.home.HomeViewModel
import com.fendato.presentation.settings.importer.FendatoImportViewModel
import com.fendato.presentation.settings.importer.ImportViewModel
import com.fendato.presentation.share.ShareViewModel
import com.fendato.presentation.space.SpaceViewModel
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class KoinGraphTest {
    private val dir = Files.createTempDirectory("fendato_koin_").toFile()
    /**
     * setProperty returns the earlier value, or null if there was none, and closeAndDelete
     * restores it from here.
     */
    private val previousDataDir = System.setProperty("fendato.dataDir", dir.absolutePath)
    // Started as the program starts it: some classes read the global Koin, not their constructor.
    private val koin = startKoin { modules(sharedModule, desktopModule) }.koin

    /** What the tests resolved: their view models, and the app scope, stop before the database closes. */
    private val resolved = mutableListOf<Any>()

    @AfterTest
    fun closeAndDelete() {
        // cancelAndJoin waits for each job to finish, so no coroutine is still running when the
        // database closes.
        runBlocking {
            (resolved.filterIsInstance<ViewModel>().map { it.viewModelScope.coroutineContext.job } +
                koin.get<CoroutineScope>(named("AppScope")).coroutineContext.job).forEach { it.cancelAndJoin() }
        }
        // Koin is stopped after the database closes; the next test's startKoin needs the global
        // context to be stopped first.
        koin.get<AppDatabase>().close()
        stopKoin()
        if (previousDataDir == null) System.clearProperty("fendato.dataDir") else System.setProperty("fendato.dataDir", previousDataDir)
        dir.deleteRecursively()
    }

    /**
     * Needed for instanceRegistry. The test walks each distinct bean definition, resolves it by
     * primary type and qualifier with "person-1" as a parameter, and records any failure as "Type:
     * message" instead of stopping at the first one.
     */
    @OptIn(KoinInternalApi::class)
    @Test
    fun everyDefinitionOfTheProgramsModulesResolves() {
        // The one parameter any definition takes is the person view model's note id.
        val unresolved = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct().mapNotNull { definition ->
            runCatching { resolved += koin.get<Any>(definition.primaryType, definition.qualifier) { parametersOf("person-1") } }
                .exceptionOrNull()?.let { "${definition.primaryType.simpleName}: ${it.message}" }
        }
        // Comparing with an empty list reports every failing definition at once, in the assertion
        // message.
        assertEquals(emptyList(), unresolved)
        // What startup code and screens ask for by name, which no other definition needs.
        listOf(
            AppUpdateController::class, LanSyncServerController::class, CloudSyncScheduler::class,
            SelfHostSyncScheduler::class, ForegroundSyncPoller::class, LocalMediaGarbageCollector::class,
            BirthdaysCategoryKeeper::class, SampleNotesSeeder::class, HomeViewModel::class, ImportViewModel::class,
            FendatoImportViewModel::class, ShareViewModel::class, SpaceViewModel::class, TaskExtractor::class,
        ).forEach { resolved += koin.get<Any>(it) }
    }

    @Test
    fun firstStartSeedsTheSampleNotesOnce() = runBlocking {
        // seedIfFirstStart is called twice; the second call must add nothing.
        val seeder = koin.get<SampleNotesSeeder>()
        val notes = koin.get<NoteRepository>()
        seeder.seedIfFirstStart()
        seeder.seedIfFirstStart()

        val seeded = notes.getAllNotes().first()
        assertEquals(setOf(NoteKind.CANVAS, NoteKind.NOTE), seeded.map { it.kind }.toSet())
        // Exactly one canvas and one note after both calls, and the note is a favourite.
        assertEquals(2, seeded.size)
        assertTrue(seeded.single { it.kind == NoteKind.NOTE }.isFavorite)
    }
}
