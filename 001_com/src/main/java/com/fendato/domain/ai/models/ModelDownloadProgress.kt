package com.fendato.domain.ai.models

/** The state of one model download (or upload), as its flow reports it. */
sealed interface ModelDownloadProgress {
    /** [fraction] runs from 0 to 1. */
    data class Downloading(val fraction: Float) : ModelDownloadProgress

    data object Completed : ModelDownloadProgress

    data class Failed(val problem: ModelDownloadProblem) : ModelDownloadProgress

    /** Stopped on request; the part already fetched is kept so the download can resume. */
    data object Paused : ModelDownloadProgress
}
