/*
 * Names the four one-step moves of a selection end and maps the arrow keys onto them.
 */
package com.fendato.presentation.shared.editor.selection

import androidx.compose.ui.input.key.Key

/** Steps that move an end of the selection. */
enum class SelectionStep {
    CharacterBack, CharacterForward, LineUp, LineDown
}

/**
 * Any key other than the four arrows maps to null.
 */
fun selectionStepFor(key: Key): SelectionStep? =
    when (key) {
      Key.DirectionLeft -> SelectionStep.CharacterBack
      Key.DirectionRight -> SelectionStep.CharacterForward
      Key.DirectionUp -> SelectionStep.LineUp
      Key.DirectionDown -> SelectionStep.LineDown
      else -> null
    }
