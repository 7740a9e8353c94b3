/*
 * Draws the calendar's left panel: a mini month navigator above rows that switch categories and
 * spaces on or off. CalendarSidePanel sends the selected date, the visible dates and date clicks
 * down through MiniMonthCalendar, MiniMonthGrid and MiniMonthDayCell. It sends visibility rows up
 * through onToggleVisibility as string keys. The panel keeps no visibility state of its own: a row
 * shows as hidden only while its key is in hiddenCategoryVisibilityKeys, so a click changes
 * nothing on screen until the caller passes back an updated set. The private constants below hold
 * the sizes, insets and hover tint shared by rows, arrow buttons and day cells.
 */
package com.fendato.presentation.calendar

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.domain.util.time.daysOfWeekStartingFrom
import com.fendato.domain.util.time.startOfWeek
import com.fendato.domain.util.time.weekdayLetter
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.orHighContrastLine
import com.fendato.presentation.shared.components.shownCategoryName
import com.fendato.presentation.shared.components.shownSpaceName
import com.fendato.ui.theme.LocalFirstDayOfWeek
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_categories
import fendato.shared.generated.resources.calendar_no_category_title
import fendato.shared.generated.resources.calendar_previous_month
import fendato.shared.generated.resources.calendar_next_month
import fendato.shared.generated.resources.calendar_spaces
import fendato.shared.generated.resources.calendar_untitled_space
import fendato.shared.generated.resources.chevron_left
import fendato.shared.generated.resources.chevron_right
import kotlin.time.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Width of the left calendar panel holding the mini month and the "Categories" and "Spaces"
 * visibility toggles.
 */
internal val CalendarSidePanelWidth = 304.dp

/**
 * Gap kept between this panel and the calendar content beside it.
 */
internal val CalendarSidePanelContentGap = 12.dp

/**
 * Padding of the scrolling column; each row adds SidePanelRowInset inside it, so labels sit 30dp
 * from the panel edge.
 */
private val SidePanelHorizontalPadding = 20.dp
/**
 * Shared by the visibility rows and the month arrow buttons, so their hover backgrounds have the
 * same corners.
 */
private val SidePanelRowShape = RoundedCornerShape(10.dp)
/**
 * Fixed row height; the label is kept to one line, so long names never change it.
 */
private val SidePanelRowHeight = 38.dp
/**
 * Start inset used by the month title, the section titles and the row contents, so their text
 * lines up on one edge.
 */
private val SidePanelRowInset = 10.dp
/**
 * Hover tint strength used by rows, arrow buttons and day cells.
 */
private const val SidePanelHoverAlpha = 0.055f
/**
 * Six weeks of seven days gives the 42 cells built in MiniMonthGrid.
 */
private const val MiniMonthWeekCount = 6
private val MiniMonthCellHeight = 38.dp
/**
 * Size of the box behind each day number; today's primary square fills exactly this box.
 */
private val MiniMonthDayNumberSize = 26.dp
/**
 * Radius on the outer ends of a run of visible days; joined sides use 0dp instead.
 */
private val MiniMonthVisibleDaysCorner = 10.dp
/**
 * Tint strength of the band marking dates currently shown in the calendar.
 */
private const val MiniMonthVisibleDaysAlpha = 0.12f

/**
 * Left calendar panel on the page background, separated from the content on its right by a
 * vertical divider. Top: a compact month grid -- clicking a date jumps the calendar there. Below
 * it: the "Categories" section (one row per category plus a "No category" row, each toggling that
 * group's visibility), then the "Spaces" section.
 */
@Composable
fun CalendarSidePanel(
    selectedDate: LocalDate,
    visibleDates: List<LocalDate>,
    categories: List<CalendarCategory>,
    hiddenCategoryVisibilityKeys: Set<String>,
    spaces: List<SpaceEntity>,
    onDateClick: (LocalDate) -> Unit,
    onToggleVisibility: (visibilityKey: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Once there are two or more spaces, or any space is hidden, the "Spaces" section stays
    // shown for the rest of this composition.
    val isAnySpaceHidden = spaces.any {
        // Uses the same spaceVisibilityKeyFor call as the space rows, so this check matches the
        // keys those rows toggle.
        hiddenCategoryVisibilityKeys.contains(spaceVisibilityKeyFor(it.spaceId))
    }
    // remember has no keys, so once this flag turns true nothing sets it back to false while the
    // panel stays composed. For example, if spaces drop from two to one and none is hidden, the
    // section is still shown.
    var keepsSpacesSectionShown by remember { mutableStateOf(false) }
    // State is written during composition only when the condition holds; writing true again leaves
    // the value unchanged and so triggers no further recomposition.
    if (spaces.size >= 2 || isAnySpaceHidden) keepsSpacesSectionShown = true

    // A Box lets the divider be laid over the end edge of the scrolling column.
    Box(
        modifier = modifier
            .width(CalendarSidePanelWidth)
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // Padding comes after verticalScroll, so it sits inside the scrolled content and the
        // bottom 24dp scrolls into view at the end.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = SidePanelHorizontalPadding)
                .padding(bottom = 24.dp),
        ) {
            // Date clicks go straight to the caller; the mini calendar only changes which month it
            // shows by itself.
            MiniMonthCalendar(selectedDate, visibleDates, onDateClick)

            // Category keys are category ids. A category is shown unless its id is in the hidden
            // set, so an empty set shows every row as on.
            SidePanelSectionTitle(stringResource(Res.string.calendar_categories))
            categories.forEach { category ->
                SidePanelVisibilityRow(
                    label = shownCategoryName(category.name),
                    color = category.colorHex.toCategoryColor(),
                    isShown = category.id !in hiddenCategoryVisibilityKeys,
                    onClick = { onToggleVisibility(category.id) },
                )
            }
            // Toggles all events without a category at once.
            SidePanelVisibilityRow(
                label = stringResource(Res.string.calendar_no_category_title),
                color = MaterialTheme.colorScheme.outline,
                isShown = "no_category_account" !in hiddenCategoryVisibilityKeys,
                onClick = { onToggleVisibility("no_category_account") },
            )

            // Both checks are needed: the latch can stay true after the list becomes empty, and an
            // empty list must not leave a lone title.
            if (keepsSpacesSectionShown && spaces.isNotEmpty()) {
                // Space keys come from spaceVisibilityKeyFor, so they differ from raw category ids
                // in the same hidden set.
                SidePanelSectionTitle(stringResource(Res.string.calendar_spaces))
                spaces.forEach { space ->
                    val spaceVisibilityKey = spaceVisibilityKeyFor(space.spaceId)
                    // A blank or whitespace-only name falls back to the untitled string before
                    // shownSpaceName is applied.
                    SidePanelVisibilityRow(
                        label = shownSpaceName(
                            space.displayName.trim().ifBlank { stringResource(Res.string.calendar_untitled_space) },
                        ),
                        color = MaterialTheme.colorScheme.outline,
                        isShown = spaceVisibilityKey !in hiddenCategoryVisibilityKeys,
                        onClick = { onToggleVisibility(spaceVisibilityKey) },
                    )
                }
            }
        }

        // Gridline between this panel and the content to its right.
        VerticalDivider(
            color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f).orHighContrastLine(),
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight(),
        )
    }
}

/**
 * Compact month navigator: month title with previous/next buttons, weekday letters starting from
 * the user's first day of week, and the animated month grid.
 */
@Composable
private fun MiniMonthCalendar(
    selectedDate: LocalDate,
    visibleDates: List<LocalDate>,
    onDateClick: (LocalDate) -> Unit,
) {
    // Month shown by the navigator; reset to the selected date's month when that changes.
    var shownMonth by remember(selectedDate) {
        // Keyed on selectedDate, so arrow navigation is dropped whenever the selected date
        // changes, and kept while it stays the same. Selecting the 15th of a month shows the 1st
        // of that month.
        mutableStateOf(LocalDate(selectedDate.year, selectedDate.month, 1))
    }
    // Read from the theme so the header and the grid both follow the same week start.
    val firstDayOfWeek = LocalFirstDayOfWeek.current

    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = SidePanelRowInset, bottom = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f takes the free width and pushes both arrow buttons to the end of the row.
            Text(
                text = formatMonthYear(shownMonth),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface,
            )
            // shownMonth is always the 1st, and every month has a 1st, so stepping by a month
            // never clamps the day.
            MiniMonthArrowButton(
                icon = painterResource(Res.drawable.chevron_left),
                tooltip = stringResource(Res.string.calendar_previous_month),
                onClick = { shownMonth = shownMonth.plus(-1, DateTimeUnit.MONTH) },
            )
            Spacer(Modifier.width(4.dp))
            MiniMonthArrowButton(
                icon = painterResource(Res.drawable.chevron_right),
                tooltip = stringResource(Res.string.calendar_next_month),
                onClick = { shownMonth = shownMonth.plus(1, DateTimeUnit.MONTH) },
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
        ) {
            // Same firstDayOfWeek as MiniMonthGrid, so each letter sits above its own column of
            // dates.
            for (day in daysOfWeekStartingFrom(firstDayOfWeek)) {
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    Text(
                        text = day.weekdayLetter(),
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.SemiBold,
                        color = if (day == DayOfWeek.SUNDAY) {
                            // Sunday's letter uses the error color, as Sunday day numbers do in
                            // MiniMonthDayCell.
                            MaterialTheme.colorScheme.error.copy(alpha = 0.7f)
                        } else {
                            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
                        },
                    )
                }
            }
        }

        // Slides left when moving forward a month, right when moving back.
        AnimatedContent(
            targetState = shownMonth,
            transitionSpec = {
                val direction = if (targetState > initialState) {
                    // LocalDate comparison: a later month slides the new grid in from the right,
                    // moving left; an earlier month slides the other way.
                    AnimatedContentTransitionScope.SlideDirection.Left
                } else {
                    AnimatedContentTransitionScope.SlideDirection.Right
                }
                slideIntoContainer(direction, animationSpec = tween(300, easing = FastOutSlowInEasing)) +
                    fadeIn(animationSpec = tween(300)) togetherWith
                    slideOutOfContainer(direction, animationSpec = tween(300, easing = FastOutSlowInEasing)) +
                    fadeOut(animationSpec = tween(300))
            },
            label = "MiniMonthTransition",
        ) { month ->
            MiniMonthGrid(month, visibleDates, onDateClick)
        }
    }
}

/**
 * One month as six full weeks (42 cells, including days of the neighbouring months), so the grid's
 * height stays the same from month to month.
 */
@Composable
private fun MiniMonthGrid(
    month: LocalDate,
    visibleDates: List<LocalDate>,
    onDateClick: (LocalDate) -> Unit,
) {
    // Read once, in the system default time zone, when this grid enters composition; each month
    // change creates a new grid and reads it again.
    val today = remember { Clock.System.todayIn(TimeZone.currentSystemDefault()) }
    val firstDayOfWeek = LocalFirstDayOfWeek.current
    // Rebuilt only when the month or the week start changes, not on every recomposition.
    val monthDates = remember(month, firstDayOfWeek) {
        // The grid is 42 consecutive days from the start-of-week date of the 1st, so it covers the
        // whole month plus neighbouring days on both sides.
        val gridStart = month.startOfWeek(firstDayOfWeek)
        (0 until (MiniMonthWeekCount * 7)).map { gridStart.plus(it, DateTimeUnit.DAY) }
    }
    // The list becomes a set once per new list, so each cell and its neighbour checks are set
    // lookups.
    val visibleDateSet = remember(visibleDates) { visibleDates.toSet() }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // chunked(7) on 42 dates always gives six full weeks.
        monthDates.chunked(7).forEach { week ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(MiniMonthCellHeight),
                verticalAlignment = Alignment.Top,
            ) {
                // The index is used to look up the same-week neighbours for the band joins.
                week.forEachIndexed { index, date ->
                    val isVisible = visibleDateSet.contains(date)
                    // Only the month is compared, not the year; 42 days cannot hold the same month
                    // from two years, so this is enough.
                    MiniMonthDayCell(
                        date = date,
                        isInShownMonth = date.month == month.month,
                        isToday = date == today,
                        isVisible = isVisible,
                        // Neighbours within the same week only, so each week's run gets its own
                        // rounded ends.
                        joinsPreviousDay = isVisible && index > 0 && visibleDateSet.contains(week[index - 1]),
                        joinsNextDay = isVisible && index < week.lastIndex && visibleDateSet.contains(week[index + 1]),
                        onClick = { onDateClick(date) },
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                    )
                }
            }
        }
    }
}

/**
 * One mini-month day. Visible dates get a light tint; adjacent visible days in a week join into
 * one band whose outer ends are rounded. Today gets a primary-colored rounded square behind the
 * day number, and days outside the shown month are faded.
 */
@Composable
private fun MiniMonthDayCell(
    date: LocalDate,
    isInShownMonth: Boolean,
    isToday: Boolean,
    isVisible: Boolean,
    joinsPreviousDay: Boolean,
    joinsNextDay: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // One source feeds both clickable and the hover state, so hover is tracked on the same area
    // that takes clicks.
    val interactionSource = remember { MutableInteractionSource() }
    val hovered by interactionSource.collectIsHoveredAsState()

    // Sides that join a neighbouring visible day stay square. "Sides" are LTR-fixed.
    val startRadius = if (joinsPreviousDay) 0.dp else MiniMonthVisibleDaysCorner
    val endRadius = if (joinsNextDay) 0.dp else MiniMonthVisibleDaysCorner
    // Example: Mon to Wed visible gives Mon a rounded start and square end, Tue square on both
    // sides, and Wed a square start and rounded end.
    val cellShape = RoundedCornerShape(
        topStart = startRadius, bottomStart = startRadius,
        topEnd = endRadius, bottomEnd = endRadius,
    )
    // Visible wins over hover, so hovering a visible date shows no extra tint.
    val background = when {
        isVisible -> MaterialTheme.colorScheme.primary.copy(alpha = MiniMonthVisibleDaysAlpha)
        hovered -> MaterialTheme.colorScheme.onSurface.copy(alpha = SidePanelHoverAlpha)
        else -> Color.Transparent
    }
    // Sundays take the error color; other days use the normal text color.
    val dayNumberColor = if (date.dayOfWeek == DayOfWeek.SUNDAY) {
        MaterialTheme.colorScheme.error
    } else {
        MaterialTheme.colorScheme.onSurface
    }
    // Days from neighbouring months are faded to 30% alpha.
    val outsideMonthAlpha = if (isInShownMonth) 1f else 0.3f

    // clip comes before background, so the tint follows the band shape. indication is null, so
    // hover tint is the only click feedback.
    Box(
        modifier = modifier
            .clip(cellShape)
            .background(background)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The fixed inner box keeps every day number the same size; only today adds a background
        // to it.
        Box(
            modifier = Modifier
                .size(MiniMonthDayNumberSize)
                .then(
                    if (isToday) {
                        // A smaller corner than the band, so today's square stays distinct inside
                        // a visible run.
                        Modifier.background(
                            color = MaterialTheme.colorScheme.primary,
                            shape = RoundedCornerShape(7.dp),
                        )
                    } else {
                        Modifier
                    },
                ),
            contentAlignment = Alignment.Center,
        ) {
            // Today's number uses onPrimary at full alpha, even when today falls outside the shown
            // month.
            Text(
                text = date.day.toString(),
                style = MaterialTheme.typography.labelSmall,
                fontWeight = FontWeight.Medium,
                color = if (isToday) {
                    MaterialTheme.colorScheme.onPrimary
                } else {
                    dayNumberColor.copy(alpha = outsideMonthAlpha)
                },
            )
        }
    }
}

/**
 * Square 32dp month step button with the row shape's hover tint. The icon brightens from 0.6 to
 * 0.9 alpha on hover, and the tooltip text also serves as its content description.
 */
@Composable
private fun MiniMonthArrowButton(
    icon: Painter,
    tooltip: String,
    onClick: () -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val hovered by interactionSource.collectIsHoveredAsState()

    // The tooltip wraps the whole clickable box, not only the icon.
    IconTooltip(tooltip) {
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(SidePanelRowShape)
                .background(
                    if (hovered) {
                        MaterialTheme.colorScheme.onSurface.copy(alpha = SidePanelHoverAlpha)
                    } else {
                        Color.Transparent
                    },
                )
                .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // Icon is 16dp inside the 32dp box, leaving the rest as hover area.
            Icon(
                painter = icon,
                contentDescription = tooltip,
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.onSurface.copy(alpha = if (hovered) 0.9f else 0.6f),
            )
        }
    }
}

/**
 * Section heading; its 36dp top padding is the gap between the mini month and the Categories
 * section, and between that section and Spaces.
 */
@Composable
private fun SidePanelSectionTitle(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(
            start = SidePanelRowInset,
            top = 36.dp,
            bottom = 10.dp,
        ),
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
    )
}

/**
 * One toggle row with a color mark and a label. The mark and label reflect isShown, and a click
 * runs onClick without changing anything locally.
 */
@Composable
private fun SidePanelVisibilityRow(
    label: String,
    color: Color,
    isShown: Boolean,
    onClick: () -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val hovered by interactionSource.collectIsHoveredAsState()
    // Hover fades in and out over 180ms, unlike the day cells, whose hover tint switches at once.
    val background by animateColorAsState(
        targetValue = if (hovered) {
            MaterialTheme.colorScheme.onSurface.copy(alpha = SidePanelHoverAlpha)
        } else {
            Color.Transparent
        },
        animationSpec = tween(180, easing = FastOutSlowInEasing),
    )

    // The whole row is one click target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(SidePanelRowHeight)
            .clip(SidePanelRowShape)
            .background(background)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(horizontal = SidePanelRowInset),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The mark receives both the color and isShown, so the hidden state shows on the mark as
        // well as on the label.
        CategoryVisibilityMark(color, isShown)
        Spacer(Modifier.width(12.dp))
        // The label drops from 0.82 to 0.45 alpha while its group is hidden.
        Text(
            // One line with an ellipsis, so a long name doesn't grow the row.
            text = label,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = if (isShown) 0.82f else 0.45f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
