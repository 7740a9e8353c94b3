/*
 * Error codes the server can send; toCloudApiException matches wire codes to these names exactly,
 * and anything else becomes UNKNOWN.
 */
package com.fendato.domain.cloud.api

enum class CloudApiErrorCode {
    BAD_REQUEST,
    REQUEST_TOO_LARGE,
    TOO_MANY_REQUESTS,
    INTERNAL_ERROR,

    INVALID_PASSWORD,
    INCORRECT_CODE,
    EXPIRED_CODE,
    INVALID_TOKEN,
    UPGRADE_REQUIRED,

    NOT_FOUND,
    EMAIL_ALREADY_USED,
    CONFLICT,

    NO_ACTIVE_SUBSCRIPTION,
    STORAGE_LIMIT_EXCEEDED,

    UNKNOWN,
}
