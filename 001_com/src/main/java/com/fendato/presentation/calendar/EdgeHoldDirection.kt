/*
 * Two directions, previous and next, for an edge hold.
 */
package com.fendato.presentation.calendar

enum class EdgeHoldDirection {
    PREVIOUS,
    NEXT,
}
