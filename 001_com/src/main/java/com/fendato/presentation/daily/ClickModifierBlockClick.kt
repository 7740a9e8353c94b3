/*
 * Forwards a block row's date and block id to onBlockClick; any non-BlockRow row fails the cast.
 */
package com.fendato.presentation.daily

import kotlinx.datetime.LocalDate

private class ClickModifierBlockClick(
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
