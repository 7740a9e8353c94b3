package com.fendato

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.input.key.KeyEvent
import com.fendato.domain.media.LocalMediaGcTrigger
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * The background work that starts with the app: the startup steps (spaces, birthdays), the
 * reminders, and the media clean-up (old temporary files now, unused media whenever notes are
 * deleted); the update check too when [checksForUpdatesNow].
 */
internal suspend fun startBackgroundWork(checksForUpdatesNow: Boolean) = coroutineScope {
    launch { StartupStepsRunner()(this) }
    launch { reminderStartup(mutableStateOf(true)) }
    launch {
        val localMediaGarbageCollector = resolveLocalMediaGarbageCollector()
        TempFileCleanupCollector(localMediaGarbageCollector).emit(Unit)
        LocalMediaGcTrigger.cleanupRequests.collect { localMediaGarbageCollector.collectGarbage() }
    }
    if (checksForUpdatesNow) launch { checkForUpdates() }
}

/** Shows the main window each time a second launch asks for it. */
internal suspend fun showMainWindowWhenRequested(showMainWindow: () -> Unit) {
    ShowWindowRequestListener(showMainWindow).listen()
}

/** Brings the main window back, even after it was closed, when a reminder notification is clicked. */
internal suspend fun watchMainWindowCloseRequest(showMainWindow: () -> Unit) {
    ReminderClickListener(showMainWindow).listen()
}

/** Keys no focused element used: Esc goes to the screens, undo and redo to the last used editor. */
internal fun handleUnconsumedDesktopKeyEvent(event: KeyEvent): Boolean = EscapeKeyHandler(event)
