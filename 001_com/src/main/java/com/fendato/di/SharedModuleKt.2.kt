package com.fendato.di

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.dao.CloudItemDao
import com.fendato.data.local.room.dao.CloudMediaLockDao
import com.fendato.data.local.room.dao.CloudSpaceDao
import com.fendato.data.local.room.dao.NoteDao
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
import com.fendato.domain.cloud.sync.forgetCloudSyncRecords
import com.fendato.domain.util.system.appVersionName
import io.ktor.client.HttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory functions that build the cloud-related services from the scope: daily note ids,
// media crypto, recovery words, API client, blob transfer, account repository and note sync.
@Suppress("LongParameterList")
internal fun createCloudDailyNoteIds(scope: Scope, parameters: ParametersHolder): CloudDailyNoteIds =
    CloudDailyNoteIds(scope.get())

@Suppress("LongParameterList")
internal fun createCloudMediaCrypto(scope: Scope, parameters: ParametersHolder): CloudMediaCrypto =
    CloudMediaCrypto(scope.get())

@Suppress("LongParameterList")
internal fun createCloudRecoveryWords(scope: Scope, parameters: ParametersHolder): CloudRecoveryWords =
    CloudRecoveryWords(scope.get())

@Suppress("LongParameterList")
internal fun createCloudApiClient(scope: Scope, parameters: ParametersHolder): CloudApiClient {
    // The settings are resolved here, once, so the address lambda below reads them directly and
    // never goes back to the scope.
    val settings: SettingsManager = scope.get()
    // Each call builds a new HttpClient. A missing app version name is passed as an empty string,
    // not null.
    return CloudApiClient(
        HttpClient { configureForFendatoCloud() },
        // The server address is read from the settings each time it is needed.
        { settings.getCloudServerAddress() },
        appVersionName ?: "",
    )
}

/**
 * Blob transfers get their own HttpClient, set up apart from the API client's configuration.
 */
@Suppress("LongParameterList")
internal fun createCloudBlobTransfer(scope: Scope, parameters: ParametersHolder): CloudBlobTransfer =
    CloudBlobTransfer(
        HttpClient { configureForCloudBlobTransfer() },
    )

@Suppress("LongParameterList")
internal fun createCloudAccountRepository(scope: Scope, parameters: ParametersHolder): CloudAccountRepository {
    // These DAOs are resolved when the repository is built and captured by the clearing lambda, so
    // clearing never resolves anything from the scope.
    val cloudSpaceDao: CloudSpaceDao = scope.get()
    val cloudItemDao: CloudItemDao = scope.get()
    val cloudMediaLockDao: CloudMediaLockDao = scope.get()
    val noteDao: NoteDao = scope.get()
    // Each scope.get() is resolved by the type of its constructor parameter. The device name is
    // computed once, here.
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
