/*
 * Serves as a disposable effect's result: on disposal it unregisters this date's day column and
 * its layout coordinates from the move tracker.
 */
package com.fendato.presentation.calendar

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.layout.LayoutCoordinates

import kotlinx.datetime.LocalDate

internal class DayColumnUnregisterEffect(
    private val moveTracker: EventMoveTracker,
    private val date: LocalDate,
    private val coordinates: LayoutCoordinates,
) : DisposableEffectResult {
    override fun dispose() = moveTracker.unregisterColumn(date, coordinates)
}
