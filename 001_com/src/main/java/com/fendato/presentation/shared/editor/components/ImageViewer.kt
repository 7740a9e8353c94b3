/*
 * Shows one image full-window with four Animatables. openProgress fades the backdrop and image in
 * and out. zoomScale and panOffset transform the image. dismissDragOffset moves it during a
 * drag-to-close. The wheel handler zooms and pans through handleWheelZoom. The drag handler either
 * pans the zoomed image within bounds or, at normal zoom, moves the dismiss offset.
 * fittedImageSize comes from the image's laid-out size and bounds the pan, and both pointer
 * handlers restart when it changes. close launches every reset and the fade-out as separate
 * coroutines, so they run at the same time.
 */
package com.fendato.presentation.shared.editor.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.fendato.domain.util.media.ImageDownloader
import com.fendato.presentation.shared.editor.blockViews.media.copyImageWithFeedback
import com.fendato.presentation.shared.editor.blockViews.media.readImageWidthToHeightRatio
import com.fendato.presentation.shared.editor.blockViews.media.saveImageWithFeedback
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_close
import fendato.shared.generated.resources.common_save
import fendato.shared.generated.resources.copy
import fendato.shared.generated.resources.download
import fendato.shared.generated.resources.editor_block_image
import fendato.shared.generated.resources.editor_copy
import fendato.shared.generated.resources.ic_close
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import kotlinx.coroutines.launch
import java.io.File

/**
 * The picture at [absolutePath] over the whole window: Ctrl + wheel zooms around the pointer, a
 * drag pans the zoomed picture; Esc, a click on the backdrop or a drag down at normal zoom fade
 * it out and then call [onBack].
 */
@Composable
fun ImageViewer(absolutePath: String, onBack: () -> Unit) {
    // Opening, closing and the close-time resets share the same 220 ms tween, so they end
    // together.
    val openCloseProgressSpec = tween<Float>(220)
    val openCloseOffsetSpec = tween<Offset>(220)
    val zoomAnimationSpec = spring<Float>()
    val panAnimationSpec = spring<Offset>()
    // Starts at 0 and is animated to 1 on entry, which gives the fade-in.
    val openProgress = remember { Animatable(0f) }
    val zoomScale = remember { Animatable(1f) }
    val panOffset = remember { Animatable(Offset.Zero, Offset.VectorConverter) }
    val dismissDragOffset = remember { Animatable(Offset.Zero, Offset.VectorConverter) }
    // onSizeChanged comes before graphicsLayer, so this is the fitted size without zoom, the base
    // the pan bounds scale from.
    var fittedImageSize by remember { mutableStateOf(IntSize.Zero) }
    // Read again only when the path changes. A null ratio falls back to a square frame.
    val ratio = remember(absolutePath) { readImageWidthToHeightRatio(absolutePath) }
    val scope = rememberCoroutineScope()
    val focusRequester = remember { FocusRequester() }
    // Calling close again launches the same four animations again.
    val close: () -> Unit = {
        scope.launch { resetZoomScale(zoomScale, openCloseProgressSpec) }
        scope.launch { resetPanOffset(panOffset, openCloseOffsetSpec) }
        scope.launch { resetDismissDragOffset(dismissDragOffset, openCloseOffsetSpec) }
        scope.launch { animateOpenProgressOut(openProgress, openCloseProgressSpec, onBack) }
    }
    // Focus is requested first because onKeyEvent only receives keys while this box holds focus,
    // and Escape depends on that.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        openProgress.animateTo(1f, openCloseProgressSpec)
    }
    // graphicsLayer comes before background, so the backdrop fades along with the image. The
    // clickable has no indication, so a click on the backdrop closes without a ripple.
    Box(
        Modifier.fillMaxSize().graphicsLayer { alpha = openProgress.value }.background(Color.Black.copy(alpha = 0.9f))
            .onKeyEvent { event -> (event.type == KeyEventType.KeyDown && event.key == Key.Escape).also { if (it) close() } }
            .focusRequester(focusRequester).focusable()
            .clickable(interactionSource = null, indication = null, onClick = close)
            .pointerInput(fittedImageSize) {
                // The scope is passed in so the wheel handler can launch zoom and pan animations
                // outside the pointer loop.
                awaitPointerEventScope { handleWheelZoom(zoomScale, panOffset, fittedImageSize, scope, zoomAnimationSpec, panAnimationSpec) }
            }
            .pointerInput(fittedImageSize) {
                // A drag at normal zoom can move in any direction, but only its downward distance
                // is checked when it ends.
                detectDragGestures(
                    onDragEnd = {
                        // A drag down past 120 dp closes; a shorter one settles back.
                        if (dismissDragOffset.value.y > 120.dp.toPx()) close()
                        else scope.launch { settleBackDragOffset(dismissDragOffset, spring()) }
                    },
                ) { change, pan ->
                    change.consume()
                    // The pan limit is half the width added by zooming. Example: a 400 px wide
                    // image at scale 2 can pan 200 px each way. At scale 1 the limit is 0.
                    val maxX = fittedImageSize.width * (zoomScale.value - 1f) / 2f
                    val maxY = fittedImageSize.height * (zoomScale.value - 1f) / 2f
                    // Built from the current pan value plus this drag step, before any clamping.
                    val next = panOffset.value + pan
                    scope.launch {
                        // When zoomed, the clamped pan is applied at the unchanged scale.
                        // Otherwise the raw step moves the dismiss offset.
                        if (zoomScale.value > 1f) snapZoomAndPan(zoomScale, zoomScale.value, panOffset, Offset(next.x.coerceIn(-maxX, maxX), next.y.coerceIn(-maxY, maxY)))
                        else dismissDragSnap(dismissDragOffset, pan)
                    }
                }
            },
    ) {
        // Coil loads the file. ContentScale.Fit inside the aspect-ratio box keeps the whole
        // picture visible at scale 1.
        AsyncImage(
            model = File(absolutePath),
            contentDescription = stringResource(Res.string.editor_block_image),
            contentScale = ContentScale.Fit,
            modifier = Modifier.align(Alignment.Center).padding(48.dp).aspectRatio(ratio ?: 1f).onSizeChanged { fittedImageSize = it }
                .graphicsLayer {
                    scaleX = zoomScale.value
                    scaleY = zoomScale.value
                    // The pan and dismiss offsets add up, so both move the image through the same
                    // translation.
                    translationX = panOffset.value.x + dismissDragOffset.value.x
                    translationY = panOffset.value.y + dismissDragOffset.value.y
                },
        )
        Row(Modifier.align(Alignment.TopEnd).padding(8.dp)) {
            // Copy and save run in the viewer's scope. Save gets a fresh ImageDownloader on each
            // click and uses the file's own name.
            IconButton(onClick = { scope.launch { copyImageWithFeedback(absolutePath) } }) {
                Icon(painterResource(Res.drawable.copy), stringResource(Res.string.editor_copy), tint = Color.White)
            }
            IconButton(onClick = { scope.launch { saveImageWithFeedback(ImageDownloader(), absolutePath, File(absolutePath).name) } }) {
                Icon(painterResource(Res.drawable.download), stringResource(Res.string.common_save), tint = Color.White)
            }
            // The close button runs the same close as Escape and a click on the backdrop.
            IconButton(onClick = close) {
                Icon(painterResource(Res.drawable.ic_close), stringResource(Res.string.common_close), tint = Color.White)
            }
        }
    }
}
