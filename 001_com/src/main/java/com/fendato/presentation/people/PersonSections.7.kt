package com.fendato.presentation.people

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.domain.model.PersonDetailKind
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.address_card
import fendato.shared.generated.resources.at
import fendato.shared.generated.resources.building
import fendato.shared.generated.resources.calendar_date
import fendato.shared.generated.resources.link
import fendato.shared.generated.resources.mail
import fendato.shared.generated.resources.people_upcoming
import fendato.shared.generated.resources.phone
import fendato.shared.generated.resources.star_outline
import fendato.shared.generated.resources.tag_user2
import fendato.shared.generated.resources.tags
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Every kind uses one tile size, so detail rows line up whichever icon they show.
 */
private val KindTileSize = 40.dp
private val KindIconSize = 20.dp

@Composable
fun KindTile(kind: PersonDetailKind) {
    Box(
        modifier = Modifier.size(KindTileSize),
        contentAlignment = Alignment.Center,
    ) {
        // The 20dp icon centred in the 40dp tile leaves 10dp on every side. The primary tint
        // replaces the drawable's own colours, and the kind's display name serves as its
        // accessibility label.
        Icon(
            painter = kindIcon(kind),
            contentDescription = kind.displayName(),
            modifier = Modifier.size(KindIconSize),
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}

@Composable
fun kindIcon(kind: PersonDetailKind): Painter = painterResource(
    when (kind) {
        PersonDetailKind.PHONE -> Res.drawable.phone
        PersonDetailKind.EMAIL -> Res.drawable.mail
        PersonDetailKind.BIRTHDAY -> Res.drawable.calendar_date
        PersonDetailKind.ADDRESS -> Res.drawable.address_card
        PersonDetailKind.COMPANY -> Res.drawable.building
        PersonDetailKind.ROLE -> Res.drawable.tag_user2
        PersonDetailKind.WEBSITE -> Res.drawable.link
        PersonDetailKind.SOCIAL -> Res.drawable.at
        PersonDetailKind.RELATIONSHIP -> Res.drawable.star_outline
        PersonDetailKind.CUSTOM -> Res.drawable.tags
    },
)

/**
 * "UPCOMING" events card: a header with the number of upcoming events above a card that
 * renders them.
 */
@Composable
internal fun PersonUpcomingSection(
    upcoming: List<CalendarTaskEntity>,
    firstName: String?,
    look: PersonEventRowLook,
    onOpenEvent: (CalendarTaskEntity) -> Unit,
) {
    Column {
        // The count comes from the same list the card renders, so an empty list still draws the
        // section, with a count of 0.
        PersonSectionHeader(title = stringResource(Res.string.people_upcoming), count = upcoming.size)
        PersonCard { personUpcomingSectionContent(upcoming, firstName, look, onOpenEvent) }
    }
}
