package com.fendato.di

import com.fendato.domain.ai.DisableAiFeaturesUseCase
import com.fendato.domain.ai.NoteIndexer
import com.fendato.domain.ai.ReindexAllNotesUseCase
import com.fendato.domain.ai.chat.ChatSessionRepository
import com.fendato.domain.ai.models.ModelDownloadManager
import com.fendato.domain.canvas.CanvasToolSettingsStore
import com.fendato.domain.canvas.CanvasViewPositionStore
import com.fendato.domain.cover.DeviceCoverPositionStore
import com.fendato.domain.repository.BookmarkCategoryOrderStore
import com.fendato.domain.repository.FavoriteNoteOrderStore
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.presentation.shared.editor.blockViews.property.PropertyTagColorStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.qualifier.named
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * Every definition here is a single without createdAtStart, so each instance is built on its first
 * request and then shared.
 */
val sharedModule = module {

    // ── Application scope ──────────────────────────────────────────────────
    // Single app-lifetime CoroutineScope for non-ViewModel background work.
    // SupervisorJob so a child failure doesn't cancel siblings.
    single(named("AppScope")) {
        // Only get(named("AppScope")) resolves this; an unqualified CoroutineScope lookup does not
        // match it.
        CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }

    // ── PropertyTagColorStore ──────────────────────────────────────────────
    // Cross-platform single backed by NoteRepository, running its work on the
    // app scope.
    single {
        PropertyTagColorStore(
            repository = get(),
            appScope = get(named("AppScope")),
        )
    }

    // ── Spaces ──────────────────────────────────────────────────────────────
    // ActiveSpaceStore is process-lived — keep it a single so every consumer
    // sees the same active space.
    single { ActiveSpaceStore(get()) }
    single { SpaceRepository(get(), get()) }

    // ── AI subsystem ────────────────────────────────────────────────────────
    // The first dependency is injected lazily and only resolved on first use.
    single { NoteIndexer(inject(), get()) }
    single {
        DisableAiFeaturesUseCase(
            settingsManager = get(),
            aiSettingsRepository = get(),
            noteIndexer = get(),
            modelDownloadManager = get(),
        )
    }
    // Takes no dependencies; one instance is shared by all consumers.
    single { ModelDownloadManager() }

    // ── Bookmark category order store ─────────────────────────────────────
    // Backed by SettingsManager + ActiveSpaceStore, like FavoriteNoteOrderStore.
    single { BookmarkCategoryOrderStore(get(), get()) }

    single { CanvasViewPositionStore(get()) }

    // Per-device canvas tool prefs, persisted via SettingsManager.
    single { CanvasToolSettingsStore(get()) }

    // ── Device-local table layout ──────────────────────────────────────────
    // Persisted via SettingsManager.
    single<DeviceTableLayoutStore> { DeviceTableLayoutStore(get()) }

    single { DeviceCoverPositionStore(get()) }

    single { FavoriteNoteOrderStore(get(), get()) }

    single { ReindexAllNotesUseCase(get()) }
    // ── Notes core (factory functions in SharedModule.kt) ───────────────────
    single { createNoteRepository(this, it) }
    single { createPeopleRepository(this, it) }
    single { createContactImporter(this, it) }
    single { createBirthdaysCategoryKeeper(this, it) }
    single { createBirthdayReminderScheduler(this, it) }
    single { createCanvasRepository(this, it) }
    single { createDefaultTemplateSeeder(this, it) }
    single { createSampleNotesSeeder(this, it) }

    // ── Cleaners, media and AI (SharedModule.2.kt) ──────────────────────────
    single { reminderRescheduler() }
    single { mediaReferenceIndex() }
    single { localMediaGarbageCollector() }
    single { embeddedCanvasCleaner() }
    single { watchlistCleaner() }
    single { databaseRowCleaner() }
    single { repeatingTemplateRowCreator() }
    single { aiSettingsRepository() }
    single { noteToolCallEvents() }
    single { noteToolExecutor() }
    single { externalAiEngine() }
    single { chatSessionRepository() }

    // ── Screens (SharedModule.4.kt) ─────────────────────────────────────────
    viewModel { createShareViewModel(this, it) }
    viewModel { createNoteEditorViewModel(this, it) }
    viewModel { createDailyEditorViewModel(this, it) }
    single { createReminderTargetResolver(this, it) }
    viewModel { createCanvasViewModel(this, it) }
    viewModel { createTrashViewModel(this, it) }
    viewModel { createSearchViewModel(this, it) }
    viewModel { createSpaceViewModel(this, it) }
    single { createWebImageFetcher(this, it) }
    single { createMovieTitleSource(this, it) }

    // ── Import, calendar, people, self-host (SharedModule.5.kt) ─────────────
    single { createFendatoBackupImporter(it) }
    single { createMarkdownNotesImporter(it) }
    viewModel { createFendatoImportViewModel(it) }
    viewModel { createImportViewModel(it) }
    viewModel { createCalendarViewModel(it) }
    viewModel { createPeopleViewModel(it) }
    viewModel { createPersonViewModel(it) }
    single { createTaskExtractor(it) }
    single { createSyncPairingState(it) }
    single { createSelfHostConnectionState(it) }
    single { createWebDavSyncClient(it) }

    // ── Cloud sync (SharedModule.7.kt, SharedModuleKt.2.kt) ─────────────────
    single { createCloudListSync(this, it) }
    single { createCloudChatSync(this, it) }
    single { createCloudMediaFileTransfer(this, it) }
    single { createCloudMediaSync(this, it) }
    single { createCloudLocalChanges(this, it) }
    single { createCloudDailyNoteIds(this, it) }
    single { createCloudMediaCrypto(this, it) }
    single { createCloudRecoveryWords(this, it) }
    single { createCloudApiClient(this, it) }
    single { createCloudBlobTransfer(this, it) }
    single { createCloudAccountRepository(this, it) }
    single { createCloudNoteSync(this, it) }
}
