package com.fendato.presentation.desktop

import kotlinx.coroutines.CoroutineScope

/**
 * Fires [onTemplatesOpened] when [isTemplatesOpen] is true.
 */
suspend fun CoroutineScope.notifyTemplatesOpened(
    isTemplatesOpen: Boolean,
    onTemplatesOpened: () -> Unit,
) {
    // Called inline in the caller; nothing is launched in this scope.
    if (isTemplatesOpen) onTemplatesOpened()
}
