package com.fendato.presentation.home

import androidx.compose.runtime.MutableState

/**
 * Stores the changed add-note input: `addNoteInput.value = it`.
 */
internal class HomeGridAddNoteInputChanged(private val addNoteInput: MutableState<String>) :
  (String) -> Unit {
  override fun invoke(it: String) {
    // Each edit replaces the whole value; nothing is trimmed or checked here.
    addNoteInput.value = it
  }
}
