package com.fendato.domain.importer

import androidx.compose.runtime.internal.StabilityInferred
import com.fendato.domain.importer.markdown.FrontMatterField
import com.fendato.domain.importer.markdown.FrontMatterValue
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.model.PropertyType
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.model.cleanPropertyTagName
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant

/**
 * Decides which property each of a note's front matter fields maps to.
 *
 * Fields without a built-in counterpart are kept as custom properties.
 */
@StabilityInferred(parameters = 1)
object ImportedProperties {

    /**
     * The imported details of a note comprising its creation date and its properties.
     *
     * @param frontMatter The fields of the note's front matter.
     * @param inlineTags The tags written in the note's text.
     */
    fun detailsOf(
        frontMatter: List<FrontMatterField>,
        inlineTags: List<String>,
    ): ImportedNoteDetails {
        val properties = mutableListOf<ImportedProperty>()
        var hasTagsProperty = false
        var createdAtMillis: Long? = null

        frontMatter.forEach { field ->
            val key = comparableKey(field.key)
            val settable = builtInPropertiesByLabel[key]

            // Branches are tried in order, so a key in one of the sets below never reaches the
            // built-in lookup or becomes a custom property.
            when {
                // An unreadable value leaves the date null, so a later created or date field can
                // still supply it.
                keysForCreatedDate.any { it == key } -> {
                    // A note keeps a single creation date, so only the first of these describes it.
                    if (createdAtMillis == null) createdAtMillis = epochMillisOf(textOf(field.value))
                }

                keysLeftOut.any { it == key } -> Unit

                keysForTags.any { it == key } -> {
                    // Only the first tags field counts; the inline tags join it on the one Tags property.
                    if (!hasTagsProperty) {
                        tagsProperty(tagNamesOf(field.value) + inlineTags)?.let(properties::add)
                        // This is set even when the cleaned names are empty, so later tags fields
                        // and the fallback below are skipped.
                        hasTagsProperty = true
                    }
                }

                keysForAliases.any { it == key } -> {
                    properties.add(
                        ImportedProperty(
                            destination = PropertyDestination.Custom(field.key.trim(), PropertyValueType.TEXT),
                            value = FrontMatterValue.Single(textOf(field.value)),
                        ),
                    )
                }

                settable != null -> {
                    properties.add(
                        ImportedProperty(
                            destination = PropertyDestination.BuiltIn(settable),
                            value = field.value,
                        ),
                    )
                }

                else -> {
                    properties.add(
                        ImportedProperty(
                            destination = PropertyDestination.Custom(
                                name = field.key.trim(),
                                valueType = valueTypeOf(field.value),
                            ),
                            value = field.value,
                        ),
                    )
                }
            }
        }

        // Without a tags field the inline #hashtags still make a Tags property, placed first.
        if (!hasTagsProperty) {
            tagsProperty(inlineTags)?.let { properties.add(0, it) }
        }

        return ImportedNoteDetails(createdAt = createdAtMillis, properties = properties)
    }

    /**
     * The note's tags as one Tags property, however many names contributed to it, or null when
     * there were none to carry.
     */
    private fun tagsProperty(tagNames: List<String>): ImportedProperty? {
        val cleaned = cleanedTags(tagNames)
        if (cleaned.isEmpty()) return null

        return ImportedProperty(
            destination = PropertyDestination.BuiltIn(PropertyType.TAGS),
            value = FrontMatterValue.Many(cleaned),
        )
    }

    /**
     * The typed block a custom property's value calls for.
     */
    private fun valueTypeOf(value: FrontMatterValue): PropertyValueType = when (value) {
        is FrontMatterValue.Many -> PropertyValueType.TAGS

        is FrontMatterValue.Single -> {
            val text = value.text.trim()
            when {
                // This is checked first. A checkbox here needs true or false, so "yes" on a custom
                // field stays text, though a checkbox block would accept it.
                dateAndTimeOf(text) != null -> PropertyValueType.DATE
                text.equals("true", ignoreCase = true) || text.equals("false", ignoreCase = true) -> {
                    PropertyValueType.CHECKBOX
                }

                // Only plain decimals count: "-3.5" is a number, while "+2", ".5" and "1e5" are
                // text.
                numberPattern.matches(text) -> PropertyValueType.NUMBER
                else -> PropertyValueType.TEXT
            }
        }
    }

    /**
     * A key in the form the key sets below are written in.
     *
     * Case, underscores, hyphens and runs of whitespace are treated the same, so 'Created' and
     * 'created', 'last updated' and 'last_updated' compare equal.
     */
    private fun comparableKey(key: String): String {
        // " Last_Updated " and "last-updated" both become "last updated".
        return key.trim()
            .lowercase()
            .replace('_', ' ')
            .replace('-', ' ')
            .replace(whitespaceRun, " ")
    }
}

/**
 * The keys which record when a note was created. If several are given, the first one counts.
 */
private val keysForCreatedDate = setOf("created", "date")

/**
 * The keys whose fields keep no property.
 */
private val keysLeftOut = setOf(
    "title",
    "updated",
    "modified",
    "cssclasses",
    "cssclass",
    "latitude",
    "longitude",
    "altitude",
)

/**
 * The keys which contain one tag or a list of them.
 */
private val keysForTags = setOf("tags", "tag")

/**
 * The keys which give a note its other names.
 */
private val keysForAliases = setOf("aliases", "alias")
/**
 * Anchored only at the start, and timeZoneEnding vets whatever follows the match. A time needs T
 * or a space, an hour and a minute; seconds are optional.
 */
private val dateAndTimePattern = Regex("""^(\d{4})-(\d{2})-(\d{2})(?:[T ](\d{2}):(\d{2})(?::(\d{2}))?)?""")

/**
 * The text which may follow a date and time: a fraction of a second, a time zone, both or
 * nothing.
 */
private val timeZoneEnding = Regex("""^(?:\.\d+)?(?:Z|[+-]\d{2}:?\d{2})?$""")
private val numberPattern = Regex("""^-?\d+(?:\.\d+)?$""")
/**
 * Commas and whitespace both split, so "a, b c" gives three names and a tag read from single text
 * cannot contain a space.
 */
private val tagSeparators = Regex("""[,\s]+""")

/**
 * This property with a value to it, or null when the value has no place on a property of this
 * type.
 */
fun PropertyBlock.withImportedValue(value: FrontMatterValue): PropertyBlock? {
    val text = textOf(value).trim()

    return when {
        valueType.holdsTags -> {
            // A single-tag type takes the first item whole, without splitting it on separators.
            val names = if (valueType.allowsManyTags) {
                cleanedTags(tagNamesOf(value))
            } else {
                cleanedTags(listOfNotNull(firstTextOf(value)))
            }
            if (names.isEmpty()) null else copy(tags = names)
        }

        valueType.holdsDate -> dateAndTimeOf(text)?.let { (date, time) ->
            copy(date = date, time = time)
        }

        valueType.holdsCheck -> booleanOf(text)?.let { copy(isChecked = it) }

        // A formula's value is computed, so nothing is imported into it.
        valueType.holdsFormula -> null

        text.isEmpty() -> null

        else -> copy(text = text)
    }
}

private fun textOf(value: FrontMatterValue): String = when (value) {
    is FrontMatterValue.Single -> value.text
    is FrontMatterValue.Many -> value.items.joinToString(", ")
}

private fun firstTextOf(value: FrontMatterValue): String? = when (value) {
    is FrontMatterValue.Single -> value.text
    is FrontMatterValue.Many -> value.items.firstOrNull()
}

/**
 * The names in this value, from either shape it can take.
 */
private fun tagNamesOf(value: FrontMatterValue): List<String> = when (value) {
    is FrontMatterValue.Single -> value.text.split(tagSeparators)
    is FrontMatterValue.Many -> value.items
}

/**
 * The names worth giving a tag: trimmed, made valid in Fendato and free of any repeat.
 */
private fun cleanedTags(tagNames: List<String>): List<String> {
    // The first spelling survives: "Work" and "#work" leave just "Work".
    return tagNames
        .map { it.trim().removePrefix("#").cleanPropertyTagName() }
        .filter { it.isNotEmpty() }
        .distinctBy { it.lowercase() }
}

private fun booleanOf(text: String): Boolean? = when (text.lowercase()) {
    "true", "yes" -> true
    "false", "no" -> false
    else -> null
}

/**
 * The date a block should hold and the time to go with it, when the text begins with one.
 *
 * A time is only taken when its hour and its minute are both there, with the second when that
 * is given too.
 */
private fun dateAndTimeOf(text: String): Pair<LocalDate, LocalTime?>? {
    val match = dateAndTimePattern.find(text) ?: return null

    // Only a fraction of a second and a time zone may follow; both are ignored.
    val rest = text.substring(match.range.last + 1)
    if (!timeZoneEnding.matches(rest)) return null

    // Optional groups that did not take part give empty strings, which toIntOrNull turns to null.
    // A missing time leaves hour and minute null, and a missing second becomes 0.
    val numbers = match.groupValues
        .drop(1)
        .map { it.toIntOrNull() }
    val year = numbers[0]
    val month = numbers[1]
    val day = numbers[2]

    if (year == null || month == null || day == null) return null

    val hour = numbers[3]
    val minute = numbers[4]

    return try {
        // The pattern accepts any two digits, so a month of 13 or an hour of 25 reaches these
        // constructors and is turned away here.
        val date = LocalDate(year, month, day)
        val time = if (hour != null && minute != null) LocalTime(hour, minute, numbers[5] ?: 0) else null
        date to time
    } catch (e: IllegalArgumentException) {
        // An out-of-range date or time is no date at all.
        null
    }
}

/**
 * The instant the text names, read in the system's default time zone; a date alone means its
 * midnight.
 */
private fun epochMillisOf(text: String): Long? {
    // The fraction and the zone are dropped, so a trailing Z or offset is still read as local time
    // in the system zone.
    val (date, time) = dateAndTimeOf(text.trim()) ?: return null
    return LocalDateTime(date, time ?: LocalTime(0, 0))
        .toInstant(TimeZone.currentSystemDefault())
        .toEpochMilliseconds()
}

/**
 * The built-in property types by lowercase label, leaving out those not imported this way.
 */
private val builtInPropertiesByLabel: Map<String, PropertyType> = PropertyType.entries
    .filterNot {
        // Fields whose key matches one of these labels become custom properties instead.
        it == PropertyType.DATE ||
            it == PropertyType.TAGS ||
            it == PropertyType.FORMULA ||
            it == PropertyType.PEOPLE
    }
    .associateBy { it.label.lowercase() }
