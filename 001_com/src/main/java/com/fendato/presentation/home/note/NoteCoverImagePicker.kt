/*
 * Waits 100 ms on desktop or 250 ms elsewhere. It then calls the supplied picker launcher on the
 * IO dispatcher, giving it a callback that sends each picked path to the view model.
 */
package com.fendato.presentation.home.note

import com.fendato.domain.util.system.isDesktopPlatform
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.milliseconds

internal suspend fun pickCoverImage(
    onPickImage: ((String) -> Unit) -> Unit,
    viewModel: NoteEditorViewModel,
) {
    // Short platform-dependent pause before opening the picker.
    if (isDesktopPlatform()) delay(100.milliseconds) else delay(250.milliseconds)
    withContext(Dispatchers.IO) {
        onPickImage { path ->
            viewModel.handleCoverImagePicked(path)
        }
    }
}
