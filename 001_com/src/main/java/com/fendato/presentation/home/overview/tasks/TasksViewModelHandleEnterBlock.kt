/*
 * Splits a checkbox task in two when Enter is pressed. The new block is recorded as living in the
 * account inbox before any storage work. Then, while holding the shared sync mutex, the original
 * block's text is cut to textBefore in whichever note holds it, and the new block is written into
 * the inbox; both notes are saved and indexed. If any step throws, blockSourceMap,
 * sessionBlockCache and localEditTimestamps are cleared of the new id and the shown text in
 * _activeBlocks is restored. Focus moves to the new block only after the writes succeed.
 */
package com.fendato.presentation.home.overview.tasks

import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.util.sync.SyncCoordinator
import com.fendato.presentation.shared.editor.FocusRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock

internal suspend fun TasksViewModel.handleEnterBlock(
    originalLoc: BlockLocation,
    newId: String,
    textBefore: String,
    newBlock: CheckboxBlock,
    id: String,
    textAfter: String
) {
    try {
        // On the inbox path the original and new block sit in one note, so a single save covers
        // both; otherwise two notes are saved.
        val isParentInbox = originalLoc.noteId == "account-tasks-inbox"

        val inboxLoc = BlockLocation("account-tasks-inbox", false)
        blockSourceMap[newId] = inboxLoc
        sessionBlockCache[newId] = inboxLoc
        _blockLocations.value = blockSourceMap.toMap()
        localEditTimestamps[newId] = System.currentTimeMillis()

        // Holding SyncCoordinator.mutex keeps this read-modify-write of the inbox and parent note
        // from interleaving with other holders of the same lock.
        SyncCoordinator.mutex.withLock {
            val (inboxMeta, inboxContent) = getOrCreateInbox()
            if (isParentInbox) {
                val dbIdx = inboxContent.blocks.indexOfFirst { it.id == id }
                // E.g. blocks [A, B, C] with B's id: dbIdx is 1, B takes textBefore and the new
                // block goes in at 2, giving [A, B', new, C]. An absent id prepends the new block
                // instead. A non-CheckboxBlock at dbIdx throws and triggers the rollback.
                val updatedInboxBlocks = if (dbIdx != -1) {
                    inboxContent.blocks.toMutableList().apply {
                        this[dbIdx] = (this[dbIdx] as CheckboxBlock).copy(text = textBefore)
                        add(dbIdx + 1, newBlock)
                    }
                } else {
                    listOf(newBlock) + inboxContent.blocks
                }
                val updatedInboxMeta = inboxMeta.copy(updatedAt = System.currentTimeMillis())
                val updatedInboxContent = NoteContent(blocks = updatedInboxBlocks)
                repository.saveNoteInSpace("account", updatedInboxMeta, updatedInboxContent)
                repository.indexNote(updatedInboxMeta, updatedInboxContent)
            } else {
                if (originalLoc.isDaily) {
                    val content = repository.getDailyNote(originalLoc.noteId)
                    // A missing daily note skips only the parent's update, and missing metadata
                    // skips only its indexing; the new block is still added to the inbox below.
                    if (content != null) {
                        val updatedBlocks = updateBlockInList(content.blocks, id) { it.copy(text = textBefore) }
                        val updatedContent = NoteContent(blocks = updatedBlocks)
                        repository.saveDailyNote(originalLoc.noteId, updatedContent)
                        val dailyMeta = repository.getDailyNoteMetadata(originalLoc.noteId)
                        if (dailyMeta != null) repository.indexDailyNote(originalLoc.noteId, updatedContent, dailyMeta)
                    }
                } else {
                    val meta = repository.getNoteById(originalLoc.noteId)
                    val content = repository.getNoteContent(originalLoc.noteId)
                    if (meta != null && content != null) {
                        val updatedBlocks = updateBlockInList(content.blocks, id) { it.copy(text = textBefore) }
                        val updatedMeta = meta.copy(updatedAt = System.currentTimeMillis())
                        val updatedContent = NoteContent(blocks = updatedBlocks)
                        repository.saveNote(updatedMeta, updatedContent)
                        repository.indexNote(updatedMeta, updatedContent)
                    }
                }
                // The new block always lands at the top of the inbox when the parent lives elsewhere
                val updatedInboxBlocks = listOf(newBlock) + inboxContent.blocks
                val updatedInboxMeta = inboxMeta.copy(updatedAt = System.currentTimeMillis())
                val updatedInboxContent = NoteContent(blocks = updatedInboxBlocks)
                repository.saveNoteInSpace("account", updatedInboxMeta, updatedInboxContent)
                repository.indexNote(updatedInboxMeta, updatedInboxContent)
            }
        }
        // Reached only when every write succeeded.
        _focusRequest.value = FocusRequest(newId)
    } catch (e: Exception) {
        e.printStackTrace()
        // Undo the optimistic split: drop the new block and restore the original text
        blockSourceMap.remove(newId)
        _blockLocations.value = blockSourceMap.toMap()
        sessionBlockCache.remove(newId)
        localEditTimestamps.remove(newId)
        _activeBlocks.update { list ->
            list.toMutableList().apply {
                removeAll { it.id == newId }
                val originalIdx = indexOfFirst { it.id == id }
                if (originalIdx != -1) {
                    // Rejoining gives back the pre-split text, e.g. "Buy mi" + "lk" becomes "Buy
                    // milk".
                    this[originalIdx] = (this[originalIdx] as CheckboxBlock).copy(text = textBefore + textAfter)
                }
            }
        }
        // Cancellation is rethrown after the rollback so the coroutine still ends cancelled; other
        // exceptions end here once printed.
        if (e is CancellationException) throw e
    }
}
