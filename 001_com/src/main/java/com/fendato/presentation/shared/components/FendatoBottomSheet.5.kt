/*
 * Lays out the body of a floating bottom-sheet dialog as a Box that stacks a content column under
 * an optional header pinned to the top centre. The column caps its height, acts as a haze source
 * for the header to blur, and scrolls only when scrollsContent is true. Header space reaches the
 * content through a composition local, but only when the column does not scroll. The header writes
 * its measured pixel height into the caller-owned headerHeightPx.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource

private val FloatingDialogContentMaxHeight: Dp = TODO()

// Header space provided to floating-dialog content; null when the content scrolls.
private val LocalFendatoSheetHeaderSpace: ProvidableCompositionLocal<FendatoSheetHeaderSpace?> = compositionLocalOf<FendatoSheetHeaderSpace?> { null }

/**
 * Places the floating-dialog content and optional header, reporting
 * the measured header height back through [headerHeightPx].
 */
@Composable
private fun FendatoBottomSheetFloatingDialogContent(hasHeader: Boolean, title: String, subtitle: String?, headerAction: FendatoBottomSheetAction?, surfaceColor: Color, dialogContentHazeState: HazeState, onDismiss: () -> Unit, headerSpace: FendatoSheetHeaderSpace, content: @Composable ColumnScope.(() -> Unit) -> Unit, headerFadeAlpha: State<Float>, headerHeight: Dp, headerHeightPx: MutableIntState, scrollsContent: Boolean, contentScrollState: ScrollState, contentTopPadding: Dp, contentHorizontalPadding: Dp) = Box(modifier = Modifier.fillMaxWidth().imePadding()) {
    // Adding headerHeight to the cap stops the overlapping header from eating into the content's
    // allowance. Padding follows verticalScroll, so it sits inside the scrolled content and
    // scrolls with it.
    Column(modifier = Modifier.fillMaxWidth().heightIn(max = FloatingDialogContentMaxHeight + headerHeight).hazeSource(state = dialogContentHazeState).then(if (scrollsContent) Modifier.verticalScroll(contentScrollState) else Modifier).padding(top = contentTopPadding).padding(horizontal = contentHorizontalPadding), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Content that reads this local gets null while the column scrolls, and headerSpace
        // otherwise.
        CompositionLocalProvider(LocalFendatoSheetHeaderSpace provides (if (scrollsContent) null else headerSpace)) {
            // Content receives onDismiss so it can close the sheet itself.
            content(onDismiss)
        }
    }
    // The header comes after the column, so the Box draws it on top.
    if (hasHeader) {
        // Every header action dismisses the sheet, whichever action was clicked.
        val onActionClick = remember(onDismiss) {
            { _: FendatoBottomSheetAction -> onDismiss() }
        }
        // A 56 px tall header sets headerHeightPx.intValue to 56.
        val onHeaderSizeChanged = remember {
            { size: IntSize -> headerHeightPx.intValue = size.height }
        }
        // Reading headerFadeAlpha.value here recomposes this scope whenever the fade changes.
        FendatoSheetHeader(title = title, subtitle = subtitle, action = headerAction, surfaceColor = surfaceColor, hazeState = dialogContentHazeState, backdropFade = headerFadeAlpha.value, headerHeight = headerHeight, onActionClick = onActionClick, modifier = Modifier.align(Alignment.TopCenter).onSizeChanged(onHeaderSizeChanged))
    }
}
