/*
 * Describes which window buttons appear at the leading and trailing ends.
 */
package com.fendato.presentation.desktop.window

internal data class WindowButtonLayout(
    val leadingButtons: List<WindowButtonKind>,
    val trailingButtons: List<WindowButtonKind>,
) {
    companion object {
        /**
         * Default layout: nothing leading, then Minimize, Maximize and Close in trailing order.
         */
        val Fallback = WindowButtonLayout(
            leadingButtons = emptyList(),
            trailingButtons = listOf(
                WindowButtonKind.Minimize,
                WindowButtonKind.Maximize,
                WindowButtonKind.Close,
            ),
        )
    }
}
