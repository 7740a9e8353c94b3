package com.fendato.presentation.ai

import com.fendato.domain.ai.models.ModelDownloadProblem

/** The state of copying a model file the user picked. */
sealed interface LocalModelUploadState {
    data object Idle : LocalModelUploadState

    data object Uploading : LocalModelUploadState

    data object Success : LocalModelUploadState

    data class Failed(val problem: ModelDownloadProblem) : LocalModelUploadState
}
