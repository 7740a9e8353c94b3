package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(1396171676)
internal val Res.string.database_calculation_count_unique_values: StringResource by lazy { StringResource("string:database_calculation_count_unique_values", "database_calculation_count_unique_values", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12761, 76))) }

@delegate:ResourceContentHash(2129991022)
internal val Res.string.database_calculation_count_values: StringResource by lazy { StringResource("string:database_calculation_count_values", "database_calculation_count_values", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12838, 57))) }

@delegate:ResourceContentHash(1015817740)
internal val Res.string.database_calculation_group_count: StringResource by lazy { StringResource("string:database_calculation_group_count", "database_calculation_group_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12896, 56))) }

@delegate:ResourceContentHash(1663529295)
internal val Res.string.database_calculation_group_more: StringResource by lazy { StringResource("string:database_calculation_group_more", "database_calculation_group_more", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12953, 55))) }

@delegate:ResourceContentHash(-1815590642)
internal val Res.string.database_calculation_group_percent: StringResource by lazy { StringResource("string:database_calculation_group_percent", "database_calculation_group_percent", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13009, 62))) }

@delegate:ResourceContentHash(-2038618332)
internal val Res.string.database_calculation_max: StringResource by lazy { StringResource("string:database_calculation_max", "database_calculation_max", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13072, 36))) }

@delegate:ResourceContentHash(-1516483881)
internal val Res.string.database_calculation_median: StringResource by lazy { StringResource("string:database_calculation_median", "database_calculation_median", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13109, 43))) }

@delegate:ResourceContentHash(-1537380366)
internal val Res.string.database_calculation_min: StringResource by lazy { StringResource("string:database_calculation_min", "database_calculation_min", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13153, 36))) }

@delegate:ResourceContentHash(-700304871)
internal val Res.string.database_calculation_none: StringResource by lazy { StringResource("string:database_calculation_none", "database_calculation_none", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13190, 41))) }

@delegate:ResourceContentHash(-1936951920)
internal val Res.string.database_calculation_percent_checked: StringResource by lazy { StringResource("string:database_calculation_percent_checked", "database_calculation_percent_checked", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13232, 64))) }

@delegate:ResourceContentHash(312765065)
internal val Res.string.database_calculation_percent_empty: StringResource by lazy { StringResource("string:database_calculation_percent_empty", "database_calculation_percent_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13297, 62))) }

@delegate:ResourceContentHash(-1351174379)
internal val Res.string.database_calculation_percent_not_empty: StringResource by lazy { StringResource("string:database_calculation_percent_not_empty", "database_calculation_percent_not_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13360, 70))) }

@delegate:ResourceContentHash(-1286024669)
internal val Res.string.database_calculation_percent_unchecked: StringResource by lazy { StringResource("string:database_calculation_percent_unchecked", "database_calculation_percent_unchecked", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13431, 70))) }

@delegate:ResourceContentHash(1779128218)
internal val Res.string.database_calculation_range: StringResource by lazy { StringResource("string:database_calculation_range", "database_calculation_range", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13502, 42))) }

@delegate:ResourceContentHash(-750451217)
internal val Res.string.database_calculation_short_count: StringResource by lazy { StringResource("string:database_calculation_short_count", "database_calculation_short_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13545, 56))) }

@delegate:ResourceContentHash(-674704145)
internal val Res.string.database_calculation_short_empty: StringResource by lazy { StringResource("string:database_calculation_short_empty", "database_calculation_short_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13602, 56))) }

@delegate:ResourceContentHash(-1859353194)
internal val Res.string.database_calculation_short_not_empty: StringResource by lazy { StringResource("string:database_calculation_short_not_empty", "database_calculation_short_not_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13659, 64))) }

@delegate:ResourceContentHash(-1931383119)
internal val Res.string.database_calculation_short_unique: StringResource by lazy { StringResource("string:database_calculation_short_unique", "database_calculation_short_unique", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13724, 57))) }

@delegate:ResourceContentHash(1725295816)
internal val Res.string.database_calculation_short_values: StringResource by lazy { StringResource("string:database_calculation_short_values", "database_calculation_short_values", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13782, 57))) }

@delegate:ResourceContentHash(-455559212)
internal val Res.string.database_calculation_sum: StringResource by lazy { StringResource("string:database_calculation_sum", "database_calculation_sum", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13840, 36))) }

@delegate:ResourceContentHash(621034597)
internal val Res.string.database_calculation_unchecked: StringResource by lazy { StringResource("string:database_calculation_unchecked", "database_calculation_unchecked", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13877, 50))) }

@delegate:ResourceContentHash(871795152)
internal val Res.string.database_card_size: StringResource by lazy { StringResource("string:database_card_size", "database_card_size", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13928, 38))) }

@delegate:ResourceContentHash(25178576)
internal val Res.string.database_card_size_large: StringResource by lazy { StringResource("string:database_card_size_large", "database_card_size_large", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13967, 40))) }

@delegate:ResourceContentHash(1619269908)
internal val Res.string.database_card_size_medium: StringResource by lazy { StringResource("string:database_card_size_medium", "database_card_size_medium", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14008, 41))) }

@delegate:ResourceContentHash(-1780746988)
internal val Res.string.database_card_size_small: StringResource by lazy { StringResource("string:database_card_size_small", "database_card_size_small", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14050, 40))) }

@delegate:ResourceContentHash(526060845)
internal val Res.string.database_color: StringResource by lazy { StringResource("string:database_color", "database_color", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14091, 30))) }

@delegate:ResourceContentHash(-1863917975)
internal val Res.string.database_color_rule: StringResource by lazy { StringResource("string:database_color_rule", "database_color_rule", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14122, 43))) }

@delegate:ResourceContentHash(-719134841)
internal val Res.string.database_color_rule_summary: StringResource by lazy { StringResource("string:database_color_rule_summary", "database_color_rule_summary", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14166, 59))) }

@delegate:ResourceContentHash(-1947970307)
internal val Res.string.database_color_rule_summary_without_value: StringResource by lazy { StringResource("string:database_color_rule_summary_without_value", "database_color_rule_summary_without_value", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14226, 93))) }

@delegate:ResourceContentHash(2135466707)
internal val Res.string.database_color_rule_target_cell: StringResource by lazy { StringResource("string:database_color_rule_target_cell", "database_color_rule_target_cell", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14320, 71))) }

@delegate:ResourceContentHash(-97430852)
internal val Res.string.database_color_rule_target_row: StringResource by lazy { StringResource("string:database_color_rule_target_row", "database_color_rule_target_row", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14392, 66))) }

@delegate:ResourceContentHash(-1856386296)
internal val Res.string.database_color_rules: StringResource by lazy { StringResource("string:database_color_rules", "database_color_rules", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14459, 44))) }

@delegate:ResourceContentHash(-1388184568)
internal val Res.string.database_color_rules_explanation: StringResource by lazy { StringResource("string:database_color_rules_explanation", "database_color_rules_explanation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14504, 72))) }

@delegate:ResourceContentHash(2124234503)
internal val Res.string.database_column_notes: StringResource by lazy { StringResource("string:database_column_notes", "database_column_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14577, 45))) }

@delegate:ResourceContentHash(373725148)
internal val Res.string.database_condition_contains: StringResource by lazy { StringResource("string:database_condition_contains", "database_condition_contains", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14623, 47))) }

@delegate:ResourceContentHash(-1173266498)
internal val Res.string.database_condition_does_not_contain: StringResource by lazy { StringResource("string:database_condition_does_not_contain", "database_condition_does_not_contain", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14671, 67))) }

@delegate:ResourceContentHash(1042618728)
internal val Res.string.database_condition_is: StringResource by lazy { StringResource("string:database_condition_is", "database_condition_is", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14739, 33))) }

@delegate:ResourceContentHash(1209066136)
internal val Res.string.database_condition_is_after: StringResource by lazy { StringResource("string:database_condition_is_after", "database_condition_is_after", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14773, 47))) }

@delegate:ResourceContentHash(-572941640)
internal val Res.string.database_condition_is_before: StringResource by lazy { StringResource("string:database_condition_is_before", "database_condition_is_before", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14821, 48))) }

@delegate:ResourceContentHash(-798660214)
internal val Res.string.database_condition_is_checked: StringResource by lazy { StringResource("string:database_condition_is_checked", "database_condition_is_checked", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14870, 53))) }

@delegate:ResourceContentHash(-1595743649)
internal val Res.string.database_condition_is_empty: StringResource by lazy { StringResource("string:database_condition_is_empty", "database_condition_is_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14924, 47))) }

@delegate:ResourceContentHash(648653772)
internal val Res.string.database_condition_is_greater_than: StringResource by lazy { StringResource("string:database_condition_is_greater_than", "database_condition_is_greater_than", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14972, 62))) }

@delegate:ResourceContentHash(-701601908)
internal val Res.string.database_condition_is_less_than: StringResource by lazy { StringResource("string:database_condition_is_less_than", "database_condition_is_less_than", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15035, 55))) }

@delegate:ResourceContentHash(-1614329881)
internal val Res.string.database_condition_is_not: StringResource by lazy { StringResource("string:database_condition_is_not", "database_condition_is_not", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15091, 41))) }

@delegate:ResourceContentHash(-211668909)
internal val Res.string.database_condition_is_not_empty: StringResource by lazy { StringResource("string:database_condition_is_not_empty", "database_condition_is_not_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15133, 55))) }

@delegate:ResourceContentHash(430614990)
internal val Res.string.database_condition_is_on_or_after: StringResource by lazy { StringResource("string:database_condition_is_on_or_after", "database_condition_is_on_or_after", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15189, 61))) }

@delegate:ResourceContentHash(1036448446)
internal val Res.string.database_condition_is_on_or_before: StringResource by lazy { StringResource("string:database_condition_is_on_or_before", "database_condition_is_on_or_before", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15251, 62))) }

@delegate:ResourceContentHash(-116966527)
internal val Res.string.database_condition_is_unchecked: StringResource by lazy { StringResource("string:database_condition_is_unchecked", "database_condition_is_unchecked", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15314, 55))) }

@delegate:ResourceContentHash(550371480)
internal val Res.string.database_condition_is_within: StringResource by lazy { StringResource("string:database_condition_is_within", "database_condition_is_within", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15370, 48))) }

@InternalResourceApi
internal fun _collectCommonMainString5Resources(map: MutableMap<String, StringResource>) {
  map.put("database_calculation_count_unique_values", Res.string.database_calculation_count_unique_values)
  map.put("database_calculation_count_values", Res.string.database_calculation_count_values)
  map.put("database_calculation_group_count", Res.string.database_calculation_group_count)
  map.put("database_calculation_group_more", Res.string.database_calculation_group_more)
  map.put("database_calculation_group_percent", Res.string.database_calculation_group_percent)
  map.put("database_calculation_max", Res.string.database_calculation_max)
  map.put("database_calculation_median", Res.string.database_calculation_median)
  map.put("database_calculation_min", Res.string.database_calculation_min)
  map.put("database_calculation_none", Res.string.database_calculation_none)
  map.put("database_calculation_percent_checked", Res.string.database_calculation_percent_checked)
  map.put("database_calculation_percent_empty", Res.string.database_calculation_percent_empty)
  map.put("database_calculation_percent_not_empty", Res.string.database_calculation_percent_not_empty)
  map.put("database_calculation_percent_unchecked", Res.string.database_calculation_percent_unchecked)
  map.put("database_calculation_range", Res.string.database_calculation_range)
  map.put("database_calculation_short_count", Res.string.database_calculation_short_count)
  map.put("database_calculation_short_empty", Res.string.database_calculation_short_empty)
  map.put("database_calculation_short_not_empty", Res.string.database_calculation_short_not_empty)
  map.put("database_calculation_short_unique", Res.string.database_calculation_short_unique)
  map.put("database_calculation_short_values", Res.string.database_calculation_short_values)
  map.put("database_calculation_sum", Res.string.database_calculation_sum)
  map.put("database_calculation_unchecked", Res.string.database_calculation_unchecked)
  map.put("database_card_size", Res.string.database_card_size)
  map.put("database_card_size_large", Res.string.database_card_size_large)
  map.put("database_card_size_medium", Res.string.database_card_size_medium)
  map.put("database_card_size_small", Res.string.database_card_size_small)
  map.put("database_color", Res.string.database_color)
  map.put("database_color_rule", Res.string.database_color_rule)
  map.put("database_color_rule_summary", Res.string.database_color_rule_summary)
  map.put("database_color_rule_summary_without_value", Res.string.database_color_rule_summary_without_value)
  map.put("database_color_rule_target_cell", Res.string.database_color_rule_target_cell)
  map.put("database_color_rule_target_row", Res.string.database_color_rule_target_row)
  map.put("database_color_rules", Res.string.database_color_rules)
  map.put("database_color_rules_explanation", Res.string.database_color_rules_explanation)
  map.put("database_column_notes", Res.string.database_column_notes)
  map.put("database_condition_contains", Res.string.database_condition_contains)
  map.put("database_condition_does_not_contain", Res.string.database_condition_does_not_contain)
  map.put("database_condition_is", Res.string.database_condition_is)
  map.put("database_condition_is_after", Res.string.database_condition_is_after)
  map.put("database_condition_is_before", Res.string.database_condition_is_before)
  map.put("database_condition_is_checked", Res.string.database_condition_is_checked)
  map.put("database_condition_is_empty", Res.string.database_condition_is_empty)
  map.put("database_condition_is_greater_than", Res.string.database_condition_is_greater_than)
  map.put("database_condition_is_less_than", Res.string.database_condition_is_less_than)
  map.put("database_condition_is_not", Res.string.database_condition_is_not)
  map.put("database_condition_is_not_empty", Res.string.database_condition_is_not_empty)
  map.put("database_condition_is_on_or_after", Res.string.database_condition_is_on_or_after)
  map.put("database_condition_is_on_or_before", Res.string.database_condition_is_on_or_before)
  map.put("database_condition_is_unchecked", Res.string.database_condition_is_unchecked)
  map.put("database_condition_is_within", Res.string.database_condition_is_within)
}
