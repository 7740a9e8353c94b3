/*
 * Waits for ActiveEditorRegistry.flushAllPending to return and only then calls restartApplication,
 * so the flush finishes before the restart.
 */
package com.fendato.presentation.settings

import com.fendato.domain.util.system.restartApplication
import com.fendato.presentation.shared.editor.ActiveEditorRegistry

internal suspend fun flushPendingAndRestart() {
    ActiveEditorRegistry.flushAllPending()
    restartApplication()
}
