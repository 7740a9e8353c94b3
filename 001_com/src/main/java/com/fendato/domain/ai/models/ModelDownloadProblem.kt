package com.fendato.domain.ai.models

import com.fendato.domain.ai.LocalAiUnsupportedReason

/** Why a model download or upload did not finish; data only, the UI words it. */
sealed interface ModelDownloadProblem {
    /** Local AI cannot run on this device at all. */
    data class LocalAiCannotRun(val reason: LocalAiUnsupportedReason) : ModelDownloadProblem
}
