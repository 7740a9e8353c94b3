/*
 * Hides a sheet by suspending on its state's hide call.
 */
package com.fendato.presentation.shared.components

import androidx.compose.material3.SheetState

internal suspend fun closeSheet(sheetState: SheetState) {
    sheetState.hide()
}
