/*
 * Toasts the trash message when one is given, then runs onDone even without one.
 */
package com.fendato.presentation.home

import com.fendato.domain.util.system.showNativeToast

internal fun showTrashNoteDone(trashMessage: String?, onDone: () -> Unit) {
    trashMessage?.let(::showNativeToast)
    onDone()
}
