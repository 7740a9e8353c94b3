package com.fendato.domain.cloud.api

/**
 * A refusal from Fendato Cloud. [code] is the machine-friendly
 * discriminator; the message stays technical.
 */
class CloudApiException(
    val code: CloudApiErrorCode,
    val httpStatus: Int,
) : Exception("Fendato Cloud refused the request: $code (HTTP $httpStatus)")
