package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

/** The list of sessions. */
@Serializable
class SessionsResponse(val sessions: List<SessionJson>)
