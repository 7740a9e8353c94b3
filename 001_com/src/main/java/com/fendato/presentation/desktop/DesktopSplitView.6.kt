package com.fendato.presentation.desktop

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.NoRippleIndicationNodeFactory

/**
 * The 16dp icon is centered in this 32dp box, so the clickable area extends 8dp past the icon on
 * each side.
 */
private val SPLIT_PILL_BUTTON_SIZE = 32.dp
private val SPLIT_PILL_ICON_SIZE = 16.dp

// Icon button inside the split pill; clicks show no ripple.
@Composable
private fun SplitPillButton(
  icon: Painter,
  contentDescription: String,
  tint: Color,
  isEnabled: Boolean,
  onClick: () -> Unit,
) {
  Box(
    modifier =
      Modifier.size(SPLIT_PILL_BUTTON_SIZE).clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = NoRippleIndicationNodeFactory,
        enabled = isEnabled,
        onClick = onClick,
      ),
    contentAlignment = Alignment.Center,
  ) {
    Icon(
      painter = icon,
      contentDescription = contentDescription,
      modifier = Modifier.size(SPLIT_PILL_ICON_SIZE),
      tint = tint,
    )
  }
}

/**
 * These wrappers read or write the state's value directly; a read during composition subscribes
 * the caller to later changes.
 */
internal fun isPointerInHeader(isPointerInHeader: MutableState<Boolean>): Boolean = isPointerInHeader.value

internal fun setPointerInHeader(isPointerInHeader: MutableState<Boolean>, value: Boolean) {
  isPointerInHeader.value = value
}

internal fun paneDragTargetIndex(paneDragTargetIndex: State<Int?>): Int? = paneDragTargetIndex.value

/**
 * Reading through the State at call time returns the newest callback, even inside a drag gesture
 * that captured this State earlier.
 */
internal fun currentOnDrag(currentOnDrag: State<(Float) -> Unit>): (Float) -> Unit = currentOnDrag.value

internal fun handleWidth(handleWidth: State<Dp>): Dp = handleWidth.value

internal fun handleHeight(handleHeight: State<Dp>): Dp = handleHeight.value

internal fun lineAlpha(lineAlpha: State<Float>): Float = lineAlpha.value

internal fun buttonsAlpha(buttonsAlpha: State<Float>): Float = buttonsAlpha.value

internal fun handleOriginInWindow(handleOriginInWindow: MutableState<Offset>): Offset = handleOriginInWindow.value

internal fun setHandleOriginInWindow(handleOriginInWindow: MutableState<Offset>, offset: Offset) {
  handleOriginInWindow.value = offset
}

internal fun onContentLayout(
  splitState: DesktopSplitState,
  minimumPaneWidthPx: Float,
  addPaneDropZoneWidthPx: Float,
  coordinates: LayoutCoordinates,
) {
  // Bounds are in window coordinates, and both widths must already be in pixels, not dp.
  splitState.updateContentLayout(coordinates.boundsInWindow(), minimumPaneWidthPx, addPaneDropZoneWidthPx)
}

internal fun onPaneFocus(
  splitState: DesktopSplitState,
  paneIndex: Int,
  scope: AwaitPointerEventScope,
  event: PointerEvent,
) {
  splitState.focus(paneIndex)
}

internal fun onDividerResize(splitState: DesktopSplitState, dividerIndex: Int, deltaPx: Float) {
  splitState.resizeDivider(dividerIndex, deltaPx)
}
