/*
 * Shows a Compose dialog whose column is blurred over the shared LocalFendatoBlurSource, with an
 * optional title header laid over the top of the content rather than above it. The header's
 * measured pixel height is kept in state and turned into Dp. That height becomes the content's top
 * padding when the dialog scrolls the content itself, and is handed through
 * LocalFendatoSheetHeaderSpace to content that scrolls on its own. Scrolling on either path makes
 * the header background opaque, and content gets a dismiss callback that closes the dialog before
 * running a follow-up action.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeEffect
import dev.chrisbanes.haze.hazeSource

// Title bar content hosted inside a dialog window, if the platform supplies one.
private val LocalDialogWindowTitleBar: ProvidableCompositionLocal<@Composable () -> Unit> =
    staticCompositionLocalOf { {} }

// Floating dialog with an optional header whose height is measured in pixels; the header
// fades in once the content has been scrolled.
@Composable
private fun FendatoFloatingDialog(
    onDismiss: () -> Unit,
    title: String?,
    subtitle: String?,
    headerAction: FendatoBottomSheetAction? = null,
    contentHorizontalPadding: Dp,
    isDismissible: Boolean,
    maxWidth: Dp,
    scrollsContent: Boolean,
    content: @Composable ColumnScope.(dismiss: (() -> Unit) -> Unit) -> Unit,
) {
    val blurSource = LocalFendatoBlurSource.current
    val surfaceColor = MaterialTheme.colorScheme.surface
    val dialogContentHazeState = remember { HazeState() }
    val dialogWindowTitleBar = LocalDialogWindowTitleBar.current
    val hasHeader = title != null || subtitle != null
    // Starts at 0, so headerHeight is 0.dp on the first composition and only takes its real value
    // after the header's onSizeChanged fires and causes a recomposition.
    var headerHeightPx by remember { mutableIntStateOf(0) }
    // Without a title or subtitle no header is drawn, so the height is forced to 0.dp even if a
    // stale pixel value remains.
    val headerHeight = if (hasHeader) {
        with(LocalDensity.current) { headerHeightPx.toDp() }
    } else {
        0.dp
    }
    val contentScrollState = rememberScrollState()
    var isSelfScrollingContentScrolled by remember { mutableStateOf(false) }
    // Rebuilt when scrollsContent changes, and it yields only 0f or 1f. For example, a scroll
    // value of 0 gives a transparent header, and a value of 1 or 300 gives a fully opaque one.
    val headerFadeAlpha by remember(scrollsContent) {
        derivedStateOf {
            val isScrolled = if (scrollsContent) {
                contentScrollState.value > 0
            } else {
                isSelfScrollingContentScrolled
            }
            if (isScrolled) 1f else 0f
        }
    }
    // Lets content that scrolls itself report its scroll state back to the header.
    val headerSpace = remember(headerHeight) {
        // Recreated whenever headerHeight changes, so content that reads it gets the measured
        // height rather than the initial 0.dp.
        FendatoSheetHeaderSpace(headerHeight) { isScrolled ->
            isSelfScrollingContentScrolled = isScrolled
        }
    }
    // Content that scrolls itself gets no padding here and must offset itself using the height
    // from headerSpace.
    val contentTopPadding = if (scrollsContent) headerHeight else 0.dp

    // usePlatformDefaultWidth = false lets maxWidth set the width; back press and an outside tap
    // dismiss only when isDismissible is true.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = isDismissible,
            dismissOnClickOutside = isDismissible,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // hazeEffect blurs whatever is registered under blurSource behind this surface.
        Column(
            modifier = Modifier
                .widthIn(max = maxWidth)
                .fillMaxWidth()
                .hazeEffect(state = blurSource)
                .background(surfaceColor),
        ) {
            // Placed before the Box, so the window title bar sits above the content and header
            // stack rather than under the overlay.
            dialogWindowTitleBar()
            // The Box stacks the header after the content, so the header draws over the content's
            // top edge.
            Box {
                // The top padding is applied inside verticalScroll, so the first item starts below
                // the header and then scrolls under it.
                Column(
                    modifier = Modifier
                        .hazeSource(dialogContentHazeState)
                        .then(if (scrollsContent) Modifier.verticalScroll(contentScrollState) else Modifier)
                        .padding(
                            top = contentTopPadding,
                            start = contentHorizontalPadding,
                            end = contentHorizontalPadding,
                        ),
                ) {
                    // Closes the dialog first, then runs the caller's follow-up action. Content
                    // that scrolls itself reads the header's height and reports its scroll through
                    // headerSpace.
                    CompositionLocalProvider(LocalFendatoSheetHeaderSpace provides headerSpace) {
                        content { afterDismiss ->
                            onDismiss()
                            afterDismiss()
                        }
                    }
                }
                if (hasHeader) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .onSizeChanged { headerHeightPx = it.height }
                            .background(surfaceColor.copy(alpha = headerFadeAlpha))
                            .padding(horizontal = contentHorizontalPadding),
                    ) {
                        // Each line is drawn only when it is non-null, so a subtitle alone still
                        // produces a header.
                        title?.let { Text(text = it, style = MaterialTheme.typography.titleMedium) }
                        subtitle?.let { Text(text = it, style = MaterialTheme.typography.bodyMedium) }
                    }
                }
            }
        }
    }
}
