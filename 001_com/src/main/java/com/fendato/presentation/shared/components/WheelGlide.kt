package com.fendato.presentation.shared.components

import kotlinx.coroutines.channels.Channel

/**
 * Glides wheel input for one scrollable container.
 *
 * [pendingPx] holds the distance still to be scrolled. [wakeups] is conflated, so any number of
 * signals sent before they are received collapse into one.
 */
internal class WheelGlide {
    var pendingPx: Float = 0f
    /**
     * A wakeup carries no amount; the distance to scroll is read from pendingPx.
     */
    val wakeups = Channel<Unit>(Channel.CONFLATED)
}
