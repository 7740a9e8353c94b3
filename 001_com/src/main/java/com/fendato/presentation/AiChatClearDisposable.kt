/*
 * When the owning effect is disposed, schedules a delayed chat clear and keeps the launched job in
 * shared state so that it can be cancelled later.
 */
package com.fendato.presentation

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.fendato.presentation.ai.RagViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private class AiChatClearDisposable(
    private val scope: CoroutineScope,
    private val clearJobState: MutableState<Job?>,
    private val ragViewModel: RagViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        // Cancels any clear that is still pending, so an earlier timer does not also fire.
        clearJobState.value?.cancel()
        clearJobState.value = scope.launch { ClearChatAfterDelay(ragViewModel) }
    }
}
