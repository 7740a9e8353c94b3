/*
 * Builds the Koin module that wires the app's shared graph: repositories, use cases, importers,
 * schedulers, a shared coroutine scope and the screen view models. Each definition's constructor
 * arguments are filled by get(), which looks up the registered definition for each parameter's
 * type. Most entries are single, so one instance is made on first request and then reused. Entries
 * marked factory give a new instance on every lookup. The view models are where this graph is
 * consumed.
 */
package com.fendato.di

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.ai.DisableAiFeaturesUseCase
import com.fendato.domain.backup.automatic.BackupRescheduler
import com.fendato.domain.database.DatabaseRowCleaner
import com.fendato.domain.database.RepeatingTemplateRowCreator
import com.fendato.domain.media.LocalMediaGarbageCollector
import com.fendato.domain.movie.WatchlistCleaner
import com.fendato.domain.reminders.ReminderScheduler
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.sample.SampleNotesSeeder
import com.fendato.domain.selfhost.sync.SelfHostSyncScheduler
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.template.DefaultTemplateSeeder
import com.fendato.presentation.home.HomeViewModel
import com.fendato.presentation.home.overview.bookmarks.BookmarksViewModel
import com.fendato.presentation.home.overview.documents.DocumentsViewModel
import com.fendato.presentation.home.overview.images.ImagesViewModel
import com.fendato.presentation.home.overview.tasks.TasksViewModel
import com.fendato.presentation.onboarding.OnboardingViewModel
import com.fendato.presentation.properties.PropertiesViewModel
import com.fendato.presentation.settings.SettingsViewModel
import com.fendato.presentation.voice.VoiceTaskViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.module.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

val sharedModule = module {
    // Each get() is resolved by the type of the matching constructor parameter, so argument order
    // must follow the constructor. A type with no definition in a loaded module makes Koin throw
    // when this definition is first resolved.
    single<NoteRepository> { NoteRepositoryImpl(get(), get()) }
    single { DefaultTemplateSeeder(get()) }
    single { SampleNotesSeeder(get()) }
    // bind lets the same singleton also be found as OrphanedFilCollector, so both lookups return
    // one shared collector.
    single { LocalMediaGarbageCollector(get(), get(), get(), get(), get()) } bind OrphanedFilCollector::class
    single { ReminderScheduler(get(), get()) }
    single { RepeatingTaskScheduler(get(), get()) }
    single { ImportErrorPublisher() }
    single { SpaceRepositoryImpl(get(), get(), get(), get(), get()) } bind SpaceRepository::class

    // Use cases
    single { ObserveTasksUseCase(get()) }
    single { ObserveImagesUseCase(get()) }
    single { InsertNoteUseCase(get()) }

    single { UpdateNoteUseCase(get()) }

    single { GetBookmarkSnapshotsUseCase(get()) }

    single { InsertTagsUseCase(get()) }

    single { DeleteNoteUseCase(get(), get(), get(), get()) }

    // Callers ask for the TraverseFoldersUseCase interface and receive this one implementation
    // through bind.
    single { TraverseFoldersUseCaseImpl(get()) } bind TraverseFoldersUseCase::class
    single { ObserveArchivedNotesUseCase(get()) }
    single { ExportNoteUseCase(get(), get()) }

    single { BackupManagerImpl(get(), get(), get(), get()) } bind BackupManager::class

    single { SettingsMigrationUseCase(get()) }
    single { SettingsManager(get()) }
    // The minimum length comes from a build-time constant, so it can only change by rebuilding.
    single {
        ValidateBackupEncryptionPassphraseUseCase(
            minLength = BuildKonfig.ENCRYPTION_MIN_PASSPHRASE_LEN
        )
    }
    single { VersionCatalogEmitter(get(), get(), get(), get(), get(), get()) }


    single { ImportExternalMediaUseCase(get()) }

    // Import layer
    single<ImportableNoteRepository> { NoteSpaceForwarder(get(), get()) }
    single { ObsidianImporter(get()) }
    single { NotionMarkdownImporter(get()) }
    // As a factory, every lookup builds a fresh use case. The explicit type arguments pick the
    // ImportableNoteRepository binding and the Notion markdown importer for those parameters.
    factory {
        ImportMarkdownUseCase(
            noteRepository = get<ImportableNoteRepository>(),
            importErrorPublisher = get(),
            markdownImporter = get<NotionMarkdownImporter>(),
            obsidianImporter = get()
        )
    }
    // Also a factory with named arguments. noteRepository and markdownImporter are pinned to the
    // same bindings used by the markdown import above.
    factory {
        ImportNotionUseCase(
            zipRootFinder = get(), zipEntrySelector = get(), markdownSource = get(),
            attachmentHtmlConverter = get(), databaseCsvImporter = get(),
            noteRepository = get<ImportableNoteRepository>(),
            importErrorPublisher = get(), markdownImporter = get<NotionMarkdownImporter>(),
            taskCsvImporter = get()
        )
    }
    single<DatabaseRowCleaner> { DatabaseRowCleaner(get()) }
    single<RepeatingTemplateRowCreator> { RepeatingTemplateRowCreator(get(), get()) }
    single<DatabaseSchemaBackfillRunner> { DatabaseSchemaBackfillRunner(get()) }
    single<WatchlistCleaner> { WatchlistCleaner(get()) }
    // Only MetadataClient is registered here, so consumers depend on the interface and receive
    // OmdbClient.
    single<MetadataClient> { OmdbClient(get(), get()) }

    // Core services
    single<ApplicationScopeProvider> { ApplicationScopeProvider(SupervisorJob() + Dispatchers.Default) }
    // Exposes the provider's scope under the AppScope qualifier, so every named lookup gets this
    // same singleton scope.
    single<CoroutineScope>(named("AppScope")) { get<ApplicationScopeProvider>().scope }
    single<SettingsManager> { SettingsManager(get(), get()) }
    single<IncrementalBackupScheduler> {
        IncrementalBackupScheduler(get(), get(), get())
    }
    single<ReadingStatePersistenceService> { ReadingStatePersistenceService(get()) }

    // Repositories
    single<TaskDatabaseRepository> {
        TaskDatabaseRepositoryImpl(get(), get(), get(), get(), get())
    }
    single<TimeTrackingRepository> { TimeTrackingRepositoryImpl(get()) }
    // As a factory, each consumer gets its own DatabaseWriteService instance.
    factory { DatabaseWriteService(get(), get(), get(), get(), get()) }

    // Fetchers, network policies, clipper API and movie use cases
    single { FetchArticleMetadataUseCase(get(), get(), get()) }
    single { DefaultNetworkPolicy(get()) } bind NetworkPolicy::class
    single { AiClipperApi(get(), get(), get()) }
    single<ClipperTopicEnricher> { DefaultClipperTopicEnricher(get(), get()) }
    factory { EnrichMovieTagsUseCase(get(), get(), get(), get()) }
    single<ReminderService> { ReminderService(get(), get(), get(), get()) }
    single<BackupRescheduler> { BackupRescheduler(get(), get(), get()) }
    single<SelfHostSyncScheduler> { SelfHostSyncScheduler(get(), get(), get(), get(), get(), get()) }
    single<DisableAiFeaturesUseCase> {
        // The lambda defers resolving AiScopeCleaner until DisableAiFeaturesUseCase calls it, so
        // building this singleton does not resolve the cleaner.
        DisableAiFeaturesUseCase({ get(AiScopeCleaner::class) }, get(), get(), get())
    }
    single<AiFeatureWorkCanceller> { WorkManagerAiFeatureWorkCanceller(get()) }

    // ViewModels
    viewModel {
        // The last argument uses inject(), a Lazy that resolves its dependency on first access
        // rather than when the view model is built.
        SettingsViewModel(
            get(),
            get(),
            get(),
            get(named("AppScope")),
            get(),
            // Suspend callback resolved from this Koin scope on each call
            { get() },
            get(),
            get(),
            get(),
            inject()
        )
    }

    // Receives the shared AppScope instead of its own scope, so it works with the same long-lived
    // scope as SettingsViewModel.
    viewModel { PropertiesViewModel(get(), get(named("AppScope"))) }

    viewModel { OnboardingViewModel(get()) }

    // All eleven arguments are positional get() calls, so adding or reordering HomeViewModel
    // parameters requires matching changes here.
    viewModel {
        HomeViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    viewModel { VoiceTaskViewModel(get(), get(), get(), get()) }

    // The overview tab view models are each built from three type-resolved dependencies. The
    // viewModel definition keeps each one tied to its owner's ViewModel lifecycle.
    viewModel { TasksViewModel(get(), get(), get()) }

    viewModel { ImagesViewModel(get(), get(), get()) }

    viewModel { DocumentsViewModel(get(), get(), get()) }

    viewModel { BookmarksViewModel(get(), get(), get()) }
}
