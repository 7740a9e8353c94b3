/*
 * Shows a desktop toast by passing the message to DesktopToastBus.
 */
package com.fendato.domain.util.system

import com.fendato.presentation.desktop.DesktopToastBus

fun showNativeToast(message: String) {
    DesktopToastBus.show(message)
}
