/*
 * Appends "/" to the target block's text each time an insert-slash event arrives, then requests
 * focus for that block. It uses the same remember and LaunchedEffect setup as the cleanup effect.
 * The target is chosen the same way, from the focus id in GlobalEditorState and then the active
 * block id. The text change goes through wrappedActions.onUpdateText. The focus request is written
 * into a MutableState owned by the caller.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import com.fendato.domain.model.BulletedListBlock
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NumberedListBlock
import com.fendato.domain.model.QuoteBlock
import com.fendato.domain.model.TextBlock
import com.fendato.domain.model.ToggleBlock

/**
 * Listens for insert-slash events and appends "/"
 * to the currently focused block.
 */
@Composable
internal fun InsertSlashEffect(
    wrappedActions: EditorActions,
    latestActiveBlockIdState: State<String?>,
    latestBlocksState: State<List<NoteBlock>>,
    localFocusRequestState: MutableState<FocusRequest?>
) {
    val effect = remember(
        wrappedActions,
        latestActiveBlockIdState,
        latestBlocksState,
        localFocusRequestState
    ) {
        InsertSlashEffectRunner(
            wrappedActions = wrappedActions,
            latestActiveBlockIdState = latestActiveBlockIdState,
            latestBlocksState = latestBlocksState,
            localFocusRequestState = localFocusRequestState
        )
    }
    LaunchedEffect(effect) {
        effect.run()
    }
}

/**
 * Collects insert-slash events for [InsertSlashEffect].
 */
internal class InsertSlashEffectRunner(
    private val wrappedActions: EditorActions,
    private val latestActiveBlockIdState: State<String?>,
    private val latestBlocksState: State<List<NoteBlock>>,
    private val localFocusRequestState: MutableState<FocusRequest?>
) {
    suspend fun run() {
        EditorEventBus.insertSlashEvent.collect {
            // The focus id in GlobalEditorState wins over the active block id; if both are null
            // nothing happens.
            val targetId = GlobalEditorState.currentlyFocusedBlockId ?: latestActiveBlockId
            if (targetId != null) {
                val block = findBlockRecursive(latestBlocks, targetId)
                // Blocks of any other type, or a missing block, give null, so neither the text nor
                // the focus changes.
                val currentText = when (block) {
                    is TextBlock -> block.text
                    is HeadingBlock -> block.text
                    is CheckboxBlock -> block.text
                    is BulletedListBlock -> block.text
                    is NumberedListBlock -> block.text
                    is ToggleBlock -> block.text
                    is QuoteBlock -> block.text
                    else -> null
                }
                if (currentText != null) {
                    wrappedActions.onUpdateText(targetId, currentText + "/")
                    // The focus request is set only after the text update has been sent, and only
                    // for blocks that have text.
                    localFocusRequest = FocusRequest(targetId, true)
                }
            }
        }
    }

    private val latestActiveBlockId by latestActiveBlockIdState
    private val latestBlocks by latestBlocksState
    /**
     * This setter writes through to the caller's MutableState, so any composition reading that
     * state sees the new request.
     */
    private var localFocusRequest by localFocusRequestState
}
