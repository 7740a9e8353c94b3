/*
 * Animates one search control between a 44dp round button and a pill that spans the available
 * width, driven by the caller's isOpen flag. Width, height, icon offset, icon size and icon alpha
 * each run their own animation, but all use the same 350ms FastOutSlowIn tween, so the shapes move
 * together. Opening comes from the tap overlay calling onOpenClick, and closing comes from the
 * search field's onCloseClick. Either one changes the bar only after the caller flips isOpen. The
 * whole bar rises above the software keyboard through an offset computed from window insets.
 */
package com.fendato.presentation.shared.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.fendato.presentation.BOTTOM_BAR_BOTTOM_PADDING
import com.fendato.presentation.BottomBarSearchField
import com.fendato.presentation.EXPANDED_BOTTOM_BAR_PILL_HEIGHT

import dev.chrisbanes.haze.HazeState

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.search

import org.jetbrains.compose.resources.painterResource

/**
 * In the closed state the button is a 44dp circle holding a 22dp icon, so the centred icon sits
 * 11dp from each edge.
 */
private val SEARCH_BUTTON_SIZE = 44.dp
private val CLOSED_SEARCH_ICON_SIZE = 22.dp
private val OPEN_SEARCH_ICON_SIZE = 18.dp
private val OPEN_SEARCH_ICON_START_OFFSET = 20.dp

@Composable
fun FendatoExpandingSearchBar(
    isOpen: Boolean,
    placeholder: String,
    query: String,
    onQueryChange: (String) -> Unit,
    onOpenClick: () -> Unit,
    onCloseClick: () -> Unit,
    hazeState: HazeState,
    modifier: Modifier = Modifier
) {
    // The insets objects are captured here, and their bottom values are read inside the offset
    // lambda, so the lift is worked out at placement time.
    val keyboardInsets = WindowInsets.ime
    val navigationBarInsets = WindowInsets.navigationBars
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .offset { 
                // Lift the bar by the part of the keyboard that rises above the navigation bar
                val keyboardHeight = keyboardInsets.getBottom(this)
                val navigationBarHeight = navigationBarInsets.getBottom(this)
                // The navigation bar is subtracted because navigationBarsPadding below already
                // reserves it. For example, a 900px keyboard over a 120px navigation bar lifts the
                // bar by 780px. With the keyboard hidden, the negative difference is clamped to
                // zero.
                val offset = keyboardHeight - navigationBarHeight
                androidx.compose.ui.unit.IntOffset(0, -offset.coerceAtLeast(0)) 
            }
            .navigationBarsPadding()
            .padding(start = 16.dp, end = topHeaderBarPadding().calculateEndPadding(LocalLayoutDirection.current), bottom = BOTTOM_BAR_BOTTOM_PADDING),
        contentAlignment = Alignment.BottomEnd
    ) {
        // maxWidth is measured after the start, end and bottom padding, so the open pill fills
        // exactly the space between those margins.
        val openWidth = maxWidth
        val morphAnimationSpec = tween<Dp>(durationMillis = 350, easing = FastOutSlowInEasing)
        val barWidth by animateDpAsState(
            targetValue = if (isOpen) openWidth else SEARCH_BUTTON_SIZE,
            animationSpec = morphAnimationSpec
        )
        val barHeight by animateDpAsState(
            targetValue = if (isOpen) EXPANDED_BOTTOM_BAR_PILL_HEIGHT else SEARCH_BUTTON_SIZE,
            animationSpec = morphAnimationSpec
        )
        // When closed, the offset is (44 - 22) / 2 = 11dp, which centres the icon in the button.
        // When open, it slides to 20dp from the start while shrinking to 18dp.
        val searchIconStartOffset by animateDpAsState(
            targetValue = if (isOpen) OPEN_SEARCH_ICON_START_OFFSET else (SEARCH_BUTTON_SIZE - CLOSED_SEARCH_ICON_SIZE) / 2,
            animationSpec = morphAnimationSpec
        )
        val searchIconSize by animateDpAsState(
            targetValue = if (isOpen) OPEN_SEARCH_ICON_SIZE else CLOSED_SEARCH_ICON_SIZE,
            animationSpec = morphAnimationSpec
        )
        val searchIconAlpha by animateFloatAsState(
            targetValue = if (isOpen) 0.6f else 1f,
            animationSpec = tween(durationMillis = 350, easing = FastOutSlowInEasing)
        )

        Surface(
            modifier = Modifier
                .padding(bottom = (EXPANDED_BOTTOM_BAR_PILL_HEIGHT - barHeight) / 2)
                .size(width = barWidth, height = barHeight)
                .fendatoBorder(shape = CircleShape)
                .customFendatoShadow(
                    shape = CircleShape,
                    elevation = FendatoShadowElevation.Standard
                )
                .clip(CircleShape)
                .fendatoBlur(hazeState = hazeState, level = FendatoBlur.regular),
            shape = CircleShape,
            color = Color.Transparent
        ) {
            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                // The 100ms enter delay lets the surface start widening before the field fades in.
                // The exit is shorter and has no delay, so the field is gone before the pill has
                // shrunk much.
                AnimatedVisibility(
                    visible = isOpen,
                    enter = fadeIn(animationSpec = tween(durationMillis = 200, delayMillis = 100)),
                    exit = fadeOut(animationSpec = tween(durationMillis = 150))
                ) {
                    // Unbounded wrapContentSize lets the field lay out at the full open width and
                    // pill height while the surface is still narrow. Its content therefore does
                    // not reflow during the morph, and the surface's CircleShape clip hides the
                    // overflow.
                    Box(
                        modifier = Modifier
                            .wrapContentSize(Alignment.CenterStart, unbounded = true)
                            .size(width = openWidth, height = EXPANDED_BOTTOM_BAR_PILL_HEIGHT)
                            .padding(vertical = 6.dp, horizontal = 6.dp)
                    ) {
                        BottomBarSearchField(
                            query = query,
                            onQueryChange = onQueryChange,
                            onCloseClick = onCloseClick,
                            placeholder = placeholder,
                            useOpenBrush = false
                        )
                    }
                }

                Icon(
                    painter = painterResource(Res.drawable.search),
                    contentDescription = if (isOpen) null else placeholder,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .offset(x = searchIconStartOffset, y = 0.dp)
                        .size(searchIconSize)
                        .alpha(searchIconAlpha),
                    tint = MaterialTheme.colorScheme.primary
                )

                // The tap overlay exists only while closed. It covers the whole button and carries
                // a tooltip above it, and when the bar is open, taps reach the search field
                // instead.
                if (!isOpen) {
                    Box(modifier = Modifier.matchParentSize()) {
                        IconTooltip(placeholder, IconTooltipPosition.Above) {
                            // Because this is remembered inside the if, the source is dropped
                            // whenever the bar opens, and a new one is created after it closes.
                            val interactionSource = remember { MutableInteractionSource() }
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clickable(
                                        interactionSource = interactionSource,
                                        indication = NoRippleIndicationNodeFactory,
                                        onClick = onOpenClick
                                    )
                            )
                        }
                    }
                }
            }
        }
    }
}
