/*
 * Draws one image node of the canvas as a card placed by hand at its screen position, with
 * contents scaled by the viewport zoom. The node's stored path is resolved to an absolute file
 * path, which feeds both an availability check and a size-capped image request. Position comes
 * from the viewport's world-to-screen mapping, and size comes from a density multiplied by the
 * zoom and provided to the card's contents. The image is drawn only when the availability is
 * Available; otherwise a translucent placeholder shows a failed or downloading message.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.compose.LocalPlatformContext
import coil3.request.ImageRequest
import com.fendato.data.local.room.entity.CanvasNodeEntity
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.presentation.shared.editor.blockViews.media.MediaAvailability
import com.fendato.presentation.shared.editor.blockViews.media.rememberMediaAvailability
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.canvas_downloading_image
import fendato.shared.generated.resources.canvas_image
import fendato.shared.generated.resources.canvas_image_failed_to_download
import java.io.File
import kotlin.math.roundToInt
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * Declared in dp and used inside the zoomed density, so corners grow and shrink with the zoom.
 */
private val IMAGE_CORNER_RADIUS = 6.dp

/** Max decode dimension (pixels) for canvas image cards. */
private const val IMAGE_MAX_DECODE_PIXELS = 1920

/**
 * An image node card on the canvas.
 * Loads the image from local storage via file path.
 * Uses manual world→screen positioning.
 * Displays a placeholder text while the image file isn't available yet.
 */
@Composable
fun CanvasImageCard(
    node: CanvasNodeEntity,
    viewport: CanvasViewport,
    isSelected: Boolean
) {
    val mediaStorageHelper: MediaStorageHelper = koinInject()
    // A null imagePath is handled as an empty string, so the lookups below still run.
    val imagePath = node.imagePath ?: ""
    // Keyed on imagePath, so the storage helper is called again only when the path changes.
    val absolutePath = remember(imagePath) {
        mediaStorageHelper.getAbsoluteMediaPath(imagePath)
    }

    // If the path has no "/", substringAfterLast returns the whole path.
    val fileName = imagePath.substringAfterLast("/")
    val availability = rememberMediaAvailability(absolutePath, fileName)

    val context = LocalPlatformContext.current
    // Keyed on path and context, so the same request object is reused across recompositions and
    // the image is not reloaded.
    val imageRequest = remember(absolutePath, context) {
        ImageRequest.Builder(context)
            .data(File(absolutePath))
            .size(IMAGE_MAX_DECODE_PIXELS)
            .build()
    }

    val baseDensity = LocalDensity.current
    // Uses the unzoomed density, because the offset below is in screen pixels.
    val screenPos = viewport.worldToScreen(Offset(node.x, node.y), baseDensity.density)
    // For example, a base density of 2.0 and a zoom of 1.5 give 3.0, so a node 100 wide is drawn
    // 300 px wide.
    val zoomDensity = Density(
        density = baseDensity.density * viewport.zoom,
        fontScale = baseDensity.fontScale
    )

    Box(
        modifier = Modifier
            .offset { IntOffset(screenPos.x.roundToInt(), screenPos.y.roundToInt()) }
            .wrapContentSize(Alignment.TopStart, unbounded = true),
        contentAlignment = Alignment.TopStart
    ) {
        // Every dp and sp inside this provider, including size, padding and text, scales with the
        // zoom.
        CompositionLocalProvider(LocalDensity provides zoomDensity) {
            Box(
                modifier = Modifier
                    .size(node.width.dp, node.height.dp)
                    .then(
                        if (isSelected) {
                            Modifier.border(
                                width = (2f / viewport.zoom).dp,
                                color = canvasSelectionColor,
                                shape = RoundedCornerShape(IMAGE_CORNER_RADIUS)
                            )
                        } else Modifier
                    )
                    .clip(RoundedCornerShape(IMAGE_CORNER_RADIUS)),
                contentAlignment = Alignment.Center
            ) {
                // Only Available shows the image. Every other state falls to the placeholder.
                when (availability) {
                    is MediaAvailability.Available -> {
                        AsyncImage(
                            model = imageRequest,
                            contentDescription = stringResource(Res.string.canvas_image),
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Fit
                        )
                    }

                    else -> {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.5f))
                                .padding(8.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = if (availability is MediaAvailability.Failed) {
                                    stringResource(Res.string.canvas_image_failed_to_download)
                                } else {
                                    stringResource(Res.string.canvas_downloading_image)
                                },
                                style = MaterialTheme.typography.bodyMedium,
                                textAlign = TextAlign.Center,
                                color = MaterialTheme.colorScheme.outline
                            )
                        }
                    }
                }
            }
        }
    }
}
