package com.fendato.presentation.shared.components

/**
 * Shared record of which wheel-claiming surface most recently claimed a wheel event.
 */
internal object WheelDispatch {
    /**
     * The surface that most recently claimed a wheel event. Compared by identity — any object
     * serves.
     */
    var innermostClaimant: Any? = null
}
