/*
 * Ten fixed reasons a model download can fail, each usable as a ModelDownloadProblem.
 */
package com.fendato.domain.ai.models

enum class ModelDownloadFailure : ModelDownloadProblem {
    TIMED_OUT,
    DOWNLOAD_FAILED,
    CANCELLED,
    MISSING_FILE_NAME,
    UNKNOWN_MODEL,
    DID_NOT_COMPLETE,
    STOPPED_UNEXPECTEDLY,
    STOPPED_BEFORE_FINISH,
    PAUSED,
    FILE_NOT_USABLE,
}
