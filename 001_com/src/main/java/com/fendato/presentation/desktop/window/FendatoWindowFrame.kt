/*
 * Draws the app's own undecorated window frame with a title bar, or passes straight through to the
 * content when the system frame is used. FendatoWindowFrame clips and borders the whole window. It
 * tracks whether the pointer is in the top reveal band or on the bar, and either stacks the bar
 * above the content or lays it over the content for auto-hide. TitleBar places the window buttons
 * around the title in the order from systemWindowButtonLayout and hands presses on the bar to
 * titleBarTapGesture. WindowButton paints each button's hover background and glyph and runs its
 * click action.
 */
package com.fendato.presentation.desktop.window

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowScope
import androidx.compose.ui.window.WindowState

/**
 * Used only for a floating window; any other placement gets RectangleShape, so clip, background
 * and border all lose their corners together.
 */
private val FrameCornerShape = RoundedCornerShape(10.dp)
/**
 * Hover background for the close button only; the other buttons get a faint onSurface tint
 * instead.
 */
private val CloseHoverColor = Color(0xFFE81123)

// The band at the window's top edge that reveals an auto-hidden title bar.
private val RevealBand = 8.dp

/**
 * The window's frame. Without [isCustomWindowFrame] the system draws the frame and only [content]
 * is shown. Otherwise the window is undecorated and this draws a rounded frame with a title bar:
 * [title], the minimize, maximize and close buttons in the desktop's order (close calls
 * [onClose]), a drag on the bar moves the window and a double click maximizes it. With
 * [autoHideTitleBar] the bar lies over the content and shows only while the pointer is at the
 * top edge or on the bar, unless it hovers an element that keeps the bar hidden
 * ([keepTitleBarHiddenWhileHovered]). [contentSize] Compact gives the lower bar of small windows.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun WindowScope.FendatoWindowFrame(
    windowState: WindowState,
    isCustomWindowFrame: Boolean,
    title: String,
    contentSize: WindowFrameSize = WindowFrameSize.Regular,
    autoHideTitleBar: Boolean = false,
    onClose: () -> Unit,
    content: @Composable () -> Unit,
) {
    // With the native frame, no clipping, border or pointer tracking is added, and contentSize and
    // autoHideTitleBar have no effect.
    if (!isCustomWindowFrame) {
        content()
        return
    }
    // Any placement other than Floating counts here, so Fullscreen also drops the rounded corners.
    // TitleBar's maximize toggle compares against Maximized only.
    val isMaximized = windowState.placement != WindowPlacement.Floating
    val shape = if (isMaximized) RectangleShape else FrameCornerShape
    // Remembered once per frame and provided to the content below through
    // LocalTitleBarRevealBlocker; its isPointerOverBlockingElement flag can veto showsBar even
    // while the pointer is in the band.
    val blocker = remember { TitleBarRevealBlocker() }
    // Written only by the outer Box's Move and Exit handlers.
    var isPointerInRevealBand by remember { mutableStateOf(false) }
    // The same source is given to the bar through Modifier.hoverable, so the bar stays shown while
    // the pointer is on it, even below the band.
    val barHover = remember { MutableInteractionSource() }
    val isBarHovered by barHover.collectIsHoveredAsState()
    // Pointer positions arrive in pixels, so the band is converted first; at density 2 the 8dp
    // band is 16px.
    val revealBandPx = with(LocalDensity.current) { RevealBand.toPx() }
    // Without auto-hide the bar always shows. With it, a pointer at y = 5px against a 16px band
    // shows the bar unless the blocker flag is set; the blocker wins over both the band and bar
    // hover.
    val showsBar = !autoHideTitleBar ||
        ((isPointerInRevealBand || isBarHovered) && !blocker.isPointerOverBlockingElement)

    // One lambda, so both layouts below use the same bar with the same hover source.
    val titleBar = @Composable {
        TitleBar(
            windowState = windowState,
            title = title,
            contentSize = contentSize,
            onClose = onClose,
            modifier = Modifier.hoverable(barHover),
        )
    }
    // The Initial pass lets the frame see every move before children handle it; only the first
    // pointer change's y is checked. Exit clears the flag, so the bar hides when the pointer
    // leaves the window.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clip(shape)
            .background(MaterialTheme.colorScheme.background)
            .border(0.5.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.3f), shape)
            .onPointerEvent(PointerEventType.Move, PointerEventPass.Initial) { event ->
                isPointerInRevealBand = event.changes.first().position.y <= revealBandPx
            }
            .onPointerEvent(PointerEventType.Exit, PointerEventPass.Initial) { isPointerInRevealBand = false },
    ) {
        // The blocker is provided around both branches, so content in either layout can reach it.
        CompositionLocalProvider(LocalTitleBarRevealBlocker provides blocker) {
            // Content fills the whole Box and the bar is emitted after it, so the bar is drawn on
            // top. It slides in from one bar height above and leaves the same way.
            if (autoHideTitleBar) {
                content()
                AnimatedVisibility(
                    visible = showsBar,
                    enter = fadeIn() + slideInVertically { -it },
                    exit = fadeOut() + slideOutVertically { -it },
                ) {
                    titleBar()
                }
            } else {
                // The bar keeps its fixed height and the content gets the rest through weight(1f).
                Column(modifier = Modifier.fillMaxSize()) {
                    titleBar()
                    Box(modifier = Modifier.weight(1f).fillMaxWidth()) { content() }
                }
            }
        }
    }
}

/**
 * The bar is 40dp tall for Regular and 32dp for Compact, and the button widths follow from that
 * height.
 */
@Composable
private fun WindowScope.TitleBar(
    windowState: WindowState,
    title: String,
    contentSize: WindowFrameSize,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val barHeight = when (contentSize) {
        WindowFrameSize.Regular -> 40.dp
        WindowFrameSize.Compact -> 32.dp
    }
    // Remembered, so the layout (on Linux a gsettings process with up to a 2 second wait) is read
    // when the bar enters composition, not on each recomposition.
    val layout = remember { systemWindowButtonLayout() }
    // Maximized goes back to Floating; any other placement, Fullscreen included, goes to
    // Maximized.
    val toggleMaximize = {
        windowState.placement =
            if (windowState.placement == WindowPlacement.Maximized) WindowPlacement.Floating else WindowPlacement.Maximized
    }
    // These live outside the gesture loop, so the previous tap's time and position outlive the
    // gesture that produced them and a second tap can be compared with them.
    val previousTapTimeMillis = remember { mutableLongStateOf(0L) }
    val previousTapPosition = remember { mutableStateOf(Offset.Zero) }
    // Captured under a name, because inside pointerInput's lambda this is the pointer input scope.
    val windowScope = this
    val buttons = @Composable { kinds: List<WindowButtonKind> ->
        kinds.forEach { kind ->
            WindowButton(
                kind = kind,
                isMaximized = windowState.placement == WindowPlacement.Maximized,
                height = barHeight,
                onClick = when (kind) {
                    // The outer braces are the when branch's block and the inner ones are the
                    // click lambda it yields.
                    WindowButtonKind.Minimize -> { { windowState.isMinimized = true } }
                    WindowButtonKind.Maximize -> toggleMaximize
                    WindowButtonKind.Close -> onClose
                },
            )
        }
    }
    // The gesture coroutine is keyed on windowScope and restarts only if that scope changes.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(barHeight)
            .background(MaterialTheme.colorScheme.background)
            .pointerInput(windowScope) {
                // The touch slop is passed as dragThresholdPx and, doubled, as doubleTapSlopPx;
                // with an 8px slop those are 8px and 16px.
                val slop = viewConfiguration.touchSlop
                awaitEachGesture {
                    titleBarTapGesture(
                        doubleTapSlopPx = slop * 2,
                        onToggleMaximize = toggleMaximize,
                        dragThresholdPx = slop,
                        windowScope = windowScope,
                        previousTapTimeMillis = previousTapTimeMillis,
                        previousTapPosition = previousTapPosition,
                    )
                }
            },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Leading buttons, then the title taking all the remaining width, then the trailing
        // buttons; either button list may be empty.
        buttons(layout.leadingButtons)
        Text(
            text = title,
            modifier = Modifier.weight(1f).padding(horizontal = 12.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
            style = MaterialTheme.typography.labelMedium,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        buttons(layout.trailingButtons)
    }
}

/**
 * Each button is 1.15 times the bar height wide: 46dp in a 40dp bar, 36.8dp in a 32dp bar.
 */
@Composable
private fun WindowButton(
    kind: WindowButtonKind,
    isMaximized: Boolean,
    height: androidx.compose.ui.unit.Dp,
    onClick: () -> Unit,
) {
    // One source feeds both hoverable and clickable. With indication = null no press ripple is
    // drawn, and the hover colour alone marks the button.
    val hover = remember { MutableInteractionSource() }
    val isHovered by hover.collectIsHoveredAsState()
    val background = when {
        !isHovered -> Color.Transparent
        kind == WindowButtonKind.Close -> CloseHoverColor
        else -> MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)
    }
    // White only on the red close hover; every other state uses onSurface.
    val glyphColor = if (isHovered && kind == WindowButtonKind.Close) Color.White else MaterialTheme.colorScheme.onSurface
    Box(
        modifier = Modifier
            .width(height * 1.15f)
            .height(height)
            .background(background)
            .hoverable(hover)
            .clickable(interactionSource = hover, indication = null, onClick = onClick),
    ) {
        // The Canvas covers the whole button, so glyphBox centres the glyph in the full button
        // area.
        Canvas(modifier = Modifier.size(height * 1.15f, height)) {
            when (kind) {
                WindowButtonKind.Minimize -> drawMinimizeGlyph(glyphColor)
                WindowButtonKind.Maximize -> drawMaximizeGlyph(glyphColor, isMaximized)
                WindowButtonKind.Close -> drawCloseGlyph(glyphColor)
            }
        }
    }
}
