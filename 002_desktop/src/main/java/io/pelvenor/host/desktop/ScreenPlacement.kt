package io.pelvenor.host.desktop

import androidx.compose.runtime.State
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.WindowState
import java.awt.GraphicsEnvironment
import java.awt.Rectangle

/** Where a screen lies on the desktop. */
data class ScreenConfig(val bounds: Rectangle)

/** One screen: its [key] (the device id, kept in the screen key store) and its [config]. */
data class ScreenChoice(val key: String, val config: ScreenConfig)

/**
 * Puts the kiosk window over the whole of the chosen screen.
 */
object ScreenPlacement {
    @Volatile
    private var current: ScreenChoice? = null

    /** The attached screens, the default one first. */
    fun screens(): List<ScreenChoice> {
        val env = GraphicsEnvironment.getLocalGraphicsEnvironment()
        return (listOf(env.defaultScreenDevice) + env.screenDevices).distinct()
            .map { ScreenChoice(it.iDstring, ScreenConfig(it.defaultConfiguration.bounds)) }
    }

    /**
     * The screen whose key is [key]; with no key, or when that screen is no longer attached, the
     * first of [screens] (the default screen). The result is remembered for [applyToWindows].
     */
    fun resolve(key: String?, screens: List<ScreenChoice> = screens()): ScreenChoice =
        (screens.firstOrNull { it.key == key } ?: screens.first()).also { current = it }

    /** Places [state] on the screen last resolved. */
    fun applyToWindows(state: WindowState) {
        current?.let { place(state, it) }
    }

    /** Resolves the selected screen again and places [state] on it. */
    fun applyToWindows(selectedKey: State<String?>, state: WindowState) {
        place(state, resolve(selectedKey.value))
    }

    private fun place(state: WindowState, choice: ScreenChoice) {
        val b = choice.config.bounds
        state.placement = WindowPlacement.Floating
        state.position = WindowPosition.Absolute(b.x.dp, b.y.dp)
        state.size = DpSize(b.width.dp, b.height.dp)
    }
}
