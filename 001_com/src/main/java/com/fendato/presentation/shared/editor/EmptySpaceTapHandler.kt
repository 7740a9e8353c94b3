package com.fendato.presentation.shared.editor

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * The tap callback is read through State at tap time, so a newer callback is used without
 * restarting detection.
 */
internal class EmptySpaceTapHandler(
  private val singleTapStartsTyping: Boolean,
  private val startTypingAtEndOfNote: () -> Unit,
  private val latestOnEmptySpaceTap: State<() -> Unit>,
) : PointerInputEventHandler {
  override suspend fun PointerInputScope.invoke() {
    val startTypingOnDoubleTap: (Offset) -> Unit = { startTypingAtEndOfNote() }
    // When onDoubleTap is null, detectTapGestures reports single taps without waiting for a
    // possible second tap.
    detectTapGestures(
      // Double tap only starts typing when a single tap does not already do so.
      onDoubleTap = if (singleTapStartsTyping) null else startTypingOnDoubleTap,
      onTap = { latestOnEmptySpaceTap.value.invoke() },
    )
  }
}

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
