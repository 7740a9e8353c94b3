package com.fendato.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Nothing to apply on this platform.
@Composable
fun SetSystemBars(statusBarColor: Color, darkIcons: Boolean) {
}
