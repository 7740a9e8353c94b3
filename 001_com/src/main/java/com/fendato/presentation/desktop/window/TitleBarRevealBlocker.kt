/*
 * Holds one Compose state flag recording whether the pointer is over a reveal-blocking element.
 */
package com.fendato.presentation.desktop.window

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

internal class TitleBarRevealBlocker {
    var isPointerOverBlockingElement by mutableStateOf(false)
}
