/*
 * Displays a movie image through Coil, choosing between a local media file and a remote URL. The
 * file path is turned into an absolute okio Path by the injected MediaStorageHelper. A failed
 * local load sets a state flag, and the recomposition that follows switches the image to the URL.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import coil3.compose.AsyncImagePainter
import com.fendato.domain.util.media.MediaStorageHelper
import okio.Path.Companion.toPath
import org.koin.compose.koinInject

@Composable
internal fun MovieImage(
    filePath: String?,
    url: String?,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Crop,
    onImageLoaded: (AsyncImagePainter.State.Success) -> Unit = {},
) {
    val mediaStorageHelper = koinInject<MediaStorageHelper>()
    // When a local file exists, it is preferred; the URL is only used once the local file fails to load.
    val localPath = remember(filePath) {
        filePath?.let { mediaStorageHelper.getAbsoluteMediaPath(it).toPath() }
    }
    // Keyed on filePath, so a new path clears the flag and tries its local file again.
    var localFileFailed by remember(filePath) { mutableStateOf(false) }
    // onError sets the flag only while the local file is in use, so a failing URL never switches
    // back.
    val usesLocalFile = localPath != null && !localFileFailed

    AsyncImage(
        model = if (usesLocalFile) localPath else url,
        contentDescription = null,
        modifier = modifier,
        onSuccess = onImageLoaded,
        onError = { if (usesLocalFile) localFileFailed = true },
        alignment = alignment,
        contentScale = contentScale,
    )
}
