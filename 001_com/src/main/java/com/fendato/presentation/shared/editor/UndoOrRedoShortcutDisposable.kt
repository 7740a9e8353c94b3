/*
 * On disposal, clears the global undo/redo shortcut only while it is still this instance's
 * function, so another editor's registered handler survives.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.runtime.DisposableEffectResult

class UndoOrRedoShortcutDisposable(
    private val undoOrRedoOnShortcut: Function1<*, *>,
) : DisposableEffectResult {
    override fun dispose() {
        if (GlobalEditorState.undoOrRedoShortcutOfLastUsedEditor === undoOrRedoOnShortcut) {
            GlobalEditorState.undoOrRedoShortcutOfLastUsedEditor = null
        }
    }
}
