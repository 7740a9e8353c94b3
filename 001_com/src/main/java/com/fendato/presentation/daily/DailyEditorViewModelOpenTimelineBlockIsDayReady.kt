package com.fendato.presentation.daily

import kotlinx.coroutines.flow.first

/**
 * Suspends until [_loadedDateString] reports [dateString], then returns true.
 */
internal suspend fun DailyEditorViewModel.isDayReady(dateString: String): Boolean {
    // Never returns false; it waits until a matching value is emitted.
    _loadedDateString.first { it == dateString }
    return true
}
