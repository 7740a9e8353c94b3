/*
 * Callback that opens a tree row's note; the row must be a HomeItem.Note or the cast fails.
 */
package com.fendato.presentation.desktop

import com.fendato.presentation.home.HomeItem

internal class OpenRowNoteAction(
    private val openNote: (String) -> Unit,
    private val row: HomeItem,
) : () -> Unit {
    override fun invoke() {
        openNote((row as HomeItem.Note).note.noteId)
    }
}
