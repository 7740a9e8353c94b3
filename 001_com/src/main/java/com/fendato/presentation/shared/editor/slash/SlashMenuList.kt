/*
 * Renders the desktop slash command menu from a typed query. DesktopSlashMenuContent builds the
 * matching sections from the query and the editor callbacks, then passes them to SlashMenuList.
 * SlashMenuList flattens the sections into header, entry, spacer and divider rows, and numbers the
 * entries with one running index that the caller's selectedIndex refers to. Each entry records its
 * laid-out bounds in a shared map, and an effect reads that map to scroll the highlighted entry
 * into view. Items that carry submenu sections open a nested SlashMenuList through
 * FendatoDesktopSubmenu.
 */
package com.fendato.presentation.shared.editor.slash

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.fendato.data.local.room.entity.CustomPropertyEntity
import com.fendato.domain.model.TextAlignment
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import com.fendato.presentation.shared.components.FendatoDesktopSubmenu
import com.fendato.presentation.shared.components.orHighContrastLine
import com.fendato.ui.theme.LocalUsesTwentyFourHourClock

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.chevron_right
import fendato.shared.generated.resources.editor_no_results_found

import kotlin.math.roundToInt
import kotlin.ranges.ClosedFloatingPointRange

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Used both as the width estimate given to FendatoDesktopSubmenu and as the real width of the
 * opened menu, so the two values always agree.
 */
private val SlashSubmenuWidth = 260.dp

/**
 * Content composable for the custom slash command menu (Desktop).
 *
 * Builds the filtered sections for [query] and renders them with [SlashMenuList], which keeps
 * the item at [selectedIndex] scrolled into view.
 *
 * @param selectedIndex Index of the currently highlighted slash command item (-1 = none).
 */
@Composable
fun DesktopSlashMenuContent(
    query: String,
    onChangeBlockType: (String) -> Unit,
    onToggleFormat: (String) -> Unit,
    onAdjustIndentation: (Boolean) -> Unit,
    onSetAlignment: (TextAlignment) -> Unit,
    onInsertMediaBlock: (String) -> Unit,
    onInsertText: (String) -> Unit,
    selectedIndex: Int = -1,
    customProperties: List<CustomPropertyEntity>? = emptyList(),
) {
    // Passed through to filteredSlashMenuSections and also used as a remember key, so changing the
    // clock setting rebuilds the sections.
    val usesTwentyFourHourClock = LocalUsesTwentyFourHourClock.current
    val translations = rememberSlashMenuLabels()

    // Every callback is a key, so passing new lambda instances on a recomposition rebuilds the
    // sections even when the query is unchanged.
    val visibleSections = remember(
        translations,
        query,
        onChangeBlockType,
        onToggleFormat,
        onAdjustIndentation,
        onSetAlignment,
        onInsertMediaBlock,
        onInsertText,
        usesTwentyFourHourClock,
        customProperties,
    ) {
        // A null customProperties becomes an empty list here, so the section builder never
        // receives null.
        filteredSlashMenuSections(
            labels = translations,
            query = query,
            onChangeBlockType = onChangeBlockType,
            onToggleFormat = onToggleFormat,
            onAdjustIndentation = onAdjustIndentation,
            onSetAlignment = onSetAlignment,
            onInsertMediaBlock = onInsertMediaBlock,
            onInsertText = onInsertText,
            usesTwentyFourHourClock = usesTwentyFourHourClock,
            customProperties = customProperties.orEmpty(),
        )
    }

    // selectedIndex counts entries across all sections. With sections of 3 and 2 items, index 4 is
    // the second item of the second section.
    SlashMenuList(sections = visibleSections, selectedIndex = selectedIndex)
}

/**
 * Renders an already-shaped section list with proper grouped-menu styling.
 *
 * @param sections Sections and items to render.
 * @param selectedIndex Index of the currently highlighted item (-1 = none).
 * @param maxHeight Maximum dropdown height; the column scrolls beyond this.
 * @param bottomPadding Extra bottom padding added inside the scrolling column.
 */
@Suppress("LongMethod")
@Composable
fun SlashMenuList(
    sections: List<SlashMenuSectionData>,
    selectedIndex: Int = -1,
    maxHeight: Dp = 320.dp,
    bottomPadding: Dp = 0.dp,
) {
    // Rebuilt only when the sections list changes by equality, not on every selection move.
    val rows = remember(sections) {
        buildList<SlashMenuRow> {
            // Counts entries only, so headers, spacers and dividers never shift the index. Titled
            // section A with 2 items followed by untitled section B with 1 item gives Header A,
            // Entry 0, Entry 1, Divider, Entry 2.
            var flatIndex = 0
            sections.forEachIndexed { sectionIndex, section ->
                if (section.title.isNotEmpty()) {
                    add(SlashMenuRow.SectionHeader(section.title))
                }
                // Each entry keeps the flat index it had when the rows were built, and isSelected
                // and itemBounds both use that index.
                section.items.forEach { item ->
                    add(SlashMenuRow.Entry(item = item, flatIndex = flatIndex))
                    flatIndex++
                }
                // A hairline divider goes before an untitled next section; a titled next section
                // keeps the plain 12dp spacing so its header reads cleanly over the gap.
                val nextSection = sections.getOrNull(sectionIndex + 1)
                // Only adds a separator between two sections, so the last section never ends with
                // a spacer or divider.
                if (nextSection != null) {
                    add(
                        if (nextSection.title.isEmpty()) {
                            SlashMenuRow.SectionDivider
                        } else {
                            SlashMenuRow.SectionSpacer
                        },
                    )
                }
            }
        }
    }

    // The scroll position is in pixels and is compared directly with the recorded item bounds.
    val listState = rememberScrollState()
    // Live viewport height, captured from the column's own layout — `heightIn(max = …)` may clamp
    // below the ask, so the real visible height is only known after measurement.
    var listHeightPx by remember { mutableFloatStateOf(0f) }
    // Top/bottom bounds (in scroll-content coordinates) of every rendered entry, keyed by flat
    // index. Recorded from the actual layout so grouping dividers and spacers never throw the
    // scroll target off.
    val itemBounds = remember(sections) { mutableStateMapOf<Int, ClosedFloatingPointRange<Float>>() }

    // Runs again only when the selection or the sections change. The bounds map is not a key, so
    // bounds that are recorded later do not trigger a scroll by themselves.
    LaunchedEffect(selectedIndex, sections) {
        // Nothing scrolls when the entry has not been laid out yet, or when the index is -1,
        // because no entry is stored under -1.
        val bounds = itemBounds[selectedIndex] ?: return@LaunchedEffect
        // The visible window is measured in content coordinates. Example: a scroll of 100 and a
        // viewport of 300 give a window of 100..400. An item at 380..420 scrolls to 120, and an
        // item at 60..96 scrolls to 60.
        val viewportTop = listState.value.toFloat()
        val viewportBottom = viewportTop + listHeightPx
        when {
            // Item below the fold — lift just enough to bring its bottom into view.
            bounds.endInclusive > viewportBottom -> listState.animateScrollTo(
                (listState.value + (bounds.endInclusive - viewportBottom)).roundToInt(),
            )
            // Item scrolled above the top — bring its top back into view.
            bounds.start < viewportTop -> listState.animateScrollTo(bounds.start.roundToInt())
        }
    }

    // onGloballyPositioned comes before verticalScroll, so it reports the clamped viewport height
    // rather than the full content height. The padding after verticalScroll is inside the
    // scrolling content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = maxHeight)
            .onGloballyPositioned { listHeightPx = it.size.height.toFloat() }
            .verticalScroll(listState)
            .padding(top = 4.dp, bottom = 4.dp + bottomPadding),
    ) {
        // An empty list shows the no-results text, and an empty submenu shows the same text.
        if (sections.isEmpty()) {
            Text(
                text = stringResource(Res.string.editor_no_results_found),
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurface,
            )
        } else {
            rows.forEach { row ->
                when (row) {
                    is SlashMenuRow.SectionHeader -> SlashMenuHeader(row.title)
                    is SlashMenuRow.Entry -> {
                        // Runs on every layout pass and overwrites the entry's range. This
                        // modifier comes first in the row's chain, so the range includes the row's
                        // outer padding.
                        val boundsModifier = Modifier.onGloballyPositioned { coordinates ->
                            // `positionInParent` is relative to the scrolling column's content,
                            // so these bounds are already in scroll-offset coordinates.
                            val top = coordinates.positionInParent().y
                            itemBounds[row.flatIndex] = top..(top + coordinates.size.height)
                        }
                        // A non-null submenu list turns the row into a submenu anchor, and its
                        // action is not attached as the click handler.
                        val itemSubmenu = row.item.submenuSections
                        if (itemSubmenu == null) {
                            SlashMenuItem(
                                text = row.item.label,
                                icon = row.item.icon,
                                isSelected = row.flatIndex == selectedIndex,
                                onClick = row.item.action,
                                modifier = boundsModifier,
                            )
                        } else {
                            // The submenu inherits the parent's maximum height.
                            SlashMenuItemWithSubmenu(
                                item = row.item,
                                submenuSections = itemSubmenu,
                                isSelected = row.flatIndex == selectedIndex,
                                submenuMaxHeight = maxHeight,
                                modifier = boundsModifier,
                            )
                        }
                    }
                    // Keeps a 12dp gap before a titled section, so its header stands apart from
                    // the previous items.
                    SlashMenuRow.SectionSpacer -> Spacer(Modifier.height(12.dp))
                    // The divider's faint outline colour goes through orHighContrastLine.
                    SlashMenuRow.SectionDivider -> HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.15f).orHighContrastLine(),
                    )
                }
            }
        }
    }
}

/**
 * Wraps a slash row so that clicking it opens a nested menu instead of running an action.
 */
@Composable
private fun SlashMenuItemWithSubmenu(
    item: SlashMenuItemData,
    submenuSections: List<SlashMenuSectionData>,
    isSelected: Boolean,
    submenuMaxHeight: Dp,
    modifier: Modifier = Modifier,
) {
    // The anchor stays highlighted while the submenu is open, even after keyboard selection has
    // moved elsewhere.
    FendatoDesktopSubmenu(
        modifier = modifier,
        menuWidthEstimate = SlashSubmenuWidth,
        anchor = { openSubmenu, isSubmenuOpen ->
            SlashMenuItem(
                text = item.label,
                icon = item.icon,
                isSelected = isSelected || isSubmenuOpen,
                onClick = openSubmenu,
                showsSubmenuChevron = true,
            )
        },
        menu = { isOpen, onDismiss ->
            FendatoDesktopMenu(
                expanded = isOpen,
                onDismissRequest = onDismiss,
                modifier = Modifier.width(SlashSubmenuWidth),
            ) {
                // A nested list always gets -1, so it shows no highlight and never scrolls to a
                // selection.
                SlashMenuList(
                    sections = submenuSections,
                    selectedIndex = -1,
                    maxHeight = submenuMaxHeight,
                )
            }
        },
    )
}

/**
 * Draws one menu row: an icon slot, a label and an optional chevron.
 */
@Composable
private fun SlashMenuItem(
    text: String,
    icon: SlashMenuIcon,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    showsSubmenuChevron: Boolean = false,
) {
    // Selected item highlight — subtle surface tint that follows keyboard navigation.
    val bgColor = if (isSelected) {
        // An 8% onSurface tint marks the keyboard-highlighted row, and other rows stay
        // transparent.
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)
    } else {
        androidx.compose.ui.graphics.Color.Transparent
    }

    // The outer padding spaces the rows apart. clip and background then draw the rounded
    // highlight, and clickable after clip keeps the click indication inside the rounded shape. The
    // inner padding insets the content.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 2.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(bgColor)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A fixed-size slot keeps every label at the same x position, whichever icon kind is
        // drawn.
        Box(
            modifier = Modifier.size(SlashMenuIconSlot),
            contentAlignment = Alignment.Center,
        ) {
            // A text label is neither wrapped nor clipped, so a label wider than the slot can draw
            // past its edges.
            when (icon) {
                is SlashMenuIcon.Drawable -> Icon(
                    painter = painterResource(icon.resource),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.size(icon.size),
                )
                is SlashMenuIcon.Vector -> Icon(
                    imageVector = icon.image,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.size(icon.size),
                )
                is SlashMenuIcon.Label -> Text(
                    icon.text,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurface,
                    softWrap = false,
                    overflow = TextOverflow.Visible,
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        // The text is weighted only when a chevron follows, which pushes the chevron to the row's
        // end.
        Text(
            text = text,
            modifier = if (showsSubmenuChevron) Modifier.weight(1f) else Modifier,
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface,
        )
        if (showsSubmenuChevron) {
            Icon(
                painter = painterResource(Res.drawable.chevron_right),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.outline,
                modifier = Modifier.size(16.dp),
            )
        }
    }
}

@Composable
private fun SlashMenuHeader(title: String) {
    // The title is dimmed to 50% onSurface and set in semibold at label size, so it stays distinct
    // from the entries.
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 6.dp),
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.SemiBold,
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
    )
}
