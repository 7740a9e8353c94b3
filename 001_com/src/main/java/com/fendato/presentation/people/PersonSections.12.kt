package com.fendato.presentation.people

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.domain.util.system.isDesktopPlatform
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.people_nothing_planned_with
import fendato.shared.generated.resources.people_nothing_planned_with_them
import fendato.shared.generated.resources.people_upcoming
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Start inset for the dividers drawn between event rows in the upcoming list.
 */
private val EventDividerStart = 48.dp

@Composable
private fun DetailActionButton(
    icon: DrawableResource,
    description: String,
    onClick: () -> Unit,
) {
    // The same description text feeds both the tooltip and the icon's content description.
    FendatoTooltipArea(description) {
        // Round icon button; smaller on desktop.
        Box(
            modifier = Modifier
                .size(if (isDesktopPlatform()) 28.dp else 40.dp)
                .clip(CircleShape)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(icon),
                contentDescription = description,
                modifier = Modifier.size(if (isDesktopPlatform()) 16.dp else 18.dp),
                tint = MaterialTheme.colorScheme.outline,
            )
        }
    }
}

/** Lists the person's upcoming events, marking the first one as the soonest.
 *  An empty list shows a "nothing planned" line instead. */
@Composable
private fun PersonUpcomingSection(
    upcoming: List<CalendarTaskEntity>,
    firstName: String?,
    look: PersonEventRowLook,
    onOpenEvent: (CalendarTaskEntity) -> Unit,
) {
    PersonSection(title = stringResource(Res.string.people_upcoming)) {
        PersonCard {
            if (upcoming.isEmpty()) {
                // A null first name falls back to the generic "with them" wording.
                CardEmptyLine(
                    firstName?.let { stringResource(Res.string.people_nothing_planned_with, it) }
                        ?: stringResource(Res.string.people_nothing_planned_with_them),
                )
            }
            // Only the first item is marked soonest, so callers must pass the list already ordered
            // by time. Dividers go before every row after the first, so n events get n - 1
            // dividers and an empty list gets none.
            upcoming.forEachIndexed { index, event ->
                if (index > 0) CardRowDivider(start = EventDividerStart)
                // This section only lists upcoming events, so isPast is always false.
                PersonEventRow(
                    event = event,
                    look = look,
                    isSoonest = index == 0,
                    isPast = false,
                    onClick = { onOpenEvent(event) },
                )
            }
        }
    }
}
