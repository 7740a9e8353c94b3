package com.fendato.presentation.shared.components

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.round

/** The side submenus open on, provided by each menu to its rows. */
internal val LocalMenuCascadeDirection = compositionLocalOf { MenuCascadeDirection.RIGHT }

/** Set by [MenuAtTap] for the menu it places; null for every other menu. */
internal val LocalMenuAtTapPlacement = compositionLocalOf<MenuAtTapPlacement?> { null }

/**
 * How a menu opened at a tap is placed: leftward of the tap when [menuWidth] would not fit to its
 * right. [onMenuPositioned] receives the menu's left edge in the window, from which [direction]
 * (the side its submenus open on) follows.
 */
internal class MenuAtTapPlacement(
    private val tapXInWindow: Float,
    val menuWidth: Dp,
    val opensLeftward: Boolean,
) {
    private var menuX by mutableStateOf<Float?>(null)

    val onMenuPositioned: (Float) -> Unit = { menuX = it }

    val direction: MenuCascadeDirection
        get() = if (opensLeftward || (menuX ?: tapXInWindow) < tapXInWindow) MenuCascadeDirection.LEFT else MenuCascadeDirection.RIGHT
}

@Composable
fun rememberMenuTapAnchor(): MenuTapAnchor = remember { MenuTapAnchor() }

/**
 * Records on [anchor] this element's coordinates and where each press on it starts, seen in the
 * initial pass whether or not a child consumes the press.
 */
fun Modifier.menuTapAnchor(anchor: MenuTapAnchor): Modifier =
    onGloballyPositioned { anchor.coordinates = it }
        .pointerInput(anchor) {
            awaitEachGesture {
                anchor.tapPosition = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial).position
            }
        }

/**
 * Places [content] (a [FendatoDesktopMenu]) at the last tap recorded on [anchor]; put it inside the
 * element carrying [menuTapAnchor].
 */
@Composable
fun MenuAtTap(
    anchor: MenuTapAnchor,
    menuWidth: Dp,
    content: @Composable () -> Unit,
) {
    val windowWidth = LocalWindowInfo.current.containerSize.width
    val menuWidthPx = with(LocalDensity.current) { menuWidth.toPx() }
    val tapXInWindow = anchor.coordinates?.takeIf { it.isAttached }?.localToWindow(anchor.tapPosition)?.x
        ?: anchor.tapPosition.x
    val placement = remember(tapXInWindow, menuWidth, windowWidth) {
        MenuAtTapPlacement(tapXInWindow, menuWidth, opensLeftward = tapXInWindow + menuWidthPx > windowWidth)
    }
    // A zero-size box at the tap point is the anchor the menu's popup opens from.
    Box(modifier = Modifier.offset { anchor.tapPosition.round() }) {
        CompositionLocalProvider(LocalMenuAtTapPlacement provides placement, content = content)
    }
}
