/*
 * Builds a Koin module that wires the cloud sync layer: one shared CloudSyncEngine, a
 * CloudSyncPoller around it, and two settings view models. Each factory function pulls its
 * dependencies from the Koin scope with scope.get(), and Kotlin infers each type from the
 * constructor parameter. Koin creates the engine the first time anything resolves it, so
 * declaration order here does not matter. The poller and both view models all end up holding that
 * same engine instance.
 */
package com.fendato.di

import com.fendato.data.local.room.dao.CloudItemDao
import com.fendato.data.local.room.dao.CloudMediaLockDao
import com.fendato.data.local.room.dao.CloudSpaceDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.domain.cloud.sync.CloudSyncEngine
import com.fendato.domain.cloud.sync.CloudSyncPoller
import com.fendato.domain.cloud.sync.forgetCloudSyncRecords
import com.fendato.presentation.settings.cloud.CloudAccountViewModel
import com.fendato.presentation.settings.selfhost.SelfHostSetupViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Each single definition is built once per Koin container and then reused. Each viewModel
 * definition gives one instance per ViewModel owner, so the view models are recreated while the
 * engine and poller persist.
 */
val sharedModule = module {
    single { createCloudSyncEngine(this, it) }
    single { createCloudSyncPoller(this, it) }
    viewModel { createCloudAccountViewModel(this, it) }
    viewModel { createSelfHostSetupViewModel(this, it) }
}

/**
 * Koin throws at resolution time if any dependency here has no definition, so the first request
 * for the engine fails rather than producing a partial engine.
 */
private fun createCloudSyncEngine(scope: Scope, params: ParametersHolder): CloudSyncEngine {
    // The DAOs are resolved once into locals so the engine and the forgetCloudSyncRecords lambda share
    // the same instances; the lambda runs only when the engine calls it.
    val cloudSpaceDao = scope.get<CloudSpaceDao>()
    val cloudItemDao = scope.get<CloudItemDao>()
    val cloudMediaLockDao = scope.get<CloudMediaLockDao>()
    val noteDao = scope.get<NoteDao>()
    return CloudSyncEngine(
        apiClient = scope.get(),
        accountStorage = scope.get(),
        accountRepository = scope.get(),
        itemKeyManager = scope.get(),
        cloudSpaceDao = cloudSpaceDao,
        cloudItemDao = cloudItemDao,
        cloudMediaLockDao = cloudMediaLockDao,
        spaceDao = scope.get(),
        folderDao = scope.get(),
        spaceRepository = scope.get(),
        noteRepository = scope.get(),
        noteSync = scope.get(),
        listSync = scope.get(),
        chatSync = scope.get(),
        mediaSync = scope.get(),
        localChanges = scope.get(),
        selfHostConnectionState = scope.get(),
        syncPairingState = scope.get(),
        syncNetworkRule = scope.get(),
        forgetCloudSyncRecords = {
            forgetCloudSyncRecords(cloudSpaceDao, cloudItemDao, cloudMediaLockDao, noteDao)
        },
    )
}

/**
 * Resolving the poller before anything else still creates the engine first, because the poller's
 * only dependency is the engine singleton.
 */
private fun createCloudSyncPoller(scope: Scope, params: ParametersHolder): CloudSyncPoller {
    return CloudSyncPoller(engine = scope.get())
}

private fun createCloudAccountViewModel(scope: Scope, params: ParametersHolder): CloudAccountViewModel {
    return CloudAccountViewModel(
        account = scope.get(),
        engine = scope.get(),
        scheduler = scope.get(),
        connectionState = scope.get(),
        pairingState = scope.get(),
        settings = scope.get(),
        networkRule = scope.get(),
    )
}

/**
 * The poller and engine passed here are the same singletons the account view model and poller use,
 * so this view model drives the same sync state.
 */
private fun createSelfHostSetupViewModel(scope: Scope, params: ParametersHolder): SelfHostSetupViewModel {
    return SelfHostSetupViewModel(
        client = scope.get(),
        keyStorage = scope.get(),
        keyDerivation = scope.get(),
        keyLock = scope.get(),
        engine = scope.get(),
        scheduler = scope.get(),
        settings = scope.get(),
        poller = scope.get(),
        connectionState = scope.get(),
        networkRule = scope.get(),
    )
}
