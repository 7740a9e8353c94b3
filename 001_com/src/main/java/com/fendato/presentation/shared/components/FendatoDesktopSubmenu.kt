/*
 * Places a cascading submenu popup beside its anchor, or beside the enclosing menu when there is
 * one, choosing left or right by the space left in the window and clamping it vertically.
 * FendatoDesktopSubmenu keeps the open row in a shared coordinator and passes an open flag and a
 * dismiss callback to the menu slot. FendatoDesktopSubmenuPlacement works out the offset,
 * direction and popup properties and hands them to the menu through LocalDesktopSubmenuPlacement.
 * The measured menu size is written back into state, so placement is worked out again once the
 * real size is known.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties

import com.fendato.domain.util.system.isDesktopPlatform

/**
 * Null outside any submenu, so a top-level submenu creates its own coordinator.
 */
internal val LocalDesktopSubmenuCoordinator = compositionLocalOf<DesktopSubmenuCoordinator?> { null }
internal val LocalDesktopSubmenuPlacement = compositionLocalOf<DesktopSubmenuPlacement?> { null }
/**
 * False by default, so anchors show no chevron unless a hover-opening desktop submenu provides
 * true.
 */
internal val LocalShowsSubmenuChevron = compositionLocalOf { false }

@Composable
fun FendatoDesktopSubmenu(
    modifier: Modifier = Modifier,
    opensOnHover: Boolean = true,
    menuWidthEstimate: Dp = DesktopSubmenuWidthEstimate,
    anchor: @Composable (
        onClick: () -> Unit,
        isOpen: Boolean,
    ) -> Unit,
    menu: @Composable (
        isOpen: Boolean,
        onDismiss: () -> Unit,
    ) -> Unit,
) {
    // Rows under one coordinator share a single openRowId, so opening one row closes its siblings.
    val coordinator = LocalDesktopSubmenuCoordinator.current ?: remember { DesktopSubmenuCoordinator() }
    // A fresh object whose identity is the row's key; remember keeps it the same across
    // recompositions.
    val rowId = remember { Any() }
    // The popup takes focus and click-away dismissal only once the user has engaged with it.
    var isEngaged by remember { mutableStateOf(false) }
    val isOpen = coordinator.openRowId == rowId

    // Clears this row from the coordinator when it leaves composition or the coordinator changes.
    DisposableEffect(coordinator, rowId) {
        onDispose { coordinator.removeRow(rowId) }
    }
    // Resets engagement whenever the row closes, so a later hover-open starts non-focusable and
    // does not dismiss on outside clicks.
    LaunchedEffect(isOpen) { if (!isOpen) isEngaged = false }

    FendatoDesktopSubmenuPlacement(
        isFocusable = isEngaged,
        onPressedInside = { isEngaged = true },
        onPointerInside = { coordinator.pointerEnteredSubmenu(rowId) },
        menuWidthEstimate = menuWidthEstimate,
        modifier = modifier,
        onAnchorPositioned = { coordinates ->
            if (opensOnHover && coordinates.isAttached) {
                // Window bounds are recorded only for rows that open on hover.
                coordinator.setRowBounds(rowId, coordinates.boundsInWindow())
            }
        },
        anchor = {
            CompositionLocalProvider(
                LocalShowsSubmenuChevron provides (opensOnHover && isDesktopPlatform()),
            ) {
                anchor(
                    remember(coordinator, rowId) {
                        {
                            // A click both engages the popup, making it focusable, and opens this
                            // row.
                            isEngaged = true
                            coordinator.openRowId = rowId
                        }
                    },
                    isOpen,
                )
            }
        },
        menu = { menu(isOpen, remember(coordinator, rowId) { { coordinator.close(rowId) } }) },
    )
}

@Composable
fun FendatoDesktopSubmenuPlacement(
    isFocusable: Boolean,
    onPressedInside: () -> Unit,
    onPointerInside: () -> Unit,
    menuWidthEstimate: Dp,
    modifier: Modifier = Modifier,
    onAnchorPositioned: (LayoutCoordinates) -> Unit = {},
    anchor: @Composable () -> Unit,
    menu: @Composable () -> Unit,
) {
    val density = LocalDensity.current
    val windowSize = LocalWindowInfo.current.containerSize
    val parentCoordinator = LocalDesktopSubmenuCoordinator.current
    val preferredDirection = LocalMenuCascadeDirection.current
    val anchorCoordinatesHolder = remember { AnchorCoordinatesHolder() }
    var menuSize by remember { mutableStateOf(IntSize.Zero) }

    val gapPx = with(density) { DesktopSubmenuGap.roundToPx() }
    val verticalMarginPx = with(density) {
        DesktopSubmenuWindowVerticalMargin.roundToPx()
    }
    val verticalPaddingPx = with(density) {
        DesktopSubmenuBuiltInVerticalPadding.roundToPx()
    }
    // Before the first layout, or once detached, the anchor bounds fall back to Rect.Zero.
    val bounds = anchorCoordinatesHolder.coordinates
        ?.takeIf { it.isAttached }
        ?.boundsInWindow()
        ?: Rect.Zero
    // The submenu is placed beside the parent menu, or beside the anchor when there is no parent menu.
    val parentBounds = parentCoordinator?.menuCoordinates
        ?.takeIf { it.isAttached }
        ?.boundsInWindow()
        ?: bounds

    // Uses the estimate until the menu has been measured; for example, 280dp at density 2 gives
    // 560px.
    val widthPx = if (menuSize.width > 0) {
        menuSize.width
    } else {
        with(density) { menuWidthEstimate.roundToPx() }
    }
    // Height counts as zero until measured, so maxTop is not reduced; at density 2, a 300px menu
    // gives 300 + 16 * 2 = 332.
    val expectedHeightPx = if (menuSize.height > 0) {
        menuSize.height + verticalPaddingPx * 2
    } else {
        0
    }
    // Example: window 1000px, gap 4px, width 560px, parent spanning 300 to 800; right needs 1364
    // and left gives -264, so neither fits and the submenu opens rightward.
    val fitsRight = parentBounds.right + gapPx + widthPx <= windowSize.width
    val fitsLeft = parentBounds.left - gapPx - widthPx >= 0f
    // A preferred LEFT direction wins only if it fits; otherwise right is tried first.
    val openLeftward = when {
        preferredDirection == MenuCascadeDirection.LEFT && fitsLeft -> true
        fitsRight -> false
        else -> fitsLeft
    }
    val x = if (openLeftward) {
        parentBounds.left - gapPx - widthPx
    } else {
        parentBounds.right + gapPx
    }
    val minTop = verticalMarginPx.toFloat()
    val maxTop = (windowSize.height - verticalMarginPx - expectedHeightPx).toFloat()
    // coerceAtLeast runs last, so minTop wins when the window is too short for the menu.
    val anchorTop = bounds.top.coerceAtMost(maxTop).coerceAtLeast(minTop)
    // The offset is relative to the anchor's bottom-left corner.
    val offset = with(density) {
        // Both coordinates are turned into distances from the anchor's bottom-left corner.
        DpOffset((x - bounds.left).toDp(), (anchorTop - bounds.bottom).toDp())
    }
    val direction = if (openLeftward) MenuCascadeDirection.LEFT else MenuCascadeDirection.RIGHT
    val properties = PopupProperties(
        focusable = isFocusable,
        dismissOnClickOutside = isFocusable,
    )
    // Remembered so the callback keeps the same identity across recompositions.
    val onSizeChanged: (IntSize) -> Unit = remember { { menuSize = it } }
    val placement = DesktopSubmenuPlacement(
        offset,
        direction,
        properties,
        onSizeChanged,
        onPressedInside,
        onPointerInside,
    )

    Box(
        modifier = modifier.onGloballyPositioned { coordinates ->
            anchorCoordinatesHolder.coordinates = coordinates
            // Runs after the holder is updated, so the next placement pass sees the same
            // coordinates.
            onAnchorPositioned(coordinates)
        },
    ) {
        anchor()
        // Only the menu slot receives the placement; the anchor is composed outside it.
        CompositionLocalProvider(LocalDesktopSubmenuPlacement provides placement) {
            menu()
        }
    }
}

private val DesktopSubmenuGap = 2.dp
private val DesktopSubmenuWindowVerticalMargin = 48.dp
private val DesktopSubmenuBuiltInVerticalPadding = 8.dp
private val DesktopSubmenuWidthEstimate = 280.dp
private const val DESKTOP_SUBMENU_SWITCH_DELAY_MILLIS = 100L
private const val DESKTOP_SUBMENU_CLOSE_DELAY_MILLIS = 250L
