package com.fendato.presentation.shared.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties

/**
 * Desktop-only Fendato context menu.
 *
 * Submenu rows share a coordinator with their parent menu that tracks pointer
 * hover across the menu panel.
 */

// Menus are painted with FendatoBlur.thick over the backdrop they were launched
// from (or a solid surface), with a hairline edge and rounded corners.
private val DefaultMenuShape = RoundedCornerShape(18.dp)
private val MenuHorizontalPadding = 6.dp

@Composable
fun FendatoDesktopMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    offset: DpOffset = DpOffset.Zero,
    properties: PopupProperties = PopupProperties(focusable = true),
    solidBackgroundColor: Color? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Blur over the launching backdrop only when no solid background is requested.
    val backdrop = LocalFendatoBlurSource.current.takeIf { solidBackgroundColor == null }
    val containerColor = solidBackgroundColor ?: MaterialTheme.colorScheme.surface
    val borderColor = fendatoSoftBorderColor
    val atTapPlacement = LocalMenuAtTapPlacement.current
    val submenuPlacement = LocalDesktopSubmenuPlacement.current
    // The pointer loop is keyed only on the coordinator, so it reads the latest placement through
    // this state instead of restarting when the placement changes.
    val currentSubmenuPlacement = rememberUpdatedState(submenuPlacement)
    val submenuContext = remember { DesktopSubmenuCoordinator() }
    val density = LocalDensity.current
    var measuredMenuWidth by remember { mutableStateOf<Dp?>(null) }
    // Size and window position are tracked only for menus opened at a tap, since only that
    // placement uses them.
    val placementModifier =
        if (atTapPlacement == null) {
            Modifier
        } else {
            Modifier
                .onSizeChanged { measuredMenuWidth = with(density) { it.width.toDp() } }
                .onGloballyPositioned {
                    atTapPlacement.onMenuPositioned(it.positionInWindow().x)
                }
        }
    val hoverBridgeModifier =
        Modifier
            .onGloballyPositioned { coordinates ->
                submenuContext.menuCoordinates = coordinates
            }
            .onSizeChanged { size ->
                currentSubmenuPlacement.value?.onMenuSizeChanged?.invoke(size)
            }
            .pointerInput(submenuContext) {
                awaitPointerEventScope {
                    // Runs until the pointerInput coroutine is cancelled, which happens when the
                    // menu leaves composition.
                    while (true) {
                        // The Initial pass lets hover be seen before child rows consume the event,
                        // so moves over any row still reach the coordinator.
                        val event = awaitPointerEvent(PointerEventPass.Initial)
                        when (event.type) {
                            PointerEventType.Move,
                            PointerEventType.Enter -> {
                                currentSubmenuPlacement.value?.onPointerInside?.invoke()
                                submenuContext.pointerMovedTo(event.changes.first().position)
                            }
                            PointerEventType.Press -> {
                                currentSubmenuPlacement.value?.onPressedInside?.invoke()
                            }
                            else -> Unit
                        }
                    }
                }
            }
    // Submenus use their placement's offset; a menu opened at a tap that opens
    // leftward is shifted left by its measured width (or the placement's width
    // until it has been measured).
    val menuOffset =
        when {
            // A submenu placement overrides the caller's offset and, below, its popup properties.
            submenuPlacement != null -> {
                submenuPlacement.offset
            }
            atTapPlacement != null && atTapPlacement.opensLeftward -> {
                // The measured width is preferred, and the placement's width is used until the
                // first measurement. For example, a 200.dp menu gets x = -200.dp, so its right
                // edge sits at the tap point.
                val menuWidth = measuredMenuWidth ?: atTapPlacement.menuWidth
                DpOffset(x = -menuWidth, y = 0.dp)
            }
            else -> {
                offset
            }
        }
    val effectiveProperties = submenuPlacement?.properties ?: properties
    // Over the blur the popup container is transparent and has no shadow; the
    // blur and the edge outline set the menu apart from what lies behind it.
    val shape = DefaultMenuShape
    val surfaceColor = if (backdrop != null) Color.Transparent else containerColor
    val shadowElevation = if (backdrop != null) FendatoShadowElevation.None else MenuDefaults.ShadowElevation
    val border = if (backdrop != null) BorderStroke(fendatoBorderWidth, borderColor) else null
    // The surface is painted by the modifier (blur or solid background), and the
    // contents get horizontal padding.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        modifier =
            if (backdrop != null) {
                // Padding comes after the blur or background, so it sits inside the painted
                // surface.
                modifier
                    .then(hoverBridgeModifier)
                    .then(placementModifier)
                    .fendatoBlur(backdrop, FendatoBlur.thick)
            } else {
                // No backdrop: an opaque surface in the menu shape.
                modifier
                    .then(hoverBridgeModifier)
                    .then(placementModifier)
                    .background(containerColor, DefaultMenuShape)
            }.padding(horizontal = MenuHorizontalPadding),
        offset = menuOffset,
        properties = effectiveProperties,
        shape = shape,
        containerColor = surfaceColor,
        shadowElevation = shadowElevation,
        border = border,
    ) {
        // Clears the coordinator's state when the menu content leaves composition, so a reopened
        // menu starts without stale hover state.
        DisposableEffect(submenuContext) {
            onDispose {
                submenuContext.reset()
            }
        }
        LaunchedEffect(submenuContext) {
            submenuContext.keepOpenRowFollowingHover()
        }
        // Direction precedence: submenu placement, then at-tap placement, then RIGHT.
        val containerDirection =
            submenuPlacement?.direction
                ?: atTapPlacement?.direction
                ?: MenuCascadeDirection.RIGHT
        // Placement locals are cleared so menus built inside this content don't inherit this
        // menu's at-tap or submenu placement. The coordinator is passed down so submenu rows share
        // this menu's hover tracking.
        CompositionLocalProvider(
            LocalMenuCascadeDirection provides containerDirection,
            LocalMenuAtTapPlacement provides null,
            LocalDesktopSubmenuPlacement provides null,
            LocalDesktopSubmenuCoordinator provides submenuContext,
            content = { content() },
        )
    }
}
