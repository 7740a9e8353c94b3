package com.fendato.presentation.shared.editor

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler

/**
 * Handles taps on the empty space of the editor. A double tap starts typing at the end
 * of the note unless a single tap already does so.
 */
fun emptySpaceTapHandler(
    singleTapStartsTyping: Boolean,
    startTypingAtEndOfNote: () -> Unit,
    latestOnEmptySpaceTap: State<() -> Unit>,
): PointerInputEventHandler = PointerInputEventHandler {
    // A null onDoubleTap lets a single tap fire at once without waiting for a possible second tap.
    // The tap callback is read from State on each tap, so the newest one runs.
    detectTapGestures(
        onDoubleTap = if (singleTapStartsTyping) null else {
            { _ -> startTypingAtEndOfNote() }
        },
        onTap = { _ ->
            latestOnEmptySpaceTap.value.invoke()
        },
    )
}
