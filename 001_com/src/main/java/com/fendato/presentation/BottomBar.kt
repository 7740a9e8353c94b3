/*
 * Draws a floating pill-shaped bottom bar in Compose that switches between a row of navigation
 * icons and an inline search field. FendatoBottomBar works out an animated height, padding and
 * width fraction from isCompact, isSearchMode and how many optional items are enabled. While
 * search is active it lifts the whole bar above the soft keyboard. Tab taps navigate through the
 * NavHostController, saving and restoring back stack state, while AI, search and mic taps go to
 * caller lambdas. BottomBarSearchField takes focus and opens the keyboard when it enters
 * composition, and BottomNavItem draws each circular tab with a tooltip.
 */
package com.fendato.presentation

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.BoundsTransform
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.navigation.Screen
import com.fendato.presentation.shared.components.FendatoBlur
import com.fendato.presentation.shared.components.fendatoBlur
import com.fendato.presentation.shared.components.fendatoBorder
import com.fendato.presentation.shared.components.customFendatoShadow
import com.fendato.ui.theme.stillPaperGrain
import dev.chrisbanes.haze.HazeState
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.astroid
import fendato.shared.generated.resources.daily
import fendato.shared.generated.resources.house
import fendato.shared.generated.resources.search
import fendato.shared.generated.resources.x
import fendato.shared.generated.resources.app_shell_ask_ai
import fendato.shared.generated.resources.app_shell_clear_search
import fendato.shared.generated.resources.app_shell_close_search
import fendato.shared.generated.resources.app_shell_daily_notes
import fendato.shared.generated.resources.app_shell_home
import fendato.shared.generated.resources.app_shell_search
import fendato.shared.generated.resources.app_shell_search_anything
import kotlinx.coroutines.flow.first
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

val COMPACT_BOTTOM_BAR_PILL_HEIGHT = 44.dp
val COMPACT_BOTTOM_BAR_BOTTOM_PADDING = 10.dp
/**
 * Half the height the pill loses when it turns compact. For example, if the expanded height were
 * 56dp, this would be (56 − 44) / 2 = 6dp.
 */
val BOTTOM_BAR_PILL_SHRINK_COMPENSATION =
    (EXPANDED_BOTTOM_BAR_PILL_HEIGHT - COMPACT_BOTTOM_BAR_PILL_HEIGHT) / 2

// Home and Search are always visible in the nav row.
private const val ALWAYS_SHOWN_BOTTOM_BAR_ITEM_COUNT = 2
/**
 * Two fixed items plus the three optional ones counted below (Daily, AI, Mic). As the denominator
 * of the width fraction, it gives a full-width pill only when all five are shown.
 */
private const val MAX_BOTTOM_BAR_ITEM_COUNT = 5

/**
 * currentRoute decides whether the bar is visible and whether a tab tap navigates, while activeTab
 * alone decides which tab is highlighted. Search text is held by the caller and passed back in
 * through searchQuery.
 */
@Suppress("MultipleEmitters")
@Composable
fun FendatoBottomBar(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    hazeState: HazeState,
    sharedTransitionScope: SharedTransitionScope,
    bottomBarAnimatedVisibilityScope: AnimatedVisibilityScope,
    currentRoute: String?,
    activeTab: String,
    onSearchClick: () -> Unit,
    onMicClick: () -> Unit,
    onAiIconTap: () -> Unit = {},
    isAiEnabled: Boolean = true,
    isDailyNotesEnabled: Boolean = true,
    isMicButtonVisible: Boolean = true,
    isListening: Boolean = false,
    isCompact: Boolean = false,
    isSearchMode: Boolean = false,
    searchQuery: String = "",
    onSearchQueryChange: (String) -> Unit = {},
    onCloseSearch: () -> Unit = {}
) {
    val contentColor = MaterialTheme.colorScheme.onSurface
    // Height, bottom padding and horizontal padding all use this one 350ms spec, so they change in
    // step when isCompact or isSearchMode flips.
    val barSpec = tween<Dp>(durationMillis = 350, easing = FastOutSlowInEasing)
    // Responsive Size & Padding
    val targetHeight by animateDpAsState(
        targetValue = if (isCompact && !isSearchMode) COMPACT_BOTTOM_BAR_PILL_HEIGHT else EXPANDED_BOTTOM_BAR_PILL_HEIGHT,
        animationSpec = barSpec
    )

    // Search mode overrides isCompact for height and bottom padding, so the search field always
    // gets the full expanded pill.
    val targetBottomPadding by animateDpAsState(
        targetValue = if (isCompact && !isSearchMode) COMPACT_BOTTOM_BAR_BOTTOM_PADDING else BOTTOM_BAR_BOTTOM_PADDING,
        animationSpec = barSpec
    )

    // Top padding takes up whatever height and bottom padding give away, so top + height + bottom
    // always equals EXPANDED_BOTTOM_BAR_PILL_HEIGHT + BOTTOM_BAR_BOTTOM_PADDING. The outer Box
    // keeps a constant height, and content around it does not jump when the pill shrinks.
    val targetTopPadding = (EXPANDED_BOTTOM_BAR_PILL_HEIGHT + BOTTOM_BAR_BOTTOM_PADDING) - targetHeight - targetBottomPadding

    // The order of the when branches matters: search mode wins over compact, so the search pill
    // can span the full width.
    val targetHorizontalPadding by animateDpAsState(
        targetValue = when {
            isSearchMode -> 0.dp
            isCompact -> 24.dp
            else -> 12.dp // Default padding maintained for non-compact mode
        },
        animationSpec = barSpec
    )

    // Nav item height follows the animated pill height.
    val navIconContainerSize = targetHeight - 12.dp

    // Animate the pill's width fraction by the number of shown items.
    val optionalItemsShown = listOf(
        isDailyNotesEnabled,                          // Daily
        isAiEnabled,                                  // AI
        !isDesktopPlatform() && isMicButtonVisible    // Mic (not on desktop)
    ).count { isShown -> isShown }
    // Worked example: Daily and AI enabled, mic hidden gives 2 + 2 = 4 items and a target width
    // fraction of 4 / 5 = 0.8.
    val activeNavItemCount = ALWAYS_SHOWN_BOTTOM_BAR_ITEM_COUNT + optionalItemsShown
    // In search mode the pill fills the whole width, whatever the item count.
    val targetWeight = if (isSearchMode) 1f else activeNavItemCount.toFloat() / MAX_BOTTOM_BAR_ITEM_COUNT
    // Uses the same duration and easing as barSpec, typed for Float, so the width animates
    // together with height and padding.
    val barWeight by animateFloatAsState(
        targetValue = targetWeight,
        animationSpec = tween(durationMillis = 350, easing = FastOutSlowInEasing)
    )

    // Density is captured here because snapshotFlow below needs it to read the IME inset in pixels
    // outside a layout scope.
    val density = LocalDensity.current
    val imeInsets = WindowInsets.ime
    val navigationBarInsets = WindowInsets.navigationBars
    // Remembered state that decides whether the offset lambda lifts the bar above the keyboard. It
    // is kept separate from isSearchMode so it can stay true after search ends.
    var shouldPinToKeyboard by remember { mutableStateOf(false) }

    // Keyed on isSearchMode, so every change cancels the running effect and starts again. Entering
    // search pins at once. Leaving search keeps the pin until the keyboard is fully gone, so the
    // bar moves down with the keyboard instead of dropping first. If search is re-entered before
    // then, the waiting coroutine is cancelled and the pin stays.
    LaunchedEffect(isSearchMode) {
        if (isSearchMode) {
            shouldPinToKeyboard = true
        } else {
            // snapshotFlow re-reads the IME bottom inset whenever it changes, and first() suspends
            // until it reaches 0.
            snapshotFlow {
                imeInsets.getBottom(density)
            }
                .first { imeBottom -> imeBottom == 0 }
            shouldPinToKeyboard = false
        }
    }

    // The offset sits ahead of navigationBarsPadding and padding in the chain, so the keyboard
    // lift moves the whole padded box, not just the pill.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .offset {
                // The lambda form of offset reads the insets during placement, so keyboard
                // movement repositions the bar frame by frame without recomposing it.
                val imeBottom = imeInsets.getBottom(this)
                val navigationBarBottom = navigationBarInsets.getBottom(this)
                // navigationBarsPadding already reserves the navigation bar height, so only the
                // part of the keyboard above it is added. For example, IME 900px and nav bar 48px
                // give a lift of 852px. With the keyboard closed, 0 − 48 is held at 0.
                val keyboardLift = (imeBottom - navigationBarBottom).coerceAtLeast(0)
                IntOffset(x = 0, y = if (shouldPinToKeyboard) -keyboardLift else 0)
            }
            .navigationBarsPadding()
            .padding(start = 16.dp, top = targetTopPadding, end = 16.dp, bottom = targetBottomPadding),
        contentAlignment = Alignment.BottomCenter
    ) {
        // Hide bottom bar on Note screen
        val shouldShowBottomBar = currentRoute != Screen.Note.route

        // The bar slides and fades by its own full height, leaving the screen whenever the current
        // route is the Note route.
        AnimatedVisibility(
            visible = shouldShowBottomBar,
            modifier = Modifier.fillMaxWidth(),
            enter = slideInVertically(
                animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
                initialOffsetY = { it } // Slide from bottom
            ) + fadeIn(animationSpec = tween(300)),
            exit = slideOutVertically(
                animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
                targetOffsetY = { it } // Slide to bottom
            ) + fadeOut(animationSpec = tween(300))
        ) {
            // Reads the transition of the scope passed in by the caller, not the
            // AnimatedVisibility just above, so the shadow follows that outer enter or exit.
            val isAnimating = bottomBarAnimatedVisibilityScope.transition.isRunning

            // The shadow drops to None over 150ms while that transition runs and returns to
            // Standard once it settles.
            val elevation by animateDpAsState(
                targetValue = if (isAnimating) com.fendato.presentation.shared.components.FendatoShadowElevation.None else com.fendato.presentation.shared.components.FendatoShadowElevation.Standard,
                animationSpec = tween(150, easing = androidx.compose.animation.core.FastOutSlowInEasing)
            )
            // WRAPPER BOX: Centers the bar, fills for animation
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // BAR SURFACE: The main container
                Surface(
                    modifier = Modifier
                        .padding(horizontal = targetHorizontalPadding)
                        .fillMaxWidth(barWeight)
                        .height(targetHeight)
                        .then(
                            with(sharedTransitionScope) {
                                // The pill's bounds are shared under the key "bottomBarPill" with
                                // any element using the same key in sharedTransitionScope,
                                // morphing over 300ms. The remember keeps one BoundsTransform
                                // instance across recompositions. Modifiers placed before clip in
                                // this chain are not clipped by it, while the blur placed after it
                                // is.
                                Modifier.sharedBounds(
                                    rememberSharedContentState(key = "bottomBarPill"),
                                    animatedVisibilityScope = bottomBarAnimatedVisibilityScope,
                                    boundsTransform = remember { BoundsTransform { _, _ -> tween(300, easing = FastOutSlowInEasing) } }
                                )
                            }
                        )
                        .stillPaperGrain(CircleShape, isDark = true)
                        .fendatoBorder(CircleShape)
                        .customFendatoShadow(CircleShape, elevation)
                        .clip(CircleShape)
                        .fendatoBlur(hazeState, FendatoBlur.regular),
                    shape = CircleShape,
                    color = Color.Transparent
                ) {
                    // Crossfade between icons and search field
                    AnimatedContent(
                        targetState = isSearchMode, // Boolean: true=Search, false=Icons
                        modifier = with(sharedTransitionScope) {
                            // The 6dp padding on every side takes 12dp off the height, which
                            // matches navIconContainerSize = targetHeight − 12dp, so the items
                            // fill the inner height. skipToLookaheadSize measures this content at
                            // its target size rather than at each frame of the animating shared
                            // bounds.
                            Modifier
                                .fillMaxSize()
                                .padding(horizontal = 6.dp, vertical = 6.dp)
                                .skipToLookaheadSize()
                        },
                        transitionSpec = {
                            fadeIn(tween(200)) togetherWith fadeOut(tween(150))
                        },
                        label = "bottom_bar_search_morph"
                    ) { showSearchInput ->
                        if (showSearchInput) {
                            // The close button works in two steps. With the query "abc", the first
                            // tap sets it to "" and the next tap calls onCloseSearch. This depends
                            // on the caller passing the cleared value back as searchQuery.
                            BottomBarSearchField(
                                query = searchQuery,
                                onQueryChange = onSearchQueryChange,
                                onCloseClick = {
                                    if (searchQuery.isEmpty()) {
                                        onCloseSearch()
                                    } else {
                                        onSearchQueryChange("")
                                    }
                                }
                            )
                        } else {
                            // Icon content
                            Row(
                                modifier = Modifier.fillMaxSize(),
                                horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Daily Notes Tab
                                if (isDailyNotesEnabled) {
                                    // Daily sits to the left of Home and is highlighted only when
                                    // activeTab matches its route.
                                    BottomNavItem(
                                        icon = painterResource(Res.drawable.daily),
                                        tooltip = stringResource(Res.string.app_shell_daily_notes),
                                        isSelected = activeTab == Screen.Daily.route,
                                        modifier = Modifier
                                            .weight(1f)
                                            .height(navIconContainerSize),
                                        onClick = {
                                            if (currentRoute != Screen.Daily.route) {
                                                // The currentRoute check makes a tap on the tab
                                                // already shown do nothing, so the back stack is not
                                                // touched.
                                                navController.navigate(Screen.Daily.createRoute()) {
                                                    // Pops everything above the start destination and
                                                    // saves the popped state, so restoreState brings a
                                                    // tab's earlier stack back when it is reopened.
                                                    // launchSingleTop stops a second copy of the
                                                    // destination from being stacked on top.
                                                    popUpTo(navController.graph.findStartDestination().id) {
                                                        saveState = true
                                                    }
                                                    launchSingleTop = true
                                                    restoreState = true
                                                }
                                            }
                                        }
                                    )
                                }

                                // Home is always present, counted in
                                // ALWAYS_SHOWN_BOTTOM_BAR_ITEM_COUNT, and navigates with the same
                                // save/restore options as Daily.
                                BottomNavItem(
                                    icon = painterResource(Res.drawable.house),
                                    tooltip = stringResource(Res.string.app_shell_home),
                                    isSelected = activeTab == Screen.Home.route,
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(navIconContainerSize),
                                    onClick = {
                                        if (currentRoute != Screen.Home.route) {
                                            navController.navigate(Screen.Home.route) {
                                                popUpTo(navController.graph.findStartDestination().id) {
                                                    saveState = true
                                                }
                                                launchSingleTop = true
                                                restoreState = true
                                            }
                                        }
                                    }
                                )

                                // AI Icon
                                if (isAiEnabled) {
                                    // The AI item is never shown as selected, and a tap only calls
                                    // onAiIconTap. The shared element under the key "aiIcon" is
                                    // attached through iconModifier to the icon alone, not to the
                                    // whole item.
                                    BottomNavItem(
                                        icon = painterResource(Res.drawable.astroid),
                                        tooltip = stringResource(Res.string.app_shell_ask_ai),
                                        isSelected = false,
                                        modifier = Modifier
                                            .weight(1f)
                                            .height(navIconContainerSize),
                                        iconModifier = with(sharedTransitionScope) {
                                            // Uses the same 300ms bounds animation as the pill, so
                                            // the icon and the pill move at the same pace.
                                            Modifier.sharedElement(
                                                rememberSharedContentState(key = "aiIcon"),
                                                animatedVisibilityScope = bottomBarAnimatedVisibilityScope,
                                                boundsTransform = remember { BoundsTransform { _, _ -> tween(300, easing = FastOutSlowInEasing) } }
                                            )
                                        },
                                        onClick = onAiIconTap
                                    )
                                }

                                // Search button
                                BottomNavItem(
                                    icon = painterResource(Res.drawable.search),
                                    tooltip = stringResource(Res.string.app_shell_search),
                                    isSelected = false,
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(navIconContainerSize),
                                    onClick = onSearchClick
                                )

                                // Microphone button (Desktop does not use in-app mic)
                                if (!isDesktopPlatform() && isMicButtonVisible) {
                                    // The mic is a plain Surface rather than a BottomNavItem.
                                    // While listening, its colors invert: filled with the content
                                    // color, with the background color for content. Its clickable
                                    // passes no indication argument, so it keeps the default
                                    // indication, unlike the nav items.
                                    Surface(
                                        modifier = Modifier
                                            .weight(1f)
                                            .height(navIconContainerSize)
                                            .clip(CircleShape)
                                            .clickable(onClick = onMicClick),
                                        shape = CircleShape,
                                        color = if (isListening) contentColor else Color.Transparent,
                                        contentColor = if (isListening) MaterialTheme.colorScheme.background else contentColor.copy(alpha = 0.6f)
                                    ) {
                                        bottomBarMicContent()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Holds no query state of its own: the text and close behaviour come entirely from the caller.
 * Hiding the search icon uses alpha, so its 18dp slot stays and the text does not shift sideways.
 */
@Composable
fun BottomBarSearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    onCloseClick: () -> Unit,
    placeholder: String = stringResource(Res.string.app_shell_search_anything),
    isSearchIconVisible: Boolean = true,
) {
    // Remembered so the same requester stays attached to the text field across recompositions.
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // Keyed on Unit, so it runs each time the field enters composition, such as every switch into
    // search mode. Wrapping requestFocus in runCatching lets a thrown failure pass without
    // stopping the keyboard request after it.
    LaunchedEffect(Unit) {
        // Request focus, ignoring failures, then show the keyboard.
        runCatching { focusRequester.requestFocus() }
        // A null controller, where none is available, makes this step a no-op.
        keyboardController?.show()
    }

    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 14.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Decorative only, with no content description. Its alpha follows isSearchIconVisible
        // while it keeps its size.
        Icon(
            painter = painterResource(Res.drawable.search),
            contentDescription = null,
            modifier = Modifier
                .size(18.dp)
                .alpha(if (isSearchIconVisible) 1f else 0f),
            tint = MaterialTheme.colorScheme.primary.copy(alpha = 0.6f)
        )

        Spacer(Modifier.width(10.dp))

        val textStyle = MaterialTheme.typography.bodyLarge.copy(
            color = MaterialTheme.colorScheme.primary
        )

        // The text field is weighted to fill the space between the leading icon and the fixed 36dp
        // button, and it stays on one line.
        BasicTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier
                .weight(1f)
                .focusRequester(focusRequester),
            textStyle = textStyle,
            singleLine = true,
            cursorBrush = SolidColor(MaterialTheme.colorScheme.secondary),
            decorationBox = { innerTextField ->
                Box(contentAlignment = Alignment.CenterStart) {
                    // The placeholder is drawn under innerTextField in the same Box, only while
                    // the query is empty, so it disappears with the first typed character.
                    if (query.isEmpty()) {
                        Text(
                            text = placeholder,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f),
                            style = MaterialTheme.typography.bodyLarge,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                    innerTextField()
                }
            }
        )

        // Fixed-size 36dp close/clear button
        val closeOrClearLabel = if (query.isEmpty()) stringResource(Res.string.app_shell_close_search) else stringResource(Res.string.app_shell_clear_search)
        // The label follows the same rule as the caller's onCloseClick: close while the query is
        // empty, clear otherwise. The same string is used as the icon's content description.
        com.fendato.presentation.shared.components.IconTooltip(
            text = closeOrClearLabel,
            position = com.fendato.presentation.shared.components.IconTooltipPosition.Above
        ) {
            // A fresh MutableInteractionSource with no indication means a tap shows no ripple. The
            // 36dp size keeps the touch target larger than the 17dp icon.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onCloseClick
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(Res.drawable.x),
                    contentDescription = closeOrClearLabel,
                    modifier = Modifier.size(17.dp),
                    tint = MaterialTheme.colorScheme.primary.copy(alpha = 0.7f)
                )
            }
        }
    }
}

/**
 * A circular tab whose look depends only on isSelected: selected gets the surface color behind a
 * full-strength primary icon, unselected gets a transparent background and primary at 60% alpha.
 */
@Composable
private fun BottomNavItem(
    icon: Painter,
    tooltip: String,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    iconModifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val backgroundColor =
        if (isSelected) MaterialTheme.colorScheme.surface else Color.Transparent
    val contentColor =
        if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.primary.copy(
            alpha = 0.6f
        )
    val borderColor = Color.Transparent

    // Clipping before clickable limits both the background and the tap area to the circle. Taps
    // show no ripple, and the selection color is the only visual state.
    Surface(
        modifier = modifier
            .clip(CircleShape)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            ),
        shape = CircleShape,
        color = backgroundColor,
        contentColor = contentColor,
        border = BorderStroke(1.dp, borderColor)
    ) {
        com.fendato.presentation.shared.components.IconTooltip(
            text = tooltip,
            position = com.fendato.presentation.shared.components.IconTooltipPosition.Above
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // iconModifier is applied after size, so a shared element passed in acts on the
                // 20dp icon bounds. The tint repeats contentColor explicitly.
                Icon(
                    painter = icon,
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .then(iconModifier),
                    tint = contentColor
                )
            }
        }
    }
}
