/*
 * Keeps each external AI provider's configuration as a JSON secret in the desktop secret store.
 * The key is the AI-providers namespace plus the provider's enum name, so save, read and clear for
 * one provider all reach the same entry.
 */
package com.fendato.domain.ai.external

import com.fendato.core.security.secrets.DesktopSecretStore
import com.fendato.core.security.secrets.SecretNamespace
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

class SecureAiKeyStorage(
    private val secretStore: DesktopSecretStore,
) {
    /**
     * Stored JSON with fields the config type lacks still decodes.
     */
    private val json = Json { ignoreUnknownKeys = true }

    fun getConfig(provider: ExternalAiProvider): ExternalAiProviderConfig? {
        val raw = secretStore.readSecret(
            namespace = SecretNamespace.AiProviders,
            accountId = provider.name,
        ) ?: return null

        // A missing secret and undecodable JSON both give null.
        return try {
            json.decodeFromString<ExternalAiProviderConfig>(raw)
        } catch (_: SerializationException) {
            null
        }
    }

    fun saveConfig(provider: ExternalAiProvider, config: ExternalAiProviderConfig) {
        secretStore.writeSecret(
            namespace = SecretNamespace.AiProviders,
            accountId = provider.name,
            secret = json.encodeToString(config),
        )
    }

    fun clearConfig(provider: ExternalAiProvider) {
        secretStore.removeSecret(
            namespace = SecretNamespace.AiProviders,
            accountId = provider.name,
        )
    }

    fun clearAll() {
        // Clears the entry of every provider constant, saved or not.
        ExternalAiProvider.entries.forEach(::clearConfig)
    }
}
