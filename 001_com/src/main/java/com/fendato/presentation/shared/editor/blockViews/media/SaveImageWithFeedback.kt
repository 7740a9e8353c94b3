/*
 * Saves a local image through the given ImageDownloader and shows one localized message: a failure
 * text when the download call returns false, otherwise a success text that depends on the
 * platform.
 */
package com.fendato.presentation.shared.editor.blockViews.media

import com.fendato.domain.util.media.ImageDownloader
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.domain.util.system.showFeedback

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_failed_to_save_image
import fendato.shared.generated.resources.editor_image_saved_to_downloads
import fendato.shared.generated.resources.editor_image_saved_to_photos

import org.jetbrains.compose.resources.getString

suspend fun saveImageWithFeedback(
    imageDownloader: ImageDownloader,
    absolutePath: String,
    fileName: String,
) {
    if (!imageDownloader.downloadImage(absolutePath, fileName)) {
        showFeedback(getString(Res.string.editor_failed_to_save_image))
        return
    }

    // Desktop gets the saved-to-downloads text, and every other platform gets the saved-to-photos
    // text.
    showFeedback(
        getString(
            if (isDesktopPlatform()) {
                Res.string.editor_image_saved_to_downloads
            } else {
                Res.string.editor_image_saved_to_photos
            },
        ),
    )
}
