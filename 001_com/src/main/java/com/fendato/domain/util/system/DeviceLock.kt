package com.fendato.domain.util.system

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * A [DeviceLockPrompt] that always reports that no device lock is available.
 */
@Composable
fun rememberDeviceLockPrompt(): DeviceLockPrompt =
    remember {
        // Remembered across recomposition. Never suspends and ignores title and description, so
        // callers must handle NO_DEVICE_LOCK.
        object : DeviceLockPrompt {
            override suspend fun confirm(
                title: String,
                description: String,
            ): DeviceLockConfirmation = DeviceLockConfirmation.NO_DEVICE_LOCK
        }
    }
