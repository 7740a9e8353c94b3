package com.fendato.presentation.shared.components

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.ui.theme.LocalAppIsDark
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeTint
import dev.chrisbanes.haze.hazeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.math.abs
import kotlin.time.Duration.Companion.milliseconds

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
            headerSpace.onContentScrolledChange(scrolled)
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

/**
 * Shows nothing unless the sheet is expanded: a centred floating dialog on desktop, a modal bottom
 * sheet elsewhere. [content] receives `closeAnd`, which closes the sheet and runs the given action.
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
    content: @Composable ColumnScope.(closeAnd: (() -> Unit) -> Unit) -> Unit,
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
    CompositionLocalProvider(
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

/** True once [expanded] is set and the on-screen keyboard has gone; false again when collapsed. */
@Composable
private fun rememberShowAfterKeyboardCloses(expanded: Boolean): Boolean {
    val isKeyboardOpen = WindowInsets.ime.getBottom(LocalDensity.current) > 0
    var isShown by remember { mutableStateOf(false) }
    LaunchedEffect(expanded, isKeyboardOpen) {
        // Once shown, a keyboard opened from inside the sheet does not hide it again.
        isShown = expanded && (isShown || !isKeyboardOpen)
    }
    return isShown
}

@Composable
private fun FendatoBottomSheetSurface(
    onDismiss: () -> Unit,
    title: String?,
    subtitle: String?,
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
            maxWidth = desktopMaxWidth,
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

// Runs the action first, then dismisses; if the action throws, onDismiss is never called.
private fun floatingDialogCloseAnd(onDismiss: () -> Unit, action: () -> Unit) {
    action()
    onDismiss()
}

/**
 * A centred dialog whose optional header floats over the content; the header's backdrop fades in
 * once the content has been scrolled.
 */
@Composable
private fun FendatoFloatingDialog(
    onDismiss: () -> Unit,
    title: String?,
    subtitle: String?,
    headerAction: FendatoBottomSheetAction?,
    contentHorizontalPadding: Dp,
    isDismissible: Boolean,
    maxWidth: Dp,
    scrollsContent: Boolean,
    content: @Composable ColumnScope.(closeAnd: (() -> Unit) -> Unit) -> Unit,
) {
    // Set when an enclosing surface is already sampling the screen for blur.
    val blurSource = LocalFendatoBlurSource.current
    val cardColor = sheetCardColor()
    val dialogWindowTitleBar = LocalDialogWindowTitleBar.current
    // The dialog content is the blur source for its own header.
    val dialogContentHazeState = remember { HazeState() }
    val hasHeader = title != null || subtitle != null || headerAction != null
    // Stays 0 until the header's first layout, so the first frame lays out content with no top
    // inset.
    var headerHeightPx by remember { mutableIntStateOf(0) }
    val headerHeight = if (hasHeader) with(LocalDensity.current) { headerHeightPx.toDp() } else 0.dp
    val contentScrollState = rememberScrollState()
    var isSelfScrollingContentScrolled by remember { mutableStateOf(false) }
    // Keyed on scrollsContent so the derived state switches to the right scroll source when the
    // mode changes. The backdrop is either clear (at the top) or fully shown.
    val headerFadeAlpha by remember(scrollsContent) {
        derivedStateOf {
            val isScrolled = if (scrollsContent) contentScrollState.value > 0 else isSelfScrollingContentScrolled
            if (isScrolled) 1f else 0f
        }
    }
    // Content that scrolls itself reads the header height from here and reports its scroll state.
    val headerSpace = remember(headerHeight) {
        FendatoSheetHeaderSpace(headerHeight) { isScrolled -> isSelfScrollingContentScrolled = isScrolled }
    }
    // Content that scrolls itself gets no padding here; it reads the header height from
    // headerSpace instead.
    val contentTopPadding = if (scrollsContent) headerHeight else 0.dp
    val closeAnd: (() -> Unit) -> Unit = remember(onDismiss) { { action -> floatingDialogCloseAnd(onDismiss, action) } }

    Dialog(
        onDismissRequest = { if (isDismissible) onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = isDismissible,
            dismissOnClickOutside = isDismissible,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // widthIn caps fillMaxWidth(0.9f): a 400dp window gives 360dp, an 800dp one maxWidth.
        Column(
            modifier = Modifier
                .widthIn(max = maxWidth / 0.9f)
                .fillMaxWidth(0.9f)
                .fendatoBorder(FloatingDialogShape)
                .clip(FloatingDialogShape)
                .then(
                    if (blurSource != null) {
                        // The tint keeps the blurred surface close to the opaque card colour.
                        Modifier.fendatoBlur(
                            blurSource,
                            FendatoBlur.thick.copy(tints = listOf(HazeTint(cardColor.copy(alpha = 0.92f)))),
                        )
                    } else {
                        Modifier.background(cardColor)
                    },
                ),
        ) {
            dialogWindowTitleBar?.invoke()
            Box(modifier = Modifier.fillMaxWidth().imePadding()) {
                // Header height is added to the cap because the header overlays this column.
                // Padding follows verticalScroll, so the top inset scrolls with the content.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = FloatingDialogContentMaxHeight + headerHeight)
                        .hazeSource(dialogContentHazeState)
                        .then(if (scrollsContent) Modifier.verticalScroll(contentScrollState) else Modifier)
                        .padding(top = contentTopPadding)
                        .padding(horizontal = contentHorizontalPadding),
                ) {
                    // Blur users nested in the dialog sample the dialog's own content.
                    CompositionLocalProvider(
                        LocalFendatoBlurSource provides dialogContentHazeState,
                        LocalFendatoSheetHeaderSpace provides headerSpace,
                    ) {
                        content(closeAnd)
                    }
                }
                // Drawn after the content in the same Box, so the header overlaps the top of the
                // content instead of pushing it down.
                if (hasHeader) {
                    FendatoSheetHeader(
                        title = title,
                        subtitle = subtitle,
                        headerAction = headerAction,
                        cardColor = cardColor,
                        hazeState = dialogContentHazeState,
                        fadeAlpha = headerFadeAlpha,
                        onActionClick = { action ->
                            // Only actions flagged closesSheet go through the close path.
                            if (action.closesSheet) closeAnd(action.onClick) else action.onClick()
                        },
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .onSizeChanged { headerHeightPx = it.height },
                    )
                }
            }
        }
    }
}

/**
 * A full-height bottom sheet (partial expansion is skipped) with an optional header laid over the
 * content. closeAnd waits at most 250 ms for the sheet to hide, then runs the action and
 * dismisses, even if hiding fails or is cancelled.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FendatoModalBottomSheet(
    onDismiss: () -> Unit,
    title: String?,
    subtitle: String?,
    applyNavPadding: Boolean,
    headerAction: FendatoBottomSheetAction?,
    contentHorizontalPadding: Dp,
    isDismissible: Boolean,
    scrollsContent: Boolean,
    floats: Boolean,
    content: @Composable ColumnScope.(closeAnd: (() -> Unit) -> Unit) -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    val currentIsDismissible = rememberUpdatedState(isDismissible)
    // Refuses to move to Hidden while the sheet may not be dismissed. The lambda is captured once,
    // so it reads the latest flag through rememberUpdatedState.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { newValue -> currentIsDismissible.value || newValue != SheetValue.Hidden },
    )
    // Reports every delta as consumed, so horizontal drags on this box stop here instead of
    // travelling further.
    val nonScrollingAreaDragRelay = rememberScrollableState { it }
    val keepScrolledContentAwayFromSheet = remember { KeepScrolledContentAwayFromSheet() }
    val sheetContentHazeState = remember { HazeState() }
    val cardColor = sheetCardColor()

    val hasHeader = title != null || subtitle != null || headerAction != null
    var headerHeightPx by remember { mutableIntStateOf(0) }
    // Stays 0.dp until the header has been measured once through onSizeChanged.
    val headerHeight = if (hasHeader) with(LocalDensity.current) { headerHeightPx.toDp() } else 0.dp
    val contentScrollState = rememberScrollState()
    var isSelfScrollingContentScrolled by remember { mutableStateOf(false) }
    val headerFadeAlpha by remember(scrollsContent) {
        derivedStateOf {
            val isScrolled = if (scrollsContent) contentScrollState.value > 0 else isSelfScrollingContentScrolled
            if (isScrolled) 1f else 0f
        }
    }
    // Rebuilt when the measured header height changes, so consumers always get the current height.
    val headerSpace = remember(headerHeight) {
        FendatoSheetHeaderSpace(headerHeight) { isScrolled -> isSelfScrollingContentScrolled = isScrolled }
    }
    // This padding sits inside verticalScroll, so content starts below the header and can scroll
    // underneath it.
    val contentTopPadding = if (scrollsContent) headerHeight else 0.dp

    val closeAnd: (() -> Unit) -> Unit = remember(coroutineScope, sheetState, onDismiss) {
        { action ->
            coroutineScope.launch {
                try {
                    // A hide animation that stalls cannot hold back the callbacks below.
                    withTimeoutOrNull(250.milliseconds) { sheetState.hide() }
                } finally {
                    // action runs before onDismiss, so the dismissal sees any state it changed.
                    action()
                    onDismiss()
                }
            }
        }
    }

    ModalBottomSheet(
        onDismissRequest = { if (currentIsDismissible.value) onDismiss() },
        sheetState = sheetState,
        shape = RoundedCornerShape(0.dp),
        containerColor = Color.Transparent,
        scrimColor = Color.Black.copy(alpha = 0.32f),
        dragHandle = null,
        contentWindowInsets = { WindowInsets(0) },
        properties = ModalBottomSheetProperties(shouldDismissOnBackPress = isDismissible),
    ) {
        val sheetShape = if (floats) FloatingBottomSheetShape else BottomSheetShape
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (floats) Modifier.padding(horizontal = FloatingBottomSheetEdgeGap).padding(bottom = FloatingBottomSheetEdgeGap) else Modifier)
                .clip(sheetShape)
                .sheetCardBackground()
                .imePadding()
                .nestedScroll(keepScrolledContentAwayFromSheet)
                .nestedScroll(KeepLeftoverUpwardFlingAwayFromSheet)
                .scrollable(state = nonScrollingAreaDragRelay, orientation = Orientation.Horizontal)
                .pointerInput(keepScrolledContentAwayFromSheet) {
                    awaitEachGesture { keepScrolledGesture(keepScrolledContentAwayFromSheet) }
                }
                // A clear downward drag dismisses the sheet while it may be dismissed.
                .pointerInput(sheetState, coroutineScope) {
                    awaitEachGesture {
                        // The Initial pass lets this box see the pointer before children do,
                        // without consuming anything itself.
                        val down = awaitFirstDown(pass = PointerEventPass.Initial)
                        if (!currentIsDismissible.value || !sheetState.isVisible) return@awaitEachGesture
                        val touchSlop = viewConfiguration.touchSlop
                        while (true) {
                            val event = awaitPointerEvent(pass = PointerEventPass.Initial)
                            val change = event.changes.firstOrNull { it.id == down.id } ?: break
                            // A consumed change means a child such as scrolling content took the
                            // drag, so this gesture ends without dismissing.
                            if (change.isConsumed || !change.pressed) break
                            val positionChange = change.position - change.previousPosition
                            if (abs(positionChange.y) < abs(positionChange.x)) continue
                            // Measured from the first touch down, so slow drags still add up.
                            if (!isSelfDismissDrag(change.position - down.position, touchSlop)) continue
                            closeAnd {}
                            break
                        }
                    }
                },
        ) {
            Column(modifier = Modifier.fillMaxWidth().hazeSource(sheetContentHazeState)) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(if (scrollsContent) Modifier.verticalScroll(contentScrollState) else Modifier)
                        .padding(top = contentTopPadding)
                        .padding(horizontal = contentHorizontalPadding),
                ) {
                    // Scrolling content does not reserve space for the header.
                    CompositionLocalProvider(
                        LocalIndication provides NoRippleIndicationNodeFactory,
                        LocalFendatoSheetHeaderSpace provides headerSpace,
                    ) {
                        content(closeAnd)
                    }
                }
                // Keeps the bottom of the content clear of the navigation bar when requested.
                if (applyNavPadding) {
                    Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
                }
            }
            // Drawn after the content so it sits on top, blurring the content beneath.
            if (hasHeader) {
                FendatoSheetHeader(
                    title = title,
                    subtitle = subtitle,
                    headerAction = headerAction,
                    cardColor = cardColor,
                    hazeState = sheetContentHazeState,
                    fadeAlpha = headerFadeAlpha,
                    onActionClick = { action ->
                        // closesSheet actions wait for the sheet to hide; others run at once and
                        // leave the sheet open.
                        if (action.closesSheet) closeAnd(action.onClick) else action.onClick()
                    },
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .onSizeChanged { headerHeightPx = it.height },
                )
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

// Sheet header: titles and the optional action over a blurred backdrop that fades in with
// [fadeAlpha], and on non-desktop platforms a divider below it.
@Composable
private fun FendatoSheetHeader(
    title: String?,
    subtitle: String?,
    headerAction: FendatoBottomSheetAction?,
    cardColor: Color,
    hazeState: HazeState,
    fadeAlpha: Float,
    onActionClick: (FendatoBottomSheetAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The 45% tint sits over the blur; the fallback tint is the opaque card color, used when blur
    // cannot be rendered.
    val headerBlurStyle =
        FendatoBlur.regular.copy(
            backgroundColor = cardColor,
            tints = listOf(HazeTint(cardColor.copy(alpha = 0.45f))),
            fallbackTint = HazeTint(cardColor),
        )
    Column(modifier = modifier.fillMaxWidth()) {
        Box {
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .graphicsLayer { alpha = fadeAlpha }
                    .fendatoBlur(hazeState, headerBlurStyle),
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = SheetHorizontalPadding,
                        top = SheetHeaderTopPadding,
                        end = SheetHorizontalPadding,
                        bottom = SheetHeaderBottomPadding,
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(SheetIconSpacing),
            ) {
                SheetHeaderTitles(title, subtitle)
                SheetHeaderAction(headerAction, onActionClick)
            }
        }
        if (!isDesktopPlatform()) {
            // The alpha is applied before orHighContrastLine, so that call receives the faded color.
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = SheetHorizontalPadding).padding(bottom = SheetDividerGap),
                color = MaterialTheme.colorScheme.outline.copy(alpha = 0.15f).orHighContrastLine(),
            )
        }
    }
}

// Title and optional subtitle of the sheet header, filling the remaining row width.
@Composable
private fun RowScope.SheetHeaderTitles(
    title: String?,
    subtitle: String?,
) {
    // Weight 1 takes all width the action leaves, keeping the button at the row's end; with both
    // texts null this empty column still fills it.
    Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A null title or subtitle is skipped, so it reserves no line.
        if (title != null) {
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
        if (subtitle != null) {
            Text(
                text = subtitle,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

// Optional action button at the end of the sheet header.
@Composable
private fun RowScope.SheetHeaderAction(
    headerAction: FendatoBottomSheetAction?,
    onActionClick: (FendatoBottomSheetAction) -> Unit,
) {
    // A null action draws nothing.
    if (headerAction != null) {
        // The backdrop uses the sheet card colour with no shadow, and a null tint falls back to
        // onSurface.
        TopBarIconButton(
            icon = headerAction.icon,
            contentDescription = headerAction.contentDescription,
            containerColor = sheetCardColor(),
            tint = headerAction.tint ?: MaterialTheme.colorScheme.onSurface,
            elevation = FendatoShadowElevation.None,
            onClick = { onActionClick(headerAction) },
            tooltip = headerAction.tooltip,
        )
    }
}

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
