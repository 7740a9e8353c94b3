package com.fendato

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.fendato.presentation.desktop.DesktopEscapeKeyBus
import com.fendato.presentation.shared.editor.GlobalEditorState

/** Notifies [DesktopEscapeKeyBus] on Escape and delegates to the active editor's undo/redo key events on JVM. */
internal object EscapeKeyHandler : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type == KeyEventType.KeyDown && event.key == Key.Escape) {
            DesktopEscapeKeyBus.notifyPressed()
        }
        // Escape is never consumed here; the result comes only from the last used editor's
        // undo/redo handler, false when there is none.
        return GlobalEditorState.undoOrRedoShortcutOfLastUsedEditor?.invoke(event) ?: false
    }
}
