/*
 * Shows a native toast with the shared could-not-move-to-trash message text.
 */
package com.fendato.presentation.home

import com.fendato.domain.util.system.showNativeToast
import com.fendato.presentation.shared.components.couldNotMoveToTrashMessage

internal suspend fun showCouldNotMoveToTrashToast() {
    showNativeToast(couldNotMoveToTrashMessage())
}
