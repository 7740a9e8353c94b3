package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

/** Token returned on signup. */
@Serializable
class SignupResponse(val token: String)
