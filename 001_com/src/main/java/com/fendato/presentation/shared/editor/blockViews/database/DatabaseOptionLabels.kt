/*
 * Maps the database option values the editor shows (filter conditions, relative dates, date
 * ranges, view types, date groupings, card sizes, calculations, color rule targets, repeat
 * frequencies, number styles and number displays) to localized text through Compose resources.
 * Each option mapping is a composable extension that picks a generated string key in a when
 * expression and resolves it with stringResource, so it can only be called during composition and
 * its text follows the current locale. Calculations get both a full label and a compact label. The
 * last two functions build on these mappings. Column targets resolve built-in, typed and custom
 * columns, and a view either falls back to its type's label or has its stored name matched against
 * all view-type labels.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.runtime.Composable
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseCalculation
import com.fendato.domain.model.DatabaseCalculationGroup
import com.fendato.domain.model.DatabaseCardSize
import com.fendato.domain.model.DatabaseColorRuleTarget
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.DatabaseDateGrouping
import com.fendato.domain.model.DatabaseDateRange
import com.fendato.domain.model.DatabaseFilterCondition
import com.fendato.domain.model.DatabaseNumberDisplay
import com.fendato.domain.model.DatabaseNumberStyle
import com.fendato.domain.model.DatabaseRelativeDate
import com.fendato.domain.model.DatabaseRepeatFrequency
import com.fendato.domain.model.DatabaseView
import com.fendato.domain.model.DatabaseViewType
import com.fendato.domain.model.labelOf
import com.fendato.presentation.shared.components.shownViewName
import com.fendato.presentation.shared.editor.blockViews.property.displayName
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.database_calculation_average
import fendato.shared.generated.resources.database_calculation_checked
import fendato.shared.generated.resources.database_calculation_count_all
import fendato.shared.generated.resources.database_calculation_count_empty
import fendato.shared.generated.resources.database_calculation_count_not_empty
import fendato.shared.generated.resources.database_calculation_count_unique_values
import fendato.shared.generated.resources.database_calculation_count_values
import fendato.shared.generated.resources.database_calculation_group_count
import fendato.shared.generated.resources.database_calculation_group_more
import fendato.shared.generated.resources.database_calculation_group_percent
import fendato.shared.generated.resources.database_calculation_max
import fendato.shared.generated.resources.database_calculation_median
import fendato.shared.generated.resources.database_calculation_min
import fendato.shared.generated.resources.database_calculation_percent_checked
import fendato.shared.generated.resources.database_calculation_percent_empty
import fendato.shared.generated.resources.database_calculation_percent_not_empty
import fendato.shared.generated.resources.database_calculation_percent_unchecked
import fendato.shared.generated.resources.database_calculation_range
import fendato.shared.generated.resources.database_calculation_short_count
import fendato.shared.generated.resources.database_calculation_short_empty
import fendato.shared.generated.resources.database_calculation_short_not_empty
import fendato.shared.generated.resources.database_calculation_short_unique
import fendato.shared.generated.resources.database_calculation_short_values
import fendato.shared.generated.resources.database_calculation_sum
import fendato.shared.generated.resources.database_calculation_unchecked
import fendato.shared.generated.resources.database_card_size_large
import fendato.shared.generated.resources.database_card_size_medium
import fendato.shared.generated.resources.database_card_size_small
import fendato.shared.generated.resources.database_color_rule_target_cell
import fendato.shared.generated.resources.database_color_rule_target_row
import fendato.shared.generated.resources.database_column_notes
import fendato.shared.generated.resources.database_condition_contains
import fendato.shared.generated.resources.database_condition_does_not_contain
import fendato.shared.generated.resources.database_condition_is
import fendato.shared.generated.resources.database_condition_is_after
import fendato.shared.generated.resources.database_condition_is_before
import fendato.shared.generated.resources.database_condition_is_checked
import fendato.shared.generated.resources.database_condition_is_empty
import fendato.shared.generated.resources.database_condition_is_greater_than
import fendato.shared.generated.resources.database_condition_is_less_than
import fendato.shared.generated.resources.database_condition_is_not
import fendato.shared.generated.resources.database_condition_is_not_empty
import fendato.shared.generated.resources.database_condition_is_on_or_after
import fendato.shared.generated.resources.database_condition_is_on_or_before
import fendato.shared.generated.resources.database_condition_is_unchecked
import fendato.shared.generated.resources.database_condition_is_within
import fendato.shared.generated.resources.database_date_grouping_day
import fendato.shared.generated.resources.database_date_grouping_month
import fendato.shared.generated.resources.database_date_grouping_week
import fendato.shared.generated.resources.database_date_grouping_year
import fendato.shared.generated.resources.database_date_range_next_30_days
import fendato.shared.generated.resources.database_date_range_next_7_days
import fendato.shared.generated.resources.database_date_range_past_30_days
import fendato.shared.generated.resources.database_date_range_past_7_days
import fendato.shared.generated.resources.database_date_range_this_month
import fendato.shared.generated.resources.database_date_range_this_week
import fendato.shared.generated.resources.database_date_range_this_year
import fendato.shared.generated.resources.database_number_display_bar
import fendato.shared.generated.resources.database_number_display_number
import fendato.shared.generated.resources.database_number_display_ring
import fendato.shared.generated.resources.database_number_style_euro
import fendato.shared.generated.resources.database_number_style_number
import fendato.shared.generated.resources.database_number_style_number_with_commas
import fendato.shared.generated.resources.database_number_style_percent
import fendato.shared.generated.resources.database_number_style_pound
import fendato.shared.generated.resources.database_number_style_rupee
import fendato.shared.generated.resources.database_number_style_us_dollar
import fendato.shared.generated.resources.database_number_style_yen
import fendato.shared.generated.resources.database_relative_date_one_month_ago
import fendato.shared.generated.resources.database_relative_date_one_month_from_now
import fendato.shared.generated.resources.database_relative_date_one_week_ago
import fendato.shared.generated.resources.database_relative_date_one_week_from_now
import fendato.shared.generated.resources.database_relative_date_today
import fendato.shared.generated.resources.database_relative_date_tomorrow
import fendato.shared.generated.resources.database_relative_date_yesterday
import fendato.shared.generated.resources.database_repeat_frequency_daily
import fendato.shared.generated.resources.database_repeat_frequency_monthly
import fendato.shared.generated.resources.database_repeat_frequency_weekdays
import fendato.shared.generated.resources.database_repeat_frequency_weekly
import fendato.shared.generated.resources.database_view_type_board
import fendato.shared.generated.resources.database_view_type_gallery
import fendato.shared.generated.resources.database_view_type_table
import org.jetbrains.compose.resources.stringResource

/** Localized labels for filter conditions. */
@Composable
internal fun DatabaseFilterCondition.displayName(): String = stringResource(
    when (this) {
        // The when has no else branch, so adding a constant to DatabaseFilterCondition stops
        // compilation until a key is mapped here. Each condition has its own key, so no two
        // conditions share a label.
        DatabaseFilterCondition.CONTAINS -> Res.string.database_condition_contains
        DatabaseFilterCondition.DOES_NOT_CONTAIN -> Res.string.database_condition_does_not_contain
        DatabaseFilterCondition.IS -> Res.string.database_condition_is
        DatabaseFilterCondition.IS_NOT -> Res.string.database_condition_is_not
        // Strict and inclusive comparisons are separate constants with separate keys. IS_BEFORE
        // and IS_ON_OR_BEFORE must keep distinct texts, or the user cannot tell whether the
        // boundary date itself matches.
        DatabaseFilterCondition.IS_BEFORE -> Res.string.database_condition_is_before
        DatabaseFilterCondition.IS_AFTER -> Res.string.database_condition_is_after
        DatabaseFilterCondition.IS_ON_OR_BEFORE -> Res.string.database_condition_is_on_or_before
        DatabaseFilterCondition.IS_ON_OR_AFTER -> Res.string.database_condition_is_on_or_after
        DatabaseFilterCondition.IS_WITHIN -> Res.string.database_condition_is_within
        DatabaseFilterCondition.IS_EMPTY -> Res.string.database_condition_is_empty
        DatabaseFilterCondition.IS_NOT_EMPTY -> Res.string.database_condition_is_not_empty
        DatabaseFilterCondition.IS_CHECKED -> Res.string.database_condition_is_checked
        DatabaseFilterCondition.IS_UNCHECKED -> Res.string.database_condition_is_unchecked
        DatabaseFilterCondition.IS_GREATER_THAN -> Res.string.database_condition_is_greater_than
        DatabaseFilterCondition.IS_LESS_THAN -> Res.string.database_condition_is_less_than
    },
)

/** Localized labels for relative dates. */
@Composable
internal fun DatabaseRelativeDate.displayName(): String = stringResource(
    when (this) {
        // Each relative date is a fixed key with no format argument, so the offset (one day, one
        // week, one month) lives only in the translated string.
        DatabaseRelativeDate.TODAY -> Res.string.database_relative_date_today
        DatabaseRelativeDate.TOMORROW -> Res.string.database_relative_date_tomorrow
        DatabaseRelativeDate.YESTERDAY -> Res.string.database_relative_date_yesterday
        DatabaseRelativeDate.ONE_WEEK_AGO -> Res.string.database_relative_date_one_week_ago
        DatabaseRelativeDate.ONE_WEEK_FROM_NOW -> Res.string.database_relative_date_one_week_from_now
        DatabaseRelativeDate.ONE_MONTH_AGO -> Res.string.database_relative_date_one_month_ago
        DatabaseRelativeDate.ONE_MONTH_FROM_NOW -> Res.string.database_relative_date_one_month_from_now
    },
)

/** Localized labels for date ranges. */
@Composable
internal fun DatabaseDateRange.displayName(): String = stringResource(
    when (this) {
        // Calendar periods such as THIS_WEEK and rolling windows such as PAST_7_DAYS both map to
        // plain keys. The 7 and 30 appear only in key names and translations, and stringResource
        // receives no argument to fill in.
        DatabaseDateRange.THIS_WEEK -> Res.string.database_date_range_this_week
        DatabaseDateRange.THIS_MONTH -> Res.string.database_date_range_this_month
        DatabaseDateRange.THIS_YEAR -> Res.string.database_date_range_this_year
        DatabaseDateRange.PAST_7_DAYS -> Res.string.database_date_range_past_7_days
        DatabaseDateRange.NEXT_7_DAYS -> Res.string.database_date_range_next_7_days
        DatabaseDateRange.PAST_30_DAYS -> Res.string.database_date_range_past_30_days
        DatabaseDateRange.NEXT_30_DAYS -> Res.string.database_date_range_next_30_days
    },
)

/** Labels for table, gallery, and board views. */
@Composable
internal fun DatabaseViewType.displayName(): String = stringResource(
    when (this) {
        // These labels also feed shownName at the end of this file, which compares a view's stored
        // name against the set of view-type labels.
        DatabaseViewType.TABLE -> Res.string.database_view_type_table
        DatabaseViewType.GALLERY -> Res.string.database_view_type_gallery
        DatabaseViewType.BOARD -> Res.string.database_view_type_board
    },
)

/** Labels for date grouping choices. */
@Composable
internal fun DatabaseDateGrouping.displayName(): String = stringResource(
    when (this) {
        // There is one key per grouping unit, and the text is resolved for the current locale on
        // each composition.
        DatabaseDateGrouping.DAY -> Res.string.database_date_grouping_day
        DatabaseDateGrouping.WEEK -> Res.string.database_date_grouping_week
        DatabaseDateGrouping.MONTH -> Res.string.database_date_grouping_month
        DatabaseDateGrouping.YEAR -> Res.string.database_date_grouping_year
    },
)

/** Labels for card size choices. */
@Composable
internal fun DatabaseCardSize.displayName(): String = stringResource(
    when (this) {
        // This mapping only names the three sizes. It attaches no dimensions to them.
        DatabaseCardSize.SMALL -> Res.string.database_card_size_small
        DatabaseCardSize.MEDIUM -> Res.string.database_card_size_medium
        DatabaseCardSize.LARGE -> Res.string.database_card_size_large
    },
)

/** Labels for calculation groups. */
@Composable
internal fun DatabaseCalculationGroup.displayName(): String = stringResource(
    when (this) {
        // This mapping only names the three groups. Which calculations fall under each group is
        // not decided in this file.
        DatabaseCalculationGroup.COUNT -> Res.string.database_calculation_group_count
        DatabaseCalculationGroup.PERCENT -> Res.string.database_calculation_group_percent
        DatabaseCalculationGroup.MORE -> Res.string.database_calculation_group_more
    },
)

/** Labels for calculations. */
@Composable
internal fun DatabaseCalculation.displayName(): String = stringResource(
    when (this) {
        // These are the full labels, and every calculation has its own key. In shortDisplayName,
        // by contrast, percent and count variants share keys.
        DatabaseCalculation.COUNT_ALL -> Res.string.database_calculation_count_all
        DatabaseCalculation.COUNT_VALUES -> Res.string.database_calculation_count_values
        DatabaseCalculation.COUNT_UNIQUE_VALUES -> Res.string.database_calculation_count_unique_values
        DatabaseCalculation.COUNT_EMPTY -> Res.string.database_calculation_count_empty
        DatabaseCalculation.COUNT_NOT_EMPTY -> Res.string.database_calculation_count_not_empty
        // shortDisplayName reuses the CHECKED and UNCHECKED keys verbatim, so editing these
        // strings changes both the full and the compact label.
        DatabaseCalculation.CHECKED -> Res.string.database_calculation_checked
        DatabaseCalculation.UNCHECKED -> Res.string.database_calculation_unchecked
        DatabaseCalculation.PERCENT_EMPTY -> Res.string.database_calculation_percent_empty
        DatabaseCalculation.PERCENT_NOT_EMPTY -> Res.string.database_calculation_percent_not_empty
        DatabaseCalculation.PERCENT_CHECKED -> Res.string.database_calculation_percent_checked
        DatabaseCalculation.PERCENT_UNCHECKED -> Res.string.database_calculation_percent_unchecked
        // SUM through RANGE are also reused unchanged as compact labels, so their wording must fit
        // both uses.
        DatabaseCalculation.SUM -> Res.string.database_calculation_sum
        DatabaseCalculation.AVERAGE -> Res.string.database_calculation_average
        DatabaseCalculation.MEDIAN -> Res.string.database_calculation_median
        DatabaseCalculation.MIN -> Res.string.database_calculation_min
        DatabaseCalculation.MAX -> Res.string.database_calculation_max
        DatabaseCalculation.RANGE -> Res.string.database_calculation_range
    },
)

/** Labels for color rule targets. */
@Composable
internal fun DatabaseColorRuleTarget.displayName(): String = stringResource(
    when (this) {
        // There are exactly two targets. A new target constant needs its own key before this
        // compiles.
        DatabaseColorRuleTarget.ROW -> Res.string.database_color_rule_target_row
        DatabaseColorRuleTarget.CELL -> Res.string.database_color_rule_target_cell
    },
)

/** Labels for repeat frequencies. */
@Composable
internal fun DatabaseRepeatFrequency.displayName(): String = stringResource(
    when (this) {
        // WEEKDAYS sits between DAILY and WEEKLY as its own constant and key, separate from both.
        DatabaseRepeatFrequency.DAILY -> Res.string.database_repeat_frequency_daily
        DatabaseRepeatFrequency.WEEKDAYS -> Res.string.database_repeat_frequency_weekdays
        DatabaseRepeatFrequency.WEEKLY -> Res.string.database_repeat_frequency_weekly
        DatabaseRepeatFrequency.MONTHLY -> Res.string.database_repeat_frequency_monthly
    },
)

/** Labels for number formatting styles. */
@Composable
internal fun DatabaseNumberStyle.displayName(): String = stringResource(
    when (this) {
        // Each currency style has its own key. The label names the style only and carries no
        // formatted sample number.
        DatabaseNumberStyle.NUMBER -> Res.string.database_number_style_number
        DatabaseNumberStyle.NUMBER_WITH_COMMAS -> Res.string.database_number_style_number_with_commas
        DatabaseNumberStyle.PERCENT -> Res.string.database_number_style_percent
        DatabaseNumberStyle.US_DOLLAR -> Res.string.database_number_style_us_dollar
        DatabaseNumberStyle.EURO -> Res.string.database_number_style_euro
        DatabaseNumberStyle.POUND -> Res.string.database_number_style_pound
        DatabaseNumberStyle.RUPEE -> Res.string.database_number_style_rupee
        DatabaseNumberStyle.YEN -> Res.string.database_number_style_yen
    },
)

/** Labels for number display modes. */
@Composable
internal fun DatabaseNumberDisplay.displayName(): String = stringResource(
    when (this) {
        // These are labels for the three display modes. How a bar or ring is drawn is not decided
        // here.
        DatabaseNumberDisplay.NUMBER -> Res.string.database_number_display_number
        DatabaseNumberDisplay.BAR -> Res.string.database_number_display_bar
        DatabaseNumberDisplay.RING -> Res.string.database_number_display_ring
    },
)

/** Compact calculation labels; percent variants reuse the matching count and checked labels. */
@Composable
internal fun DatabaseCalculation.shortDisplayName(): String = stringResource(
    when (this) {
        // Dedicated short_ keys exist only for the count family, for example COUNT_ALL resolves to
        // short_count instead of count_all.
        DatabaseCalculation.COUNT_ALL -> Res.string.database_calculation_short_count
        DatabaseCalculation.COUNT_VALUES -> Res.string.database_calculation_short_values
        DatabaseCalculation.COUNT_UNIQUE_VALUES -> Res.string.database_calculation_short_unique
        DatabaseCalculation.COUNT_EMPTY -> Res.string.database_calculation_short_empty
        DatabaseCalculation.COUNT_NOT_EMPTY -> Res.string.database_calculation_short_not_empty
        DatabaseCalculation.CHECKED -> Res.string.database_calculation_checked
        DatabaseCalculation.UNCHECKED -> Res.string.database_calculation_unchecked
        // Percent variants collapse onto the count labels. PERCENT_EMPTY and COUNT_EMPTY both
        // yield the short_empty text, so the compact label alone cannot tell them apart.
        DatabaseCalculation.PERCENT_EMPTY -> Res.string.database_calculation_short_empty
        DatabaseCalculation.PERCENT_NOT_EMPTY -> Res.string.database_calculation_short_not_empty
        // PERCENT_CHECKED and PERCENT_UNCHECKED fall back to the full checked and unchecked keys,
        // the same keys CHECKED and UNCHECKED use in both label functions.
        DatabaseCalculation.PERCENT_CHECKED -> Res.string.database_calculation_checked
        DatabaseCalculation.PERCENT_UNCHECKED -> Res.string.database_calculation_unchecked
        // The numeric aggregates have no short keys and reuse their full labels, so for these six
        // constants shortDisplayName equals displayName.
        DatabaseCalculation.SUM -> Res.string.database_calculation_sum
        DatabaseCalculation.AVERAGE -> Res.string.database_calculation_average
        DatabaseCalculation.MEDIAN -> Res.string.database_calculation_median
        DatabaseCalculation.MIN -> Res.string.database_calculation_min
        DatabaseCalculation.MAX -> Res.string.database_calculation_max
        DatabaseCalculation.RANGE -> Res.string.database_calculation_range
    },
)

/** Resolves a column target to localized UI text, including built-in Notes. */
@Composable
internal fun DatabaseBlock.displayLabelOf(column: DatabaseColumnTarget): String = when (column) {
    // NotesTitle is matched by equality and the other two branches are type checks. With no else
    // branch, these three cases cover every column target, and a new subtype breaks compilation
    // here. Only Notes and typed properties go through string resources. Property uses the
    // property-type label, while CustomProperty returns whatever labelOf from the domain model
    // gives, with no translation.
    DatabaseColumnTarget.NotesTitle -> stringResource(Res.string.database_column_notes)
    is DatabaseColumnTarget.Property -> column.propertyType.displayName()
    is DatabaseColumnTarget.CustomProperty -> labelOf(column)
}

/** Uses the view type's label for a blank name; otherwise resolves the name against localized view-type labels. */
@Composable
internal fun DatabaseView.shownName(): String {
    // isBlank treats empty and whitespace-only names alike, so a BOARD view named "   " shows the
    // board label.
    if (name.isBlank()) return type.displayName()
    // Builds a map from each view type's label to its localized text, for example TABLE's label to
    // the translated table string. This lets a stored name that equals a default label be shown
    // translated. If two types share a label, associate keeps the later one. The map is rebuilt on
    // every call and resolves every view-type string during composition.
    val labels = DatabaseViewType.entries.associate { it.label to it.displayName() }
    // Non-blank names are passed to shownViewName together with that map. What it returns for a
    // name that is not a key in the map is decided there.
    return shownViewName(name, labels)
}
