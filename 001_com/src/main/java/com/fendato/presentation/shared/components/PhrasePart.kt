package com.fendato.presentation.shared.components

/** One chunk of a phrase — a run of words or a numbered slot. */
sealed interface PhrasePart {
    /**
     * Data classes, so parts with equal text or number compare equal.
     */
    data class Words(val text: String) : PhrasePart

    data class Slot(val number: Int) : PhrasePart
}
