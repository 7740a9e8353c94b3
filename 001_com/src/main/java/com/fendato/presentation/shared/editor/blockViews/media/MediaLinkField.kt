package com.fendato.presentation.shared.editor.blockViews.media

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type

/** Runs [onEnter] when Enter is pressed in a one-line link field, and keeps the key from it. */
internal fun Modifier.onEnterKey(onEnter: () -> Unit): Modifier = onPreviewKeyEvent { event ->
    val isEnter = event.key == Key.Enter || event.key == Key.NumPadEnter
    if (isEnter && event.type == KeyEventType.KeyDown) onEnter()
    isEnter
}
