/*
 * Builds the app's repositories, importers, seeders, cleaners, sync objects and view models from a
 * Koin Scope, resolving each constructor dependency by type through get, plus getOrNull for one
 * ImportViewModel dependency. Coroutine work that must outlive a screen gets the CoroutineScope
 * registered under the "AppScope" qualifier. Many objects built here depend on others built here,
 * for example PeopleRepository on NoteRepository, and CloudMediaSync on MediaReferenceIndex and
 * CloudMediaFileTransfer. Each get therefore resolves a whole chain, and any type in that chain
 * that has no definition makes resolution throw. The ParametersHolder argument is read only by
 * createPersonViewModel.
 */
package com.fendato.di

import com.fendato.domain.canvas.CanvasRepository
import com.fendato.domain.canvas.CanvasRepositoryImpl
import com.fendato.domain.people.BirthdayReminderScheduler
import com.fendato.domain.people.BirthdaysCategoryKeeper
import com.fendato.domain.people.ContactImporter
import com.fendato.domain.people.PeopleRepository
import com.fendato.domain.people.PeopleRepositoryImpl
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.repository.NoteRepositoryImpl
import com.fendato.domain.sample.SampleNotesSeeder
import com.fendato.domain.template.DefaultTemplateSeeder
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.dao.BlockDao
import com.fendato.data.local.room.dao.CalendarEventExceptionDao
import com.fendato.data.local.room.dao.CalendarTaskDao
import com.fendato.data.local.room.dao.CanvasDao
import com.fendato.data.local.room.dao.ChatSessionDao
import com.fendato.data.local.room.dao.MediaReferenceDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.dao.SelfHostDeletedApiConfigDao
import com.fendato.data.local.room.dao.UnusedMediaFileDao
import com.fendato.domain.ai.chat.ChatSessionRepository
import com.fendato.domain.ai.chat.ChatSessionRepositoryImpl
import com.fendato.domain.ai.external.AiSettingsRepository
import com.fendato.domain.ai.external.AiSettingsRepositoryImpl
import com.fendato.domain.ai.external.ExternalAiEngine
import com.fendato.domain.ai.external.SecureAiKeyStorage
import com.fendato.domain.ai.tools.NoteToolCallEvents
import com.fendato.domain.ai.NoteIndexer
import com.fendato.domain.ai.tools.NoteToolExecutor
import com.fendato.domain.ai.tools.NoteToolExecutorImpl
import com.fendato.domain.canvas.CanvasViewPositionStore
import com.fendato.domain.canvas.EmbeddedCanvasCleaner
import com.fendato.domain.database.DatabaseRowCleaner
import com.fendato.domain.database.RepeatingTemplateRowCreator
import com.fendato.domain.media.LocalMediaGarbageCollector
import com.fendato.domain.media.MediaReferenceIndex
import com.fendato.domain.movie.WatchlistCleaner
import com.fendato.domain.reminders.ReminderRescheduler
import com.fendato.domain.reminders.ReminderScheduler
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.canvas.CanvasToolSettingsStore
import com.fendato.domain.movie.MovieTitleSource
import com.fendato.domain.movie.TmdbMovieTitleSource
import com.fendato.domain.reminders.ReminderTargetResolver
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.domain.util.media.KtorWebImageFetcher
import com.fendato.domain.util.media.WebImageFetcher
import com.fendato.domain.util.voice.AudioRecorder
import com.fendato.presentation.daily.DailyEditorViewModel
import com.fendato.presentation.home.note.NoteEditorViewModel
import com.fendato.presentation.search.SearchViewModel
import com.fendato.presentation.share.ShareViewModel
import com.fendato.presentation.shared.canvas.CanvasViewModel
import com.fendato.presentation.space.SpaceViewModel
import com.fendato.presentation.trash.TrashViewModel
import com.fendato.domain.backup.manual.FendatoBackupImporter
import com.fendato.domain.importer.MarkdownNotesImporter
import com.fendato.domain.selfhost.sync.SelfHostConnectionState
import com.fendato.domain.selfhost.webdav.WebDavSyncClient
import com.fendato.domain.sync.SyncPairingState
import com.fendato.domain.util.task.HeuristicTaskExtractor
import com.fendato.domain.util.task.TaskExtractor
import com.fendato.presentation.calendar.CalendarViewModel
import com.fendato.presentation.people.PeopleViewModel
import com.fendato.presentation.people.PersonViewModel
import com.fendato.presentation.settings.importer.FendatoImportViewModel
import com.fendato.presentation.settings.importer.ImportViewModel
import com.fendato.data.local.room.dao.CategoryDao
import com.fendato.data.local.room.dao.CloudItemDao
import com.fendato.data.local.room.dao.CloudMediaLockDao
import com.fendato.data.local.room.dao.CustomPropertyDao
import com.fendato.data.local.room.dao.FolderDao
import com.fendato.data.local.room.dao.PropertyTagDao
import com.fendato.data.local.room.dao.SelfHostDeletedNoteDao
import com.fendato.data.local.room.dao.SpaceDao
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudBlobTransfer
import com.fendato.domain.cloud.keys.CloudItemKeyManager
import com.fendato.domain.cloud.keys.CloudMediaCrypto
import com.fendato.domain.cloud.sync.CloudChatSync
import com.fendato.domain.cloud.sync.CloudListSync
import com.fendato.domain.cloud.sync.CloudLocalChanges
import com.fendato.domain.cloud.sync.CloudMediaFileTransfer
import com.fendato.domain.cloud.sync.CloudMediaSync
import com.fendato.domain.repository.BookmarkCategoryOrderStore
import com.fendato.domain.repository.FavoriteNoteOrderStore
import com.fendato.domain.sync.SyncNetworkRule

// Factory functions that build repositories, importers, schedulers and seeders from the Koin scope.

internal fun createNoteRepository(scope: Scope, params: ParametersHolder): NoteRepository =
    NoteRepositoryImpl(
        activeSpaceStore = scope.get(),
        noteDao = scope.get(),
        folderDao = scope.get(),
        blockDao = scope.get(),
        noteIndexer = scope.get(),
        calendarTaskDao = scope.get(),
        calendarEventExceptionDao = scope.get(),
        imageBlockDao = scope.get(),
        documentBlockDao = scope.get(),
        bookmarkBlockDao = scope.get(),
        categoryDao = scope.get(),
        propertyTagDao = scope.get(),
        customPropertyDao = scope.get(),
        selfHostDeletedNoteDao = scope.get(),
        mediaReferenceDao = scope.get(),
        canvasDao = scope.get(),
        movieBlockDao = scope.get(),
    )

/**
 * Needs NoteRepository as well as the two DAOs, so resolving a PeopleRepository first resolves the
 * NoteRepository binding and all of its DAOs; params is ignored.
 */
internal fun createPeopleRepository(scope: Scope, params: ParametersHolder): PeopleRepository =
    PeopleRepositoryImpl(
        noteDao = scope.get(),
        blockDao = scope.get(),
        noteRepository = scope.get(),
    )

/**
 * The coroutine scope is looked up with the "AppScope" qualifier; an unqualified
 * get<CoroutineScope>() would look for a separate, unnamed definition instead.
 */
internal fun createContactImporter(scope: Scope, params: ParametersHolder): ContactImporter =
    ContactImporter(
        peopleRepository = scope.get(),
        mediaStorageHelper = scope.get(),
        appScope = scope.get<CoroutineScope>(named("AppScope")),
    )

/**
 * Goes through PeopleRepository, and therefore through NoteRepository, before it can be built, and
 * also takes the app-wide coroutine scope.
 */
internal fun createBirthdaysCategoryKeeper(scope: Scope, params: ParametersHolder): BirthdaysCategoryKeeper =
    BirthdaysCategoryKeeper(
        peopleRepository = scope.get(),
        categoryDao = scope.get(),
        appScope = scope.get<CoroutineScope>(named("AppScope")),
    )

/**
 * Besides PeopleRepository and settings, this needs a ReminderScheduler definition; without one,
 * resolving this scheduler throws.
 */
internal fun createBirthdayReminderScheduler(scope: Scope, params: ParametersHolder): BirthdayReminderScheduler =
    BirthdayReminderScheduler(
        peopleRepository = scope.get(),
        settingsManager = scope.get(),
        reminderScheduler = scope.get(),
        appScope = scope.get<CoroutineScope>(named("AppScope")),
    )

/**
 * Depends only on two DAOs, so a CanvasRepository can be built without any repository binding;
 * SampleNotesSeeder, EmbeddedCanvasCleaner, CanvasViewModel and MarkdownNotesImporter ask for it
 * by its interface type.
 */
internal fun createCanvasRepository(scope: Scope, params: ParametersHolder): CanvasRepository =
    CanvasRepositoryImpl(
        canvasDao = scope.get(),
        noteDao = scope.get(),
    )

/**
 * Combines the note repository with the active space store and settings; all three come from the
 * scope.
 */
internal fun createDefaultTemplateSeeder(scope: Scope, params: ParametersHolder): DefaultTemplateSeeder =
    DefaultTemplateSeeder(
        noteRepository = scope.get(),
        activeSpaceStore = scope.get(),
        settingsManager = scope.get(),
    )

/**
 * Unlike the template seeder, this also needs the canvas repository, the canvas view position
 * store and the favorite note order store.
 */
internal fun createSampleNotesSeeder(scope: Scope, params: ParametersHolder): SampleNotesSeeder =
    SampleNotesSeeder(
        noteRepository = scope.get(),
        settingsManager = scope.get(),
        canvasRepository = scope.get(),
        canvasViewPositionStore = scope.get(),
        favoriteNoteOrderStore = scope.get(),
    )

// Private factory functions that build the reminder, media, canvas, cleanup,
// and AI-related objects from objects already available in the Koin scope.

internal fun Scope.reminderRescheduler(): ReminderRescheduler =
    ReminderRescheduler(
        get<CalendarTaskDao>(),
        get<CalendarEventExceptionDao>(),
        get<NoteDao>(),
        get<ReminderScheduler>(),
    )

/**
 * Takes NoteRepository and NoteDao together with the canvas and media reference DAOs; both
 * localMediaGarbageCollector and createCloudMediaSync request this index by type.
 */
internal fun Scope.mediaReferenceIndex(): MediaReferenceIndex =
    MediaReferenceIndex(
        get<NoteRepository>(),
        get<NoteDao>(),
        get<CanvasDao>(),
        get<MediaReferenceDao>(),
        get<SettingsManager>(),
    )

/**
 * Builds on MediaReferenceIndex, so this resolves NoteRepository and the index's DAOs before the
 * storage helper and the unused media file DAO.
 */
internal fun Scope.localMediaGarbageCollector(): LocalMediaGarbageCollector =
    LocalMediaGarbageCollector(
        get<MediaReferenceIndex>(),
        get<MediaStorageHelper>(),
        get<UnusedMediaFileDao>(),
    )

/**
 * Arguments are positional, so their order must follow the EmbeddedCanvasCleaner constructor; it
 * needs the canvas repository and the view position store besides the note DAOs.
 */
internal fun Scope.embeddedCanvasCleaner(): EmbeddedCanvasCleaner =
    EmbeddedCanvasCleaner(
        get<NoteDao>(),
        get<BlockDao>(),
        get<CanvasRepository>(),
        get<NoteRepository>(),
        get<CanvasViewPositionStore>(),
    )

/**
 * Takes the same three dependencies in the same order as databaseRowCleaner and
 * repeatingTemplateRowCreator.
 */
internal fun Scope.watchlistCleaner(): WatchlistCleaner =
    WatchlistCleaner(
        get<NoteDao>(),
        get<BlockDao>(),
        get<NoteRepository>(),
    )

/**
 * Positional arguments, with NoteDao first, BlockDao second and NoteRepository last, matching the
 * constructor order.
 */
internal fun Scope.databaseRowCleaner(): DatabaseRowCleaner =
    DatabaseRowCleaner(
        get<NoteDao>(),
        get<BlockDao>(),
        get<NoteRepository>(),
    )

/**
 * Takes the same NoteDao, BlockDao and NoteRepository trio as the two cleaners above.
 */
internal fun Scope.repeatingTemplateRowCreator(): RepeatingTemplateRowCreator =
    RepeatingTemplateRowCreator(
        get<NoteDao>(),
        get<BlockDao>(),
        get<NoteRepository>(),
    )

/**
 * Returns the implementation as AiSettingsRepository, the type that externalAiEngine and
 * createCloudListSync request.
 */
internal fun Scope.aiSettingsRepository(): AiSettingsRepository =
    AiSettingsRepositoryImpl(
        get<SettingsManager>(),
        get<SecureAiKeyStorage>(),
        get<SelfHostDeletedApiConfigDao>(),
    )

/**
 * Needs no Scope receiver because NoteToolCallEvents takes no constructor arguments; each call
 * creates a new instance.
 */
internal fun noteToolCallEvents(): NoteToolCallEvents = NoteToolCallEvents()

/**
 * Only the activeSpaceId property of the store is read, once, when the executor is built, and that
 * object is passed on; the executor never receives the store itself.
 */
internal fun Scope.noteToolExecutor(): NoteToolExecutor =
    NoteToolExecutorImpl(
        get<NoteRepository>(),
        get<NoteIndexer>(),
        get<ActiveSpaceStore>().activeSpaceId,
        get<NoteToolCallEvents>(),
    )

/**
 * Resolving the engine resolves AiSettingsRepository and NoteToolExecutor, and through the
 * executor also NoteRepository, NoteIndexer, ActiveSpaceStore and NoteToolCallEvents.
 */
internal fun Scope.externalAiEngine(): ExternalAiEngine =
    ExternalAiEngine(
        get<AiSettingsRepository>(),
        get<NoteToolExecutor>(),
    )

/**
 * Like noteToolExecutor, this passes the store's activeSpaceId property rather than the
 * ActiveSpaceStore.
 */
internal fun Scope.chatSessionRepository(): ChatSessionRepository =
    ChatSessionRepositoryImpl(
        get<ChatSessionDao>(),
        get<ActiveSpaceStore>().activeSpaceId,
    )

// Koin factory functions that build the view models and a few single-instance dependencies.
internal fun createShareViewModel(scope: Scope, params: ParametersHolder): ShareViewModel {
    // Takes the app-wide scope as its third positional argument, after the note repository and the
    // media storage helper.
    return ShareViewModel(
        scope.get<NoteRepository>(),
        scope.get<MediaStorageHelper>(),
        scope.get<CoroutineScope>(named("AppScope")),
    )
}

internal fun createNoteEditorViewModel(scope: Scope, params: ParametersHolder): NoteEditorViewModel {
    // The nine arguments are positional and each requests a different type, so their order has to
    // follow the NoteEditorViewModel constructor; createDailyEditorViewModel repeats this list.
    return NoteEditorViewModel(
            scope.get<NoteRepository>(),
            scope.get<MediaStorageHelper>(),
            scope.get<WebImageFetcher>(),
            scope.get<ReminderScheduler>(),
            scope.get<AudioRecorder>(),
            scope.get<CoroutineScope>(named("AppScope")),
            scope.get<DeviceTableLayoutStore>(),
            scope.get<MovieTitleSource>(),
            scope.get<PeopleRepository>(),
        )
    }

/**
 * This uses the same nine dependencies, in the same order, as createNoteEditorViewModel, and then
 * the reminder rescheduler. A change to either constructor must be made here separately.
 */
internal fun createDailyEditorViewModel(scope: Scope, params: ParametersHolder): DailyEditorViewModel {
    return DailyEditorViewModel(
            scope.get<NoteRepository>(),
            scope.get<MediaStorageHelper>(),
            scope.get<WebImageFetcher>(),
            scope.get<ReminderScheduler>(),
            scope.get<AudioRecorder>(),
            scope.get<CoroutineScope>(named("AppScope")),
            scope.get<DeviceTableLayoutStore>(),
            scope.get<MovieTitleSource>(),
            scope.get<PeopleRepository>(),
            scope.get<ReminderRescheduler>(),
        )
    }

/**
 * Needs only the calendar task DAO and the note DAO, passed in that order.
 */
internal fun createReminderTargetResolver(scope: Scope, params: ParametersHolder): ReminderTargetResolver =
    ReminderTargetResolver(scope.get<CalendarTaskDao>(), scope.get<NoteDao>())

internal fun createCanvasViewModel(scope: Scope, params: ParametersHolder): CanvasViewModel {
    // Seven positional arguments, with the app-wide coroutine scope last; CanvasRepository and
    // NoteRepository both have to be resolvable.
    return CanvasViewModel(
            scope.get<CanvasRepository>(),
            scope.get<NoteRepository>(),
            scope.get<CanvasViewPositionStore>(),
            scope.get<CanvasToolSettingsStore>(),
            scope.get<SettingsManager>(),
            scope.get<MediaStorageHelper>(),
            scope.get<CoroutineScope>(named("AppScope")),
        )
    }

internal fun createTrashViewModel(scope: Scope, params: ParametersHolder): TrashViewModel {
    // Its only dependency is the note repository.
    return TrashViewModel(
        scope.get<NoteRepository>(),
    )
}

internal fun createSearchViewModel(scope: Scope, params: ParametersHolder): SearchViewModel {
    // Receives the whole ActiveSpaceStore, unlike the AI factories above, which pass only its
    // activeSpaceId property.
    return SearchViewModel(
        scope.get<NoteRepository>(),
        scope.get<PeopleRepository>(),
        scope.get<ActiveSpaceStore>(),
        scope.get<SettingsManager>(),
    )
}

internal fun createSpaceViewModel(scope: Scope, params: ParametersHolder): SpaceViewModel {
    // Pairs the space repository with the active space store.
    return SpaceViewModel(
        scope.get<SpaceRepository>(),
        scope.get<ActiveSpaceStore>(),
    )
}

/**
 * Returns the Ktor-based implementation under the WebImageFetcher interface, the type the note
 * editors and MarkdownNotesImporter request; it uses MediaStorageHelper from the scope.
 */
internal fun createWebImageFetcher(scope: Scope, params: ParametersHolder): WebImageFetcher =
    KtorWebImageFetcher(scope.get<MediaStorageHelper>())

/**
 * Needs nothing from the scope; both scope and params are ignored.
 */
internal fun createMovieTitleSource(scope: Scope, params: ParametersHolder): MovieTitleSource =
    TmdbMovieTitleSource()

// Factory functions for the backup, import, calendar, people and sync-related definitions,
// each one pulling its dependencies from the scope.
internal fun Scope.createFendatoBackupImporter(parameters: ParametersHolder): FendatoBackupImporter {
    // Named arguments call get() without a type argument, so Kotlin infers each requested type
    // from the matching constructor parameter; appScope therefore resolves the CoroutineScope
    // qualified "AppScope".
    return FendatoBackupImporter(
        appDatabase = get(),
        repository = get(),
        mediaStorageHelper = get(),
        reminderRescheduler = get(),
        credentialVault = get(),
        appScope = get(named("AppScope")),
    )
}

internal fun Scope.createMarkdownNotesImporter(parameters: ParametersHolder): MarkdownNotesImporter {
    // Needs the WebImageFetcher and the ReminderRescheduler besides the repositories, so both
    // bindings must exist before importing can start.
    return MarkdownNotesImporter(
        repository = get(),
        canvasRepository = get(),
        mediaStorageHelper = get(),
        webImageFetcher = get(),
        reminderRescheduler = get(),
        appScope = get(named("AppScope")),
    )
}


internal fun Scope.createFendatoImportViewModel(parameters: ParametersHolder): FendatoImportViewModel {
    // Combines a backup file reader from the scope with the FendatoBackupImporter, whose
    // resolution pulls in the database, credential vault and reminder rescheduler.
    return FendatoImportViewModel(backupFileReader = get(), fendatoBackupImporter = get())
}

internal fun Scope.createImportViewModel(parameters: ParametersHolder): ImportViewModel {
    // importFolderReader uses getOrNull, so a missing binding passes null instead of failing resolution;
    // every other dependency here still throws if it is absent.
    return ImportViewModel(
        spaceRepository = get(),
        activeSpaceStore = get(),
        importFileReader = get(),
        importFolderReader = getOrNull(),
        markdownNotesImporter = get(),
    )
}

internal fun Scope.createCalendarViewModel(parameters: ParametersHolder): CalendarViewModel {
    // Resolves six dependencies, including both ReminderScheduler and ReminderRescheduler.
    return CalendarViewModel(
        noteRepository = get(),
        reminderScheduler = get(),
        settingsManager = get(),
        spaceRepository = get(),
        peopleRepository = get(),
        reminderRescheduler = get(),
    )
}

internal fun Scope.createPeopleViewModel(parameters: ParametersHolder): PeopleViewModel {
    // Gets the ContactImporter, which in turn needs PeopleRepository, so the people repository
    // chain is resolved twice through the scope.
    return PeopleViewModel(
        peopleRepository = get(),
        contactImporter = get(),
        appScope = get(named("AppScope")),
    )
}

internal fun Scope.createPersonViewModel(parameters: ParametersHolder): PersonViewModel {
    // personNoteId comes from the caller's parameters, not the scope, and is matched by type, so
    // resolving this view model without passing it fails.
    return PersonViewModel(
        personNoteId = parameters.get(),
        peopleRepository = get(),
        noteRepository = get(),
        appScope = get(named("AppScope")),
    )
}

internal fun Scope.createTaskExtractor(parameters: ParametersHolder): TaskExtractor {
    // HeuristicTaskExtractor takes no arguments; the receiver scope and the parameters are not
    // used.
    return HeuristicTaskExtractor()
}

internal fun Scope.createSyncPairingState(parameters: ParametersHolder): SyncPairingState {
    // The pairing state is built only from the settings manager.
    return SyncPairingState(settingsManager = get())
}

internal fun Scope.createSelfHostConnectionState(parameters: ParametersHolder): SelfHostConnectionState {
    // Built only from the key storage binding, whose type is inferred from the constructor
    // parameter.
    return SelfHostConnectionState(keyStorage = get())
}

internal fun Scope.createWebDavSyncClient(parameters: ParametersHolder): WebDavSyncClient {
    // Needs a key storage and an encryption manager, both resolved by the types the constructor
    // declares.
    return WebDavSyncClient(keyStorage = get(), encryptionManager = get())
}

// Factory functions that build the cloud sync and transfer objects from the dependency scope.
internal fun createCloudListSync(scope: Scope, parameters: ParametersHolder): CloudListSync =
    CloudListSync(
        scope.get<CloudApiClient>(),
        scope.get<CloudItemKeyManager>(),
        scope.get<CloudItemDao>(),
        scope.get<NoteDao>(),
        scope.get<BlockDao>(),
        scope.get<CategoryDao>(),
        scope.get<PropertyTagDao>(),
        scope.get<CustomPropertyDao>(),
        scope.get<CalendarEventExceptionDao>(),
        scope.get<SelfHostDeletedApiConfigDao>(),
        scope.get<AiSettingsRepository>(),
        scope.get<BookmarkCategoryOrderStore>(),
        scope.get<FavoriteNoteOrderStore>(),
        scope.get<SpaceRepository>(),
    )

/**
 * Unlike CloudListSync, this also needs CloudBlobTransfer and works with the chat session DAO
 * instead of the note-related DAOs.
 */
internal fun createCloudChatSync(scope: Scope, parameters: ParametersHolder): CloudChatSync =
    CloudChatSync(
        scope.get<CloudApiClient>(),
        scope.get<CloudBlobTransfer>(),
        scope.get<CloudItemKeyManager>(),
        scope.get<CloudItemDao>(),
        scope.get<ChatSessionDao>(),
        scope.get<SpaceRepository>(),
    )

/**
 * CloudMediaSync requests this transfer object by type; it combines the API client, blob transfer
 * and media crypto.
 */
internal fun createCloudMediaFileTransfer(scope: Scope, parameters: ParametersHolder): CloudMediaFileTransfer =
    CloudMediaFileTransfer(
        scope.get<CloudApiClient>(),
        scope.get<CloudBlobTransfer>(),
        scope.get<CloudMediaCrypto>(),
    )

/**
 * This is the deepest chain here: CloudMediaFileTransfer, MediaReferenceIndex and, through the
 * index, NoteRepository must all be resolvable, together with the network rule that the sync
 * receives.
 */
internal fun createCloudMediaSync(scope: Scope, parameters: ParametersHolder): CloudMediaSync =
    CloudMediaSync(
        scope.get<CloudApiClient>(),
        scope.get<CloudMediaFileTransfer>(),
        scope.get<CloudMediaCrypto>(),
        scope.get<CloudItemKeyManager>(),
        scope.get<CloudItemDao>(),
        scope.get<CloudMediaLockDao>(),
        scope.get<NoteDao>(),
        scope.get<MediaReferenceIndex>(),
        scope.get<MediaStorageHelper>(),
        scope.get<SyncNetworkRule>(),
    )

/**
 * Depends only on DAOs, nine of them, so it can be built without any repository, key manager or
 * network binding.
 */
internal fun createCloudLocalChanges(scope: Scope, parameters: ParametersHolder): CloudLocalChanges =
    CloudLocalChanges(
        scope.get<CloudItemDao>(),
        scope.get<NoteDao>(),
        scope.get<SpaceDao>(),
        scope.get<FolderDao>(),
        scope.get<ChatSessionDao>(),
        scope.get<SelfHostDeletedNoteDao>(),
        scope.get<CategoryDao>(),
        scope.get<PropertyTagDao>(),
        scope.get<CustomPropertyDao>(),
    )
