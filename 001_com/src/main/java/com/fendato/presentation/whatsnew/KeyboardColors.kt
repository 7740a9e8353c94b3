package com.fendato.presentation.whatsnew

import androidx.compose.ui.graphics.Color

/**
 * Colors for a mock on-screen keyboard: its background and its keys.
 */
private class KeyboardColors(
    val background: Color,
    val key: Color,
)
