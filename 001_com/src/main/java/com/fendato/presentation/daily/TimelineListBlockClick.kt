/*
 * On invoke, casts row to BlockRow and hands its date and block id to onBlockClick.
 */
package com.fendato.presentation.daily

import kotlinx.datetime.LocalDate

internal class TimelineListBlockClick(
    private val onBlockClick: (LocalDate, String) -> Unit,
    private val row: TimelineRow,
) : () -> Unit {
    override fun invoke() {
        onBlockClick(
            (row as TimelineRow.BlockRow).date,
            row.block.id,
        )
    }
}
