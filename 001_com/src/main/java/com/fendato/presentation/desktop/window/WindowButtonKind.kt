/*
 * Names the three window control buttons a layout can place.
 */
package com.fendato.presentation.desktop.window

internal enum class WindowButtonKind { Minimize, Maximize, Close }
