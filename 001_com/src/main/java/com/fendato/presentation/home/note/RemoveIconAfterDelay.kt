package com.fendato.presentation.home.note

import com.fendato.domain.util.system.isDesktopPlatform
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

/**
 * Clears the note icon, waiting briefly first on non-desktop platforms.
 */
internal suspend fun removeIconAfterDelay(viewModel: NoteEditorViewModel) {
    // Desktop clears the icon at once; other platforms wait 250 ms before clearing.
    if (!isDesktopPlatform()) {
        delay(250.milliseconds)
    }
    viewModel.updateIcon(null)
}
