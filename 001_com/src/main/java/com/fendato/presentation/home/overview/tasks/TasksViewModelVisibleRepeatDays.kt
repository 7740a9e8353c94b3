package com.fendato.presentation.home.overview.tasks

/** Picks the repeat days of finished blocks while they are being shown, of unfinished ones otherwise. */
internal suspend fun visibleRepeatDaysByBlockId(
    unfinished: Map<String, String>,
    finished: Map<String, String>,
    isShowing: Boolean,
): Map<String, String> = if (isShowing) finished else unfinished
