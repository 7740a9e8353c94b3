/*
 * Builds the body of a bottom sheet as a full-width box that is lifted by the keyboard inset. A
 * content column is drawn first and registered as a haze source, and the optional header is drawn
 * after it so it sits on top at the top edge. Content that does not scroll receives the header
 * space through a composition local; scrolling content receives null. Header action clicks are
 * routed with the coroutine scope, sheet state and dismiss callback, and header size changes are
 * written back into a shared pixel height.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.hazeSource

/**
 * A null default means a reader of this local outside a provider gets no header space to reserve.
 */
internal val LocalFendatoSheetHeaderSpace = compositionLocalOf<FendatoSheetHeaderSpace?> { null }

@Composable
private fun BoxScope.sheetBoxContent(
    applyNavPadding: Boolean,
    sheetContentHazeState: dev.chrisbanes.haze.HazeState,
    scrollsContent: Boolean,
    contentScrollState: androidx.compose.foundation.ScrollState,
    contentTopPadding: androidx.compose.ui.unit.Dp,
    contentHorizontalPadding: androidx.compose.ui.unit.Dp,
    hasHeader: Boolean,
    title: String?,
    subtitle: String?,
    headerAction: FendatoBottomSheetAction?,
    headerHeight: androidx.compose.ui.unit.Dp,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    sheetState: SheetState,
    onDismiss: () -> Unit,
    headerSpace: FendatoSheetHeaderSpace,
    content: @Composable androidx.compose.foundation.layout.ColumnScope.(
        onDismissRequest: () -> Unit
    ) -> Unit,
    headerFadeAlpha: androidx.compose.runtime.State<Float>,
    headerHeightPx: androidx.compose.runtime.MutableIntState
) {
    // The extra 16dp bottom padding is added only when the caller asks for navigation padding;
    // otherwise an empty modifier keeps the chain unchanged.
    val navBarPadding = if (applyNavPadding) Modifier.padding(bottom = 16.dp) else Modifier
    androidx.compose.foundation.layout.Box(
        modifier = Modifier
            .fillMaxWidth()
            .imePadding()
            .then(navBarPadding),
        contentAlignment = androidx.compose.ui.Alignment.TopStart
    ) {
        // Scroll comes before both paddings, so the top and side padding sit inside the scrollable
        // area and move with the content. The haze source wraps this whole column, so the header
        // can blur anything behind it.
        androidx.compose.foundation.layout.Column(
            modifier = Modifier
                .fillMaxWidth()
                .hazeSource(sheetContentHazeState)
                .then(if (scrollsContent) Modifier.verticalScroll(contentScrollState) else Modifier)
                .padding(top = contentTopPadding)
                .padding(horizontal = contentHorizontalPadding),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
            horizontalAlignment = androidx.compose.ui.Alignment.Start
        ) {
            // Scrolling content does not reserve space for the header.
            androidx.compose.runtime.CompositionLocalProvider(
                LocalIndication provides NoRippleIndicationNodeFactory,
                LocalFendatoSheetHeaderSpace provides if (scrollsContent) null else headerSpace
            ) {
                // The provider above also swaps the click indication for the no-ripple factory for
                // every clickable inside the sheet content.
                sheetColumnContent(
                    content = content,
                    coroutineScope = coroutineScope,
                    sheetState = sheetState,
                    onDismiss = onDismiss
                )
            }
        }

        // The header is declared after the column, so Compose draws it above the content rather
        // than pushing the content down.
        if (hasHeader) {
            // One lambda forwards whichever action was tapped to onActionSelected, together with
            // the scope, sheet state and dismiss callback.
            val onActionClick: (FendatoBottomSheetAction) -> Unit = { action ->
                onActionSelected(
                    action = action,
                    coroutineScope = coroutineScope,
                    sheetState = sheetState,
                    onDismiss = onDismiss
                )
            }
            // Every measured size of the header is passed to updateHeaderHeight with the shared
            // headerHeightPx state.
            FendatoSheetHeader(
                title = title,
                subtitle = subtitle,
                action = headerAction,
                cardColor = sheetCardColor(),
                sheetContentHazeState = sheetContentHazeState,
                headerFadeAlpha = headerFadeAlphaOf(headerFadeAlpha),
                headerMinHeight = headerHeight,
                onActionClick = onActionClick,
                modifier = Modifier
                    .align(androidx.compose.ui.Alignment.TopCenter)
                    .onSizeChanged { size -> updateHeaderHeight(headerHeightPx, size) }
            )
        }
    }
}
