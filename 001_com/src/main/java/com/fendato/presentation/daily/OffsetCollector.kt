package com.fendato.presentation.daily

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.datetime.LocalDate
import kotlinx.datetime.daysUntil
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Converts a continuous offset (in days) from [initialDate] into a `LazyRow` item index plus
 * pixel offset, so the row scrolls continuously along with the emitted values.
 */
internal class OffsetCollector(
    private val initialDate: LocalDate,
    private val leadingOffset: Int,
    private val dates: List<LocalDate>,
    private val listState: LazyListState,
    private val itemExtentPx: Float,
    private val anchorDate: MutableState<LocalDate>,
) : FlowCollector<Float> {
    /**
     * Keeps the row at a continuous position; a whole-number part picks the item and the remainder
     * becomes a pixel offset into it.
     */
    override suspend fun emit(value: Float) {
        val continuousOffsetFromAnchor =
            anchorDate.value.daysUntil(initialDate) + value
        // Example: anchor two days before initialDate, value 0.25, leadingOffset 10 gives 15 +
        // 2.25 - 10 = 7.25.
        val continuousListIdx = 15f + continuousOffsetFromAnchor - leadingOffset
        // Clamped to valid indices, so dates must be non-empty.
        val targetIdx = floor(continuousListIdx).toInt().coerceIn(0, dates.lastIndex)
        // Stays in [0, 1) even for negatives: -0.25 gives 0.75.
        val fractionWithin = continuousListIdx - floor(continuousListIdx)
        val targetPx = (fractionWithin * itemExtentPx).roundToInt()
        listState.scrollToItem(targetIdx, targetPx)
    }
}
