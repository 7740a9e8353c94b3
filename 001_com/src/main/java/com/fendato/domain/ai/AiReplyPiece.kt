package com.fendato.domain.ai

/** One streamed piece of an assistant reply; the non-text pieces stand for fixed messages. */
sealed interface AiReplyPiece {
    data class Text(val text: String) : AiReplyPiece

    /** Notes-only mode found no indexed notes at all. */
    data object NoIndexedNotes : AiReplyPiece

    /** Notes-only mode found no note chunk close enough to the question. */
    data object NothingRelevantInNotes : AiReplyPiece
}
