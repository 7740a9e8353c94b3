/*
 * Reads the current toast from DesktopToastBus and shows its message as a pill-shaped label near
 * the bottom center of the window, fading in and out. Visibility is held in a local flag, not
 * derived from the toast, so the text stays filled in while the exit fade plays.
 */
package com.fendato.presentation.desktop

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/**
 * Floating toast overlay shown at the bottom of the desktop window.
 *
 * Automatically hides itself after showing for a fixed duration.
 */
@Composable
fun DesktopToastHost() {
    val toast by DesktopToastBus.currentToast.collectAsState()
    var isShowing by remember { mutableStateOf(false) }

    // Trigger show → hide cycle whenever a new toast arrives
    LaunchedEffect(toast) {
        // A null toast starts no cycle.
        if (toast == null) return@LaunchedEffect
        isShowing = true
        delay(2.seconds)
        isShowing = false
    }

    // Filling the whole window lets BottomCenter place the toast relative to the window.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        AnimatedVisibility(
            visible = isShowing,
            enter = fadeIn(),
            exit = fadeOut(),
            modifier = Modifier.padding(bottom = 32.dp),
        ) {
            // RoundedCornerShape(50) rounds each corner by 50 percent, which gives the pill
            // outline.
            Text(
                text = toast?.message.orEmpty(),
                modifier =
                    Modifier
                        .background(
                            color = MaterialTheme.colorScheme.inverseSurface,
                            shape = RoundedCornerShape(50),
                        ).padding(horizontal = 16.dp, vertical = 10.dp),
                color = MaterialTheme.colorScheme.inverseOnSurface,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
