package com.fendato.presentation.people

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The people list's width cap on wide windows. */
internal val DesktopListMaxWidth: Dp = 720.dp

/** Space between the list's cards and the window edges. */
internal val ListSidePadding: Dp = 16.dp

/** Corner radius of one letter's card of person rows. */
internal val PersonCardCorner: Dp = 14.dp

/** Rounds only the outer corners of a letter's card: the top of its first row, the bottom of its last. */
internal fun personRowShape(item: PersonItem): Shape = RoundedCornerShape(
    topStart = if (item.isFirstInLetter) PersonCardCorner else 0.dp,
    topEnd = if (item.isFirstInLetter) PersonCardCorner else 0.dp,
    bottomStart = if (item.isLastInLetter) PersonCardCorner else 0.dp,
    bottomEnd = if (item.isLastInLetter) PersonCardCorner else 0.dp,
)
