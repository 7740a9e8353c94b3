package com.fendato.presentation.shared.components

import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.fendato.domain.util.system.isDesktopPlatform

private val FloatingDialogMaxWidth: Dp = TODO()
private val SheetHorizontalPadding: Dp = TODO()

/**
 * Shows nothing unless the sheet is expanded; every other argument is forwarded unchanged to
 * FendatoBottomSheetSurface.
 */
@Composable
fun FendatoBottomSheet(
    expanded: Boolean,
    onDismiss: () -> Unit,
    title: String? = null,
    subtitle: String? = null,
    applyNavPadding: Boolean = false,
    headerAction: FendatoBottomSheetAction? = null,
    contentHorizontalPadding: Dp = SheetHorizontalPadding,
    isDismissible: Boolean = true,
    desktopMaxWidth: Dp = FloatingDialogMaxWidth,
    scrollsContent: Boolean = true,
    floats: Boolean = false,
    /** Passed to [content]; call to dismiss. */
    content: @Composable ColumnScope.(requestDismiss: () -> Unit) -> Unit,
) {
    val isDesktop = isDesktopPlatform()
    // On non-desktop platforms the sheet waits for the keyboard to close before showing.
    val isExpanded = if (isDesktop) {
        // Desktop follows expanded directly, so the sheet opens and closes with no wait.
        expanded
    } else {
        rememberShowAfterKeyboardCloses(expanded)
    }
    // When hidden, nothing below is composed, so the surface and any state remembered inside it
    // leave composition and start fresh the next time the sheet opens.
    if (!isExpanded) return

    // Provide the sheet's own bring-into-view spec to the sheet content.
    androidx.compose.runtime.CompositionLocalProvider(
        LocalBringIntoViewSpec provides SheetBringIntoViewSpec,
    ) {
        FendatoBottomSheetSurface(
            onDismiss = onDismiss,
            title = title,
            subtitle = subtitle,
            headerAction = headerAction,
            isDismissible = isDismissible,
            desktopMaxWidth = desktopMaxWidth,
            contentHorizontalPadding = contentHorizontalPadding,
            applyNavPadding = applyNavPadding,
            scrollsContent = scrollsContent,
            floats = floats,
            content = content,
        )
    }
}
