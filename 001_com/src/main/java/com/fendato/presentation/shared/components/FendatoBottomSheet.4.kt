package com.fendato.presentation.shared.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import com.fendato.domain.util.system.isDesktopPlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.milliseconds

@Suppress("COMPOSE_MISSING_STATE_FLOW_OPERATORS")
private fun floatingDialogHeaderFadeAlpha(delegate: State<Float>): Float = delegate.value


@Suppress("COMPOSE_MISSING_STATE_FLOW_OPERATORS")
private fun modalSheetLatestIsDismissible(delegate: State<Boolean>): Boolean = delegate.value


@Suppress("COMPOSE_MISSING_STATE_FLOW_OPERATORS")
private fun modalSheetHeaderHeightPx(delegate: MutableIntState): Int = delegate.intValue


@Suppress("COMPOSE_MISSING_STATE_FLOW_OPERATORS")
private fun setModalSheetHeaderHeightPx(delegate: MutableIntState, i: Int) {
    delegate.intValue = i
}


@Suppress("COMPOSE_MISSING_STATE_FLOW_OPERATORS")
private fun modalSheetIsSelfScrolled(delegate: MutableState<Boolean>): Boolean = delegate.value


@Suppress("COMPOSE_MISSING_STATE_FLOW_OPERATORS")
private fun setModalSheetIsSelfScrolled(delegate: MutableState<Boolean>, z: Boolean) {
    delegate.value = z
}


@Suppress("COMPOSE_MISSING_STATE_FLOW_OPERATORS")
private fun modalSheetHeaderFadeAlpha(delegate: State<Float>): Float = delegate.value


/**
 * Waits at most 250 ms for the sheet to hide, then always runs [action] and [onDismiss],
 * even if hiding fails or is cancelled.
 */
@Suppress("COMPOSE_MISSING_STATE_FLOW_OPERATORS")
private fun modalSheetCloseAnd(
    coroutineScope: CoroutineScope,
    onDismiss: () -> Unit,
    sheetState: SheetState,
    action: () -> Unit
) {
    coroutineScope.launch {
        try {
            // withTimeoutOrNull returns null after 250 ms instead of throwing, so a hide animation
            // that stalls or never finishes cannot hold back the callbacks below.
            withTimeoutOrNull(250.milliseconds) { sheetState.hide() }
        } finally {
            // action always runs before onDismiss, so the dismissal callback sees any state the
            // action changed. If action throws, onDismiss is not reached.
            action()
            onDismiss()
        }
    }
}

@Composable
private fun fendatoBottomSheetBody(
    onDismiss: () -> Unit,
    title: String,
    subtitle: String,
    headerAction: FendatoBottomSheetAction?,
    contentHorizontalPadding: Dp,
    isDismissible: Boolean,
    desktopMaxWidth: Dp,
    scrollsContent: Boolean,
    content: @Composable (ColumnScope.(closeAnd: (() -> Unit) -> Unit) -> Unit),
    applyNavPadding: Boolean,
    floats: Boolean,
) {
    // Desktop shows the floating dialog; applyNavPadding and floats only apply to the modal sheet.
    if (isDesktopPlatform()) {
        // desktopMaxWidth reaches only the floating dialog. The modal sheet takes no width limit.
        FendatoFloatingDialog(
            onDismiss = onDismiss,
            title = title,
            subtitle = subtitle,
            headerAction = headerAction,
            contentHorizontalPadding = contentHorizontalPadding,
            isDismissible = isDismissible,
            desktopMaxWidth = desktopMaxWidth,
            scrollsContent = scrollsContent,
            content = content,
        )
    } else {
        FendatoModalBottomSheet(
            onDismiss = onDismiss,
            title = title,
            subtitle = subtitle,
            applyNavPadding = applyNavPadding,
            headerAction = headerAction,
            contentHorizontalPadding = contentHorizontalPadding,
            isDismissible = isDismissible,
            scrollsContent = scrollsContent,
            floats = floats,
            content = content,
        )
    }
}

@Suppress("COMPOSE_MISSING_STATE_FLOW_OPERATORS")
private fun floatingDialogOnSelfScrolled(delegate: MutableState<Boolean>, isScrolled: Boolean) {
    setFloatingDialogSelfScrolled(delegate, isScrolled)
}


/**
 * Hands the content a close callback that dismisses the dialog and then runs the given action.
 */
@Composable
private fun floatingDialogContent(
    content: @Composable (ColumnScope.(closeAnd: (() -> Unit) -> Unit) -> Unit),
    scope: ColumnScope,
    onDismiss: () -> Unit,
) {
    // Keyed on onDismiss, so content gets the same callback instance across recompositions and a
    // new one only when onDismiss changes.
    val closeAnd: (() -> Unit) -> Unit =
        remember(onDismiss) { { action -> floatingDialogDismissAction(onDismiss, action) } }
    scope.content(closeAnd)
}


@Suppress("COMPOSE_MISSING_STATE_FLOW_OPERATORS")
private fun floatingDialogDismissAction(onDismiss: () -> Unit, action: () -> Unit) {
    floatingDialogCloseAnd(onDismiss, action)
}


@Suppress("COMPOSE_MISSING_STATE_FLOW_OPERATORS")
private fun floatingDialogAction(onDismiss: () -> Unit, action: FendatoBottomSheetAction) {
    // Only actions flagged closesSheet go through the close path. Other actions run onClick while
    // the dialog stays open.
    if (action.closesSheet) floatingDialogCloseAnd(onDismiss, action.onClick)
    else action.onClick()
}


@Suppress("COMPOSE_MISSING_STATE_FLOW_OPERATORS")
private fun floatingDialogHeaderSize(delegate: MutableIntState, size: IntSize) {
    // Only the height is stored. Width changes alone still write the same height back.
    setFloatingDialogHeaderHeightPx(delegate, size.height)
}
