package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-1211403589)
internal val Res.string.database_calculation_count_unique_values: StringResource by lazy { StringResource("string:database_calculation_count_unique_values", "database_calculation_count_unique_values", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14445, 76))) }

@delegate:ResourceContentHash(-476958632)
internal val Res.string.database_calculation_count_values: StringResource by lazy { StringResource("string:database_calculation_count_values", "database_calculation_count_values", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14522, 57))) }

@delegate:ResourceContentHash(-1591131943)
internal val Res.string.database_calculation_group_count: StringResource by lazy { StringResource("string:database_calculation_group_count", "database_calculation_group_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14580, 48))) }

@delegate:ResourceContentHash(-944909938)
internal val Res.string.database_calculation_group_more: StringResource by lazy { StringResource("string:database_calculation_group_more", "database_calculation_group_more", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14629, 47))) }

@delegate:ResourceContentHash(-749907019)
internal val Res.string.database_calculation_group_percent: StringResource by lazy { StringResource("string:database_calculation_group_percent", "database_calculation_group_percent", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14677, 54))) }

@delegate:ResourceContentHash(-954404649)
internal val Res.string.database_calculation_max: StringResource by lazy { StringResource("string:database_calculation_max", "database_calculation_max", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14732, 44))) }

@delegate:ResourceContentHash(-450800229)
internal val Res.string.database_calculation_median: StringResource by lazy { StringResource("string:database_calculation_median", "database_calculation_median", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14777, 43))) }

@delegate:ResourceContentHash(-452302744)
internal val Res.string.database_calculation_min: StringResource by lazy { StringResource("string:database_calculation_min", "database_calculation_min", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14821, 44))) }

@delegate:ResourceContentHash(385011050)
internal val Res.string.database_calculation_none: StringResource by lazy { StringResource("string:database_calculation_none", "database_calculation_none", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14866, 41))) }

@delegate:ResourceContentHash(-851635999)
internal val Res.string.database_calculation_percent_checked: StringResource by lazy { StringResource("string:database_calculation_percent_checked", "database_calculation_percent_checked", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14908, 64))) }

@delegate:ResourceContentHash(1398706597)
internal val Res.string.database_calculation_percent_empty: StringResource by lazy { StringResource("string:database_calculation_percent_empty", "database_calculation_percent_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14973, 62))) }

@delegate:ResourceContentHash(335353713)
internal val Res.string.database_calculation_percent_not_empty: StringResource by lazy { StringResource("string:database_calculation_percent_not_empty", "database_calculation_percent_not_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15036, 70))) }

@delegate:ResourceContentHash(400503423)
internal val Res.string.database_calculation_percent_unchecked: StringResource by lazy { StringResource("string:database_calculation_percent_unchecked", "database_calculation_percent_unchecked", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15107, 70))) }

@delegate:ResourceContentHash(-848704927)
internal val Res.string.database_calculation_range: StringResource by lazy { StringResource("string:database_calculation_range", "database_calculation_range", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15178, 42))) }

@delegate:ResourceContentHash(936702457)
internal val Res.string.database_calculation_short_count: StringResource by lazy { StringResource("string:database_calculation_short_count", "database_calculation_short_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15221, 48))) }

@delegate:ResourceContentHash(992191649)
internal val Res.string.database_calculation_short_empty: StringResource by lazy { StringResource("string:database_calculation_short_empty", "database_calculation_short_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15270, 48))) }

@delegate:ResourceContentHash(-173927398)
internal val Res.string.database_calculation_short_not_empty: StringResource by lazy { StringResource("string:database_calculation_short_not_empty", "database_calculation_short_not_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15319, 56))) }

@delegate:ResourceContentHash(-266215203)
internal val Res.string.database_calculation_short_unique: StringResource by lazy { StringResource("string:database_calculation_short_unique", "database_calculation_short_unique", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15376, 49))) }

@delegate:ResourceContentHash(-885973562)
internal val Res.string.database_calculation_short_values: StringResource by lazy { StringResource("string:database_calculation_short_values", "database_calculation_short_values", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15426, 49))) }

@delegate:ResourceContentHash(1207880855)
internal val Res.string.database_calculation_sum: StringResource by lazy { StringResource("string:database_calculation_sum", "database_calculation_sum", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15476, 36))) }

@delegate:ResourceContentHash(-1990473080)
internal val Res.string.database_calculation_unchecked: StringResource by lazy { StringResource("string:database_calculation_unchecked", "database_calculation_unchecked", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15513, 50))) }

@delegate:ResourceContentHash(-1759106466)
internal val Res.string.database_card_size: StringResource by lazy { StringResource("string:database_card_size", "database_card_size", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15564, 38))) }

@delegate:ResourceContentHash(1708638195)
internal val Res.string.database_card_size_large: StringResource by lazy { StringResource("string:database_card_size_large", "database_card_size_large", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15603, 40))) }

@delegate:ResourceContentHash(-1612843881)
internal val Res.string.database_card_size_medium: StringResource by lazy { StringResource("string:database_card_size_medium", "database_card_size_medium", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15644, 41))) }

@delegate:ResourceContentHash(-718519092)
internal val Res.string.database_card_size_small: StringResource by lazy { StringResource("string:database_card_size_small", "database_card_size_small", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15686, 40))) }

@delegate:ResourceContentHash(1607682682)
internal val Res.string.database_color: StringResource by lazy { StringResource("string:database_color", "database_color", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15727, 30))) }

@delegate:ResourceContentHash(-801690079)
internal val Res.string.database_color_rule: StringResource by lazy { StringResource("string:database_color_rule", "database_color_rule", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15758, 43))) }

@delegate:ResourceContentHash(363112603)
internal val Res.string.database_color_rule_summary: StringResource by lazy { StringResource("string:database_color_rule_summary", "database_color_rule_summary", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15802, 55))) }

@delegate:ResourceContentHash(-885861670)
internal val Res.string.database_color_rule_summary_without_value: StringResource by lazy { StringResource("string:database_color_rule_summary_without_value", "database_color_rule_summary_without_value", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15858, 61))) }

@delegate:ResourceContentHash(-1100222089)
internal val Res.string.database_color_rule_target_cell: StringResource by lazy { StringResource("string:database_color_rule_target_cell", "database_color_rule_target_cell", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15920, 47))) }

@delegate:ResourceContentHash(959255881)
internal val Res.string.database_color_rule_target_row: StringResource by lazy { StringResource("string:database_color_rule_target_row", "database_color_rule_target_row", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15968, 50))) }

@delegate:ResourceContentHash(-199589622)
internal val Res.string.database_color_rules: StringResource by lazy { StringResource("string:database_color_rules", "database_color_rules", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16019, 44))) }

@delegate:ResourceContentHash(-864177253)
internal val Res.string.database_color_rules_explanation: StringResource by lazy { StringResource("string:database_color_rules_explanation", "database_color_rules_explanation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16064, 104))) }

@delegate:ResourceContentHash(-511106003)
internal val Res.string.database_column_notes: StringResource by lazy { StringResource("string:database_column_notes", "database_column_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16169, 37))) }

@delegate:ResourceContentHash(2032488028)
internal val Res.string.database_condition_contains: StringResource by lazy { StringResource("string:database_condition_contains", "database_condition_contains", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16207, 47))) }

@delegate:ResourceContentHash(485496382)
internal val Res.string.database_condition_does_not_contain: StringResource by lazy { StringResource("string:database_condition_does_not_contain", "database_condition_does_not_contain", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16255, 67))) }

@delegate:ResourceContentHash(-1592960077)
internal val Res.string.database_condition_is: StringResource by lazy { StringResource("string:database_condition_is", "database_condition_is", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16323, 33))) }

@delegate:ResourceContentHash(-1427138280)
internal val Res.string.database_condition_is_after: StringResource by lazy { StringResource("string:database_condition_is_after", "database_condition_is_after", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16357, 47))) }

@delegate:ResourceContentHash(1085821240)
internal val Res.string.database_condition_is_before: StringResource by lazy { StringResource("string:database_condition_is_before", "database_condition_is_before", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16405, 48))) }

@delegate:ResourceContentHash(860102666)
internal val Res.string.database_condition_is_checked: StringResource by lazy { StringResource("string:database_condition_is_checked", "database_condition_is_checked", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16454, 53))) }

@delegate:ResourceContentHash(63019231)
internal val Res.string.database_condition_is_empty: StringResource by lazy { StringResource("string:database_condition_is_empty", "database_condition_is_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16508, 47))) }

@delegate:ResourceContentHash(-1987550644)
internal val Res.string.database_condition_is_greater_than: StringResource by lazy { StringResource("string:database_condition_is_greater_than", "database_condition_is_greater_than", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16556, 62))) }

@delegate:ResourceContentHash(355948801)
internal val Res.string.database_condition_is_less_than: StringResource by lazy { StringResource("string:database_condition_is_less_than", "database_condition_is_less_than", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16619, 55))) }

@delegate:ResourceContentHash(-556779172)
internal val Res.string.database_condition_is_not: StringResource by lazy { StringResource("string:database_condition_is_not", "database_condition_is_not", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16675, 41))) }

@delegate:ResourceContentHash(845881800)
internal val Res.string.database_condition_is_not_empty: StringResource by lazy { StringResource("string:database_condition_is_not_empty", "database_condition_is_not_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16717, 55))) }

@delegate:ResourceContentHash(1488791310)
internal val Res.string.database_condition_is_on_or_after: StringResource by lazy { StringResource("string:database_condition_is_on_or_after", "database_condition_is_on_or_after", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16773, 61))) }

@delegate:ResourceContentHash(2093999155)
internal val Res.string.database_condition_is_on_or_before: StringResource by lazy { StringResource("string:database_condition_is_on_or_before", "database_condition_is_on_or_before", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16835, 62))) }

@delegate:ResourceContentHash(921190241)
internal val Res.string.database_condition_is_unchecked: StringResource by lazy { StringResource("string:database_condition_is_unchecked", "database_condition_is_unchecked", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16898, 55))) }

@delegate:ResourceContentHash(1607922189)
internal val Res.string.database_condition_is_within: StringResource by lazy { StringResource("string:database_condition_is_within", "database_condition_is_within", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16954, 48))) }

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
