/*
 * Koin wiring for the app's shared object graph: each `single` builds one instance on first
 * request and keeps it, while each `viewModel` builds an instance per view-model owner through
 * Koin's AndroidX integration. Every constructor argument is resolved by type, or by type plus a
 * `named` qualifier, at the moment that definition is first resolved. So the order of definitions
 * inside the block does not matter, but every requested type must be provided by some loaded
 * module. One coroutine scope qualified "AppScope" is passed to many stores, engines and one view
 * model, so their launched work shares a single supervisor job.
 */
package com.fendato.di

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.database.VectorStoreQueries
import com.fendato.domain.ai.DisableAiFeaturesUseCase
import com.fendato.domain.ai.NoteIndexer
import com.fendato.domain.ai.TextEmbedder
import com.fendato.domain.ai.ReindexAllNotesUseCase
import com.fendato.domain.ai.chat.ChatSessionRepository
import com.fendato.domain.ai.external.AiSettingsRepository
import com.fendato.domain.ai.external.ExternalAiEngine
import com.fendato.domain.ai.models.ModelDownloadManager
import com.fendato.domain.ai.tools.NoteToolCallEvents
import com.fendato.domain.ai.tools.NoteToolExecutor
import com.fendato.domain.backup.manual.FendatoBackupImporter
import com.fendato.domain.canvas.CanvasRepository
import com.fendato.domain.canvas.CanvasToolSettingsStore
import com.fendato.domain.canvas.CanvasViewPositionStore
import com.fendato.domain.canvas.EmbeddedCanvasCleaner
import com.fendato.domain.cloud.account.CloudAccountRepository
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudBlobTransfer
import com.fendato.domain.cloud.crypto.CloudCrypto
import com.fendato.domain.cloud.keys.CloudAccountKeyManager
import com.fendato.domain.cloud.keys.CloudDailyNoteIds
import com.fendato.domain.cloud.keys.CloudItemKeyManager
import com.fendato.domain.cloud.keys.CloudMediaCrypto
import com.fendato.domain.cloud.keys.CloudRecoveryWords
import com.fendato.domain.cloud.sync.CloudChatSync
import com.fendato.domain.cloud.sync.CloudListSync
import com.fendato.domain.cloud.sync.CloudLocalChanges
import com.fendato.domain.cloud.sync.CloudMediaFileTransfer
import com.fendato.domain.cloud.sync.CloudMediaSync
import com.fendato.domain.cloud.sync.CloudNoteSync
import com.fendato.domain.cloud.sync.CloudSyncEngine
import com.fendato.domain.cloud.sync.CloudSyncPoller
import com.fendato.domain.cover.DeviceCoverPositionStore
import com.fendato.domain.credentials.CredentialUnlockSession
import com.fendato.domain.credentials.CredentialVault
import com.fendato.domain.credentials.PasswordGeneratorOptionsStore
import com.fendato.domain.database.DatabaseRowCleaner
import com.fendato.domain.database.RepeatingTemplateRowCreator
import com.fendato.domain.importer.MarkdownNotesImporter
import com.fendato.domain.media.LocalMediaGarbageCollector
import com.fendato.domain.media.MediaReferenceIndex
import com.fendato.domain.movie.MovieTitleSource
import com.fendato.domain.movie.WatchlistCleaner
import com.fendato.domain.people.BirthdayReminderScheduler
import com.fendato.domain.people.BirthdaysCategoryKeeper
import com.fendato.domain.people.ContactImporter
import com.fendato.domain.people.PeopleRepository
import com.fendato.domain.reminders.ReminderRescheduler
import com.fendato.domain.reminders.ReminderTargetResolver
import com.fendato.domain.repository.BookmarkCategoryOrderStore
import com.fendato.domain.repository.FavoriteNoteOrderStore
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.sample.SampleNotesSeeder
import com.fendato.domain.selfhost.crypto.VaultKeyLock
import com.fendato.domain.selfhost.sync.ForegroundSyncPoller
import com.fendato.domain.selfhost.sync.SelfHostConnectionState
import com.fendato.domain.selfhost.sync.SelfHostSyncEngine
import com.fendato.domain.selfhost.webdav.WebDavSyncClient
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.sync.MediaRetryCoordinator
import com.fendato.domain.sync.SyncNetworkRule
import com.fendato.domain.sync.SyncPairingState
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.domain.template.DefaultTemplateSeeder
import com.fendato.domain.util.media.WebImageFetcher
import com.fendato.domain.util.task.TaskExtractor
import com.fendato.presentation.calendar.CalendarViewModel
import com.fendato.presentation.daily.DailyEditorViewModel
import com.fendato.presentation.home.HomeViewModel
import com.fendato.presentation.home.note.NoteEditorViewModel
import com.fendato.presentation.home.overview.bookmarks.BookmarksViewModel
import com.fendato.presentation.home.overview.documents.DocumentsViewModel
import com.fendato.presentation.home.overview.images.ImagesViewModel
import com.fendato.presentation.home.overview.tasks.TasksViewModel
import com.fendato.presentation.onboarding.OnboardingViewModel
import com.fendato.presentation.people.PeopleViewModel
import com.fendato.presentation.people.PersonViewModel
import com.fendato.presentation.properties.PropertiesViewModel
import com.fendato.presentation.search.SearchViewModel
import com.fendato.presentation.settings.SettingsViewModel
import com.fendato.presentation.settings.cloud.CloudAccountViewModel
import com.fendato.presentation.settings.importer.FendatoImportViewModel
import com.fendato.presentation.settings.importer.ImportViewModel
import com.fendato.presentation.settings.selfhost.SelfHostSetupViewModel
import com.fendato.presentation.share.ShareViewModel
import com.fendato.presentation.shared.canvas.CanvasViewModel
import com.fendato.presentation.shared.editor.blockViews.property.PropertyTagColorStore
import com.fendato.presentation.space.SpaceViewModel
import com.fendato.presentation.trash.TrashViewModel
import com.fendato.presentation.voice.VoiceTaskViewModel
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Definitions are only registered here; none of the lambdas below runs until something asks the
 * container for that type.
 */
val sharedModule: Module = module {
    // Application-wide scope: the SupervisorJob keeps one failed child coroutine from cancelling
    // its siblings, and Dispatchers.Default runs them off the main thread; every "AppScope" lookup
    // returns this one instance.
    single<CoroutineScope>(named("AppScope")) {
        CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }
    // The File comes from definition parameters supplied by the caller that first resolves this
    // single; because it is a single, parameters given on later lookups do not create a new store.
    single<PropertyTagColorStore> { (file: File) -> PropertyTagColorStore(file, get<CoroutineScope>(named("AppScope"))) }
    single<ActiveSpaceStore> { ActiveSpaceStore(get<SettingsManager>()) }
    // SpaceRepository pairs note storage with the tag colour store, so it can only be built once
    // PropertyTagColorStore is resolvable.
    single<SpaceRepository> { SpaceRepository(get<NoteRepository>(), get<PropertyTagColorStore>()) }
    // `inject` hands over a Lazy, so TextEmbedder is resolved only when NoteIndexer first reads
    // it, not when NoteIndexer is constructed.
    single<NoteIndexer> { NoteIndexer(inject<TextEmbedder>(), get<VectorStoreQueries>()) }
    // Turning AI off touches three collaborators: the settings, the note index and the external
    // engine. All three are singles, so this use case acts on the same instances the rest of the
    // app uses.
    single<DisableAiFeaturesUseCase> { DisableAiFeaturesUseCase(get<AiSettingsRepository>(), get<NoteIndexer>(), get<ExternalAiEngine>()) }
    // Work the download manager launches runs in the application-wide scope rather than in any
    // view model's scope.
    single<ModelDownloadManager> { ModelDownloadManager(get<AiSettingsRepository>(), get<NoteIndexer>(), get<CoroutineScope>(named("AppScope"))) }
    single<BookmarkCategoryOrderStore> { BookmarkCategoryOrderStore(get<NoteRepository>(), get<ActiveSpaceStore>()) }
    // Both canvas stores read the same "settingsDir" directory and the same ActiveSpaceStore
    // instance; the directory must be registered under that qualifier in another loaded module.
    single<CanvasViewPositionStore> { CanvasViewPositionStore(
        dir = get<File>(named("settingsDir")),
        activeSpace = get<ActiveSpaceStore>(),
        scope = get<CoroutineScope>(named("AppScope")),
    ) }
    single<CanvasToolSettingsStore> { CanvasToolSettingsStore(
        dir = get<File>(named("settingsDir")),
        activeSpace = get<ActiveSpaceStore>(),
        scope = get<CoroutineScope>(named("AppScope")),
    ) }
    // Unlike the canvas stores, the two device-level stores get no ActiveSpaceStore, only the
    // settings directory and the app scope.
    single<DeviceTableLayoutStore> { DeviceTableLayoutStore(dir = get<File>(named("settingsDir")), scope = get<CoroutineScope>(named("AppScope"))) }
    single<DeviceCoverPositionStore> { DeviceCoverPositionStore(dir = get<File>(named("settingsDir")), scope = get<CoroutineScope>(named("AppScope"))) }
    single<FavoriteNoteOrderStore> { FavoriteNoteOrderStore(get<NoteRepository>(), get<ActiveSpaceStore>()) }
    // Named arguments make the wiring independent of constructor parameter order; the use case
    // uses the same NoteIndexer single that NoteRepository writes through.
    single<ReindexAllNotesUseCase> {
        ReindexAllNotesUseCase(
            noteRepository = get<NoteRepository>(),
            noteIndexer = get<NoteIndexer>(),
            space = get<ActiveSpaceStore>(),
        )
    }
    // Central note store that most definitions below depend on; it receives the NoteIndexer
    // single, so indexing and note storage share one indexer instance.
    single<NoteRepository> {
        NoteRepository(
            driverFactory = get<DatabaseDriverFactory>(),
            noteIndexer = get<NoteIndexer>(),
            activeSpace = get<ActiveSpaceStore>(),
        )
    }
    // PeopleRepository sits on top of NoteRepository. ContactImporter and BirthdaysCategoryKeeper
    // then take this same PeopleRepository single instead of building their own.
    single<PeopleRepository> { PeopleRepository(get<NoteRepository>(), get<ActiveSpaceStore>()) }
    single<ContactImporter> { ContactImporter(get<NoteRepository>(), get<ActiveSpaceStore>(), get<PeopleRepository>()) }
    // The fully qualified SpaceRepository names the same type as the imported one, so it resolves
    // to the single defined above.
    single<BirthdaysCategoryKeeper> { BirthdaysCategoryKeeper(get<NoteRepository>(), get<com.fendato.domain.space.SpaceRepository>(), get<NoteIndexer>(), get<ActiveSpaceStore>(), get<PeopleRepository>(), get<DeviceCoverPositionStore>()) }
    // The BirthdayReminderScheduler interface is bound to the Android implementation, which
    // receives the app scope for its own launched work.
    single<BirthdayReminderScheduler> { com.fendato.notes.data.contacts.AndroidBirthdayReminderScheduler(get<NoteRepository>(), get<FavoriteNoteOrderStore>(), get<ActiveSpaceStore>(), get<PeopleRepository>(), get<CoroutineScope>(named("AppScope"))) }
    // The interface binding delegates to whatever definition provides CanvasRepositoryImpl. This
    // single keeps the first instance it gets, while other definitions here request
    // CanvasRepositoryImpl directly.
    single<CanvasRepository> { get<CanvasRepositoryImpl>() }
    single<DefaultTemplateSeeder> { DefaultTemplateSeeder(get<NoteRepository>(), get<ActiveSpaceStore>()) }
    single<SampleNotesSeeder> { SampleNotesSeeder(get<NoteRepository>(), get<ActiveSpaceStore>()) }
    single<ReminderRescheduler> { ReminderRescheduler(get<NoteRepository>()) }
    // The reference index reads both notes and canvases, so media used only inside a canvas is
    // also seen as referenced.
    single<MediaReferenceIndex> { MediaReferenceIndex(get<NoteRepository>(), get<CanvasRepositoryImpl>()) }
    // The collector receives functions instead of services. The `scan` reference is bound to the
    // MediaReferenceIndex resolved at construction, whereas the two lambdas resolve their
    // dependencies each time they are invoked.
    single<LocalMediaGarbageCollector> {
        // historyRetentionDays reads `.value` on every call, so a retention change in settings
        // applies to the next collection without rebuilding the collector.
        LocalMediaGarbageCollector(
            localMediaStore = get<LocalMediaStore>(),
            scanReferencedMediaPaths = get<MediaReferenceIndex>()::scan,
            historyRetentionDays = { get<SettingsRepository>().historyRetentionDays.value },
            buildTrashEntries = { paths ->
                get<NoteRepository>().trashedNotes.first().filter { note ->
                    note.extractMediaPaths().any {
                        // Keeps a trashed note if any of its media paths is among `paths`. For
                        // example, with paths {a.jpg} and trashed notes A [a.jpg, b.png] and B
                        // [c.jpg], only A yields entries; each entry title is the note's plain
                        // text, or "Untitled" when that is blank.
                        it in paths
                    }
                }.flatMap { note ->
                    TrashRestorer.buildTrashEntries(noteId = note.id, body = note.body, title = UserContentText.plainText(note.body, note.kind).ifBlank { "Untitled" })
                }
            },
        )
    }
    // The cleaner gets the concrete canvas repository, so it uses the same instance as
    // MediaReferenceIndex.
    single<EmbeddedCanvasCleaner> {
        EmbeddedCanvasCleaner(
            noteRepository = get<NoteRepository>(),
            canvasRepository = get<CanvasRepositoryImpl>(),
        )
    }
    // Four watchlist and recommendation sources are resolved by fully qualified type, all passed
    // to one cleaner.
    single<WatchlistCleaner> { WatchlistCleaner(get<com.fendato.domain.repository.MovieWatchlistRepository>(), get<com.fendato.domain.recommendations.MovieRecommendationRepository>(), get<com.fendato.domain.repository.PeopleWatchlistRepository>(), get<com.fendato.domain.recommendations.PersonRecommendationRepository>()) }
    single<DatabaseRowCleaner> { DatabaseRowCleaner(get<com.fendato.domain.database.DatabaseSchemaStore>(), get<com.fendato.domain.database.DatabaseRowStore>()) }
    // The row creator combines the schema store, the repeating template store, the row store and
    // NoteRepository.
    single<RepeatingTemplateRowCreator> { RepeatingTemplateRowCreator(get<DatabaseSchemaStore>(), get<RepeatingTemplateStore>(), get<DatabaseRowStore>(), get<NoteRepository>()) }
    // AI settings are backed by two separately qualified secret files. VaultKeyLock below is built
    // from the same two qualifiers.
    single<AiSettingsRepository> { AiSettingsRepository(get<File>(named("localAiEndpointSecretStore")), get<File>(named("apiKeySecretStore")), get<CoroutineScope>(named("AppScope"))) }
    // Single event hub; the tool executors built below receive this instance, so anything else
    // resolving NoteToolCallEvents observes the same object.
    single<NoteToolCallEvents> { NoteToolCallEvents() }
    // NoteToolKit supplies the tool definitions and matching executors. The executors are built
    // once here with their repositories, fetchers, the event hub and the app scope.
    single<NoteToolExecutor> { NoteToolExecutor(NoteToolKit.definitions, NoteToolKit.executors(get<NoteRepository>(), get<SpaceRepository>(), get<WebImageFetcher>(), get<WebPageFetcher>(), get<NoteToolCallEvents>(), get<ActiveSpaceStore>(), get<PeopleRepository>(), get<CoroutineScope>(named("AppScope")))) }
    // The engine takes a large set of stores plus ModelDownloadManager, NoteIndexer and
    // NoteToolExecutor. DisableAiFeaturesUseCase and TaskExtractor in turn depend on this engine,
    // so it is built when either of them is first resolved.
    single<ExternalAiEngine> { ExternalAiEngine(get<CoroutineScope>(named("AppScope")), get<AiSettingsRepository>(), get<SpaceRepository>(), get<NoteRepository>(), get<NoteEmbeddingRepository>(), get<ModelDownloadManager>(), get<NoteToolExecutor>(), get<CanvasRepositoryImpl>(), get<ChatSessionRepository>(), get<RepeatingTemplateStore>(), get<HealthStore>(), get<TrackableStore>(), get<TrackerEntryStore>(), get<WidgetTileStore>(), get<WidgetTileComputer>(), get<CalendarEventStore>(), get<RoutineCompletionStore>(), get<SleepLogStore>(), get<BodyMeasureStore>(), get<CompoundWorkoutStore>(), get<CompoundWorkoutLogStore>(), get<LabEntryStore>(), get<TrainingPlanStore>(), get<ActiveSpaceStore>(), get<NoteIndexer>(), get<PlaceStore>()) }
    // Chat sessions are stored through NoteRepository and take no other collaborator.
    single<ChatSessionRepository> { ChatSessionRepository(get<NoteRepository>()) }
    // The settings screen gets the reindex use case and the model download manager, so actions
    // started from settings reach the same singles as the rest of the app.
    viewModel<SettingsViewModel> {
        SettingsViewModel(
            settingsRepository = get<SettingsRepository>(),
            passwordRepository = get<PasswordRepository>(),
            aiSettingsRepository = get<AiSettingsRepository>(),
            modelDownloadManager = get<ModelDownloadManager>(),
            reindexAllNotes = get<ReindexAllNotesUseCase>(),
            credentialsOnboardedStore = get<CredentialsOnboardedStore>(),
            credentialVault = get<CredentialVault>(),
        )
    }
    // The note id is read from the creation extras under noteProviderExtraCreationKey, and the
    // SavedStateHandle is derived from those same extras. Both therefore depend on the extras
    // supplied when the view model is created.
    viewModel<PropertiesViewModel> {
        PropertiesViewModel(
            noteId = get<MutableCreationExtras>().get(noteProviderExtraCreationKey),
            noteRepository = get<NoteRepository>(),
            space = get<ActiveSpaceStore>(),
            savedStateHandle = get<MutableCreationExtras>().createSavedStateHandle(),
        )
    }
    viewModel<OnboardingViewModel> { OnboardingViewModel(get<OnboardingStore>()) }
    // Home combines notes, settings, the indexer, AI settings, favourite ordering and places; each
    // of these is a shared single, not a copy.
    viewModel<HomeViewModel> {
        HomeViewModel(
            noteRepository = get<NoteRepository>(),
            settingsRepository = get<SettingsRepository>(),
            activeSpace = get<ActiveSpaceStore>(),
            noteIndexer = get<NoteIndexer>(),
            aiSettingsRepository = get<AiSettingsRepository>(),
            favoriteNoteOrderStore = get<FavoriteNoteOrderStore>(),
            placeStore = get<PlaceStore>(),
        )
    }
    // The voice task screen depends on a SpeechRecognizer binding from another module.
    viewModel<VoiceTaskViewModel> { VoiceTaskViewModel(get<SpeechRecognizer>(), get<NoteRepository>(), get<ActiveSpaceStore>()) }
    // The four overview screens follow the same shape: a content-specific repository or
    // NoteRepository, plus ActiveSpaceStore.
    viewModel<TasksViewModel> { TasksViewModel(get<TaskRepository>(), get<ActiveSpaceStore>()) }
    viewModel<ImagesViewModel> { ImagesViewModel(get<ImageRepository>(), get<ActiveSpaceStore>()) }
    viewModel<DocumentsViewModel> { DocumentsViewModel(get<DocumentRepository>(), get<ActiveSpaceStore>()) }
    // Bookmarks additionally uses the category order store and a home graph scanner resolved by
    // its fully qualified type.
    viewModel<BookmarksViewModel> { BookmarksViewModel(get<NoteRepository>(), get<ActiveSpaceStore>(), get<BookmarkCategoryOrderStore>(), get<com.fendato.notes.data.homegraph.HomeGraphScanner>()) }
    // The share screen receives incoming content from SharedContentStore and copies images through
    // CopySharedImage.
    viewModel<ShareViewModel> {
        ShareViewModel(
            sharedContentStore = get<SharedContentStore>(),
            spaceRepository = get<SpaceRepository>(),
            activeSpaceStore = get<ActiveSpaceStore>(),
            noteRepository = get<NoteRepository>(),
            copySharedImage = get<CopySharedImage>(),
        )
    }
    // NoteEditorViewModel resolves NoteId with `get`, so a NoteId must be resolvable, for example
    // from parameters passed when the view model is requested. Otherwise resolution fails.
    viewModel<NoteEditorViewModel> { NoteEditorViewModel(get<NoteRepository>(), get<SpaceRepository>(), get<NoteIndexer>(), get<PropertyTagColorStore>(), get<NoteSuggestionRepository>(), get<CanvasRepositoryImpl>(), get<com.fendato.domain.database.DatabaseSchemaStore>(), get<SightingHistoryStore>(), get<com.fendato.domain.repository.RecentlyClosedStore>(), get<NoteId>(), get<com.fendato.domain.reminders.ReminderScheduler>(), get<RepeatingTemplateStore>(), get<com.fendato.domain.lists.MovieListStore>(), get<com.fendato.domain.lists.PeopleListStore>(), get<com.fendato.domain.lists.WishlistStore>(), get<WebVideoFetcher>(), get<PlaceStore>()) }
    // The daily editor is keyed by DailyNoteDate instead of NoteId, and it does not take the
    // indexer or the canvas repository.
    viewModel<DailyEditorViewModel> { DailyEditorViewModel(get<NoteRepository>(), get<SpaceRepository>(), get<PropertyTagColorStore>(), get<NoteSuggestionRepository>(), get<SightingHistoryStore>(), get<com.fendato.domain.repository.RecentlyClosedStore>(), get<DailyNoteDate>(), get<com.fendato.domain.reminders.ReminderScheduler>()) }
    // Reminder targets are worked out through the TaskExtractor single defined further down.
    single<ReminderTargetResolver> { ReminderTargetResolver(get<TaskExtractor>()) }
    // `getOrNull` makes the note id optional here, so the canvas view model is created with null
    // when no NoteId can be resolved, unlike the note editor.
    viewModel<CanvasViewModel> { CanvasViewModel(get<CanvasRepositoryImpl>(), getOrNull<NoteId>()) }
    // Trash handling needs the indexer and PeopleRepository besides the note, canvas and space
    // repositories.
    viewModel<TrashViewModel> { TrashViewModel(get<NoteRepository>(), get<ActiveSpaceStore>(), get<CanvasRepository>(), get<SpaceRepository>(), get<NoteIndexer>(), get<PeopleRepository>()) }
    // Search merges keyword notes, embeddings, stored query histories and facet counts; all are
    // injected, none is built here.
    viewModel<SearchViewModel> { SearchViewModel(get<NoteRepository>(), get<NoteEmbeddingRepository>(), get<SpaceRepository>(), get<ActiveSpaceStore>(), get<RecentSearchesStore>(), get<PinnedQueriesStore>(), get<SearchHistoryStore>(), get<SightingHistoryStore>(), get<TaskExtractor>(), get<DisplayItemRowState>(), get<SearchSpaceStateStore>(), get<SearchFacetCounts>()) }
    viewModel<SpaceViewModel> { SpaceViewModel(get<SpaceRepository>(), get<ActiveSpaceStore>(), get<PropertyTagColorStore>()) }
    // WebImageFetcher writes into LocalMediaStore and draws stock images from
    // PexelsStockImageFetcher. PersonViewModel and NoteToolKit's executors use this single.
    single<WebImageFetcher> { WebImageFetcher(get<LocalMediaStore>(), get<PexelsStockImageFetcher>()) }
    single<MovieTitleSource> { MovieTitleSource(get<LocalMediaStore>()) }
    // The backup importer receives every store a backup can restore into, plus NoteIndexer.
    single<FendatoBackupImporter> { FendatoBackupImporter(get<NoteRepository>(), get<ActiveSpaceStore>(), get<CanvasRepositoryImpl>(), get<DatabaseRowStore>(), get<TrackerEntryStore>(), get<TrackableStore>(), get<WidgetTileStore>(), get<CalendarEventStore>(), get<SleepLogStore>(), get<BodyMeasureStore>(), get<CompoundWorkoutStore>(), get<CompoundWorkoutLogStore>(), get<SleepTargetStore>(), get<LocationStore>(), get<RoutineCompletionStore>(), get<LabEntryStore>(), get<TrainingPlanStore>(), get<RepeatingTemplateStore>(), get<HealthStore>(), get<NoteIndexer>()) }
    single<MarkdownNotesImporter> { MarkdownNotesImporter(get<NoteRepository>(), get<ActiveSpaceStore>()) }
    // The plain String argument is resolved by type alone, so exactly one unqualified String
    // definition must exist in the loaded modules.
    viewModel<FendatoImportViewModel> { FendatoImportViewModel(get<FendatoFolderImporter>(), get<BackupFolderPicker>(), get<String>()) }
    // The import screen gets two importers and one folder picker; MarkdownNotesImporter is the
    // single defined just above.
    viewModel<ImportViewModel> { ImportViewModel(get<MarkdownFolderPicker>(), get<MarkdownNotesImporter>(), get<MobiImporter>()) }
    // The calendar view model shares RecurrenceEditStore and ReminderScheduler with other
    // definitions in this module.
    viewModel<CalendarViewModel> { CalendarViewModel(get<CalendarEventStore>(), get<FavoriteNoteOrderStore>(), get<ActiveSpaceStore>(), get<NoteRepository>(), get<SightingHistoryStore>(), get<TaskExtractor>(), get<DisplayItemRowState>(), get<SaveNoteViaEditorUseCase>(), get<RecurrenceEditStore>(), get<com.fendato.domain.reminders.ReminderScheduler>()) }
    viewModel<PeopleViewModel> { PeopleViewModel(get<NoteRepository>(), get<ActiveSpaceStore>(), get<PeopleRepository>(), get<ContactImporter>(), get<SightingHistoryStore>(), get<FavoriteNoteOrderStore>(), get<DeviceCoverPositionStore>()) }
    // PersonViewModel is the only view model here given the application-wide scope.
    viewModel<PersonViewModel> { PersonViewModel(get<NoteRepository>(), get<ActiveSpaceStore>(), get<PeopleRepository>(), get<PeopleListStore>(), get<PeopleWatchlistRepository>(), get<PeopleRecommendationRepository>(), get<WebImageFetcher>(), get<WebVideoFetcher>(), get<CoroutineScope>(named("AppScope"))) }
    // TaskExtractor is built from the tool executor and the external AI engine, so resolving it
    // also builds ExternalAiEngine.
    single<TaskExtractor> { TaskExtractor(get<NoteToolExecutor>(), get<ExternalAiEngine>()) }
    // Pairing state is stored through the "localAiEndpointSecretStore" file and the "internal"
    // file.
    single<SyncPairingState> { SyncPairingState(get<File>(named("localAiEndpointSecretStore")), get<File>(named("internal"))) }
    single<SelfHostConnectionState> { SelfHostConnectionState() }
    // Callers asking for WebDavSyncClient get SyncAwareWebDavClient, which is built with the
    // pairing state.
    single<WebDavSyncClient> { SyncAwareWebDavClient(get<PlatformHttpClient>(), get<SyncPairingState>()) }
    // The self-host engine interface is bound to CloudSyncEngineRunner, built from the pairing
    // state, the WebDAV client and every store that sync reads or writes.
    single<SelfHostSyncEngine> { CloudSyncEngineRunner(get<SyncPairingState>(), get<WebDavSyncClient>(), get<ActiveSpaceStore>(), get<NoteRepository>(), get<SpaceRepository>(), get<CanvasRepositoryImpl>(), get<DatabaseSchemaStore>(), get<DatabaseRowStore>(), get<SpaceSettingsStore>(), get<LocalMediaStore>(), get<TrackableStore>(), get<TrackerEntryStore>(), get<WidgetTileStore>(), get<CalendarEventStore>(), get<SleepLogStore>(), get<BodyMeasureStore>(), get<CompoundWorkoutStore>(), get<CompoundWorkoutLogStore>(), get<LocationStore>(), get<SleepTargetStore>(), get<RoutineCompletionStore>(), get<LabEntryStore>(), get<TrainingPlanStore>(), get<RecurrenceEditStore>(), get<SyncDeviceStore>(), get<com.fendato.domain.reminders.ReminderScheduler>(), get<ImportLastRunStore>(), get<TrashRestorer>(), get<BackupCoverSource>(), get<ZoneId>(), get<HealthStore>(), get<RepeatingTemplateStore>(), get<TrackableCategoryStore>(), get<CredentialStore>(), get<ActivityDnaStore>(), get<LabelPack>()) }
    // Media retries are driven through the self-host engine and launched in the app scope.
    single<MediaRetryCoordinator> { MediaRetryCoordinator(get<SelfHostSyncEngine>(), get<CoroutineScope>(named("AppScope"))) }
    // SyncPairingState is requested twice; both arguments receive the same single instance.
    single<ForegroundSyncPoller> { ForegroundSyncPoller(get<SelfHostSyncEngine>(), get<SyncPairingState>(), get<WebDavSyncClient>(), get<MediaRetryCoordinator>(), get<SyncPairingState>()) }
    // The rule is fixed at construction with the literal true; nothing here changes it afterwards.
    single<SyncNetworkRule> { SyncNetworkRule(true) }
    // The vault key lock uses the same two qualified files as AiSettingsRepository; with single
    // File definitions, both receive the same File objects.
    single<VaultKeyLock> { VaultKeyLock(get<File>(named("localAiEndpointSecretStore")), get<File>(named("apiKeySecretStore"))) }
    // CredentialVault and CredentialUnlockSession both run in the app scope. The session wraps the
    // vault single together with PrivacyBlurState.
    single<CredentialVault> { CredentialVault(get<CredentialStore>(), get<VaultKeyLock>(), get<CoroutineScope>(named("AppScope"))) }
    single<CredentialUnlockSession> { CredentialUnlockSession(get<CredentialVault>(), get<PrivacyBlurState>(), get<CoroutineScope>(named("AppScope"))) }
    // The options are supplied by a lambda, so each call resolves SettingsRepository again and
    // returns the current `passwordGeneratorOptions` value, not a snapshot from construction time.
    single<PasswordGeneratorOptionsStore> { PasswordGeneratorOptionsStore { get<SettingsRepository>().passwordGeneratorOptions.value } }
    // The CloudCrypto interface is bound to the Android implementation, assembled from three
    // primitives: PBKDF2, X25519 and the blob cipher.
    single<CloudCrypto> { AndroidCloudCrypto(get<Pbkdf2Engine>(), get<X25519Engine>(), get<CloudBlobCipher>()) }
    // The account key manager keeps its state under the "cloudDir" file together with a keystore
    // cipher. The item key manager, the media crypto and the account repository all build on it.
    single<CloudAccountKeyManager> { CloudAccountKeyManager(get<CloudCrypto>(), get<File>(named("cloudDir")), get<KeystoreCipher>(), get<YldaIdentityProvider>()) }
    single<CloudItemKeyManager> { LocalClockItemKeyManager(get<CloudAccountKeyManager>()) }
    // Both bindings map a cloud interface to a platform implementation; the recovery words
    // implementation uses the CloudCrypto single.
    single<CloudDailyNoteIds> { AndroidCloudDailyNoteIds() }
    single<CloudMediaCrypto> { CloudMediaCrypto(get<CloudAccountKeyManager>(), get<CloudCrypto>()) }
    single<CloudRecoveryWords> { AndroidCloudRecoveryWords(get<CloudCrypto>()) }
    // The API client wraps the shared PlatformHttpClient, and blob transfer goes through that API
    // client.
    single<CloudApiClient> { CloudApiClient(get<PlatformHttpClient>()) }
    single<CloudBlobTransfer> { CloudBlobTransfer(get<CloudApiClient>()) }
    // The account repository takes the note and list sync singles defined just below; since
    // resolution is by type, declaration order does not matter.
    single<CloudAccountRepository> { CloudAccountRepository(get<CloudAccountKeyManager>(), get<CloudRecoveryWords>(), get<CloudListSync>(), get<CloudNoteSync>(), get<CloudItemKeyManager>(), get<CloudApiClient>()) }
    // These sync components take no constructor arguments. As singles, each is one instance shared
    // by the account repository, local changes, the sync engine and anything else that resolves
    // them.
    single<CloudNoteSync> { CloudNoteSync() }
    single<CloudListSync> { CloudListSync() }
    single<CloudChatSync> { CloudChatSync() }
    // Media file transfer encrypts through CloudMediaCrypto and moves the bytes with
    // CloudBlobTransfer.
    single<CloudMediaFileTransfer> { CloudMediaFileTransfer(get<CloudMediaCrypto>(), get<CloudBlobTransfer>()) }
    single<CloudMediaSync> { CloudMediaSync() }
    // Local changes track edits across notes, lists, chats and media, using the same sync singles
    // the engine receives.
    single<CloudLocalChanges> { CloudLocalChanges(get<CloudAccountKeyManager>(), get<CloudAccountRepository>(), get<CloudNoteSync>(), get<CloudListSync>(), get<CloudChatSync>(), get<CloudMediaSync>()) }
    // The sync engine gathers key management, the API, local changes, every per-type sync, the
    // media transfer and two stores, plus CloudAccountHooks from another module.
    single<CloudSyncEngine> { CloudSyncEngine(get<CloudAccountKeyManager>(), get<CloudApiClient>(), get<CloudAccountRepository>(), get<CloudLocalChanges>(), get<CloudMediaSync>(), get<CloudNoteSync>(), get<CloudListSync>(), get<CloudChatSync>(), get<CloudMediaFileTransfer>(), get<BodyMeasureStore>(), get<LocationStore>(), get<CloudAccountHooks>()) }
    // The `{ get() }` lambda resolves its type, inferred from the constructor, on each call. The
    // LocalMediaStore method references are bound to the instance resolved while this poller is
    // built.
    single<CloudSyncPoller> { CloudSyncPoller(get<CloudAccountRepository>(), get<CloudSyncEngine>(), get<CloudBlobTransfer>(), get<ActiveSpaceStore>(), get<NoteEmbeddingRepository>(), get<NoteIndexer>(), get<CloudAccountHooks>(), { get() }, get<LocalMediaStore>()::existingAttachmentNames, get<ContentEnricher>(), get<NoteRepository>(), get<CloudAccountKeyManager>(), get<IdentityShadowStore>(), get<CloudItemShadowStore>(), get<BackupCoverSource>(), get<LocalMediaStore>()::write, get<LocalMediaStore>()::delete, get<MarkdownMedia>(), get<NoteToolExecutor>(), get<SaveNoteViaEditorUseCase>(), get<DictScore>(), get<NoteProfilerConfig>(), get<Bm25Config>(), get<WidgetTileComputer>()) }
    // The account screen uses the same CloudAccountRepository single that the sync engine and
    // poller use.
    viewModel<CloudAccountViewModel> { CloudAccountViewModel(get<CloudAccountRepository>(), get<CloudAccountHooks>(), get<SettingsRepository>()) }
    // Self-host setup combines the pairing state and connection state singles with the pairing
    // codec, the credential store and the cloud account repository.
    viewModel<SelfHostSetupViewModel> { SelfHostSetupViewModel(get<SyncPairingState>(), get<SelfHostConnectionState>(), get<SelfHostPairingCodec>(), get<CredentialStore>(), get<CloudAccountRepository>()) }
}
