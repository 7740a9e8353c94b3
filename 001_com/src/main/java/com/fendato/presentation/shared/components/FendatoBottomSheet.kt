package com.fendato.presentation.shared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp

import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.ui.theme.LocalAppIsDark

/** Top corner radius of the slide-up (mobile) sheet. */
private val BottomSheetCornerRadius = 26.dp

/** Top radius only; the sheet's bottom sits flat at the screen edge. */
private val BottomSheetShape = RoundedCornerShape(
    topStart = BottomSheetCornerRadius,
    topEnd = BottomSheetCornerRadius,
)

/** All four corners rounded for the floating (desktop) sheet. */
private val FloatingBottomSheetShape = RoundedCornerShape(BottomSheetCornerRadius)

/** Horizontal margin on each side of the floating sheet. */
private val FloatingBottomSheetEdgeGap = 12.dp

/** Fully rounded shape of the floating dialog. */
private val FloatingDialogShape = RoundedCornerShape(22.dp)

/** Maximum width of the floating dialog. */
private val FloatingDialogMaxWidth = 480.dp

/** Horizontal inset for content inside the sheet. */
private val SheetHorizontalPadding = 20.dp

/** Top padding of the sheet's fixed header. */
private val SheetHeaderTopPadding = 28.dp

/** Bottom padding of the sheet's fixed header; tighter on desktop. */
private val SheetHeaderBottomPadding = if (isDesktopPlatform()) 16.dp else 20.dp

/** Gap between the drag handle and the sheet divider. */
private val SheetDividerGap = 12.dp

private val SheetHeaderFadeOverhang = 24.dp

private val FloatingDialogContentMaxHeight = 560.dp

private val SheetIconSpacing = 8.dp

/** Optional title bar composable provided to dialog windows; null when none is set. */
val LocalDialogWindowTitleBar: ProvidableCompositionLocal<(@Composable () -> Unit)?> =
    compositionLocalOf { null }

/** Header space of the enclosing sheet; null outside a sheet. */
val LocalFendatoSheetHeaderSpace: ProvidableCompositionLocal<FendatoSheetHeaderSpace?> =
    compositionLocalOf { null }

/**
 * Passes upward leftover fling velocity on to the parent and keeps downward
 * leftover velocity from reaching it.
 */
private val KeepLeftoverUpwardFlingAwayFromSheet = object : NestedScrollConnection {

    // The returned velocity counts as consumed here. Upward leftover (negative y) is taken in
    // full, so no ancestor receives it. Downward leftover returns zero and stays available to
    // ancestors.
    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity =
        if (available.y < 0f) available else Velocity.Zero
}

/**
 * Reports to the enclosing sheet's header space whether [state] can scroll backward,
 * i.e. whether its content is scrolled away from the top. Does nothing outside a sheet.
 */
@Composable
fun ReportSheetContentScrolled(state: ScrollableState) {
    // This early return happens before the effect is set up, so outside a sheet nothing is
    // launched. If a header space appears on recomposition, collection starts then.
    val headerSpace = LocalFendatoSheetHeaderSpace.current ?: return
    // Keyed on both, so collection restarts against the new state or header space if either
    // changes.
    LaunchedEffect(state, headerSpace) {
        // snapshotFlow emits the current value when collection starts, then only on change. The
        // header space therefore learns the initial position at once and is not rewritten while
        // the value holds.
        snapshotFlow { state.canScrollBackward }.collect { scrolled ->
            headerSpace.contentScrollable = scrolled
        }
    }
}

/** Card color of the sheet: surface in dark theme, background otherwise. */
@Composable
private fun sheetCardColor(): Color =
    if (LocalAppIsDark.current) {
        MaterialTheme.colorScheme.surface
    } else {
        MaterialTheme.colorScheme.background
    }

/** Paints the sheet's card color behind this modifier. */
@Composable
private fun Modifier.sheetCardBackground(): Modifier = background(sheetCardColor())
