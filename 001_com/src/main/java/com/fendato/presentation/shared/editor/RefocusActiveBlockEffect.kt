/*
 * Places a FocusRequest for the focused or active block into the caller's MutableState each time a
 * refocus event arrives. If neither id is set, the event does nothing. The runner is remembered
 * for each pair of state holders and collected inside a LaunchedEffect. A new runner therefore
 * replaces the old collection.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/**
 * Listens for re-focus events and refocuses the active block.
 */
@Composable
internal fun RefocusActiveBlockEffect(
    latestActiveBlockIdState: State<String?>,
    localFocusRequestState: MutableState<FocusRequest?>
) {
    val effect = remember(
        latestActiveBlockIdState,
        localFocusRequestState
    ) {
        RefocusActiveBlockEffectRunner(
            latestActiveBlockIdState = latestActiveBlockIdState,
            localFocusRequestState = localFocusRequestState
        )
    }
    LaunchedEffect(effect) {
        effect.run()
    }
}

/**
 * Collects re-focus events for [RefocusActiveBlockEffect].
 */
internal class RefocusActiveBlockEffectRunner(
    private val latestActiveBlockIdState: State<String?>,
    private val localFocusRequestState: MutableState<FocusRequest?>
) {
    suspend fun run() {
        EditorEventBus.refocusActiveBlockEvent.collect {
            // The focus id in GlobalEditorState takes priority over the active block id read from
            // State.
            val targetId = GlobalEditorState.currentlyFocusedBlockId ?: latestActiveBlockId
            if (targetId != null) {
                localFocusRequest = FocusRequest(targetId, true)
            }
        }
    }

    private val latestActiveBlockId by latestActiveBlockIdState
    /**
     * Assignments go straight into the shared MutableState held by the caller.
     */
    private var localFocusRequest by localFocusRequestState
}
