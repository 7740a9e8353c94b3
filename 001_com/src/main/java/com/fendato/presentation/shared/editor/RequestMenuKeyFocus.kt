package com.fendato.presentation.shared.editor

import androidx.compose.ui.focus.FocusRequester

// Requests focus for the menu's key handling; a failing request is ignored.
internal fun requestMenuKeyFocus(menuKeyFocusRequester: FocusRequester) {
  // requestFocus throws when the requester is not attached, and that exception is dropped.
  runCatching { menuKeyFocusRequester.requestFocus() }
}
