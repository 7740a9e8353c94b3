package com.fendato.presentation.shared.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.round
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

private val MobileMenuWidth = 220.dp

private val MobileMenuOptionMinHeight = 48.dp

private val MobileMenuGapFromTrigger = 6.dp

// Space left around the surface for its shadow.
private val MobileMenuShadowPadding = 24.dp

private val MobileMenuWindowMargin = 12.dp

private val MobileMenuHorizontalPadding = 6.dp

private val MobileMenuShape = RoundedCornerShape(18.dp)

private const val MobileMenuAppearMillis = 120

/**
 * Creates the anchor that ties a mobile menu trigger to the popup it opens.
 */
@Composable
fun rememberMobileMenuAnchor(): MobileMenuAnchor = remember { MobileMenuAnchor() }

/**
 * Records this area's coordinates on the anchor.
 */
fun Modifier.mobileMenuArea(anchor: MobileMenuAnchor): Modifier = onGloballyPositioned { coordinates ->
    anchor.areaCoordinates = coordinates
}

/**
 * Records the trigger's coordinates on the anchor whenever a press starts on
 * it, observed in the initial pass whether or not the press is consumed.
 */
fun Modifier.mobileMenuTrigger(anchor: MobileMenuAnchor): Modifier = composed {
    // Read at press time, never during composition.
    val coordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
    // Keying on the anchor restarts the gesture loop when a different anchor is passed.
    onGloballyPositioned { coordinates.value = it }.pointerInput(anchor) {
        awaitEachGesture {
            // The Initial pass reaches this modifier before its descendants handle the press, so
            // the anchor already holds this trigger's coordinates when a child's click handler
            // opens the menu.
            awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
            // The coordinates are null until the trigger has been laid out once.
            anchor.recordTrigger(coordinates.value)
        }
    }
}

/**
 * A menu shown in a popup positioned from the trigger recorded by [anchor].
 *
 * @param anchor The same anchor passed to [mobileMenuTrigger] and [mobileMenuArea].
 * @param expanded Whether the menu is visible.
 * @param onDismissRequest Called when the popup requests to be dismissed.
 * @param modifier Applied to the menu surface rather than the popup window.
 * @param content The menu entries, laid out in a column.
 */
@Composable
fun FendatoMobileMenu(
    anchor: MobileMenuAnchor,
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    val density = LocalDensity.current
    val bounds = anchor.triggerBounds
    // The box takes the trigger's size so the position provider receives the trigger's bounds as
    // the anchor.
    val anchorSize = DpSize(
        width = with(density) { (bounds.right - bounds.left).toDp() },
        height = with(density) { (bounds.bottom - bounds.top).toDp() },
    )
    // The pixel values are computed again only when the density changes.
    val positionProvider = remember(density) {
        with(density) {
            MobileMenuPositionProvider(
                MobileMenuGapFromTrigger.roundToPx(),
                MobileMenuShadowPadding.roundToPx(),
                MobileMenuWindowMargin.roundToPx(),
            )
        }
    }

    // Placed over the trigger's bounds so the popup is anchored to them.
    Box(
        modifier = Modifier
            .offset { bounds.topLeft.round() }
            .size(anchorSize),
    ) {
        // The Popup leaves composition as soon as expanded is false, so every opening remembers a
        // fresh appear state and animates in again.
        if (expanded) {
            Popup(
                popupPositionProvider = positionProvider,
                onDismissRequest = onDismissRequest,
                properties = PopupProperties(focusable = true),
            ) {
                MobileMenuSurface(modifier, content)
            }
        }
    }
}

@Composable
private fun MobileMenuSurface(
    modifier: Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    val blurSource = LocalFendatoBlurSource.current
    // Starts hidden and targets visible, so the surface animates in once.
    val appearAnimation = remember {
        MutableTransitionState(false).apply { targetState = true }
    }
    // No exit animation, since the Popup is removed before one could play.
    AnimatedVisibility(
        visibleState = appearAnimation,
        enter = fadeIn(tween(MobileMenuAppearMillis)) +
            scaleIn(tween(MobileMenuAppearMillis), initialScale = 0.92f),
        exit = ExitTransition.None,
    ) {
        // Shadow padding is applied before the width, so the surface stays 220dp wide and the
        // popup content measures 220 + 2 × 24 = 268dp, leaving room for the shadow inside the
        // popup window.
        Column(
            modifier = modifier
                .padding(MobileMenuShadowPadding)
                .width(MobileMenuWidth)
                .fendatoBorder(MobileMenuShape)
                .customFendatoShadow(
                    shape = MobileMenuShape,
                    spotColor = FendatoPillShadowSpotColor,
                    ambientColor = FendatoPillShadowAmbientColor,
                )
                .clip(MobileMenuShape)
                .then(
                    if (blurSource != null) Modifier.fendatoBlur(blurSource, FendatoBlur.regular)
                    else Modifier.background(MaterialTheme.colorScheme.background),
                )
                .padding(horizontal = MobileMenuHorizontalPadding, vertical = 4.dp),
        ) {
            content()
        }
    }
}

/**
 * One row of the mobile menu: a desktop menu option with a 48dp minimum height.
 */
@Composable
fun FendatoMobileMenuOption(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: (@Composable () -> Unit)? = null,
) {
    FendatoDesktopMenuOption(
        text = label,
        onClick = onClick,
        modifier = modifier.heightIn(min = MobileMenuOptionMinHeight),
        leadingIcon = icon,
    )
}
