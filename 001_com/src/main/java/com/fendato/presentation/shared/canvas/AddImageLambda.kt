package com.fendato.presentation.shared.canvas

import androidx.compose.ui.unit.IntSize

// Saves the image to the media folder and returns its stored file name with its pixel size,
// or null when nothing was saved.
internal class AddImageLambda(
    private val saveToMediaFolder: suspend () -> com.fendato.domain.util.media.MediaInfo?,
    private val viewModel: CanvasViewModel
) {
    suspend operator fun invoke(): Pair<String, IntSize>? {
        val info = saveToMediaFolder() ?: return null
        val savedFileName = info.localFileName
        val absPath = viewModel.mediaStorageHelper.getAbsoluteMediaPath(savedFileName)
        // Pixel size is read back from the stored file's absolute path.
        val pixelSize = com.fendato.domain.util.media.readImagePixelSize(absPath)
        return Pair(savedFileName, pixelSize)
    }
}
