package com.fendato.presentation.desktop.window

import java.awt.AWTEvent
import java.awt.Frame
import java.awt.Toolkit
import java.awt.Window
import java.awt.event.AWTEventListener
import java.awt.event.MouseEvent

/** Window actions the custom title bar asks of the desktop. */
internal object NativeWindowActions {
    /**
     * Moves [window] with the pointer from the press at ([xOnScreen], [yOnScreen]) until the button
     * is released. The press keeps the pointer grabbed by the window, so every drag event of this
     * press arrives through AWT even when the pointer leaves the window.
     */
    fun beginMove(window: Window, xOnScreen: Int, yOnScreen: Int) {
        // A maximized window is not moved; it would only jump back.
        if (window is Frame && window.extendedState and Frame.MAXIMIZED_BOTH != 0) return
        val toolkit = Toolkit.getDefaultToolkit()
        val startX = window.x - xOnScreen
        val startY = window.y - yOnScreen
        val listener = object : AWTEventListener {
            override fun eventDispatched(event: AWTEvent) {
                val mouse = event as? MouseEvent ?: return
                when (mouse.id) {
                    MouseEvent.MOUSE_DRAGGED -> window.setLocation(startX + mouse.xOnScreen, startY + mouse.yOnScreen)
                    MouseEvent.MOUSE_RELEASED -> toolkit.removeAWTEventListener(this)
                }
            }
        }
        toolkit.addAWTEventListener(listener, AWTEvent.MOUSE_EVENT_MASK or AWTEvent.MOUSE_MOTION_EVENT_MASK)
    }
}
