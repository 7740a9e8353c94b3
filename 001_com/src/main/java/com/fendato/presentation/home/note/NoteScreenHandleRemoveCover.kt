/*
 * Removes the note's cover image through the view model, waiting 250 ms first on non-desktop
 * platforms and acting at once on desktop.
 */
package com.fendato.presentation.home.note

import com.fendato.domain.util.system.isDesktopPlatform
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

internal suspend fun handleRemoveCover(viewModel: NoteEditorViewModel) {
    if (!isDesktopPlatform()) {
        delay(250.milliseconds)
    }
    viewModel.removeCoverImage()
}
