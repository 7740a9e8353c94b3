package com.fendato.presentation.people

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.ui.theme.LocalAppIsDark

// Shared shapes, sizes and colour helpers for the people screens, plus the
// header composable that titles each section of the list.

const val PAST_EVENTS_SHOWN_BEFORE_SHOW_ALL = 3

private const val PAST_EVENT_ALPHA = 0.6f

private const val DETAIL_HEADING_ALPHA = 0.6f

/** Horizontal inset applied to section titles. */
val SectionTitleInset: Dp = 6.dp

val PersonCardShape = RoundedCornerShape(12.dp)
private val KindTileSize = 32.dp
private val KindIconSize = 18.dp
private val DateTileWidth = 46.dp
private val DateTileShape = RoundedCornerShape(8.dp)
private val CategoryDotSize = 8.dp




/**
 * The page background for the People pages: the lighter `surface` in dark
 * mode, `background` in light mode.
 */
@Composable
fun personPageColor(): Color =
    if (LocalAppIsDark.current) MaterialTheme.colorScheme.surface else MaterialTheme.colorScheme.background

/**
 * Card/tile surface color used on the People pages, adapting per theme so it
 * stands apart from [personPageColor]: `surfaceVariant` in dark mode,
 * `surface` in light mode.
 */
@Composable
fun personCardColor(): Color =
    if (LocalAppIsDark.current) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.surface

/**
 * Softer-than-full-opacity text colors for secondary content (dates,
 * counters, metadata): the `onSurface` hue at 0.45 / 0.65 alpha, so the
 * title/description text remains the dominant focal point.
 */
@Composable
fun mutedTextColor(): Color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f)

/** See [mutedTextColor]. */
@Composable
fun secondaryTextColor(): Color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f)



/** Section title with an optional item count shown beside it. */
@Composable
fun PersonSectionHeader(title: String, count: Int? = null) {
    // Start and end padding use SectionTitleInset, so every section title sits at the same
    // horizontal inset. The bottom padding separates the header from the content below it.
    Row(
        modifier = Modifier.padding(start = SectionTitleInset, end = SectionTitleInset, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The title and the count use different text styles. Aligning both by baseline lines their
        // text up on one baseline, and this overrides the Row's Top alignment for these two
        // children.
        Text(
            text = title,
            modifier = Modifier.alignByBaseline(),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyLarge,
        )
        // A null count drops the count text entirely, while a zero count still shows "0".
        if (count != null) {
            // Uses the muted colour and a smaller label style so the number stays secondary to the
            // bold title.
            Text(
                text = count.toString(),
                modifier = Modifier.alignByBaseline(),
                color = mutedTextColor(),
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}



private val DetailCardGap = 12.dp

private val DetailHeadingIconSize = 14.dp


private val ChoiceChipShape = RoundedCornerShape(8.dp)
private val ChoiceChipHorizontalPadding = 10.dp
private val ChoiceChipVerticalPadding = 5.dp


private val EventDividerStart = 70.dp
