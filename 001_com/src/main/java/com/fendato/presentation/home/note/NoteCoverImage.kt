/*
 * Shows a note's cover image cropped to fill its box, at a vertical position the user can drag to
 * change and then save or discard. The position shown is a draft while one exists and the stored
 * value otherwise, and a non-null draft is what puts the cover in reposition mode.
 * hiddenCoverHeight turns the decoded image size and the laid-out cover size into the pixels
 * hidden by the crop. That number decides whether repositioning is offered and scales drag
 * distances into position changes. CoverPill draws every label and button, blurring the image
 * layer behind it.
 */
package com.fendato.presentation.home.note

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImage
import coil3.compose.LocalPlatformContext
import coil3.request.ImageRequest

import com.fendato.domain.cover.DeviceCoverPositionStore
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.FendatoBlur
import com.fendato.presentation.shared.components.customFendatoShadow
import com.fendato.presentation.shared.components.fendatoBlur
import com.fendato.presentation.shared.components.fendatoBorder
import com.fendato.presentation.shared.components.shrinkToFitOneLine
import com.fendato.presentation.shared.cover.coverAlignmentFor
import com.fendato.presentation.shared.cover.rememberSavedCoverPosition
import com.fendato.presentation.shared.editor.blockViews.media.AnimatedGifLayer

import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_cancel
import fendato.shared.generated.resources.note_cover_image
import fendato.shared.generated.resources.note_drag_image_to_reposition
import fendato.shared.generated.resources.note_reposition
import fendato.shared.generated.resources.note_save_position

import java.io.File

import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * Renders the note's cover image, cropped to fill its bounds. When the image is
 * taller than the cover, hovering (desktop) or tapping (touch) reveals a
 * "Reposition" pill in the bottom trailing corner. Tapping clears editor focus,
 * and focusing the editor hides the pill again, so the actions don't trample the
 * text cursor. Entering reposition mode overlays an always-visible "drag image to
 * reposition" hint centered on the image, and swaps the pill for
 * "Save position" + "Cancel".
 */
@Composable
fun NoteCoverImage(
    noteId: String,
    coverImagePath: String,
    isEditorFocused: Boolean,
    actionsEndPadding: Dp,
    modifier: Modifier = Modifier,
) {
    val mediaStorageHelper: MediaStorageHelper = koinInject()
    val coverPositionStore: DeviceCoverPositionStore = koinInject()

    // Turns the stored path into an absolute one, recomputed only when coverImagePath changes.
    val imagePath = remember(coverImagePath) { mediaStorageHelper.getAbsoluteMediaPath(coverImagePath) }
    val context = LocalPlatformContext.current
    val imageRequest =
        remember(imagePath) {
            // The memory and disk cache keys are the absolute path, so each distinct file gets its
            // own cache entries.
            ImageRequest
                .Builder(context)
                .data(File(imagePath))
                .memoryCacheKey(imagePath)
                .diskCacheKey(imagePath)
                .build()
        }

    val savedPosition by rememberSavedCoverPosition(noteId, coverImagePath)
    // Keyed on note and cover, so switching either drops an unsaved draft and leaves reposition
    // mode.
    var draftPosition: Float? by remember(noteId, coverImagePath) { mutableStateOf<Float?>(null) }
    // Resets to zero whenever the path changes and stays zero until onSuccess reports the new
    // image, so repositioning is not offered while the image loads.
    var imageSize by remember(imagePath) { mutableStateOf(IntSize.Zero) }
    var coverSize by remember { mutableStateOf(IntSize.Zero) }
    // Used only on touch platforms, where a tap toggles the pill instead of hover.
    var wasTapped by remember { mutableStateOf(false) }

    val hoverSource = remember { MutableInteractionSource() }
    val isHovered by hoverSource.collectIsHoveredAsState()

    // Own haze state, used as the backdrop for the cover's pills.
    val coverHazeState = remember { HazeState() }

    val focusManager = LocalFocusManager.current

    // Runs again each time the focus flag changes, but only gaining focus hides a tapped-open
    // pill.
    LaunchedEffect(isEditorFocused) {
        if (isEditorFocused) wasTapped = false
    }

    val isRepositioning = draftPosition != null
    val scrollableHeight = hiddenCoverHeight(imageSize, coverSize)
    // Requires more than one hidden pixel before offering repositioning, which also keeps the drag
    // divisor away from zero. Example: a 1000x2000 image in a 1000x300 cover hides 1700 px, so
    // repositioning is offered.
    val canReposition = scrollableHeight > 1f
    // While repositioning, the actions stay visible even after the pointer leaves or the tap state
    // clears.
    val showActions =
        isRepositioning ||
            (
                canReposition &&
                    if (isDesktopPlatform()) isHovered else wasTapped
            )
    val displayedPosition = draftPosition ?: savedPosition
    val alignment = coverAlignmentFor(displayedPosition)

    Box(
        modifier =
            modifier
                .onSizeChanged { coverSize = it }
                .hoverable(interactionSource = hoverSource)
                // Hand cursor while repositioning.
                .then(
                    if (isRepositioning) Modifier.pointerHoverIcon(PointerIcon.Hand) else Modifier,
                ).pointerInput(isRepositioning, scrollableHeight) {
                    // pointerInput is keyed on the mode and the hidden height, so the handler
                    // restarts with current values whenever either changes.
                    if (isRepositioning) {
                        detectVerticalDragGestures { change, dragAmount ->
                            change.consume()
                            // The drag is scaled by the hidden height, so dragging across all
                            // hidden pixels moves the full 0 to 1 range. Example: with 1700 px
                            // hidden, a 170 px downward drag from 0.5 gives 0.5 - 0.1 = 0.4, and
                            // the result is clamped to 0 to 1.
                            val heightPx = scrollableHeight
                            val current = draftPosition ?: savedPosition
                            // Dragging down lowers the position and reveals the
                            // top of the image, as if the image were grabbed
                            // and moved with the finger.
                            draftPosition = (current - dragAmount / heightPx).coerceIn(0f, 1f)
                        }
                    } else if (!isDesktopPlatform()) {
                        // Touch platforms have no hover, so tap toggles pill visibility.
                        detectTapGestures(
                            onTap = {
                                wasTapped = !wasTapped
                                if (wasTapped) focusManager.clearFocus()
                            },
                        )
                    }
                    // On desktop hover shows the pill, so no tap handler is installed.
                },
    ) {
        // Only the image layers are inside the haze source, and the pills are siblings outside it.
        // This way the pills blur the image, not each other.
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    // Backdrop for the pills' blur.
                    .hazeSource(coverHazeState),
        ) {
            // Records the decoded image's width and height on success, which feeds
            // hiddenCoverHeight.
            AsyncImage(
                model = imageRequest,
                contentDescription = stringResource(Res.string.note_cover_image),
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                alignment = alignment,
                onSuccess = { state ->
                    val image = state.result.image
                    imageSize = IntSize(image.width, image.height)
                },
            )
            // Animated covers are drawn by their own layer over the image.
            AnimatedGifLayer(
                absolutePath = imagePath,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
                alignment = alignment,
            )
        }

        // The centered hint gets no onClick, so it is a label and not a button.
        if (isRepositioning) {
            CoverPill(
                text = stringResource(Res.string.note_drag_image_to_reposition),
                hazeState = coverHazeState,
                modifier = Modifier.align(Alignment.Center),
            )
        }

        if (showActions) {
            Row(
                modifier =
                    Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = actionsEndPadding, bottom = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                if (isRepositioning) {
                    // Saves the draft through the store, then clears it to leave reposition mode
                    // and hides the touch pill.
                    CoverPill(
                        text = stringResource(Res.string.note_save_position),
                        hazeState = coverHazeState,
                        onClick = {
                            draftPosition?.let { coverPositionStore.savePosition(noteId, coverImagePath, it) }
                            draftPosition = null
                            wasTapped = false
                        },
                    )
                    // Drops the draft without saving, so the displayed position falls back to
                    // savedPosition.
                    CoverPill(
                        text = stringResource(Res.string.common_cancel),
                        hazeState = coverHazeState,
                        onClick = {
                            draftPosition = null
                            wasTapped = false
                        },
                    )
                } else {
                    // Seeds the draft with the saved position so the image does not jump when the
                    // mode starts.
                    CoverPill(
                        text = stringResource(Res.string.note_reposition),
                        hazeState = coverHazeState,
                        onClick = {
                            draftPosition = savedPosition
                            wasTapped = false
                        },
                    )
                }
            }
        }
    }
}

/**
 * Frosted-glass pill used for the drag hint, the "Reposition" trigger and the action buttons.
 */
@Composable
private fun CoverPill(
    text: String,
    hazeState: HazeState,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    val labelTextStyle = MaterialTheme.typography.labelMedium
    val pillTextColor = MaterialTheme.colorScheme.onSurface
    // The auto-size spec is built from the same labelMedium style, so the text shrinks from that
    // size to stay on one line.
    val shrinkSizeSpec = shrinkToFitOneLine(MaterialTheme.typography.labelMedium)

    // Border and shadow come before the clip, so they draw around the circle. The clip comes
    // before the blur, so the blur takes the pill's shape. The click modifier comes before the
    // padding, so the padded area is also clickable.
    Text(
        text = text,
        modifier =
            modifier
                .fendatoBorder(shape = CircleShape)
                .customFendatoShadow(shape = CircleShape)
                .clip(CircleShape)
                .fendatoBlur(hazeState, FendatoBlur.regular)
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                .padding(horizontal = 12.dp, vertical = 6.dp),
        color = pillTextColor,
        style = labelTextStyle,
        autoSize = shrinkSizeSpec,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/** Height of the cropped image that lies outside the cover, in pixels. */
private fun hiddenCoverHeight(
    imageSize: IntSize,
    coverSize: IntSize,
): Float {
    // Either size is zero before the image loads or the cover is laid out. Returning 0 avoids
    // dividing by zero and disables repositioning.
    if (imageSize.width <= 0 || imageSize.height <= 0 || coverSize.width <= 0 || coverSize.height <= 0) return 0f
    // Crop scales by the larger of the two axis ratios so the image covers both dimensions.
    // Example: a 1000x2000 image in an 800x300 cover scales by max(0.8, 0.15) = 0.8, giving a
    // rendered height of 1600 px.
    val renderedSize =
        imageSize.height.toFloat() *
            maxOf(
                coverSize.width.toFloat() / imageSize.width,
                coverSize.height.toFloat() / imageSize.height,
            )
    // Because the crop scale is at least the height ratio, the rendered height is never below the
    // cover height, so the result is not negative. In the example, 1600 - 300 leaves 1300 px
    // hidden.
    return renderedSize - coverSize.height
}
