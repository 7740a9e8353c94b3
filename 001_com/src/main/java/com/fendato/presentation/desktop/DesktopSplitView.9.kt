package com.fendato.presentation.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.desktop_close_this_screen
import fendato.shared.generated.resources.x
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

// Close button shown in a pane's handle; it closes the pane at paneIndex.
@Composable
private fun SplitPillCloseButton(
    iconTint: Color,
    isExpanded: Boolean,
    splitState: DesktopSplitState,
    paneIndex: Int
) {
    val imageVector = painterResource(Res.drawable.x)
    val contentDescription = stringResource(Res.string.desktop_close_this_screen)
    // Keyed on splitState and paneIndex so the same lambda is reused across recompositions, while
    // a changed index yields a new one instead of closing a stale pane.
    val onClick = remember(splitState, paneIndex) { { splitState.closePane(paneIndex) } }
    // The button only responds while the handle is expanded, since isEnabled follows isExpanded.
    SplitPillButton(
        icon = imageVector,
        contentDescription = contentDescription,
        tint = iconTint,
        isEnabled = isExpanded,
        onClick = onClick
    )
}

// Records the drag handle's position in the window whenever it is laid out.
private fun trackHandleOrigin(handleOriginInWindow: MutableState<Offset>): (LayoutCoordinates) -> Unit =
    { coordinates -> handleOriginInWindow.value = coordinates.positionInWindow() }
