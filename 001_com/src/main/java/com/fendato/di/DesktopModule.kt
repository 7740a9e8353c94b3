/*
 * Builds the Koin module that wires the desktop implementations. These are one Room database file
 * in the app data directory, a separate SQLite database for the AI vector index, and the desktop
 * settings, secret store, schedulers, file readers and sync controller. Each `single` is built on
 * first lookup and shared afterwards, so every DAO comes from the same AppDatabase instance. Only
 * the audio recorder is a `factory`, created anew per lookup. Arguments written as `get()` are
 * resolved by their constructor parameter type from whatever modules are loaded.
 */
package com.fendato.di

import com.fendato.core.desktop.DesktopAppStorage
import com.fendato.core.security.secrets.DesktopSecretStore
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.AppDatabase
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.database.DatabaseDriverFactory
import com.fendato.database.FendatoDatabase
import com.fendato.domain.ai.HashedTextEmbedder
import com.fendato.domain.ai.TextEmbedder
import com.fendato.domain.ai.external.SecureAiKeyStorage
import com.fendato.domain.backup.automatic.BackupRescheduler
import com.fendato.domain.backup.automatic.DesktopBackupRescheduler
import com.fendato.domain.backup.manual.DesktopFendatoBackupFileReader
import com.fendato.domain.backup.manual.FendatoBackupFileReader
import com.fendato.domain.cloud.account.CloudAccountStorage
import com.fendato.domain.cloud.account.DesktopCloudAccountStorage
import com.fendato.domain.credentials.CredentialKeyStore
import com.fendato.domain.credentials.SecureCredentialKeyStorage
import com.fendato.domain.importer.ImportFileReader
import com.fendato.domain.importer.ImportFolderReader
import com.fendato.domain.reminders.DesktopReminderScheduler
import com.fendato.domain.reminders.ReminderScheduler
import com.fendato.domain.selfhost.crypto.SecureSyncKeyStorage
import com.fendato.domain.selfhost.sync.MeteredNetworkChecker
import com.fendato.domain.sync.LanSyncServerController
import com.fendato.domain.update.AppUpdateController
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.util.voice.AudioRecorder
import java.io.File
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * What only the desktop program provides: the databases in the app data directory (see
 * [DesktopAppStorage]), the settings file, media storage, the secret store and the schedulers.
 */
val desktopModule = module {
    // The directory is created before Room opens the file inside it; `mkdirs` returns false when
    // the directory already exists, and that result is ignored on purpose.
    single<AppDatabase> {
        val directory = DesktopAppStorage.fendatoDirectory.also(File::mkdirs)
        getRoomDatabase(getDatabaseBuilder(File(directory, "fendato_database.db").absolutePath))
    }
    // Every DAO is taken from the one shared AppDatabase, so all of them read and write the same
    // database file.
    single { get<AppDatabase>().backupDao() }
    single { get<AppDatabase>().blockDao() }
    single { get<AppDatabase>().bookmarkBlockDao() }
    single { get<AppDatabase>().calendarEventExceptionDao() }
    single { get<AppDatabase>().calendarTaskDao() }
    single { get<AppDatabase>().canvasDao() }
    single { get<AppDatabase>().categoryDao() }
    single { get<AppDatabase>().chatSessionDao() }
    single { get<AppDatabase>().cloudItemDao() }
    single { get<AppDatabase>().cloudMediaLockDao() }
    single { get<AppDatabase>().cloudSpaceDao() }
    single { get<AppDatabase>().customPropertyDao() }
    single { get<AppDatabase>().documentBlockDao() }
    single { get<AppDatabase>().folderDao() }
    single { get<AppDatabase>().imageBlockDao() }
    single { get<AppDatabase>().mediaReferenceDao() }
    single { get<AppDatabase>().movieBlockDao() }
    single { get<AppDatabase>().noteDao() }
    single { get<AppDatabase>().propertyTagDao() }
    single { get<AppDatabase>().selfHostDeletedApiConfigDao() }
    single { get<AppDatabase>().selfHostDeletedNoteDao() }
    single { get<AppDatabase>().spaceDao() }
    single { get<AppDatabase>().unappliedSyncChangeDao() }
    single { get<AppDatabase>().unusedMediaFileDao() }

    // The AI index lives in its own SQLite file.
    single { FendatoDatabase(DatabaseDriverFactory().createDriver()) }
    // The vector store queries are bound to the AI index database, not to AppDatabase.
    single { get<FendatoDatabase>().vectorStoreQueries }
    // Uses its default length of 384, so every vector it returns has that size: lower-cased word
    // counts scaled to unit length.
    single<TextEmbedder> { HashedTextEmbedder() }

    single { SettingsManager() }
    single { MediaStorageHelper() }
    single { DesktopSecretStore() }
    single<CloudAccountStorage> { DesktopCloudAccountStorage(get()) }
    single<BackupRescheduler> { DesktopBackupRescheduler() }
    single { AppUpdateController(get()) }

    // Reminders show as desktop notifications, timed on the app scope.
    single<ReminderScheduler> { DesktopReminderScheduler(get(named("AppScope"))) }
    // Import and backup files are read straight from the paths the file dialogs return.
    single { ImportFileReader() }
    single { ImportFolderReader() }
    single<FendatoBackupFileReader> { DesktopFendatoBackupFileReader() }
    // Keys and passwords live in the secret store; the credential key index beside the databases.
    single { SecureSyncKeyStorage(get()) }
    single { SecureAiKeyStorage(get()) }
    single<CredentialKeyStore> { SecureCredentialKeyStorage(get(), DesktopAppStorage.fendatoDirectory) }
    // A desktop never reports its network as metered.
    single<MeteredNetworkChecker> {
        // The answer is fixed and needs no state, so an anonymous object serves as the single
        // instance.
        object : MeteredNetworkChecker {
            override fun isOnMeteredNetwork() = false
        }
    }
    // Each editor records with its own recorder.
    factory { AudioRecorder() }
    // The five dependencies are matched by the constructor's parameter types, so adding or
    // reordering parameters only needs each type to be registered in a loaded module.
    single { LanSyncServerController(get(), get(), get(), get(), get()) }
}
