/*
 * Shows a floating bar that slides up from the bottom while a selection is active, with a clear
 * button, the selected count, a divider and one icon per caller-supplied action. Whether it shows
 * depends only on isVisible. Its only state of its own is the scroll position. Every tap goes to
 * the lambdas passed in, and the HazeState is handed to the blur modifier for the background.
 */
package com.fendato.presentation.shared.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fendato.presentation.BOTTOM_BAR_BOTTOM_PADDING
import dev.chrisbanes.haze.HazeState
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.components_clear
import fendato.shared.generated.resources.x
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * One shape is shared by the border, shadow, clip and Surface so their outlines match; changing
 * only one would misalign the edges.
 */
private val DefaultCornerShape = RoundedCornerShape(12.dp)

@Composable
fun FendatoSelectionPill(
    isVisible: Boolean,
    selectedCount: Int,
    onClearSelection: () -> Unit,
    actions: List<SelectionPillAction>,
    hazeState: HazeState,
    modifier: Modifier = Modifier
) {
    // The primary color is read once and reused for every icon tint, the count text and, at 20%
    // alpha, the divider.
    val primary = MaterialTheme.colorScheme.primary
    // The offset lambdas return the full height, so the bar enters from and leaves to just below
    // its resting spot; the horizontal padding sits outside the animation and stays in place.
    AnimatedVisibility(
        visible = isVisible,
        enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
        exit = slideOutVertically(targetOffsetY = { it }) + fadeOut(),
        modifier = modifier.padding(horizontal = 24.dp)
    ) {
        // Order matters: the insets and bottom padding come first, so the border, shadow, clip and
        // blur cover only the pill. Clipping before the blur keeps it inside the rounded corners,
        // and the transparent color leaves the blur as the visible background.
        Surface(
            modifier = Modifier
                .navigationBarsPadding()
                .padding(bottom = BOTTOM_BAR_BOTTOM_PADDING)
                .fendatoBorder(shape = DefaultCornerShape)
                .customFendatoShadow(shape = DefaultCornerShape)
                .clip(DefaultCornerShape)
                .fendatoBlur(hazeState, FendatoBlur.regular),
            shape = DefaultCornerShape,
            color = Color.Transparent
        ) {
            // This state is remembered inside the animated content, so the scroll position resets
            // once the bar finishes hiding and leaves composition.
            val scrollState = rememberScrollState()
            // The horizontal scroll lets a long action list overflow instead of squeezing; padding
            // after the scroll sits inside the scrollable content.
            Row(
                modifier = Modifier
                    .horizontalScroll(scrollState)
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                // Clear selection
                Icon(
                    painter = painterResource(Res.drawable.x),
                    contentDescription = stringResource(Res.string.components_clear),
                    tint = primary,
                    modifier = Modifier
                        .size(18.dp)
                        .noRippleClickable { onClearSelection() }
                )

                // The count is printed as given, so zero or negative values appear unchanged.
                Text(
                    text = selectedCount.toString(),
                    color = primary,
                    style = MaterialTheme.typography.bodyLarge,
                )

                // Vertical divider
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(18.dp)
                        .background(primary.copy(alpha = 0.2f))
                )

                // Icons follow list order; an empty list leaves just the clear button, count and
                // divider, and each label serves as the accessibility description.
                actions.forEach { action ->
                    Icon(
                        painter = painterResource(action.icon),
                        contentDescription = action.label,
                        tint = primary,
                        modifier = Modifier
                            .size(18.dp)
                            .noRippleClickable { action.onClick() }
                    )
                }
            }
        }
    }
}
