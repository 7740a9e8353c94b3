package com.fendato.presentation.shared.editor.blockViews.media

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asComposeImageBitmap
import androidx.compose.ui.layout.ContentScale
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Codec
import org.jetbrains.skia.Data

private const val SHORTEST_FRAME_MILLIS = 20
private const val NO_PRIOR_FRAME = -1

/**
 * Looping playback of the animated GIF stored at [absolutePath].
 *
 * The codec is opened on Dispatchers.IO and closed via DisposableEffect.
 * Frames decode in order through one reused bitmap. Renders nothing while
 * the codec is absent or when the file is not an animated (multi-frame) GIF.
 */
@Composable
fun AnimatedGifLayer(
    absolutePath: String,
    contentScale: ContentScale,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
) {
    // A path without a .gif extension is never opened.
    if (!absolutePath.endsWith(suffix = ".gif", ignoreCase = true)) return

    val codec by produceState<Codec?>(initialValue = null, key1 = absolutePath) {
        var pending: Codec? = null
        try {
            withContext(Dispatchers.IO) { pending = openAnimatedGifOrNull(absolutePath) }
        } catch (e: CancellationException) {
            // The layer left or the path changed mid-open, so no dispose hook will own this codec.
            pending?.close()
            throw e
        }
        value = pending
    }
    // Nothing renders until the IO open finishes, and nothing renders for a still or unreadable
    // file.
    val opened = codec ?: return

    // Keyed on the codec, so a new path gets a fresh bitmap sized to that codec's image info.
    val frameBitmap = remember(opened) { Bitmap().apply { allocPixels(opened.imageInfo) } }
    var shownFrame by remember(opened) { mutableStateOf<ImageBitmap?>(null) }

    DisposableEffect(opened) { onDispose { opened.close() } }

    LaunchedEffect(opened) {
        // A frame declaring 0 or 10 ms is held for 20 ms, so the loop never spins with no pause
        // between frames.
        val durations = opened.framesInfo.map { it.duration.coerceAtLeast(SHORTEST_FRAME_MILLIS) }
        while (true) {
            for (index in 0 until opened.frameCount) {
                // The bitmap is reused and frames decode in order, so it still holds frame index-1
                // when frame index decodes; the first frame of each loop has no prior frame.
                val priorFrame = if (index == 0) NO_PRIOR_FRAME else index - 1
                // Fall back to decoding the frame without a prior frame when the first attempt throws.
                val decoded = runCatching { opened.readPixels(frameBitmap, index, priorFrame) }.isSuccess ||
                        runCatching { opened.readPixels(frameBitmap, index) }.isSuccess

                // If both decode attempts fail, playback stops for good and the last frame shown
                // stays on screen.
                if (!decoded) return@LaunchedEffect
                shownFrame = frameBitmap.asComposeImageBitmap()
                delay(durations[index].toDuration(DurationUnit.MILLISECONDS))
            }
        }
    }

    shownFrame?.let { frame ->
        Image(
            bitmap = frame,
            contentDescription = null,
            modifier = modifier,
            alignment = alignment,
            contentScale = contentScale,
        )
    }
}

/**
 * Codec for a multi-frame image at [absolutePath], or null when the file
 * cannot be read or decoded, or has only a single frame. Closes the codec
 * itself when no animation will be produced, so the caller only ever owns a
 * codec it must close.
 */
private fun openAnimatedGifOrNull(absolutePath: String): Codec? {
    val candidate = runCatching {
        Codec.makeFromData(Data.makeFromBytes(File(absolutePath).readBytes()))
    }.getOrNull() ?: return null

    if (candidate.frameCount <= 1) {
        candidate.close()
        return null
    }
    return candidate
}
