package com.fendato.presentation.shared.components

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.requestSearchFocus(searchFocusRequester: FocusRequester) {
    // A focus request on a target that isn't attached throws; ignore that.
    runCatching {
        // Any other exception from requestFocus is also swallowed and never reported.
        searchFocusRequester.requestFocus()
    }
}
