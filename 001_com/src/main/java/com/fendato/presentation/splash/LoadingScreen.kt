package com.fendato.presentation.splash

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.fendato.presentation.shared.components.WavingDots
import kotlinx.coroutines.delay

// Long enough for the screens under the splash to lay out, short enough not to be a wait.
private const val MIN_SHOWN_MILLIS = 400L

/**
 * The splash shown over the app while it starts: waving dots on the background. Once a frame has
 * been drawn and [MIN_SHOWN_MILLIS] have passed it calls [onFinished].
 */
@Composable
fun LoadingScreen(onFinished: () -> Unit) {
    val currentOnFinished = rememberUpdatedState(onFinished)
    LaunchedEffect(Unit) {
        withFrameNanos { }
        delay(MIN_SHOWN_MILLIS)
        currentOnFinished.value()
    }
    Box(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.Center,
    ) {
        WavingDots(style = MaterialTheme.typography.headlineMedium)
    }
}
