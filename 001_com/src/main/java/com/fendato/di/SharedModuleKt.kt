/*
 * Declares the Koin module that wires the shared object graph: one app-wide CoroutineScope, single
 * instances of stores, repositories, AI, credential, LAN, self-host and cloud sync services, and
 * viewModel definitions for the screens. Koin builds each single the first time it is requested,
 * not in declaration order, so entries can be moved within the module. Each get() resolves by the
 * type the constructor expects at that position. Many entries call factory functions with the
 * definition's Scope and parameters. The cloud factories at the bottom resolve their DAOs and
 * settings from that scope once and capture them in lambdas.
 */
package com.fendato.di

import com.fendato.core.security.SyncEncryptionManager
import com.fendato.data.local.room.dao.CloudItemDao
import com.fendato.data.local.room.dao.CloudMediaLockDao
import com.fendato.data.local.room.dao.CloudSpaceDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.domain.ai.DisableAiFeaturesUseCase
import com.fendato.domain.ai.NoteIndexer
import com.fendato.domain.ai.ReindexAllNotesUseCase
import com.fendato.domain.ai.chat.ChatSessionRepository
import com.fendato.domain.ai.models.LocalModelRuntime
import com.fendato.domain.ai.models.ModelDownloadManager
import com.fendato.domain.canvas.CanvasToolSettingsStore
import com.fendato.domain.canvas.CanvasViewPositionStore
import com.fendato.domain.cloud.crypto.CloudCrypto
import com.fendato.domain.cloud.keys.CloudAccountKeyManager
import com.fendato.domain.cloud.keys.CloudItemKeyManager
import com.fendato.domain.cloud.sync.CloudSyncEngine
import com.fendato.domain.cloud.sync.CloudSyncPoller
import com.fendato.domain.cloud.sync.CloudSyncScheduler
import com.fendato.domain.cloud.sync.forgetCloudSyncRecords
import com.fendato.domain.cover.DeviceCoverPositionStore
import com.fendato.domain.credentials.CredentialUnlockSession
import com.fendato.domain.credentials.CredentialVault
import com.fendato.domain.credentials.PasswordGeneratorOptionsStore
import com.fendato.domain.repository.BookmarkCategoryOrderStore
import com.fendato.domain.repository.FavoriteNoteOrderStore
import com.fendato.domain.selfhost.crypto.KeyDerivationManager
import com.fendato.domain.selfhost.crypto.VaultKeyLock
import com.fendato.domain.selfhost.sync.ForegroundSyncPoller
import com.fendato.domain.selfhost.sync.SelfHostSyncEngine
import com.fendato.domain.selfhost.sync.SelfHostSyncScheduler
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.sync.LanSyncSeal
import com.fendato.domain.sync.SyncNetworkRule
import com.fendato.domain.sync.SyncRepository
import com.fendato.domain.sync.SyncRepositoryImpl
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.presentation.ai.RagViewModel
import com.fendato.presentation.home.HomeViewModel
import com.fendato.presentation.home.overview.bookmarks.BookmarksViewModel
import com.fendato.presentation.home.overview.documents.DocumentsViewModel
import com.fendato.presentation.home.overview.images.ImagesViewModel
import com.fendato.presentation.home.overview.tasks.TasksViewModel
import com.fendato.presentation.onboarding.OnboardingViewModel
import com.fendato.presentation.settings.SettingsViewModel
import com.fendato.presentation.properties.PropertiesViewModel
import com.fendato.presentation.settings.cloud.CloudAccountViewModel
import com.fendato.presentation.settings.selfhost.SelfHostSetupViewModel
import com.fendato.presentation.shared.editor.blockViews.property.PropertyTagColorStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.qualifier.named
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.cloud.account.CloudAccountRepository
import com.fendato.domain.cloud.account.cloudDeviceName
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudBlobTransfer
import com.fendato.domain.cloud.api.configureForCloudBlobTransfer
import com.fendato.domain.cloud.api.configureForFendatoCloud
import com.fendato.domain.cloud.keys.CloudDailyNoteIds
import com.fendato.domain.cloud.keys.CloudMediaCrypto
import com.fendato.domain.cloud.keys.CloudRecoveryWords
import com.fendato.domain.cloud.sync.CloudNoteSync
import com.fendato.domain.util.system.appVersionName
import io.ktor.client.HttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val sharedModule = module {

    // ── Application scope ──────────────────────────────────────────────────
    // Single app-lifetime CoroutineScope for non-ViewModel background work.
    // SupervisorJob so a child failure doesn't cancel siblings.
    single(named("AppScope")) {
        // Registered only under the "AppScope" qualifier, so consumers ask for it with
        // named("AppScope"), as PropertyTagColorStore, PropertiesViewModel and the two self-host
        // sync pollers below do. Dispatchers.Default is the pool these children run on unless they
        // switch context.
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
    // Being a single, it shares the ActiveSpaceStore instance above with every other consumer of
    // the store.
    single { SpaceRepository(get(), get()) }

    // ── AI subsystem ────────────────────────────────────────────────────────
    // The first dependency is injected lazily and only resolved on first use.
    single { NoteIndexer(inject(), get()) }
    // Receives the same NoteIndexer single as every other consumer, and the ModelDownloadManager
    // declared just below. This works because Koin resolves a single only when it is first
    // requested, not when the module is declared.
    single {
        DisableAiFeaturesUseCase(
            settingsManager = get(),
            aiSettingsRepository = get(),
            noteIndexer = get(),
            modelDownloadManager = get(),
        )
    }
    single { ModelDownloadManager() }

    // ── Bookmark category order store ─────────────────────────────────────
    // Backed by SettingsManager + ActiveSpaceStore, like FavoriteNoteOrderStore.
    single { BookmarkCategoryOrderStore(get(), get()) }

    // The CanvasViewPositionStore and the canvas tool store below each take one dependency from
    // the container.
    single { CanvasViewPositionStore(get()) }

    // Per-device canvas tool prefs, persisted via SettingsManager.
    single { CanvasToolSettingsStore(get()) }

    // ── Device-local table layout ──────────────────────────────────────────
    // Persisted via SettingsManager.
    single<DeviceTableLayoutStore> { DeviceTableLayoutStore(get()) }

    // A single, so every screen reads and writes cover positions through one instance.
    single { DeviceCoverPositionStore(get()) }

    // This store has the same two-argument shape as BookmarkCategoryOrderStore above.
    single { FavoriteNoteOrderStore(get(), get()) }

    // RagViewModel below takes this single's execute method as a function value, not the use case
    // itself.
    single { ReindexAllNotesUseCase(get()) }
    // ── Notes core (factory functions in SharedModule.kt) ───────────────────
    single { createNoteRepository(this, it) }
    // Each of these factory functions receives the definition's Scope as this and the
    // ParametersHolder as it. The holder carries whatever the caller passed to get() with
    // parameters, or nothing.
    single { createPeopleRepository(this, it) }
    single { createContactImporter(this, it) }
    single { createBirthdaysCategoryKeeper(this, it) }
    single { createBirthdayReminderScheduler(this, it) }
    single { createCanvasRepository(this, it) }
    single { createDefaultTemplateSeeder(this, it) }
    single { createSampleNotesSeeder(this, it) }

    // ── Cleaners, media and AI (SharedModule.2.kt) ──────────────────────────
    single { reminderRescheduler() }
    // These factories are called with no arguments from inside the definition lambda, whose
    // receiver is the Koin Scope.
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
    // Each viewModel definition yields an instance per ViewModel owner. The single definitions
    // mixed in here are shared by all of those owners.
    viewModel { createNoteEditorViewModel(this, it) }
    viewModel { createDailyEditorViewModel(this, it) }
    // A single among screen ViewModels, so every editor and screen resolves reminder targets
    // through one shared instance.
    single { createReminderTargetResolver(this, it) }
    viewModel { createCanvasViewModel(this, it) }
    viewModel { createTrashViewModel(this, it) }
    viewModel { createSearchViewModel(this, it) }
    viewModel { createSpaceViewModel(this, it) }
    single { createWebImageFetcher(this, it) }
    single { createMovieTitleSource(this, it) }

    // ── Import, calendar, people, self-host (SharedModule.5.kt) ─────────────
    single { createFendatoBackupImporter(it) }
    // Unlike the factories above, these factories receive only the ParametersHolder and not the
    // Scope.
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
    // The cloud factories from here down to createCloudNoteSync are defined at the bottom of this
    // file.
    single { createCloudDailyNoteIds(this, it) }
    single { createCloudMediaCrypto(this, it) }
    single { createCloudRecoveryWords(this, it) }
    single { createCloudApiClient(this, it) }
    single { createCloudBlobTransfer(this, it) }
    single { createCloudAccountRepository(this, it) }
    single { createCloudNoteSync(this, it) }

    // ── Home, settings and the other screens ────────────────────────────────
    viewModel { HomeViewModel(get(), get(), get(), get(), get(), get()) }
    viewModel { OnboardingViewModel(get()) }
    viewModel { BookmarksViewModel(get(), get()) }
    viewModel { DocumentsViewModel(get(), get(), get()) }
    viewModel { ImagesViewModel(get(), get(), get()) }
    viewModel { SettingsViewModel(get(), get()) }
    viewModel { PropertiesViewModel(get(), get(named("AppScope"))) }
    // CloudAccountViewModel takes seven dependencies positionally, each resolved by its
    // constructor parameter type.
    viewModel { CloudAccountViewModel(get(), get(), get(), get(), get(), get(), get()) }
    single { LocalModelRuntime() }
    // activeSpaceId is read from the ActiveSpaceStore single once, when the ViewModel is built.
    // reindexAllNotes is a bound reference to execute on the ReindexAllNotesUseCase single, so the
    // ViewModel calls it as a plain function.
    viewModel {
        RagViewModel(
            get(), get(), get(), get(), get(), get(), get(),
            activeSpaceId = get<ActiveSpaceStore>().activeSpaceId,
            reindexAllNotes = get<ReindexAllNotesUseCase>()::execute,
        )
    }

    // ── Credentials ─────────────────────────────────────────────────────────
    single { CredentialVault(get(), get(), get()) }
    // As a single, one session object is shared by every consumer for the life of the container.
    single { CredentialUnlockSession() }
    single { PasswordGeneratorOptionsStore(get()) }

    // ── LAN and self-host sync ──────────────────────────────────────────────
    single { SyncEncryptionManager() }
    single { KeyDerivationManager() }
    single { VaultKeyLock(get(), get()) }
    // Registered under the SyncRepository interface type, so consumers must request
    // SyncRepository. A request for SyncRepositoryImpl does not match this definition.
    single<SyncRepository> { SyncRepositoryImpl(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    single { LanSyncSeal(get(), get()) }
    single { SyncNetworkRule(get(), get()) }
    single { SelfHostSyncEngine(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    // The scheduler and the poller on the next line launch into the same app scope. Under its
    // SupervisorJob, a failed coroutine in one leaves the other running.
    single { SelfHostSyncScheduler(get(), get(named("AppScope"))) }
    single { ForegroundSyncPoller(get(), get(named("AppScope"))) }
    viewModel { SelfHostSetupViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get()) }

    // ── Cloud keys ──────────────────────────────────────────────────────────
    single { CloudCrypto() }
    single { CloudAccountKeyManager(get()) }
    single { CloudItemKeyManager(get()) }

    // ── Cloud sync engine (runs the sync classes above) ─────────────────────
    single {
        // Resolved once here and captured, so forgetting the records never goes back to the scope.
        val cloudSpaceDao: CloudSpaceDao = get()
        // The same four DAOs and the same forgetCloudSyncRecords call appear in
        // createCloudAccountRepository below, so the engine and the account repository clear
        // identical records. Change both places together.
        val cloudItemDao: CloudItemDao = get()
        val cloudMediaLockDao: CloudMediaLockDao = get()
        val noteDao: NoteDao = get()
        // Three of the captured DAOs are also passed positionally. noteDao is used only inside the
        // forgetCloudSyncRecords lambda.
        CloudSyncEngine(
            get(), get(), get(), get(), cloudSpaceDao, cloudItemDao, cloudMediaLockDao, get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(), get(),
            forgetCloudSyncRecords = { forgetCloudSyncRecords(cloudSpaceDao, cloudItemDao, cloudMediaLockDao, noteDao) },
        )
    }
    single { CloudSyncPoller(get()) }
    // CloudSyncScheduler takes three dependencies. CloudSyncPoller above takes one, resolved by
    // its constructor type.
    single { CloudSyncScheduler(get(), get(), get()) }
    viewModel { TasksViewModel(get(), get(), get()) }
}

// Koin factory functions that build the cloud-related services from the scope: daily note ids,
// media crypto, recovery words, API client, blob transfer, account repository and note sync.
@Suppress("LongParameterList")
internal fun createCloudDailyNoteIds(scope: Scope, parameters: ParametersHolder): CloudDailyNoteIds =
    CloudDailyNoteIds(scope.get())

/**
 * Like the other one-dependency cloud factories here, this one resolves its single argument from
 * the scope by the constructor parameter type. It does not read the parameters.
 */
@Suppress("LongParameterList")
internal fun createCloudMediaCrypto(scope: Scope, parameters: ParametersHolder): CloudMediaCrypto =
    CloudMediaCrypto(scope.get())

@Suppress("LongParameterList")
internal fun createCloudRecoveryWords(scope: Scope, parameters: ParametersHolder): CloudRecoveryWords =
    CloudRecoveryWords(scope.get())

/**
 * Builds its own HttpClient with configureForFendatoCloud applied. That client is owned by this
 * CloudApiClient single, and since the definition is a single, it is created once.
 */
@Suppress("LongParameterList")
internal fun createCloudApiClient(scope: Scope, parameters: ParametersHolder): CloudApiClient {
    // SettingsManager is resolved once and captured by the address lambda. A changed server
    // address therefore reaches later requests without rebuilding the client. A null
    // appVersionName falls back to an empty string.
    val settings: SettingsManager = scope.get()
    return CloudApiClient(
        HttpClient { configureForFendatoCloud() },
        // The server address is read from the settings each time it is needed.
        { settings.getCloudServerAddress() },
        appVersionName ?: "",
    )
}

/**
 * Uses a second HttpClient with configureForCloudBlobTransfer, separate from the API client, so
 * changes to one configuration do not affect the other.
 */
@Suppress("LongParameterList")
internal fun createCloudBlobTransfer(scope: Scope, parameters: ParametersHolder): CloudBlobTransfer =
    CloudBlobTransfer(
        HttpClient { configureForCloudBlobTransfer() },
    )

/**
 * cloudDeviceName() is evaluated once, when the repository is built, and the value is passed in.
 */
@Suppress("LongParameterList")
internal fun createCloudAccountRepository(scope: Scope, parameters: ParametersHolder): CloudAccountRepository {
    // The DAOs are resolved before construction so that the forget lambda captures them directly
    // instead of reaching back into the scope.
    val cloudSpaceDao: CloudSpaceDao = scope.get()
    val cloudItemDao: CloudItemDao = scope.get()
    val cloudMediaLockDao: CloudMediaLockDao = scope.get()
    val noteDao: NoteDao = scope.get()
    return CloudAccountRepository(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        cloudDeviceName(),
        {
            // Clears the local cloud sync records of spaces, items, media locks and notes.
            forgetCloudSyncRecords(cloudSpaceDao, cloudItemDao, cloudMediaLockDao, noteDao)
        },
    )
}

/**
 * All twelve arguments are resolved by the type each constructor position expects. Two parameters
 * of the same type would receive the same single instance.
 */
@Suppress("LongParameterList")
internal fun createCloudNoteSync(scope: Scope, parameters: ParametersHolder): CloudNoteSync =
    CloudNoteSync(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
    )
