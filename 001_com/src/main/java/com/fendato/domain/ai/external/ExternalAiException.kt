package com.fendato.domain.ai.external

/**
 * A typed failure from an external AI provider. Each [message] starts with the
 * name of the provider that failed.
 */
sealed class ExternalAiException(message: String) : Exception(message) {

    /** [provider] names the provider that failed. */
    class NotConfigured(val provider: String) : ExternalAiException("$provider: no API key")

    class InvalidApiKey(val provider: String) : ExternalAiException("$provider: API key rejected")

    /**
     * A null retryAfterSeconds is inserted as is, so the message then ends "retry after null s".
     */
    class RateLimited(
        val provider: String,
        val retryAfterSeconds: Int?,
    ) : ExternalAiException("$provider: rate limited, retry after $retryAfterSeconds s")

    /** The request exceeded the provider's size limit. */
    class RequestTooLarge(val provider: String) : ExternalAiException("$provider: request too large")

    /**
     * Unlike ProviderError, this carries no detail text, only the status code.
     */
    class ProviderUnavailable(val provider: String, val statusCode: Int) :
        ExternalAiException("$provider: unavailable, HTTP $statusCode")

    /**
     * For status 400 and detail "bad input" the message reads "<provider>: HTTP 400: bad input".
     */
    class ProviderError(
        val provider: String,
        val statusCode: Int,
        val detail: String,
    ) : ExternalAiException("$provider: HTTP $statusCode: $detail")

    class TimedOut(val provider: String) : ExternalAiException("$provider: timed out")

    class NoConnection(val provider: String) : ExternalAiException("$provider: no connection")
}
