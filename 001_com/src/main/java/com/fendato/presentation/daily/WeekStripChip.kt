/*
 * Draws one fixed-size, rounded day chip. Its background and text colours come from a priority of
 * selected, then today, then haze, then plain. The blur is applied only to chips that are neither
 * selected nor today, and any click calls onDateClick.
 */
package com.fendato.presentation.daily

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.time.shortWeekdayName
import com.fendato.presentation.shared.components.FendatoBlur
import com.fendato.presentation.shared.components.fendatoBlur
import dev.chrisbanes.haze.HazeState
import kotlinx.datetime.LocalDate

/**
 * One day of the week strip: short weekday over the day number. A selected day is filled with the
 * primary colour, today with the primary container; over a [hazeState] the chip is blurred glass.
 */
@Composable
internal fun WeekStripChip(
    date: LocalDate,
    isToday: Boolean,
    chipWidth: Dp,
    chipHeight: Dp,
    hazeState: HazeState?,
    onDateClick: () -> Unit,
    isPillSelected: Boolean = false,
    isSelected: Boolean = false,
) {
    val colors = MaterialTheme.colorScheme
    // Both flags count the same, so a chip that is pill-selected looks like one that is selected.
    val selected = isPillSelected || isSelected
    // The first matching branch wins, so a selected chip that is also today still gets the primary
    // colour.
    val background = when {
        selected -> colors.primary
        isToday -> colors.primaryContainer
        // A chip is transparent only when there is a haze state, so the blurred glass shows
        // through instead of a solid fill.
        hazeState != null -> Color.Transparent
        else -> colors.surfaceVariant
    }
    // Content colours follow the same priority as the background, except that the haze case has no
    // colour of its own.
    val content = when {
        selected -> colors.onPrimary
        isToday -> colors.onPrimaryContainer
        else -> colors.onSurface
    }
    // Clip comes before blur, background and clickable, so all three are cut to the 14 dp rounded
    // shape.
    Column(
        modifier = Modifier
            .size(chipWidth, chipHeight)
            .clip(RoundedCornerShape(14.dp))
            .fendatoBlur(hazeState.takeUnless { selected || isToday }, FendatoBlur.regular)
            .background(background)
            .clickable(onClick = onDateClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The weekday is drawn at 75% of the content colour's alpha, so it reads lighter than the
        // day number below it.
        Text(date.dayOfWeek.shortWeekdayName(), color = content.copy(alpha = 0.75f), style = MaterialTheme.typography.labelSmall)
        // The day of the month is shown as a plain number, for example 7 rather than 07.
        Text(date.day.toString(), color = content, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
    }
}
