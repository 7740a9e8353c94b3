package com.fendato.presentation.shared.editor.text

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.fendato.domain.util.time.DateTextStyle
import com.fendato.domain.util.time.formatDate
import com.fendato.domain.util.time.formatTimeOfDay
import kotlin.time.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.todayIn

/** Local time-of-day as plain text, in 24-hour or 12-hour form. */
fun currentTimeText(usesTwentyFourHourClock: Boolean): String {
    val now = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
    return formatTimeOfDay(now.hour, now.minute, usesTwentyFourHourClock)
}

/** Local calendar date as plain text in the short month/day/year style. */
fun currentDateText(): String {
    val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
    return formatDate(today, DateTextStyle.SHORT_MONTH_DAY_YEAR)
}

/**
 * Inserts [text] as a whole token at the current caret/selection: pads with a space before it
 * unless at the start of the text or after whitespace, and after it unless followed by
 * whitespace, replaces any selection, and places the caret just after the insertion
 * (collapsing the selection).
 */
fun TextFieldValue.withTextInsertedAtCursor(text: String): TextFieldValue {
    // min and max normalise a backwards selection, where start lies after end.
    val start = selection.min
    val end = selection.max
    val needsLeadingSpace = start > 0 && !this.text[start - 1].isWhitespace()
    // At the end of the text a trailing space is always added, so typing continues as a new word.
    val needsTrailingSpace = end >= this.text.length || !this.text[end].isWhitespace()
    val insertion = buildString {
        if (needsLeadingSpace) append(' ')
        append(text)
        if (needsTrailingSpace) append(' ')
    }
    val newText = this.text.substring(0, start) + insertion + this.text.substring(end)
    // For example, "abcd" with the caret at 2 and text "X" gives "ab X cd" with the caret at 5,
    // after the trailing space. The old composition range indexes the previous text, so it is
    // dropped.
    return copy(text = newText, selection = TextRange(start + insertion.length), composition = null)
}
