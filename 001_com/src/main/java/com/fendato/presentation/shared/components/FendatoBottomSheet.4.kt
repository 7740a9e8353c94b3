/*
 * Chooses, by a platform check, between a floating dialog on desktop and a modal bottom sheet
 * elsewhere, handing both the same title, header action, padding, dismiss and content arguments.
 * Two small adapters pass a scroll flag and a measured header height, together with a
 * caller-supplied Compose state holder, to setter functions.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import com.fendato.domain.util.system.isDesktopPlatform

/**
 * The platform check runs on each composition. desktopMaxWidth reaches only the floating dialog,
 * so on other platforms its value has no effect.
 */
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
    // The delegate is handed on with the flag, so the setter receives the caller's own state
    // holder rather than a new one.
    setFloatingDialogSelfScrolled(delegate, isScrolled)
}


@Suppress("COMPOSE_MISSING_STATE_FLOW_OPERATORS")
private fun floatingDialogHeaderSize(delegate: MutableIntState, size: IntSize) {
    // Only the height of the measured size is forwarded and the width is dropped, so a size of
    // 320x56 passes 56.
    setFloatingDialogHeaderHeightPx(delegate, size.height)
}
