/*
 * Renders the sections of a person screen in Compose: the details list with its edit popups and
 * suggestion pills, and the upcoming and past event cards. Each section puts a PersonSectionHeader
 * above a PersonCard, and the caller supplies the lists, callbacks and colour lookups. Popup state
 * lives in PersonDetailEditing. Each detail row or pill opens a popup through onPopupChange with a
 * string anchor and also calls PersonDetailPopupAt with that same anchor, so the two strings must
 * stay identical. The past card does not track its own collapsed state: the caller holds showsAll
 * and receives each toggle through onShowsAllChange.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import com.fendato.presentation.shared.components.orHighContrastLine
import androidx.compose.foundation.layout.FlowRow
import com.fendato.domain.model.PersonDetailBlock
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.people_details
import kotlinx.datetime.LocalDate
import org.jetbrains.compose.resources.stringResource
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import com.fendato.domain.model.PersonDetailKind
import fendato.shared.generated.resources.plus
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.remember
import com.fendato.domain.util.system.isDesktopPlatform
import fendato.shared.generated.resources.copy
import fendato.shared.generated.resources.mail
import fendato.shared.generated.resources.message
import fendato.shared.generated.resources.people_call
import fendato.shared.generated.resources.people_copy
import fendato.shared.generated.resources.people_message
import fendato.shared.generated.resources.people_open
import fendato.shared.generated.resources.people_write_email
import fendato.shared.generated.resources.phone
import fendato.shared.generated.resources.square_arrow_out_up_right
import androidx.compose.material3.IconButton
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.fendatoControlContainerColor
import org.jetbrains.compose.resources.DrawableResource
import androidx.compose.foundation.layout.Box
import com.fendato.data.local.room.entity.CalendarTaskEntity
import fendato.shared.generated.resources.address_card
import fendato.shared.generated.resources.at
import fendato.shared.generated.resources.building
import fendato.shared.generated.resources.calendar_date
import fendato.shared.generated.resources.link
import fendato.shared.generated.resources.people_upcoming
import fendato.shared.generated.resources.star_outline
import fendato.shared.generated.resources.tag_user2
import fendato.shared.generated.resources.tags
import fendato.shared.generated.resources.people_past
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextOverflow
import com.fendato.data.local.room.entity.personNoteIdList
import com.fendato.ui.theme.LocalUsesTwentyFourHourClock
import fendato.shared.generated.resources.chevron_right
import fendato.shared.generated.resources.people_untitled_event
import com.fendato.domain.util.time.shortMonthName
import com.fendato.domain.util.time.shortWeekdayName
import com.fendato.ui.theme.highlightBackgroundColor
import androidx.compose.foundation.layout.FlowRowScope
import fendato.shared.generated.resources.people_more_details
import fendato.shared.generated.resources.people_nothing_planned_with
import fendato.shared.generated.resources.people_nothing_planned_with_them
import fendato.shared.generated.resources.people_no_past_events
import fendato.shared.generated.resources.people_show_all_count
import fendato.shared.generated.resources.people_show_fewer

// Shared shapes, sizes and colour helpers for the people screens, plus the
// header composable that titles each section of the list.

const val PAST_EVENTS_SHOWN_BEFORE_SHOW_ALL = 3

/**
 * Applied to the whole event row through Modifier.alpha, so the date tile, category dot, texts and
 * chevron of a past event all dim together.
 */
private const val PAST_EVENT_ALPHA = 0.6f

/**
 * Shared by the icon tint and the label text in DetailHeading, so both share one muted tone.
 */
private const val DETAIL_HEADING_ALPHA = 0.6f

/** Horizontal inset applied to section titles. */
val SectionTitleInset: Dp = 6.dp

/**
 * PersonCard clips to this shape before drawing its background, so the card colour and the ripples
 * of clickable rows inside it stay within the rounded corners.
 */
val PersonCardShape = RoundedCornerShape(12.dp)
/**
 * Diameter of the circle in front of each event title that shows the event's category colour.
 */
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
    // The Row aligns to Top, but both texts use alignByBaseline. The bold bodyLarge title and the
    // smaller labelSmall count therefore sit on a shared baseline instead of sharing a top edge.
    Row(
        modifier = Modifier.padding(start = SectionTitleInset, end = SectionTitleInset, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = title,
            modifier = Modifier.alignByBaseline(),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyLarge,
        )
        // A null count hides the number. The details section passes null when it has no details,
        // but the upcoming and past sections always pass the list size, so those headers can show
        // "0".
        if (count != null) {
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



/**
 * Vertical gap between consecutive detail blocks, and between the last block and the row of
 * suggestion pills.
 */
private val DetailCardGap = 12.dp

private val DetailHeadingIconSize = 14.dp


private val ChoiceChipHorizontalPadding = 10.dp
private val ChoiceChipVerticalPadding = 5.dp


/**
 * Matches the text column of an event row: 12dp row padding + 44dp date tile + 14dp spacer = 70dp.
 * Dividers between event rows therefore start under the titles and leave the date tiles unbroken.
 */
private val EventDividerStart = 70.dp


// Person card UI: the card container, a thin row divider and an empty-state line
// used in the people sections.

@Composable
fun PersonCard(
    content: @Composable ColumnScope.() -> Unit,
) {
    // clip comes before background so the card colour follows PersonCardShape rather than filling
    // a plain rectangle.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(PersonCardShape)
            .background(personCardColor()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = content,
    )
}

/**
 * Thin line between rows of a card. start sets the left inset: 0.dp spans the full width, and
 * EventDividerStart lines the divider up with the event text.
 */
@Composable
private fun CardRowDivider(start: androidx.compose.ui.unit.Dp) {
    // The outline colour at 15% alpha is passed through orHighContrastLine before use.
    HorizontalDivider(
        modifier = Modifier.padding(start = start),
        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.15f)
            .orHighContrastLine(),
    )
}

/**
 * Centered muted line that stands in for a card's rows when its list is empty. The 20dp padding
 * gives the empty card some height.
 */
@Composable
private fun CardEmptyLine(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        color = mutedTextColor(),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.labelSmall,
    )
}


/**
 * Lays out one heading plus card for every saved detail, in the order given, then a wrapping row
 * of pills for suggested kinds the person has no detail of yet. Because of that filter, a kind
 * disappears from the pills as soon as a detail of it exists.
 */
@Composable
fun PersonDetailsSection(
    details: List<PersonDetailBlock>,
    today: LocalDate,
    editing: PersonDetailEditing,
    actions: PersonDetailActions
) {
    // Suggested kinds for which the person has no detail yet
    val missingSuggestions = suggestedDetailKinds.filter { kind ->
        details.none { it.kind == kind }
    }

    Column {
        // takeIf turns a count of 0 into null, so a person with no details gets a bare title
        // rather than "0".
        PersonSectionHeader(
            title = stringResource(Res.string.people_details),
            count = details.size.takeIf { it > 0 }
        )
        Column(verticalArrangement = Arrangement.spacedBy(DetailCardGap)) {
            for (detail in details) {
                // The anchor comes from the detail id, e.g. id "42" gives "detail-42".
                // PersonDetailsContent uses it both when opening the editor and when placing the
                // popup, so each card can match its own popup.
                val anchor = detailAnchor(detail.id)
                Column(modifier = Modifier) {
                    DetailHeading(
                        kind = detail.kind
                    )
                    PersonCard {
                        PersonDetailsContent(
                            detail = detail,
                            today = today,
                            actions = actions,
                            editing = editing,
                            anchor = anchor
                        )
                    }
                }
            }
            // This FlowRow is always composed, even when no suggestions are missing, because
            // SuggestionPills always adds the "more details" pill.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                SuggestionPills(missingSuggestions, editing)
            }
        }
    }
}


// Unselected chip with a plus icon, used to add a detail.
@Composable
private fun DetailPill(text: String, onClick: () -> Unit) {
    // isChosen is fixed to false, so the chip uses the given containerColor, the card colour, and
    // these pills match the detail cards around them.
    PersonChoiceChip(
        text = text,
        isChosen = false,
        onClick = onClick,
        icon = painterResource(Res.drawable.plus),
        containerColor = personCardColor(),
    )
}

/**
 * Section header showing the kind's icon and display name in a muted
 * label style.
 */
@Composable
private fun DetailHeading(kind: PersonDetailKind) {
    // One colour, computed once, is used for both the icon and the text.
    val color = MaterialTheme.colorScheme.onSurface.copy(alpha = DETAIL_HEADING_ALPHA)
    Row(
        modifier = Modifier.padding(
            start = SectionTitleInset, end = SectionTitleInset, bottom = 6.dp,
        ),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = kindIcon(kind),
            contentDescription = null,
            tint = color,
            modifier = Modifier.size(DetailHeadingIconSize),
        )
        Text(
            text = kind.displayName(),
            style = MaterialTheme.typography.labelSmall,
            color = color,
        )
    }
}


// One detail row of a person, with its label, value and action buttons.
@Composable
private fun PersonDetailRow(
    detail: PersonDetailBlock,
    today: LocalDate,
    actions: PersonDetailActions,
    onClick: () -> Unit,
) {
    // Computed once and used both for the displayed text and for the copy action, so the copy
    // button copies exactly what the row shows and not necessarily detail.value.
    val shownValue = shownDetailValue(detail, today)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .clickable(onClick = onClick)
            .padding(start = 14.dp, top = 10.dp, end = 8.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
        ) {
            // A null or blank label is skipped entirely, leaving only the value line.
            detail.label?.takeIf { it.isNotBlank() }?.let { itemLabel ->
                Text(
                    text = shownDetailLabel(itemLabel),
                    style = MaterialTheme.typography.labelSmall,
                    color = mutedTextColor(),
                    fontWeight = FontWeight.Medium,
                )
            }
            Text(
                text = shownValue,
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
        // Spacing is 4dp on desktop and none elsewhere, paired with the smaller 28dp desktop
        // buttons versus 40dp elsewhere in DetailActionButton.
        Row(
            horizontalArrangement = Arrangement.spacedBy(if (isDesktopPlatform()) 4.dp else 0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Call and message buttons appear only for PHONE details, and never on desktop.
            if (detail.kind == PersonDetailKind.PHONE && !isDesktopPlatform()) {
                val phoneCallLabel = stringResource(Res.string.people_call)
                // remember keyed on detail and actions keeps the same lambda instance across
                // recompositions until one of those changes. The same pattern is used for every
                // action button below.
                val onPhoneCall = remember(detail, actions) { { actions.openLink(phoneCallLink(detail.value)) } }
                DetailActionButton(
                    icon = Res.drawable.phone,
                    description = phoneCallLabel,
                    onClick = onPhoneCall,
                )
                val phoneMessageLabel = stringResource(Res.string.people_message)
                val onPhoneMessage = remember(detail, actions) { { actions.openLink(phoneMessageLink(detail.value)) } }
                DetailActionButton(
                    icon = Res.drawable.message,
                    description = phoneMessageLabel,
                    onClick = onPhoneMessage,
                )
            }
            if (detail.kind == PersonDetailKind.EMAIL) {
                val mailLabel = stringResource(Res.string.people_write_email)
                val onEmail = remember(detail, actions) { { actions.openLink(emailLink(detail.value)) } }
                DetailActionButton(
                    icon = Res.drawable.mail,
                    description = mailLabel,
                    onClick = onEmail,
                )
            }
            // openLinkFor returns null when the detail has nothing to open, and then no open
            // button is composed.
            openLinkFor(detail)?.let { link ->
                val openLabel = stringResource(Res.string.people_open)
                val onOpen = remember(actions, link) { { actions.openLink(link) } }
                DetailActionButton(
                    icon = Res.drawable.square_arrow_out_up_right,
                    description = openLabel,
                    onClick = onOpen,
                )
            }
            val copyLabel = stringResource(Res.string.people_copy)
            // Keyed on shownValue so the lambda is rebuilt whenever the displayed text changes and
            // never copies a stale value.
            val onCopy = remember(actions, shownValue) { { actions.copy(shownValue) } }
            // Unlike the other buttons, copy has no condition and appears on every detail row.
            DetailActionButton(
                icon = Res.drawable.copy,
                description = copyLabel,
                onClick = onCopy,
            )
        }
    }
}


/**
 * A 999dp corner radius is far larger than half the chip's height. The corners clamp to fully
 * round ends, giving a pill at any chip size.
 */
private val ChoiceChipShape = RoundedCornerShape(999.dp)

// Compact rounded selector label used by person detail controls. It is filled with the
// primary color only while it represents the current choice.
@Composable
fun PersonChoiceChip(
    text: String,
    isChosen: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: Painter? = null,
    iconDescription: String? = null,
    containerColor: Color = fendatoControlContainerColor(),
) {
    // This foreground colour tints both the icon and the text, so each keeps contrast whether the
    // chip is filled with primary or with containerColor.
    val content =
        if (isChosen) MaterialTheme.colorScheme.onPrimary
        else MaterialTheme.colorScheme.onSurface
    // The minimum height comes from the labelSmall line height converted to dp plus both vertical
    // paddings. For example, a 16sp line height at font scale 1 gives 16dp + 2 × 5dp = 26dp, so
    // chips with and without text stay the same height.
    val labelMinHeight = with(LocalDensity.current) {
        MaterialTheme.typography.labelSmall.lineHeight.toDp()
    }
    // Modifier order matters: clip comes before background and clickable so the fill and ripple
    // are rounded, and padding comes last so the padded area is also clickable.
    val chipModifier = modifier
        .heightIn(min = labelMinHeight + ChoiceChipVerticalPadding * 2)
        .clip(ChoiceChipShape)
        .background(
            when {
                isChosen -> MaterialTheme.colorScheme.primary
                else -> containerColor
            }
        )
        .clickable(onClick = onClick)
        .padding(horizontal = ChoiceChipHorizontalPadding, vertical = ChoiceChipVerticalPadding)

    // spacedBy with CenterHorizontally keeps icon and text centered when a caller's modifier makes
    // the chip wider than its content.
    Row(
        modifier = chipModifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(
                painter = icon,
                contentDescription = iconDescription,
                modifier = Modifier.size(14.dp),
                tint = content,
            )
        }
        // An empty text omits the Text entirely, which gives an icon-only chip with no trailing
        // gap.
        if (text.isNotEmpty()) {
            Text(text = text, color = content, maxLines = 1, style = MaterialTheme.typography.labelSmall)
        }
    }
}


private val KindTileSize = 40.dp
private val KindIconSize = 20.dp

/**
 * Fixed 40dp square with the kind's 20dp icon centered in primary colour. Unlike DetailHeading, it
 * gives the icon the kind's display name as its content description.
 */
@Composable
fun KindTile(kind: PersonDetailKind) {
    Box(
        modifier = Modifier.size(KindTileSize),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = kindIcon(kind),
            contentDescription = kind.displayName(),
            modifier = Modifier.size(KindIconSize),
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}

/**
 * The when has no else branch. Because it is used as an expression over the enum, it must cover
 * every PersonDetailKind, so adding a kind fails to compile until an icon is mapped here.
 */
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
        // The count is the full list size, so an empty upcoming list shows "0" beside the title
        // above the empty-state line.
        PersonSectionHeader(title = stringResource(Res.string.people_upcoming), count = upcoming.size)
        PersonCard { PersonUpcomingSectionContent(upcoming, firstName, look, onOpenEvent) }
    }
}


// The past-events section of a person screen: a header with the count, then a card listing the
// past events, shown in full or trimmed to three.
@Composable
internal fun PersonPastSection(
    past: List<CalendarTaskEntity>,
    showsAll: Boolean,
    onShowsAllChange: (Boolean) -> Unit,
    look: PersonEventRowLook,
    onOpenEvent: (CalendarTaskEntity) -> Unit,
) {
    // Collapsed to the first 3 events unless showsAll is set.
    val shown = if (showsAll) past else past.take(PAST_EVENTS_SHOWN_BEFORE_SHOW_ALL)
    // The header counts every past event, not just the ones currently shown. With 5 past events
    // collapsed to 3, the header still reads 5.
    Column {
        PersonSectionHeader(stringResource(Res.string.people_past), count = past.size)
        PersonCard {
            PersonPastSectionContent(past, shown, showsAll, onShowsAllChange, look, onOpenEvent)
        }
    }
}


/**
 * One event row: date tile, category dot, title, time line and chevron.
 * Past events are dimmed; the time line lists the other people on the event.
 */
@Composable
private fun PersonEventRow(
    event: CalendarTaskEntity,
    look: PersonEventRowLook,
    isSoonest: Boolean,
    isPast: Boolean,
    onClick: () -> Unit,
) {
    // No categoryId, or an id missing from categoryColorsById, gives null, and the dot then falls
    // back to the outline colour.
    val category = event.categoryId?.let { look.categoryColorsById[it] }
    // Keeps only the other participants: the person whose screen this is gets filtered out, and
    // ids with no known name are dropped rather than shown raw.
    val others = event.personNoteIdList()
        .filter { it != look.shownPersonNoteId }
        .mapNotNull { look.namesByPersonNoteId[it] }
    val use24Hour = LocalUsesTwentyFourHourClock.current
    // The alpha modifier comes before padding, so the dimming covers the padded row as well as its
    // content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .then(if (isPast) Modifier.alpha(PAST_EVENT_ALPHA) else Modifier)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The date tile and its spacer are both skipped when eventDate gives null, so the text
        // column then starts right at the row padding.
        eventDate(event)?.let { date ->
            EventDateTile(date = date, highlight = isSoonest)
            Spacer(Modifier.width(14.dp))
        }
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(CategoryDotSize)
                        .clip(CircleShape)
                        .background(category ?: MaterialTheme.colorScheme.outline),
                )
                Spacer(Modifier.width(7.dp))
                // A blank event title falls back to the localized untitled label, so the row never
                // shows an empty title.
                Text(
                    text = event.text.ifBlank { stringResource(Res.string.people_untitled_event) },
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // When eventTimeLine returns an empty string, no second line is composed and the row
            // shrinks to the title line.
            val timeLine = eventTimeLine(event, others, use24Hour)
            if (timeLine.isNotEmpty()) {
                Text(
                    text = timeLine,
                    style = MaterialTheme.typography.labelSmall,
                    color = secondaryTextColor(),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        Icon(
            painter = painterResource(Res.drawable.chevron_right),
            contentDescription = null,
            tint = mutedTextColor(),
            modifier = Modifier.size(18.dp),
        )
    }
}


private val DateTileWidth = 44.dp
private val DateTileShape = RoundedCornerShape(8.dp)

@Composable
private fun EventDateTile(date: LocalDate, highlight: Boolean) {
    val base = MaterialTheme.typography.labelSmall
    // Setting lineHeight equal to fontSize removes extra leading, so the weekday, day number and
    // month stack tightly inside the 44dp tile.
    val caption = base.copy(lineHeight = base.fontSize)
    val day = MaterialTheme.typography.titleLarge.copy(lineHeight = MaterialTheme.typography.titleLarge.fontSize)
    Column(
        modifier = Modifier
            .width(DateTileWidth)
            .clip(DateTileShape)
            .background(
                if (highlight) {
                    // Highlighted tiles are the soonest upcoming event, the only row called with
                    // isSoonest true.
                    highlightBackgroundColor
                } else {
                    // Uses the page colour, not the card colour, so the tile stands out against
                    // the card it sits on.
                    personPageColor()
                },
            )
            .padding(vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = date.dayOfWeek.shortWeekdayName(),
            style = caption,
            color = secondaryTextColor(),
            fontWeight = FontWeight.Medium,
        )
        Text(
            text = date.day.toString(),
            style = day,
            color = MaterialTheme.colorScheme.onSurface,
        )
        Text(
            text = shortMonthName(date.month),
            style = caption,
            color = secondaryTextColor(),
            fontWeight = FontWeight.Medium,
        )
    }
}

@Composable
private fun ColumnScope.PersonDetailsContent(
    detail: PersonDetailBlock,
    today: LocalDate,
    actions: PersonDetailActions,
    editing: PersonDetailEditing,
    anchor: String,
) {
    Box(contentAlignment = Alignment.TopStart) {
        // Opening the editor passes the detail's kind, the detail itself and this card's anchor to
        // the popup state. The remember keys rebuild the lambda if any of the three changes.
        val openEditing = remember(editing, detail, anchor) {
            { editing.onPopupChange(PersonDetailPopup.Editing(detail.kind, detail, anchor)) }
        }
        PersonDetailRow(
            detail = detail,
            today = today,
            actions = actions,
            onClick = openEditing,
        )
        // Placed in the same TopStart Box as the row and given the same anchor that openEditing
        // writes into the popup state.
        PersonDetailPopupAt(anchor = anchor, editing = editing)
    }
}


// Suggestion pills of the person details section: one pill per missing suggested kind,
// followed by a pill for adding any other detail. Each pill anchors its own editor popup.
@Composable
private fun FlowRowScope.SuggestionPills(
    missingSuggestedKinds: List<PersonDetailKind>,
    editing: PersonDetailEditing
) {
    // Each missing kind gets its own Box holding a pill and a popup slot. The popup opens with a
    // null detail, and its anchor takes the form "suggest-<enum name>", e.g. "suggest-EMAIL".
    missingSuggestedKinds.forEach { kind ->
        val anchor = suggestionAnchor(kind)

        Box {
            DetailPill(
                text = kind.displayName(),
                onClick = {
                    editing.onPopupChange(PersonDetailPopup.Editing(kind = kind, detail = null, anchor = anchor))
                }
            )
            PersonDetailPopupAt(anchor, editing)
        }
    }

    // The literal "add-detail" is used twice and must match in ChoosingKind and
    // PersonDetailPopupAt. It cannot clash with the other anchors, which always start with
    // "detail-" or "suggest-".
    Box {
        DetailPill(
            text = stringResource(Res.string.people_more_details),
            onClick = {
                editing.onPopupChange(PersonDetailPopup.ChoosingKind(anchor = "add-detail"))
            }
        )
        PersonDetailPopupAt("add-detail", editing)
    }
}


@Composable
private fun DetailActionButton(
    icon: DrawableResource,
    description: String,
    onClick: () -> Unit,
) {
    // Every action button is wrapped in IconTooltip with the same description that labels the
    // icon.
    IconTooltip(description) {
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
private fun ColumnScope.PersonUpcomingSectionContent(
    upcoming: List<CalendarTaskEntity>,
    firstName: String?,
    look: PersonEventRowLook,
    onOpenEvent: (CalendarTaskEntity) -> Unit,
) {
            // An empty list shows the "nothing planned" line, personalised when firstName is not
            // null and generic otherwise. The loop below then runs zero times.
            if (upcoming.isEmpty()) {
                CardEmptyLine(
                    firstName?.let { stringResource(Res.string.people_nothing_planned_with, it) }
                        ?: stringResource(Res.string.people_nothing_planned_with_them),
                )
            }
            // Dividers go only between rows, when index > 0. Whichever event the caller lists
            // first gets isSoonest, so the highlight depends on the caller's ordering.
            upcoming.forEachIndexed { index, event ->
                if (index > 0) CardRowDivider(start = EventDividerStart)
                PersonEventRow(
                    event = event,
                    look = look,
                    isSoonest = index == 0,
                    isPast = false,
                    onClick = { onOpenEvent(event) },
                )
            }
}


// === Past ===
/** Card content of the past-events section. */
@Composable
private fun ColumnScope.PersonPastSectionContent(
    past: List<CalendarTaskEntity>,
    shownEvents: List<CalendarTaskEntity>,
    showsAll: Boolean,
    onShowsAllChange: (Boolean) -> Unit,
    look: PersonEventRowLook,
    onOpenEvent: (CalendarTaskEntity) -> Unit,
) {
    // The empty check uses the full past list, not shownEvents. The two are empty together, since
    // shownEvents is either past or its first three items.
    if (past.isEmpty()) {
        CardEmptyLine(stringResource(Res.string.people_no_past_events))
    }
    // Only the events passed as shownEvents are drawn, all dimmed as past, and none is ever
    // highlighted.
    shownEvents.forEachIndexed { index, event ->
        if (index > 0) CardRowDivider(start = EventDividerStart)
        PersonEventRow(
            event = event,
            look = look,
            isSoonest = false,
            isPast = true,
            onClick = { onOpenEvent(event) },
        )
    }
    // The expander appears only when there are more than 3 past events. With exactly 3, all of
    // them are shown and no toggle is drawn. With 5, the collapsed card shows 3 rows and a "show
    // all" label with 5, and the expanded card shows all 5 with "show fewer".
    if (past.size > PAST_EVENTS_SHOWN_BEFORE_SHOW_ALL) {
        // A full-width divider (start 0) separates the expander from the event rows, unlike the
        // inset dividers between events.
        CardRowDivider(start = 0.dp)
        val expanderLabel = if (showsAll) {
            stringResource(Res.string.people_show_fewer)
        } else {
            // The show-all label receives the total past count as its format argument.
            stringResource(Res.string.people_show_all_count, past.size)
        }
        Text(
            text = expanderLabel,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Medium,
            color = secondaryTextColor(),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onShowsAllChange(!showsAll) }
                .padding(13.dp),
        )
    }
}

/** The popup anchor of a saved detail's card. */
private fun detailAnchor(detailId: String): String = "detail-$detailId"

/** The popup anchor of a suggested kind's pill. */
private fun suggestionAnchor(kind: PersonDetailKind): String = "suggest-${kind.name}"
