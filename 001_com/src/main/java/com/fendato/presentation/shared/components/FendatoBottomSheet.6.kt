/*
 * Builds the app's two modal surfaces: a centered floating dialog and a Material 3 bottom sheet.
 * Each can overlay an optional header on top of its content. The header's measured height is kept
 * in state and fed back as the content's top padding, so content starts below the header. Content
 * receives a closeAnd callback that dismisses the surface and then runs a given action; the sheet
 * first animates itself hidden. The dialog blurs through an enclosing blur source when one exists
 * and offers its own content as the blur source, while the sheet shows a header divider when
 * self-scrolling content reports that it is scrolled.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.fendato.ui.theme.PaperTextureBox
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeTint
import dev.chrisbanes.haze.hazeSource
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/**
 * Shows content in a platform Dialog that is 90% of the window wide, capped at maxWidth. The
 * header overlays the top of the content column and fades in its background and divider as the
 * content scrolls beneath it.
 */
@Composable
private fun FendatoFloatingDialog(
    onDismiss: () -> Unit,
    title: String? = null,
    subtitle: String? = null,
    headerAction: FendatoBottomSheetAction? = null,
    contentHorizontalPadding: Dp = Margins.l,
    isDismissible: Boolean = true,
    maxWidth: Dp = 520.dp,
    scrollsContent: Boolean = true,
    content: @Composable ColumnScope.(closeAnd: (action: () -> Unit) -> Unit) -> Unit,
) {
    // A header is drawn when any of title, subtitle or action is given. With all three null, the
    // content gets only Margins.l as top padding.
    val hasHeader = title != null || subtitle != null || headerAction != null
    // Set when an enclosing surface is already sampling the screen for blur.
    val blurSource = LocalFendatoBlurSource.current
    val surfaceColor = LocalSemantic.current.bg.surface
    // Optional composable drawn at the top of the dialog surface, above the content; null draws
    // nothing there.
    val dialogWindowTitleBar = LocalDialogWindowTitleBar.current
    // The dialog content is the blur source for its own header.
    val dialogContentHazeState = remember { HazeState() }

    val contentScrollState = rememberScrollState()
    // The fade runs from 0 at the top to 1 once scrolled past
    // FendatoBottomSheetHeaderFadeThresholdPx. A scroll of half the threshold gives 0.5. Without a
    // header it stays 0 and never reads the scroll.
    val headerFadeAlpha by
        remember(hasHeader, contentScrollState) {
            if (!hasHeader) {
                mutableFloatStateOf(0f)
            } else {
                derivedStateOf {
                    (contentScrollState.value / FendatoBottomSheetHeaderFadeThresholdPx).coerceIn(
                        0f,
                        1f,
                    )
                }
            }
        }
    // Measured header height in pixels. It stays 0 until the header's first layout reports its
    // size, and it is never updated when there is no header.
    var headerHeightPx by remember { mutableIntStateOf(0) }
    // The fallback FendatoBottomSheetHeaderHeight is used until a real height is measured, so the
    // first frame already reserves space. After that the measured value wins: 168 px at density 2
    // gives 84.dp.
    val headerHeight =
        with(LocalDensity.current) {
            headerHeightPx.toDp().takeIf { it > 0.dp }
                ?: FendatoBottomSheetHeaderHeight
        }
    val contentTopPadding =
        if (hasHeader) headerHeight else Margins.l
    // Remembered per header height, so the provided value keeps its identity while the height is
    // unchanged.
    val headerSpace = remember(headerHeight) { FendatoSheetHeaderSpace(headerHeight) }

    // When the dialog is not dismissible, back presses and outside taps are turned off in the
    // properties and also ignored in onDismissRequest. Turning off the platform default width lets
    // the modifiers below decide the width.
    Dialog(
        onDismissRequest = { if (isDismissible) onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = isDismissible,
            dismissOnClickOutside = isDismissible,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // The cap is divided by 0.9 before the 90% fill is applied, so the final width never
        // exceeds maxWidth. With 520.dp the cap is about 577.8.dp, and 90% of that is 520.dp. In a
        // 400.dp window the dialog is 360.dp.
        PaperTextureBox(
            modifier = Modifier
                .widthIn(max = maxWidth / 0.9f)
                .fillMaxWidth(0.9f)
                .fendatoBorder(FloatingDialogShape, FendatoSoftBorderColor)
                .clip(FloatingDialogShape)
                .then(
                    if (blurSource != null) {
                        // With a blur source, the backdrop shows blurred through the surface color
                        // at 92% alpha. Otherwise it is the opaque surface color.
                        Modifier.fendatoBlur(
                            blurSource,
                            FendatoBlur.thick.copy(
                                tints = listOf(HazeTint(surfaceColor.copy(alpha = 0.92f))),
                            ),
                        )
                    } else {
                        Modifier.background(surfaceColor)
                    },
                ),
        ) {
            dialogWindowTitleBar?.invoke()

            // Composables inside the content that read LocalFendatoBlurSource get this dialog's
            // content as the blur source, not the outer one.
            CompositionLocalProvider(
                LocalFendatoBlurSource provides dialogContentHazeState,
            ) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // Padding comes after verticalScroll, so the padding scrolls together with the
                    // content, and the top padding keeps the first item clear of the overlaid
                    // header. When scrollsContent is false, the scroll value stays 0 and the
                    // header never fades in.
                    Column(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .hazeSource(dialogContentHazeState)
                                .then(
                                    if (scrollsContent) {
                                        Modifier.verticalScroll(contentScrollState)
                                    } else {
                                        Modifier
                                    },
                                )
                                .padding(
                                    start = contentHorizontalPadding,
                                    top = contentTopPadding,
                                    end = contentHorizontalPadding,
                                    bottom = Margins.l,
                                ),
                    ) {
                        CompositionLocalProvider(
                            LocalFendatoSheetHeaderSpace provides headerSpace,
                        ) {
                            // This closeAnd calls onDismiss synchronously and then runs the
                            // action, with no hide animation.
                            content { action ->
                                onDismiss()
                                action()
                            }
                        }
                    }

                    // The header is placed after the content column in the same Box, so it draws
                    // on top of the content.
                    if (hasHeader) {
                        Column(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .background(surfaceColor.copy(alpha = headerFadeAlpha))
                                    .onSizeChanged { size ->
                                        headerHeightPx = size.height
                                    },
                        ) {
                            FendatoDialogHeader(
                                title = title,
                                subtitle = subtitle,
                                action = headerAction,
                                onDismissRequest = {
                                    if (isDismissible || headerAction != null) onDismiss()
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = contentHorizontalPadding),
                            )
                            Box(
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = contentHorizontalPadding)
                                        .height(FendatoDividerThickness)
                                        .alpha(headerFadeAlpha)
                                        .background(SemanticFill.IconStrong),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Material 3 sheet that always opens fully expanded and overlays a header on its content.
 * Dismissal by swipe, scrim tap or close badge is refused while isDismissible is false, but
 * closeAnd and closing header actions still close the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FendatoModalBottomSheet(
    onDismiss: () -> Unit,
    title: String? = null,
    subtitle: String? = null,
    headerAction: FendatoBottomSheetAction? = null,
    isDismissible: Boolean = true,
    content: @Composable ColumnScope.(closeAnd: (action: () -> Unit) -> Unit) -> Unit,
) {
    val hasHeader = title != null || subtitle != null || headerAction != null
    // The confirmValueChange lambda and the dismiss callbacks are captured once. This state lets
    // them read the current isDismissible instead of the value from the first composition.
    val latestIsDismissible by rememberUpdatedState(isDismissible)
    // A non-dismissible sheet refuses to move to the hidden state.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { newValue ->
            newValue != SheetValue.Hidden || latestIsDismissible
        },
    )
    val coroutineScope = rememberCoroutineScope()
    // This starts at 0, so on the first frame the content has no top padding and moves down once
    // the header has been measured.
    var headerHeightPx by remember { mutableIntStateOf(0) }
    // Set by content through LocalSelfScrollingContentScrolled, and it toggles the divider under
    // the header. The setter lambda is remembered once, so the provided callback keeps its
    // identity across recompositions.
    var isSelfScrollingContentScrolled by remember { mutableStateOf(false) }
    val onContentScrolled = remember {
        { isScrolled: Boolean -> isSelfScrollingContentScrolled = isScrolled }
    }

    // Animates the sheet away, then dismisses it and runs the action.
    fun closeAnd(action: () -> Unit) {
        // hide suspends until the slide-out animation ends, so onDismiss and the action run only
        // after the sheet is off screen. Nothing here checks isDismissible.
        coroutineScope.launch {
            sheetState.hide()
            onDismiss()
            action()
        }
    }

    ModalBottomSheet(
        onDismissRequest = { if (latestIsDismissible) onDismiss() },
        sheetState = sheetState,
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
    ) {
        // Unlike closeAnd, this checks latestIsDismissible, so on a non-dismissible sheet the
        // close badge does nothing.
        val requestDismiss: () -> Unit = remember(coroutineScope, sheetState, onDismiss) {
            {
                if (latestIsDismissible) {
                    coroutineScope.launch {
                        sheetState.hide()
                        onDismiss()
                    }
                }
            }
        }

        Box(
            modifier = Modifier.fillMaxWidth(),
        ) {
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(top = with(LocalDensity.current) { headerHeightPx.toDp() }),
            ) {
                CompositionLocalProvider(
                    LocalSelfScrollingContentScrolled provides onContentScrolled,
                ) {
                    // The callback passed to content is remembered with its keys, so content sees
                    // a stable lambda. It routes every call through the local closeAnd.
                    content(
                        remember(coroutineScope, sheetState, onDismiss) {
                            { action: () -> Unit -> closeAnd(action) }
                        },
                    )
                }
            }

            if (hasHeader) {
                Column(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .onSizeChanged { size ->
                                headerHeightPx = size.height
                            },
                ) {
                    FendatoSheetHeader(
                        title = title,
                        subtitle = subtitle,
                        trailing = {
                            if (headerAction != null) {
                                FendatoImageTextBadge(
                                    text = headerAction.label,
                                    icon = headerAction.icon,
                                    selected = true,
                                    emphasized = headerAction.emphasized,
                                    enabled = headerAction.enabled,
                                    onClick = {
                                        if (headerAction.closesSheet) {
                                            // With closesSheet, the sheet animates away, then
                                            // onDismiss and onClick run in that order. Otherwise
                                            // onClick runs while the sheet stays open.
                                            closeAnd(headerAction.onClick)
                                        } else {
                                            headerAction.onClick()
                                        }
                                    },
                                )
                            } else {
                                FendatoImageTextBadge(
                                    text = stringResource(Res.string.common_close),
                                    icon = Res.drawable.ic_close,
                                    onClick = requestDismiss,
                                )
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // This is a plain on/off divider driven by the flag the content reports,
                    // unlike the dialog's scroll-linked fade.
                    if (isSelfScrollingContentScrolled) {
                        Box(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .height(FendatoDividerThickness)
                                    .background(SemanticFill.IconStrong),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Header used by the floating dialog. If an action is given, it replaces the close badge, and an
 * action with closesSheet calls onDismissRequest before its own onClick. Without an action, a
 * close badge calls onDismissRequest.
 */
@Composable
private fun FendatoDialogHeader(
    title: String? = null,
    subtitle: String? = null,
    action: FendatoBottomSheetAction? = null,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
) {
    FendatoSheetHeader(
        title = title,
        subtitle = subtitle,
        trailing = {
            if (action != null) {
                FendatoImageTextBadge(
                    text = action.label,
                    icon = action.icon,
                    selected = true,
                    emphasized = action.emphasized,
                    enabled = action.enabled,
                    onClick = {
                        if (action.closesSheet) onDismissRequest()
                        action.onClick()
                    },
                )
            } else {
                FendatoImageTextBadge(
                    text = stringResource(Res.string.common_close),
                    icon = Res.drawable.ic_close,
                    onClick = onDismissRequest,
                )
            }
        },
        modifier = modifier,
    )
}

/**
 * The same shape is used for the border and the clip, so the outline follows the clipped corners.
 */
private val FloatingDialogShape = RoundedCornerShape(14.dp)
