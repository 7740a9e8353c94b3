/*
 * Adapts DesktopSplitState.cancelPaneDrag into a plain no-argument callback.
 */
package com.fendato.presentation.desktop

internal class CancelPaneDragAction(
    private val state: DesktopSplitState
) : () -> Unit {
    override fun invoke() = state.cancelPaneDrag()
}
