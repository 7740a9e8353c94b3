package com.fendato.presentation.shared

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.max

/**
 * The status bar's top padding, kept at the largest height seen so far, so content does not jump
 * up while the bar briefly reports no inset (when it hides, or before the first insets arrive).
 */
@Composable
fun rememberStableStatusBarsPadding(): PaddingValues {
    val top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    val largestTop = remember { mutableStateOf<Dp?>(null) }
    val stableTop = largestTop.value?.let { max(it, top) } ?: top
    SideEffect { largestTop.value = stableTop }
    return PaddingValues(top = stableTop)
}

/** Pads the top by [rememberStableStatusBarsPadding]. */
fun Modifier.stableStatusBarsPadding(): Modifier = composed { padding(rememberStableStatusBarsPadding()) }
