package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-364970266)
internal val Res.string.database_count_only: StringResource by lazy { StringResource("string:database_count_only", "database_count_only", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17003, 43))) }

@delegate:ResourceContentHash(1475673471)
internal val Res.string.database_date_grouping_day: StringResource by lazy { StringResource("string:database_date_grouping_day", "database_date_grouping_day", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17047, 38))) }

@delegate:ResourceContentHash(-991151845)
internal val Res.string.database_date_grouping_month: StringResource by lazy { StringResource("string:database_date_grouping_month", "database_date_grouping_month", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17086, 44))) }

@delegate:ResourceContentHash(-848492889)
internal val Res.string.database_date_grouping_week: StringResource by lazy { StringResource("string:database_date_grouping_week", "database_date_grouping_week", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17131, 43))) }

@delegate:ResourceContentHash(85757950)
internal val Res.string.database_date_grouping_year: StringResource by lazy { StringResource("string:database_date_grouping_year", "database_date_grouping_year", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17175, 43))) }

@delegate:ResourceContentHash(1628505797)
internal val Res.string.database_date_range_next_30_days: StringResource by lazy { StringResource("string:database_date_range_next_30_days", "database_date_range_next_30_days", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17219, 56))) }

@delegate:ResourceContentHash(-1512898451)
internal val Res.string.database_date_range_next_7_days: StringResource by lazy { StringResource("string:database_date_range_next_7_days", "database_date_range_next_7_days", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17276, 55))) }

@delegate:ResourceContentHash(-650803058)
internal val Res.string.database_date_range_past_30_days: StringResource by lazy { StringResource("string:database_date_range_past_30_days", "database_date_range_past_30_days", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17332, 56))) }

@delegate:ResourceContentHash(1767377097)
internal val Res.string.database_date_range_past_7_days: StringResource by lazy { StringResource("string:database_date_range_past_7_days", "database_date_range_past_7_days", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17389, 55))) }

@delegate:ResourceContentHash(547042198)
internal val Res.string.database_date_range_this_month: StringResource by lazy { StringResource("string:database_date_range_this_month", "database_date_range_this_month", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17445, 54))) }

@delegate:ResourceContentHash(1803120548)
internal val Res.string.database_date_range_this_week: StringResource by lazy { StringResource("string:database_date_range_this_week", "database_date_range_this_week", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17500, 49))) }

@delegate:ResourceContentHash(-1556791552)
internal val Res.string.database_date_range_this_year: StringResource by lazy { StringResource("string:database_date_range_this_year", "database_date_range_this_year", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17550, 49))) }

@delegate:ResourceContentHash(-1988058247)
internal val Res.string.database_delete_database: StringResource by lazy { StringResource("string:database_delete_database", "database_delete_database", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17663, 52))) }

@delegate:ResourceContentHash(-1442681165)
internal val Res.string.database_delete_row: StringResource by lazy { StringResource("string:database_delete_row", "database_delete_row", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17716, 43))) }

@delegate:ResourceContentHash(944837245)
internal val Res.string.database_delete_rule: StringResource by lazy { StringResource("string:database_delete_rule", "database_delete_rule", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17760, 44))) }

@delegate:ResourceContentHash(-1303048600)
internal val Res.string.database_delete_view: StringResource by lazy { StringResource("string:database_delete_view", "database_delete_view", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17805, 44))) }

@delegate:ResourceContentHash(739401696)
internal val Res.string.database_duplicate_row: StringResource by lazy { StringResource("string:database_duplicate_row", "database_duplicate_row", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17850, 50))) }

@delegate:ResourceContentHash(-1209192679)
internal val Res.string.database_edit: StringResource by lazy { StringResource("string:database_edit", "database_edit", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17901, 29))) }

@delegate:ResourceContentHash(-626251889)
internal val Res.string.database_edit_formula: StringResource by lazy { StringResource("string:database_edit_formula", "database_edit_formula", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17931, 45))) }

@delegate:ResourceContentHash(-1222476074)
internal val Res.string.database_edit_property: StringResource by lazy { StringResource("string:database_edit_property", "database_edit_property", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17977, 50))) }

@delegate:ResourceContentHash(-1829660878)
internal val Res.string.database_exact_date: StringResource by lazy { StringResource("string:database_exact_date", "database_exact_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18028, 43))) }

@delegate:ResourceContentHash(-388039698)
internal val Res.string.database_exact_date_value: StringResource by lazy { StringResource("string:database_exact_date_value", "database_exact_date_value", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18072, 57))) }

@delegate:ResourceContentHash(767112943)
internal val Res.string.database_filter: StringResource by lazy { StringResource("string:database_filter", "database_filter", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18130, 31))) }

@delegate:ResourceContentHash(-2040534535)
internal val Res.string.database_filter_by: StringResource by lazy { StringResource("string:database_filter_by", "database_filter_by", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18162, 38))) }

@delegate:ResourceContentHash(-685959387)
internal val Res.string.database_freeze_title_column: StringResource by lazy { StringResource("string:database_freeze_title_column", "database_freeze_title_column", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18201, 64))) }

@delegate:ResourceContentHash(-1399682670)
internal val Res.string.database_group_by: StringResource by lazy { StringResource("string:database_group_by", "database_group_by", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18266, 37))) }

@delegate:ResourceContentHash(-1130560254)
internal val Res.string.database_group_calculation: StringResource by lazy { StringResource("string:database_group_calculation", "database_group_calculation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18304, 58))) }

@delegate:ResourceContentHash(682589586)
internal val Res.string.database_group_dates_by: StringResource by lazy { StringResource("string:database_group_dates_by", "database_group_dates_by", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18363, 51))) }

@delegate:ResourceContentHash(406650853)
internal val Res.string.database_hide_empty_groups: StringResource by lazy { StringResource("string:database_hide_empty_groups", "database_hide_empty_groups", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18516, 58))) }

@delegate:ResourceContentHash(1014553345)
internal val Res.string.database_load_limit: StringResource by lazy { StringResource("string:database_load_limit", "database_load_limit", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18575, 43))) }

@delegate:ResourceContentHash(1068909549)
internal val Res.string.database_lock_database: StringResource by lazy { StringResource("string:database_lock_database", "database_lock_database", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18619, 50))) }

@delegate:ResourceContentHash(246991753)
internal val Res.string.database_named_template_options: StringResource by lazy { StringResource("string:database_named_template_options", "database_named_template_options", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18670, 55))) }

@delegate:ResourceContentHash(-1800448937)
internal val Res.string.database_named_view: StringResource by lazy { StringResource("string:database_named_view", "database_named_view", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18726, 39))) }

@delegate:ResourceContentHash(-1309728787)
internal val Res.string.database_new_property: StringResource by lazy { StringResource("string:database_new_property", "database_new_property", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18766, 45))) }

@delegate:ResourceContentHash(-1158648698)
internal val Res.string.database_new_template: StringResource by lazy { StringResource("string:database_new_template", "database_new_template", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18812, 45))) }

@delegate:ResourceContentHash(1255484158)
internal val Res.string.database_no_columns_to_show_or_hide: StringResource by lazy { StringResource("string:database_no_columns_to_show_or_hide", "database_no_columns_to_show_or_hide", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18858, 79))) }

@delegate:ResourceContentHash(936121351)
internal val Res.string.database_no_options_saved_yet: StringResource by lazy { StringResource("string:database_no_options_saved_yet", "database_no_options_saved_yet", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18938, 65))) }

@delegate:ResourceContentHash(-2057355757)
internal val Res.string.database_no_people_added_yet: StringResource by lazy { StringResource("string:database_no_people_added_yet", "database_no_people_added_yet", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19004, 64))) }

@delegate:ResourceContentHash(738539710)
internal val Res.string.database_no_templates_match: StringResource by lazy { StringResource("string:database_no_templates_match", "database_no_templates_match", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19069, 71))) }

@delegate:ResourceContentHash(-2124528272)
internal val Res.string.database_number_display_bar: StringResource by lazy { StringResource("string:database_number_display_bar", "database_number_display_bar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19141, 39))) }

@delegate:ResourceContentHash(1508820252)
internal val Res.string.database_number_display_number: StringResource by lazy { StringResource("string:database_number_display_number", "database_number_display_number", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19181, 46))) }

@delegate:ResourceContentHash(145884293)
internal val Res.string.database_number_display_ring: StringResource by lazy { StringResource("string:database_number_display_ring", "database_number_display_ring", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19228, 44))) }

@delegate:ResourceContentHash(284804671)
internal val Res.string.database_number_style_euro: StringResource by lazy { StringResource("string:database_number_style_euro", "database_number_style_euro", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19273, 42))) }

@delegate:ResourceContentHash(1954880027)
internal val Res.string.database_number_style_number: StringResource by lazy { StringResource("string:database_number_style_number", "database_number_style_number", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19316, 44))) }

@delegate:ResourceContentHash(-127929720)
internal val Res.string.database_number_style_number_with_commas: StringResource by lazy { StringResource("string:database_number_style_number_with_commas", "database_number_style_number_with_commas", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19361, 72))) }

@delegate:ResourceContentHash(-668364537)
internal val Res.string.database_number_style_percent: StringResource by lazy { StringResource("string:database_number_style_percent", "database_number_style_percent", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19434, 49))) }

@delegate:ResourceContentHash(650164255)
internal val Res.string.database_number_style_pound: StringResource by lazy { StringResource("string:database_number_style_pound", "database_number_style_pound", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19484, 43))) }

@delegate:ResourceContentHash(347569395)
internal val Res.string.database_number_style_rupee: StringResource by lazy { StringResource("string:database_number_style_rupee", "database_number_style_rupee", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19528, 43))) }

@delegate:ResourceContentHash(1498974411)
internal val Res.string.database_number_style_us_dollar: StringResource by lazy { StringResource("string:database_number_style_us_dollar", "database_number_style_us_dollar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19572, 51))) }

@InternalResourceApi
internal fun _collectCommonMainString6Resources(map: MutableMap<String, StringResource>) {
  map.put("database_count_only", Res.string.database_count_only)
  map.put("database_date_grouping_day", Res.string.database_date_grouping_day)
  map.put("database_date_grouping_month", Res.string.database_date_grouping_month)
  map.put("database_date_grouping_week", Res.string.database_date_grouping_week)
  map.put("database_date_grouping_year", Res.string.database_date_grouping_year)
  map.put("database_date_range_next_30_days", Res.string.database_date_range_next_30_days)
  map.put("database_date_range_next_7_days", Res.string.database_date_range_next_7_days)
  map.put("database_date_range_past_30_days", Res.string.database_date_range_past_30_days)
  map.put("database_date_range_past_7_days", Res.string.database_date_range_past_7_days)
  map.put("database_date_range_this_month", Res.string.database_date_range_this_month)
  map.put("database_date_range_this_week", Res.string.database_date_range_this_week)
  map.put("database_date_range_this_year", Res.string.database_date_range_this_year)
  map.put("database_delete_database", Res.string.database_delete_database)
  map.put("database_delete_row", Res.string.database_delete_row)
  map.put("database_delete_rule", Res.string.database_delete_rule)
  map.put("database_delete_view", Res.string.database_delete_view)
  map.put("database_duplicate_row", Res.string.database_duplicate_row)
  map.put("database_edit", Res.string.database_edit)
  map.put("database_edit_formula", Res.string.database_edit_formula)
  map.put("database_edit_property", Res.string.database_edit_property)
  map.put("database_exact_date", Res.string.database_exact_date)
  map.put("database_exact_date_value", Res.string.database_exact_date_value)
  map.put("database_filter", Res.string.database_filter)
  map.put("database_filter_by", Res.string.database_filter_by)
  map.put("database_freeze_title_column", Res.string.database_freeze_title_column)
  map.put("database_group_by", Res.string.database_group_by)
  map.put("database_group_calculation", Res.string.database_group_calculation)
  map.put("database_group_dates_by", Res.string.database_group_dates_by)
  map.put("database_hide_empty_groups", Res.string.database_hide_empty_groups)
  map.put("database_load_limit", Res.string.database_load_limit)
  map.put("database_lock_database", Res.string.database_lock_database)
  map.put("database_named_template_options", Res.string.database_named_template_options)
  map.put("database_named_view", Res.string.database_named_view)
  map.put("database_new_property", Res.string.database_new_property)
  map.put("database_new_template", Res.string.database_new_template)
  map.put("database_no_columns_to_show_or_hide", Res.string.database_no_columns_to_show_or_hide)
  map.put("database_no_options_saved_yet", Res.string.database_no_options_saved_yet)
  map.put("database_no_people_added_yet", Res.string.database_no_people_added_yet)
  map.put("database_no_templates_match", Res.string.database_no_templates_match)
  map.put("database_number_display_bar", Res.string.database_number_display_bar)
  map.put("database_number_display_number", Res.string.database_number_display_number)
  map.put("database_number_display_ring", Res.string.database_number_display_ring)
  map.put("database_number_style_euro", Res.string.database_number_style_euro)
  map.put("database_number_style_number", Res.string.database_number_style_number)
  map.put("database_number_style_number_with_commas", Res.string.database_number_style_number_with_commas)
  map.put("database_number_style_percent", Res.string.database_number_style_percent)
  map.put("database_number_style_pound", Res.string.database_number_style_pound)
  map.put("database_number_style_rupee", Res.string.database_number_style_rupee)
  map.put("database_number_style_us_dollar", Res.string.database_number_style_us_dollar)
}
