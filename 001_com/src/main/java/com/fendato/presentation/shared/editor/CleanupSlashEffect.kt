/*
 * Removes an unfinished slash command from a block's text each time a cleanup event arrives on
 * EditorEventBus. The composable remembers a runner built from the caller's State holders and
 * starts its collection in a LaunchedEffect. The runner reads those holders through delegated
 * properties when each event arrives, so it acts on current values rather than on values captured
 * at composition. The target block is the id held in GlobalEditorState, falling back to the active
 * block id. The new text goes to the caller through actions.onUpdateText.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember

import com.fendato.domain.model.BulletedListBlock
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NumberedListBlock
import com.fendato.domain.model.QuoteBlock
import com.fendato.domain.model.TextBlock
import com.fendato.domain.model.ToggleBlock

/**
 * Listens for cleanup-slash events to remove the
 * incomplete slash command string from the block text.
 */
@Composable
internal fun CleanupSlashEffect(
    actions: EditorActions,
    latestActiveBlockIdState: State<String?>,
    latestBlocksState: State<List<NoteBlock>>,
    latestSlashQueryState: State<String>
) {
    val effect = remember(
        actions,
        latestActiveBlockIdState,
        latestBlocksState,
        latestSlashQueryState
    ) {
        CleanupSlashEffectRunner(
            actions = actions,
            latestActiveBlockIdState = latestActiveBlockIdState,
            latestBlocksState = latestBlocksState,
            latestSlashQueryState = latestSlashQueryState
        )
    }
    // Keyed on the remembered runner, so a new runner cancels the old collection and starts a
    // fresh one.
    LaunchedEffect(effect) {
        effect.run()
    }
}

/**
 * Collects cleanup-slash events for [CleanupSlashEffect].
 */
internal class CleanupSlashEffectRunner(
    private val actions: EditorActions,
    private val latestActiveBlockIdState: State<String?>,
    private val latestBlocksState: State<List<NoteBlock>>,
    private val latestSlashQueryState: State<String>
) {
    suspend fun run() {
        EditorEventBus.cleanupSlashEvent.collect {
            // The focus id in GlobalEditorState wins over the active block id; if both are null
            // the event is dropped.
            val targetId = GlobalEditorState.currentlyFocusedBlockId ?: latestActiveBlockId
            if (targetId != null) {
                val block = findBlockRecursive(latestBlocks, targetId)
                // Only these seven block types carry editable text; any other type, or an id with
                // no matching block, gives null and leaves the text unchanged.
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
                    val lastSlashIndex = currentText.lastIndexOf('/')
                    // Strips text only when it ends in "/" followed by exactly the current query.
                    // Example: text "Hello /hea" with query "hea" has length 10 and its last slash
                    // at 6, and 10 - 1 - 3 = 6, so the text becomes "Hello ". With query "he", 10
                    // - 1 - 2 = 7 does not match 6, so nothing changes.
                    if (lastSlashIndex != -1 && lastSlashIndex == currentText.length - 1 - latestSlashQuery.length) {
                        val textBeforeSlash = currentText.substring(0, lastSlashIndex)
                        actions.onUpdateText(targetId, textBeforeSlash)
                    }
                }
            }
        }
    }

    /**
     * Each delegated getter reads its State again on every access inside the collect loop.
     */
    private val latestActiveBlockId by latestActiveBlockIdState
    private val latestBlocks by latestBlocksState
    private val latestSlashQuery by latestSlashQueryState
}
