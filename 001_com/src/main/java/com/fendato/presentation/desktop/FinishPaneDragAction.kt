/*
 * Adapts DesktopSplitState.finishPaneDrag into a plain no-argument callback.
 */
package com.fendato.presentation.desktop

internal class FinishPaneDragAction(
    private val state: DesktopSplitState
) : () -> Unit {
    override fun invoke() = state.finishPaneDrag()
}
