package com.fendato.core.security.secrets

/** Groups secrets by who owns them, so two owners may use the same account id. */
enum class SecretNamespace(val storedName: String) {
    AiProviders("ai_providers"),
    CredentialKeys("credential_keys"),
    FendatoCloud("fendato_cloud"),
    SelfHost("self_host"),
}
