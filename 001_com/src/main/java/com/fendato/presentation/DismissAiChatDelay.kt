/*
 * Clears the chat after two seconds, unless the coroutine is cancelled first.
 */
package com.fendato.presentation

import com.fendato.presentation.ai.RagViewModel
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

internal suspend fun ClearChatAfterDelay(ragViewModel: RagViewModel) {
    delay(2000.milliseconds)
    ragViewModel.clearChat()
}
