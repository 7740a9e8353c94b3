/*
 * Asks the view model to move the note to trash, passing a lambda that calls onNavigateBack.
 */
package com.fendato.presentation.home.note

import com.fendato.domain.util.system.isDesktopPlatform
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

internal suspend fun handleMoveToTrash(
    viewModel: NoteEditorViewModel,
    onNavigateBack: () -> Unit
) {
    // Only non-desktop platforms wait 250 ms; on desktop the call runs at once.
    if (!isDesktopPlatform()) {
        delay(250.milliseconds)
    }
    viewModel.moveToTrash { onNavigateBack() }
}
