/*
 * Registers the sync, credential and cloud-key services as Koin singletons, each built once on
 * first resolution and shared after that. Every get() fills a constructor parameter by type from
 * the same graph, so a missing registration fails only when that service is first requested.
 */
package com.fendato.di

import com.fendato.domain.cloud.crypto.CloudCrypto
import com.fendato.domain.cloud.keys.CloudAccountKeyManager
import com.fendato.domain.cloud.keys.CloudItemKeyManager
import com.fendato.domain.credentials.CredentialUnlockSession
import com.fendato.domain.credentials.CredentialVault
import com.fendato.domain.credentials.PasswordGeneratorOptionsStore
import com.fendato.domain.credentials.SecureCredentialKeyStorage
import com.fendato.domain.selfhost.crypto.VaultKeyLock
import com.fendato.domain.selfhost.sync.ForegroundSyncPoller
import com.fendato.domain.selfhost.sync.SelfHostSyncEngine
import com.fendato.domain.sync.MediaRetryCoordinator
import com.fendato.domain.sync.SyncNetworkRule
import org.koin.dsl.module

val sharedModule = module {
    // Self-host sync engine. One dependency is handed over as a Lazy, resolved on first use.
    single {
        // Arguments are matched by position, so any change to the constructor's parameter order
        // must be mirrored here, keeping inject() in the eighteenth slot.
        SelfHostSyncEngine(
            get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(),
            inject(),
            get(), get(), get(), get(), get(), get()
        )
    }
    single { MediaRetryCoordinator(get(), get()) }
    single { ForegroundSyncPoller(get(), get(), get(), get()) }

    single { SyncNetworkRule(get(), get()) }
    single { VaultKeyLock(get(), get()) }
    // The key store is resolved through its SecureCredentialKeyStorage registration.
    single { CredentialVault(get<SecureCredentialKeyStorage>(), get(), get()) }
    // Being a single, every consumer shares this one session instance and whatever state it holds.
    single { CredentialUnlockSession() }
    single { PasswordGeneratorOptionsStore(get()) }

    single { CloudCrypto() }
    single { CloudAccountKeyManager(get()) }
    single { CloudItemKeyManager(get()) }
}
