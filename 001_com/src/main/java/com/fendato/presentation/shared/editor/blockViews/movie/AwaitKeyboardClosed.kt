package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first

/** Suspends until the keyboard height reaches 0 and returns that height. */
internal suspend fun awaitKeyboardClosed(currentKeyboardHeight: State<Int>): Int =
    snapshotFlow { currentKeyboardHeight.value }
        .first { it == 0 }
