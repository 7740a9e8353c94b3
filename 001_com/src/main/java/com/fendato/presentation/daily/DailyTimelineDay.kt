/*
 * One calendar date paired with its list of note blocks.
 */
package com.fendato.presentation.daily

import com.fendato.domain.model.NoteBlock
import kotlinx.datetime.LocalDate

internal data class DailyTimelineDay(
    val date: LocalDate,
    val blocks: List<NoteBlock>,
)
