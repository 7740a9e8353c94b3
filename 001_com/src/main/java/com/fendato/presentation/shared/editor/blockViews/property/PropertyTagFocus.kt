package com.fendato.presentation.shared.editor.blockViews.property

import androidx.compose.ui.focus.FocusRequester

/** Requests focus for the popup search field; a failed request is ignored. */
internal fun FocusRequester.focusSearchField() {
    // requestFocus throws when this requester is not yet attached to a node.
    runCatching { requestFocus() }
}
