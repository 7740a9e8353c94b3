/*
 * Selects between regular and compact window frame sizing.
 */
package com.fendato.presentation.desktop.window

internal enum class WindowFrameSize { Regular, Compact }
