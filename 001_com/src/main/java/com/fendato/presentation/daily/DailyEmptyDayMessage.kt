/*
 * Shows the placeholder for a daily page with no content: the selected date in full month-day-year
 * form above the empty-note hint. The two padding parameters let the caller line it up with the
 * editor's top inset and leave room below for bottom content.
 */
package com.fendato.presentation.daily

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.time.DateTextStyle
import com.fendato.domain.util.time.formatDate
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.note_empty_note_placeholder
import kotlinx.datetime.LocalDate
import org.jetbrains.compose.resources.stringResource

/** What a day with nothing written shows: its date and an invitation to write. */
@Composable
internal fun DailyEmptyDayMessage(selectedDate: LocalDate, editorTopPadding: Dp = 0.dp, bottomContentPadding: Dp = 0.dp) {
    // Both paddings default to zero, so without them the message sits flush in its parent.
    Column(Modifier.fillMaxWidth().padding(top = editorTopPadding, bottom = bottomContentPadding)) {
        // Same FULL_MONTH_DAY_YEAR style as the timeline's day headers in DailyScreen.
        Text(formatDate(selectedDate, DateTextStyle.FULL_MONTH_DAY_YEAR), style = MaterialTheme.typography.titleMedium)
        Text(
            stringResource(Res.string.note_empty_note_placeholder),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
