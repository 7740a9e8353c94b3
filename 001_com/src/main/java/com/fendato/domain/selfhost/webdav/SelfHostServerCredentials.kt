package com.fendato.domain.selfhost.webdav

import kotlinx.serialization.Serializable

/** Connection credentials for a self-hosted WebDAV server. */
@Serializable
data class SelfHostServerCredentials(
    val serverUrl: String,
    val username: String,
    val password: String,
)
