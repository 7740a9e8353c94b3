package com.fendato.presentation.ai

import com.fendato.domain.ai.models.ModelDownloadProblem

/** Where the note-index setup stands before the chat can be used. */
sealed interface EmbeddingSetupState {
    /** The embedding model is not there yet; the user starts its download. */
    data object Required : EmbeddingSetupState

    data class Downloading(val fraction: Float) : EmbeddingSetupState

    data object DownloadComplete : EmbeddingSetupState

    data class DownloadFailed(val problem: ModelDownloadProblem) : EmbeddingSetupState

    /** The notes are being indexed; [completed] runs from 0 to [total]. */
    data class Indexing(val completed: Int, val total: Int) : EmbeddingSetupState

    data object Ready : EmbeddingSetupState
}
