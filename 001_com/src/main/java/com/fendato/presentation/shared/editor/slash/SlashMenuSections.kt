/*
 * Builds the editor's slash menu as titled sections of items, each pairing a label and icon with
 * an action that forwards a fixed key or value to a callback supplied by the caller. Composables
 * first resolve every localized label once into a SlashMenuLabels map and read custom properties
 * from the note repository. Their results are then passed to the plain builder functions, which
 * run outside composition. The search helpers reuse the same builder with no-op callbacks, either
 * to gather every searchable text or to keep only the items that match a typed query, in the
 * menu's fixed section order.
 */
package com.fendato.presentation.shared.editor.slash

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Subject
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.fendato.data.local.room.entity.CustomPropertyEntity
import com.fendato.domain.model.PropertyType
import com.fendato.domain.model.TextAlignment
import com.fendato.domain.repository.NoteRepository
import com.fendato.presentation.shared.editor.blockViews.property.labelResource
import com.fendato.presentation.shared.editor.blockViews.property.iconResource
import com.fendato.presentation.shared.editor.text.currentDateText
import com.fendato.presentation.shared.editor.text.currentTimeText
import fendato.shared.generated.resources.*
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * Every string resource the builders pass to labels.get must appear here, because
 * rememberSlashMenuLabels builds its map only from this list. The label of every PropertyType
 * entry is appended, including the database-only entries that the properties section never shows.
 */
private val slashMenuLabelResources: List<StringResource> =
    listOf(
        Res.string.editor_block_text,
        Res.string.editor_block_heading_1,
        Res.string.editor_block_heading_2,
        Res.string.editor_block_todo_list,
        Res.string.editor_block_bulleted_list,
        Res.string.editor_block_numbered_list,
        Res.string.editor_block_toggle_list,
        Res.string.editor_block_quote,
        Res.string.editor_block_callout,
        Res.string.editor_block_code_block,
        Res.string.editor_block_voice_note,
        Res.string.editor_block_image,
        Res.string.editor_block_document_file,
        Res.string.editor_block_web_bookmark,
        Res.string.editor_block_movie_or_show,
        Res.string.editor_block_watchlist,
        Res.string.editor_block_link_to_note,
        Res.string.editor_block_link_to_canvas,
        Res.string.editor_block_link_to_database,
        Res.string.editor_block_simple_table,
        Res.string.editor_block_database,
        Res.string.editor_block_canvas,
        Res.string.editor_block_credentials,
        Res.string.editor_format_bold_text,
        Res.string.editor_format_italic_text,
        Res.string.editor_format_underline_text,
        Res.string.editor_format_strikethrough_text,
        Res.string.editor_format_highlight_text,
        Res.string.editor_align_left,
        Res.string.editor_align_right,
        Res.string.editor_align_center,
        Res.string.editor_align_justify,
        Res.string.editor_indent_decrease,
        Res.string.editor_indent_increase,
        Res.string.editor_divider_solid_line,
        Res.string.editor_divider_three_dots,
        Res.string.editor_current_time,
        Res.string.editor_current_date,
        Res.string.editor_slash_section_basic_blocks,
        Res.string.editor_slash_section_media_links,
        Res.string.editor_slash_section_advanced_blocks,
        Res.string.editor_slash_section_properties,
        Res.string.editor_slash_section_inline_formatting,
        Res.string.editor_slash_section_alignment,
        Res.string.editor_slash_section_indentation,
        Res.string.editor_slash_section_dividers,
        Res.string.editor_slash_section_date_time,
    ) + PropertyType.entries.map { it.labelResource }

/**
 * Lowercases the enum name after a fixed prefix, so an entry named ABC_DEF gives
 * "property_abc_def". Because "custom_property_" does not begin with "property_", a prefix check
 * can tell built-in keys apart from custom ones.
 */
internal fun propertyInsertKey(propertyType: PropertyType): String =
    "property_${propertyType.name.lowercase()}"

/**
 * Synthetic slash-menu insert key for a user-defined custom property. The per-instance id
 * rides along after the prefix.
 */
internal fun customPropertyInsertKey(propertyId: String): String =
    "custom_property_$propertyId"

/**
 * Must run inside composition, because stringResource is a composable call; the result is meant to
 * be passed to the non-composable builders below.
 */
@Composable
fun rememberSlashMenuLabels(): SlashMenuLabels {
    // The list is a fixed top-level value, so the same number of stringResource calls runs on
    // every recomposition, in the same order.
    val labelTexts = slashMenuLabelResources.map { stringResource(it) }
    // List equality is structural, so the map is rebuilt only when some resolved text changes,
    // such as after a locale switch, and otherwise keeps the same instance.
    return remember(labelTexts) {
        // The zip pairs each resource with its text by position, which holds because labelTexts
        // was produced by mapping this same list in order.
        SlashMenuLabels(slashMenuLabelResources.zip(labelTexts).toMap())
    }
}

/**
 * Returns an empty list until the repository's stream emits for the first time, so the first frame
 * can lack custom properties, which appear on a later recomposition.
 */
@Composable
fun rememberCustomProperties(): List<CustomPropertyEntity> {
    val noteRepository: NoteRepository = koinInject()
    // Keying remember on the repository keeps the same stream across recompositions, so
    // collectAsState does not resubscribe each time the caller recomposes.
    val customProperties by
        remember(noteRepository) { noteRepository.getCustomProperties() }
            .collectAsState(initial = emptyList())
    return customProperties
}

/**
 * No callback is invoked while building: each item's action lambda captures its callback and a
 * constant argument, and runs only when the item is chosen. The default empty customProperties
 * yields only built-in property items.
 */
internal fun buildSlashMenuSections(
    labels: SlashMenuLabels,
    onChangeBlockType: (String) -> Unit,
    onToggleFormat: (String) -> Unit,
    onAdjustIndentation: (Boolean) -> Unit,
    onSetAlignment: (TextAlignment) -> Unit,
    onInsertMediaBlock: (String) -> Unit,
    onInsertText: (String) -> Unit,
    usesTwentyFourHourClock: Boolean,
    customProperties: List<CustomPropertyEntity> = emptyList(),
): List<SlashMenuSectionData> {
    // Items mix icon kinds (a vector, a text label such as "H1", and drawables), and size
    // overrides the default icon size only where it is given.
    val basicBlocks =
        listOf(
            SlashMenuItemData(
                label = labels.get(Res.string.editor_block_text),
                icon = Icons.AutoMirrored.Filled.Subject,
                action = { onChangeBlockType("text") },
            ),
            SlashMenuItemData(
                label = labels.get(Res.string.editor_block_heading_1),
                icon = SlashMenuIcon.Label("H1"),
                action = { onChangeBlockType("h1") },
            ),
            SlashMenuItemData(
                label = labels.get(Res.string.editor_block_heading_2),
                icon = SlashMenuIcon.Label("H2"),
                action = { onChangeBlockType("h2") },
            ),
            SlashMenuItemData(
                label = labels.get(Res.string.editor_block_todo_list),
                icon = Res.drawable.check_square,
                action = { onChangeBlockType("checkbox") },
            ),
            SlashMenuItemData(
                label = labels.get(Res.string.editor_block_bulleted_list),
                icon = Res.drawable.unordered_list,
                size = 15.dp,
                action = { onChangeBlockType("bullet") },
            ),
            SlashMenuItemData(
                label = labels.get(Res.string.editor_block_numbered_list),
                icon = Res.drawable.ordered_list,
                size = 14.dp,
                action = { onChangeBlockType("number") },
            ),
            SlashMenuItemData(
                label = labels.get(Res.string.editor_block_toggle_list),
                icon = Res.drawable.arrow_right2,
                action = { onChangeBlockType("toggle") },
            ),
            SlashMenuItemData(
                label = labels.get(Res.string.editor_block_quote),
                icon = Res.drawable.quote_down2,
                size = 14.dp,
                action = { onChangeBlockType("quote") },
            ),
            SlashMenuItemData(
                label = labels.get(Res.string.editor_block_callout),
                icon = Res.drawable.card_edit2,
                action = { onChangeBlockType("callout") },
            ),
            SlashMenuItemData(
                label = labels.get(Res.string.editor_block_code_block),
                icon = Res.drawable.code,
                action = { onChangeBlockType("code") },
            ),
        )

    // The voice note item goes through onChangeBlockType, while every other item in this section
    // goes through onInsertMediaBlock with its own key.
    val mediaLinks =
        listOf(
            SlashMenuItemData(labels.get(Res.string.editor_block_voice_note), Res.drawable.microphone, action = { onChangeBlockType("voice") }),
            SlashMenuItemData(labels.get(Res.string.editor_block_image), Res.drawable.image, action = { onInsertMediaBlock("image") }),
            SlashMenuItemData(labels.get(Res.string.editor_block_document_file), Res.drawable.document_text_12, action = { onInsertMediaBlock("document") }),
            SlashMenuItemData(labels.get(Res.string.editor_block_web_bookmark), Res.drawable.bookmark, action = { onInsertMediaBlock("bookmark") }),
            SlashMenuItemData(labels.get(Res.string.editor_block_movie_or_show), Res.drawable.film, action = { onInsertMediaBlock("movie") }),
            SlashMenuItemData(labels.get(Res.string.editor_block_watchlist), Res.drawable.tv, action = { onInsertMediaBlock("watchlist") }),
            SlashMenuItemData(labels.get(Res.string.editor_block_link_to_note), Res.drawable.link, action = { onInsertMediaBlock("linked_note") }),
            SlashMenuItemData(labels.get(Res.string.editor_block_link_to_canvas), Res.drawable.group, action = { onInsertMediaBlock("linked_canvas") }),
            SlashMenuItemData(labels.get(Res.string.editor_block_link_to_database), Res.drawable.database, action = { onInsertMediaBlock("linked_database") }),
        )

    // The credentials item adds search words through copy, so a query such as "passw" finds it
    // even when the localized label contains no such text.
    val advancedBlocks =
        listOf(
            SlashMenuItemData(labels.get(Res.string.editor_block_simple_table), Res.drawable.table, action = { onInsertMediaBlock("table") }),
            SlashMenuItemData(labels.get(Res.string.editor_block_database), Res.drawable.database, action = { onInsertMediaBlock("database") }),
            SlashMenuItemData(labels.get(Res.string.editor_block_canvas), Res.drawable.group, action = { onInsertMediaBlock("canvas") }),
            SlashMenuItemData(labels.get(Res.string.editor_block_credentials), Res.drawable.lock_password, action = { onInsertMediaBlock("credentials") }).copy(
                searchWords = listOf("login", "password", "credentials", "account"),
            ),
        )

    // Built-in property types that only apply to databases are left out; custom properties are all listed.
    val properties =
        PropertyType.entries.filterNot { it.isOnlyForDatabases }.map { propertyType ->
            SlashMenuItemData(
                label = labels.get(propertyType.labelResource),
                icon = propertyType.iconResource(),
                action = { onInsertMediaBlock(propertyInsertKey(propertyType)) },
            )
        } + customProperties.map { property ->
            SlashMenuItemData(
                label = property.name,
                icon = property.valueType.iconResource(),
                action = { onInsertMediaBlock(customPropertyInsertKey(property.propertyId)) },
            )
        }

    // Each key passed to onToggleFormat names the format to switch; the sizes from 13 to 19 dp
    // adjust the individual glyphs.
    val inlineFormatting =
        listOf(
            SlashMenuItemData(
                label = labels.get(Res.string.editor_format_bold_text),
                icon = Res.drawable.format_bold,
                size = 13.dp,
                action = { onToggleFormat("bold") },
            ),
            SlashMenuItemData(
                label = labels.get(Res.string.editor_format_italic_text),
                icon = Res.drawable.italic,
                size = 13.dp,
                action = { onToggleFormat("italic") },
            ),
            SlashMenuItemData(
                label = labels.get(Res.string.editor_format_underline_text),
                icon = Res.drawable.underline,
                size = 15.dp,
                action = { onToggleFormat("underline") },
            ),
            SlashMenuItemData(
                label = labels.get(Res.string.editor_format_strikethrough_text),
                icon = Res.drawable.text_x,
                size = 15.dp,
                action = { onToggleFormat("strike") },
            ),
            SlashMenuItemData(
                label = labels.get(Res.string.editor_format_highlight_text),
                icon = Res.drawable.text_highlight,
                size = 19.dp,
                action = { onToggleFormat("highlight") },
            ),
        )

    // Passes TextAlignment values directly rather than string keys, so these items depend on the
    // caller's onSetAlignment alone.
    val alignment =
        listOf(
            SlashMenuItemData(labels.get(Res.string.editor_align_left), Res.drawable.textalign_left2, action = { onSetAlignment(TextAlignment.LEFT) }),
            SlashMenuItemData(labels.get(Res.string.editor_align_right), Res.drawable.textalign_right2, action = { onSetAlignment(TextAlignment.RIGHT) }),
            SlashMenuItemData(labels.get(Res.string.editor_align_center), Res.drawable.textalign_center2, action = { onSetAlignment(TextAlignment.CENTER) }),
            SlashMenuItemData(labels.get(Res.string.editor_align_justify), Res.drawable.textalign_justifycenter2, action = { onSetAlignment(TextAlignment.JUSTIFY) }),
        )

    // Decrease sends false and increase sends true to onAdjustIndentation.
    val indentation =
        listOf(
            SlashMenuItemData(labels.get(Res.string.editor_indent_decrease), Res.drawable.indent_right, action = { onAdjustIndentation(false) }),
            SlashMenuItemData(labels.get(Res.string.editor_indent_increase), Res.drawable.indent_left, action = { onAdjustIndentation(true) }),
        )

    // Dividers are chosen through onChangeBlockType, so they take the same path as the basic block
    // types.
    val dividers =
        listOf(
            SlashMenuItemData(labels.get(Res.string.editor_divider_solid_line), Res.drawable.minus, action = { onChangeBlockType("divider_solid") }),
            SlashMenuItemData(labels.get(Res.string.editor_divider_three_dots), Res.drawable.ellipsis, action = { onChangeBlockType("divider_dots") }),
        )

    // The section order here is the order shown in the menu and in the search texts; the date and
    // time section sits fourth, ahead of properties. Sections are returned even when empty, for
    // example properties with no eligible types.
    return listOf(
        SlashMenuSectionData(labels.get(Res.string.editor_slash_section_basic_blocks), basicBlocks),
        SlashMenuSectionData(labels.get(Res.string.editor_slash_section_media_links), mediaLinks),
        SlashMenuSectionData(labels.get(Res.string.editor_slash_section_advanced_blocks), advancedBlocks),
        dateAndTimeSlashMenuSection(labels, onInsertText, usesTwentyFourHourClock),
        SlashMenuSectionData(labels.get(Res.string.editor_slash_section_properties), properties),
        SlashMenuSectionData(labels.get(Res.string.editor_slash_section_inline_formatting), inlineFormatting),
        SlashMenuSectionData(labels.get(Res.string.editor_slash_section_alignment), alignment),
        SlashMenuSectionData(labels.get(Res.string.editor_slash_section_indentation), indentation),
        SlashMenuSectionData(labels.get(Res.string.editor_slash_section_dividers), dividers),
    )
}

/**
 * The time and date strings are computed inside the actions, so the inserted text reflects the
 * moment of the tap, not the moment the menu was built.
 */
fun dateAndTimeSlashMenuSection(
    labels: SlashMenuLabels,
    onInsertText: (String) -> Unit,
    usesTwentyFourHourClock: Boolean,
): SlashMenuSectionData =
    SlashMenuSectionData(
        title = labels.get(Res.string.editor_slash_section_date_time),
        items =
            listOf(
                SlashMenuItemData(
                    label = labels.get(Res.string.editor_current_time),
                    icon = Res.drawable.clock_circle,
                    action = { onInsertText(currentTimeText(usesTwentyFourHourClock)) },
                ),
                SlashMenuItemData(
                    label = labels.get(Res.string.editor_current_date),
                    icon = Res.drawable.calendar_date,
                    action = { onInsertText(currentDateText()) },
                ),
            ),
    )

/**
 * Produces the flat list of texts that slashQueryCanStillMatch checks against. Section titles are
 * left out, so a query that only matches a section title finds nothing.
 */
fun buildSlashMenuSearchTexts(
    labels: SlashMenuLabels,
    customProperties: List<CustomPropertyEntity> = emptyList(),
): List<String> {
    // No-op callbacks are enough because only labels and search words are read. The clock flag has
    // no effect on them, since it is read only inside an action.
    val sections =
        buildSlashMenuSections(
            labels = labels,
            onChangeBlockType = {},
            onToggleFormat = {},
            onAdjustIndentation = {},
            onSetAlignment = {},
            onInsertMediaBlock = {},
            onInsertText = {},
            usesTwentyFourHourClock = false,
            customProperties = customProperties,
        )

    // Each item contributes its label followed by its search words. For example, the credentials
    // item adds five strings: its label and its four search words.
    return sections.flatMap { section ->
        section.items.flatMap { item ->
            listOf(item.label) + item.searchWords
        }
    }
}

/**
 * Decides whether a slash query is still worth treating as a menu search.
 */
fun slashQueryCanStillMatch(
    query: String,
    slashMenuSearchTexts: List<String>,
): Boolean {
    // Any space ends the query, so "a b" returns false even if some label contains it.
    if (query.contains(' ')) return false
    // Queries of length 0 to 2 are accepted without searching, so "zq" returns true even when
    // nothing contains it.
    if (query.length <= 2) return true
    // Longer queries need at least one text containing them, ignoring case. For example, "word"
    // succeeds through the credentials search word "password".
    return slashMenuSearchTexts.any { text -> text.contains(query, ignoreCase = true) }
}

/**
 * A blank query, including one made only of spaces, matches every item, while
 * slashQueryCanStillMatch returns false for a query containing a space. Otherwise the query is a
 * case-insensitive substring check against the label and then each search word.
 */
fun SlashMenuItemData.matchesSlashQuery(query: String): Boolean =
    query.isBlank() || label.contains(query, ignoreCase = true) ||
        searchWords.any { searchWord -> searchWord.contains(query, ignoreCase = true) }

/**
 * Rebuilds all sections with the real callbacks on each call, keeps the matching items in their
 * original order, and then drops any section left empty while keeping its title for the others. An
 * empty query returns every non-empty section unchanged.
 */
fun filteredSlashMenuSections(
    labels: SlashMenuLabels,
    query: String,
    onChangeBlockType: (String) -> Unit,
    onToggleFormat: (String) -> Unit,
    onAdjustIndentation: (Boolean) -> Unit,
    onSetAlignment: (TextAlignment) -> Unit,
    onInsertMediaBlock: (String) -> Unit,
    onInsertText: (String) -> Unit,
    usesTwentyFourHourClock: Boolean,
    customProperties: List<CustomPropertyEntity> = emptyList(),
): List<SlashMenuSectionData> =
    buildSlashMenuSections(
        labels = labels,
        onChangeBlockType = onChangeBlockType,
        onToggleFormat = onToggleFormat,
        onAdjustIndentation = onAdjustIndentation,
        onSetAlignment = onSetAlignment,
        onInsertMediaBlock = onInsertMediaBlock,
        onInsertText = onInsertText,
        usesTwentyFourHourClock = usesTwentyFourHourClock,
        customProperties = customProperties,
    ).map { section ->
        section.copy(items = section.items.filter { item -> item.matchesSlashQuery(query) })
    }.filter { section -> section.items.isNotEmpty() }
