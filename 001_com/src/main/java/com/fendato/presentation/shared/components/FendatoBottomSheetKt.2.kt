package com.fendato.presentation.shared.components

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeEffect
import dev.chrisbanes.haze.hazeSource
import kotlinx.coroutines.launch
import kotlin.math.abs

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FendatoModalBottomSheet(
    onDismiss: () -> Unit,
    title: String?,
    subtitle: String?,
    applyNavPadding: Boolean,
    headerAction: FendatoBottomSheetAction? = null,
    contentHorizontalPadding: Dp,
    isDismissible: Boolean,
    scrollsContent: Boolean,
    floats: Boolean,
    content: @Composable ColumnScope.((() -> Unit) -> Unit) -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    val currentIsDismissible = rememberUpdatedState(isDismissible)
    // Refuses to move to Hidden while the sheet may not be dismissed. The lambda is captured once,
    // so it reads the latest flag through rememberUpdatedState.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { newValue ->
            currentIsDismissible.value || newValue != SheetValue.Hidden
        },
    )

    // Reports every delta as consumed, so horizontal drags on this box stop here instead of
    // travelling further.
    val nonScrollingAreaDragRelay = rememberScrollableState { it }

    val keepScrolledContentAwayFromSheet =
        remember { KeepScrolledContentAwayFromSheet() }
    val sheetContentHazeState = remember { HazeState() }

    val hasHeader = title != null || subtitle != null
    val headerHeightPx = remember { mutableIntStateOf(0) }
    // Stays 0.dp until the header has been measured once through onSizeChanged.
    val headerHeight = if (hasHeader) {
        with(LocalDensity.current) { headerHeightPx.intValue.toDp() }
    } else {
        0.dp
    }
    val contentScrollState = rememberScrollState()

    val isSelfScrollingContentScrolled = remember { mutableStateOf(false) }
    // Either fully shown or fully hidden. It is keyed on scrollsContent so the derivation reads
    // the right scroll source.
    val headerFadeAlpha = remember(scrollsContent) {
        derivedStateOf {
            val isScrolled = if (scrollsContent) {
                contentScrollState.value > 0
            } else {
                isSelfScrollingContentScrolled.value
            }
            if (isScrolled) 1f else 0f
        }
    }

    // Rebuilt when the measured header height changes, so consumers always get the current height.
    val headerSpace = remember(headerHeight) {
        FendatoSheetHeaderSpace(
            optionalHeaderHeight = headerHeight,
            onIsScrolled = { isScrolled ->
                isSelfScrollingContentScrolled.value = isScrolled
            },
        )
    }

    // This padding sits inside verticalScroll, so content starts below the header and can scroll
    // underneath it.
    val contentTopPadding = if (scrollsContent) {
        headerHeight
    } else {
        0.dp
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(0.dp),
        containerColor = Color.Transparent,
        scrimColor = Color.Black.copy(alpha = 0.32f),
        dragHandle = null,
        contentWindowInsets = { WindowInsets(0) },
        properties = ModalBottomSheetProperties(shouldDismissOnBackPress = false),
    ) {
        // Hides the sheet, then reports the dismissal and runs the caller's follow-up.
        val dismiss: (() -> Unit) -> Unit = { afterDismiss ->
            coroutineScope.launch { sheetState.hide() }.invokeOnCompletion {
                // invokeOnCompletion also runs when the hide is cancelled, so the dismissal is
                // reported either way.
                onDismiss()
                afterDismiss()
            }
        }
        KeepScrolledContentAwayFromSheetProvider(state = keepScrolledContentAwayFromSheet) {
            CompositionLocalProvider(LocalFendatoSheetHeaderSpace provides headerSpace) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(if (floats) FloatingSheetModifier else Modifier)
                        .scrollable(
                            state = nonScrollingAreaDragRelay,
                            orientation = Orientation.Horizontal,
                        )
                        // A clear downward drag dismisses the sheet while it may be dismissed.
                        .pointerInput(sheetState, coroutineScope) {
                            awaitEachGesture {
                                // The Initial pass lets this box see the pointer before children
                                // do, without consuming anything itself.
                                val down = awaitFirstDown(pass = PointerEventPass.Initial)
                                // No dismiss tracking while dismissal is blocked or the sheet is
                                // already hidden or hiding.
                                if (!currentIsDismissible.value || !sheetState.isVisible) return@awaitEachGesture
                                val touchSlop = viewConfiguration.touchSlop
                                val activePointerId = down.id
                                while (true) {
                                    val event = awaitPointerEvent(pass = PointerEventPass.Initial)
                                    val change = event.changes.firstOrNull { it.id == activePointerId }
                                        ?: break
                                    // A consumed change means a child such as scrolling content
                                    // took the drag, so this gesture ends without dismissing.
                                    if (change.isConsumed) break
                                    if (!change.pressed) break
                                    val positionChange = change.position - change.previousPosition
                                    // Mostly sideways steps are skipped, but the gesture keeps
                                    // being watched.
                                    if (abs(positionChange.y) < abs(positionChange.x)) continue
                                    // Measured from the first touch down, not per event, so slow
                                    // drags still add up past the slop.
                                    if (!isSelfDismissDrag(change.position - down.position, touchSlop)) {
                                        continue
                                    }
                                    dismiss {}
                                    break
                                }
                            }
                        },
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .hazeSource(state = sheetContentHazeState),
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .then(
                                    if (scrollsContent) {
                                        Modifier.verticalScroll(contentScrollState)
                                    } else {
                                        Modifier
                                    },
                                )
                                .padding(top = contentTopPadding)
                                .padding(horizontal = contentHorizontalPadding),
                            content = { content(dismiss) },
                        )
                        // Keeps the bottom of the content clear of the navigation bar when
                        // requested.
                        if (applyNavPadding) {
                            Spacer(
                                Modifier.windowInsetsBottomHeight(
                                    WindowInsets.navigationBars
                                )
                            )
                        }
                    }
                    // Drawn after the content column so it sits on top, blurring the content
                    // registered as the haze source.
                    if (hasHeader) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .onSizeChanged { headerHeightPx.intValue = it.height },
                        ) {
                            // The blurred backdrop stays invisible until the content has been
                            // scrolled.
                            Box(
                                modifier = Modifier
                                    .matchParentSize()
                                    .graphicsLayer { alpha = headerFadeAlpha.value }
                                    .hazeEffect(state = sheetContentHazeState),
                            )
                            FendatoSheetHeader(
                                title = title,
                                subtitle = subtitle,
                                headerAction = headerAction,
                                horizontalPadding = contentHorizontalPadding,
                                onDismiss = { dismiss {} },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * True only for a drag that is mostly downward and longer than touch slop. With a slop of 8, (3,
 * 10) passes, while (12, 10) and (0, -20) do not.
 */
private fun isSelfDismissDrag(change: Offset, touchSlop: Float): Boolean {
    return change.y > 0f && change.y > abs(change.x) && change.y > touchSlop
}
