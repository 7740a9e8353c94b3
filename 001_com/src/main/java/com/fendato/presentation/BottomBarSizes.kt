package com.fendato.presentation

import androidx.compose.ui.unit.dp

/**
 * EXPANDED_BOTTOM_BAR_PILL_HEIGHT + BOTTOM_BAR_BOTTOM_PADDING (52 + 12 = 64dp) is the fixed outer
 * height the bar reserves. Changing either one moves that total.
 */
val EXPANDED_BOTTOM_BAR_PILL_HEIGHT = 52.dp
val BOTTOM_BAR_BOTTOM_PADDING = 12.dp
