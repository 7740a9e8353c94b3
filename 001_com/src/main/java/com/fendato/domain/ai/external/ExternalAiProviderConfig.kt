package com.fendato.domain.ai.external

import kotlinx.serialization.Serializable

/** One provider's saved key, model and optional base URL; kept in the secret store as JSON. */
@Serializable
data class ExternalAiProviderConfig(
    val apiKey: String,
    val model: String,
    val baseUrl: String? = null,
    val updatedAt: Long = 0L,
)
