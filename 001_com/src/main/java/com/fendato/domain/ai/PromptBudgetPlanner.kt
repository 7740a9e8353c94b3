package com.fendato.domain.ai

import com.fendato.domain.ai.chat.ChatTurn

/**
 * Packs one chat prompt's budget: the fixed parts (system prompt, question, reserved output
 * room) are committed first, then context chunks in the given order, then as much history as fits
 * from newest to oldest. Kept turns return oldest-first.
 */
object PromptBudgetPlanner {

    fun plan(
        totalContextTokens: Int,
        outputReservationTokens: Int,
        systemPrompt: String,
        userQuestion: String,
        candidateHistory: List<ChatTurn>,
        candidateChunks: List<String>,
    ): PlannedPrompt {
        // The output reservation is capped at half the context.
        val maximumOutputReservation = totalContextTokens / 2
        // With 4096 total and a 3000 reservation, only 2048 is committed for output.
        val fixedTokens = TokenEstimator.estimateTokens(systemPrompt) +
            TokenEstimator.estimateTokens(userQuestion) +
            outputReservationTokens.coerceAtMost(maximumOutputReservation)
        var remainingTokens = (totalContextTokens - fixedTokens).coerceAtLeast(0)

        val keptChunks = mutableListOf<String>()
        for (chunk in candidateChunks) {
            val chunkTokens = TokenEstimator.estimateTokens(chunk)
            // An oversized chunk is skipped rather than ending the loop, because later smaller
            // chunks may still fit.
            if (chunkTokens <= remainingTokens) {
                keptChunks += chunk
                remainingTokens -= chunkTokens
            }
        }

        val keptHistoryNewestFirst = mutableListOf<ChatTurn>()
        for (turn in candidateHistory.asReversed()) {
            val turnTokens = TokenEstimator.estimateTokens(turn.userMessage) +
                TokenEstimator.estimateTokens(turn.assistantMessage)
            // Stopping at the first turn that does not fit keeps history an unbroken run of the
            // newest turns.
            if (turnTokens > remainingTokens) break
            keptHistoryNewestFirst += turn
            remainingTokens -= turnTokens
        }

        // Reversing restores oldest-first order.
        return PlannedPrompt(
            history = keptHistoryNewestFirst.asReversed(),
            contextChunks = keptChunks,
        )
    }
}
