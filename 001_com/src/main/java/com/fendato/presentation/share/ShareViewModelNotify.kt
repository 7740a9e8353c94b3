/*
 * Shows a toast on the main dispatcher, so callers on any coroutine context can use it.
 */
package com.fendato.presentation.share

import com.fendato.domain.util.system.showNativeToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ShareViewModel.notify(message: String) = withContext(Dispatchers.Main) {
    showNativeToast(message)
}
