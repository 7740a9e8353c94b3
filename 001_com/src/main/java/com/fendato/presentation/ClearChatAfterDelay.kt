/*
 * Clears the chat after a two-second pause; cancellation during the pause skips clearing.
 */
package com.fendato.presentation

import com.fendato.presentation.ai.RagViewModel
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

internal suspend fun clearChatAfterDelay(ragViewModel: RagViewModel) {
    delay(2_000.milliseconds)
    ragViewModel.clearChat()
}
