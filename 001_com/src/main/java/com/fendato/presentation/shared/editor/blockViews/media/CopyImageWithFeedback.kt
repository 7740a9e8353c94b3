/*
 * Copies the image at a local path to the clipboard, then shows one localized feedback message
 * saying whether the copy succeeded.
 */
package com.fendato.presentation.shared.editor.blockViews.media

import com.fendato.domain.util.media.ImageClipboard
import com.fendato.domain.util.system.showFeedback

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_failed_to_copy_image
import fendato.shared.generated.resources.editor_image_copied

import org.jetbrains.compose.resources.getString

suspend fun copyImageWithFeedback(absolutePath: String) {
    // A false result ends here after the failure message, so the success text is never shown as
    // well.
    if (!ImageClipboard.copyImageToClipboard(absolutePath)) {
        showFeedback(getString(Res.string.editor_failed_to_copy_image))
        return
    }

    showFeedback(getString(Res.string.editor_image_copied))
}
