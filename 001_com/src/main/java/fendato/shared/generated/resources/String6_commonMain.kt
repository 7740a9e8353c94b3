package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-2024358757)
internal val Res.string.database_count_only: StringResource by lazy { StringResource("string:database_count_only", "database_count_only", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15419, 43))) }

@delegate:ResourceContentHash(-183089409)
internal val Res.string.database_date_grouping_day: StringResource by lazy { StringResource("string:database_date_grouping_day", "database_date_grouping_day", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15463, 38))) }

@delegate:ResourceContentHash(1664446512)
internal val Res.string.database_date_grouping_month: StringResource by lazy { StringResource("string:database_date_grouping_month", "database_date_grouping_month", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15502, 44))) }

@delegate:ResourceContentHash(1787085916)
internal val Res.string.database_date_grouping_week: StringResource by lazy { StringResource("string:database_date_grouping_week", "database_date_grouping_week", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15547, 43))) }

@delegate:ResourceContentHash(-1573004930)
internal val Res.string.database_date_grouping_year: StringResource by lazy { StringResource("string:database_date_grouping_year", "database_date_grouping_year", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15591, 43))) }

@delegate:ResourceContentHash(-30257083)
internal val Res.string.database_date_range_next_30_days: StringResource by lazy { StringResource("string:database_date_range_next_30_days", "database_date_range_next_30_days", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15635, 56))) }

@delegate:ResourceContentHash(1123305965)
internal val Res.string.database_date_range_next_7_days: StringResource by lazy { StringResource("string:database_date_range_next_7_days", "database_date_range_next_7_days", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15692, 55))) }

@delegate:ResourceContentHash(1984775747)
internal val Res.string.database_date_range_past_30_days: StringResource by lazy { StringResource("string:database_date_range_past_30_days", "database_date_range_past_30_days", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15748, 56))) }

@delegate:ResourceContentHash(128008158)
internal val Res.string.database_date_range_past_7_days: StringResource by lazy { StringResource("string:database_date_range_past_7_days", "database_date_range_past_7_days", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15805, 55))) }

@delegate:ResourceContentHash(-1111720682)
internal val Res.string.database_date_range_this_month: StringResource by lazy { StringResource("string:database_date_range_this_month", "database_date_range_this_month", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15861, 54))) }

@delegate:ResourceContentHash(143732057)
internal val Res.string.database_date_range_this_week: StringResource by lazy { StringResource("string:database_date_range_this_week", "database_date_range_this_week", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15916, 49))) }

@delegate:ResourceContentHash(1078787253)
internal val Res.string.database_date_range_this_year: StringResource by lazy { StringResource("string:database_date_range_this_year", "database_date_range_this_year", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15966, 49))) }

@delegate:ResourceContentHash(1246766523)
internal val Res.string.database_delete_database: StringResource by lazy { StringResource("string:database_delete_database", "database_delete_database", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16055, 52))) }

@delegate:ResourceContentHash(1792143605)
internal val Res.string.database_delete_row: StringResource by lazy { StringResource("string:database_delete_row", "database_delete_row", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16108, 43))) }

@delegate:ResourceContentHash(-115305281)
internal val Res.string.database_delete_rule: StringResource by lazy { StringResource("string:database_delete_rule", "database_delete_rule", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16152, 44))) }

@delegate:ResourceContentHash(1912382229)
internal val Res.string.database_delete_view: StringResource by lazy { StringResource("string:database_delete_view", "database_delete_view", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16197, 44))) }

@delegate:ResourceContentHash(-320740830)
internal val Res.string.database_duplicate_row: StringResource by lazy { StringResource("string:database_duplicate_row", "database_duplicate_row", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16242, 50))) }

@delegate:ResourceContentHash(2006238150)
internal val Res.string.database_edit: StringResource by lazy { StringResource("string:database_edit", "database_edit", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16293, 29))) }

@delegate:ResourceContentHash(-1686394415)
internal val Res.string.database_edit_formula: StringResource by lazy { StringResource("string:database_edit_formula", "database_edit_formula", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16323, 45))) }

@delegate:ResourceContentHash(2012348696)
internal val Res.string.database_edit_property: StringResource by lazy { StringResource("string:database_edit_property", "database_edit_property", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16369, 50))) }

@delegate:ResourceContentHash(804577332)
internal val Res.string.database_exact_date: StringResource by lazy { StringResource("string:database_exact_date", "database_exact_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16420, 43))) }

@delegate:ResourceContentHash(-2049394395)
internal val Res.string.database_exact_date_value: StringResource by lazy { StringResource("string:database_exact_date_value", "database_exact_date_value", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16464, 57))) }

@delegate:ResourceContentHash(-894241754)
internal val Res.string.database_filter: StringResource by lazy { StringResource("string:database_filter", "database_filter", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16522, 31))) }

@delegate:ResourceContentHash(593078064)
internal val Res.string.database_filter_by: StringResource by lazy { StringResource("string:database_filter_by", "database_filter_by", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16554, 38))) }

@delegate:ResourceContentHash(1928259271)
internal val Res.string.database_freeze_title_column: StringResource by lazy { StringResource("string:database_freeze_title_column", "database_freeze_title_column", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16593, 64))) }

@delegate:ResourceContentHash(1233929929)
internal val Res.string.database_group_by: StringResource by lazy { StringResource("string:database_group_by", "database_group_by", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16658, 37))) }

@delegate:ResourceContentHash(1483658404)
internal val Res.string.database_group_calculation: StringResource by lazy { StringResource("string:database_group_calculation", "database_group_calculation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16696, 58))) }

@delegate:ResourceContentHash(-978765111)
internal val Res.string.database_group_dates_by: StringResource by lazy { StringResource("string:database_group_dates_by", "database_group_dates_by", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16755, 51))) }

@delegate:ResourceContentHash(-1278774972)
internal val Res.string.database_hide_empty_groups: StringResource by lazy { StringResource("string:database_hide_empty_groups", "database_hide_empty_groups", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16856, 58))) }

@delegate:ResourceContentHash(-651478539)
internal val Res.string.database_load_limit: StringResource by lazy { StringResource("string:database_load_limit", "database_load_limit", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16915, 43))) }

@delegate:ResourceContentHash(-616516276)
internal val Res.string.database_lock_database: StringResource by lazy { StringResource("string:database_lock_database", "database_lock_database", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16959, 50))) }

@delegate:ResourceContentHash(-817827902)
internal val Res.string.database_named_template_options: StringResource by lazy { StringResource("string:database_named_template_options", "database_named_template_options", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17010, 71))) }

@delegate:ResourceContentHash(1412032608)
internal val Res.string.database_named_view: StringResource by lazy { StringResource("string:database_named_view", "database_named_view", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17082, 43))) }

@delegate:ResourceContentHash(1922265838)
internal val Res.string.database_new_property: StringResource by lazy { StringResource("string:database_new_property", "database_new_property", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17126, 45))) }

@delegate:ResourceContentHash(2053951986)
internal val Res.string.database_new_template: StringResource by lazy { StringResource("string:database_new_template", "database_new_template", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17172, 45))) }

@delegate:ResourceContentHash(192511487)
internal val Res.string.database_no_columns_to_show_or_hide: StringResource by lazy { StringResource("string:database_no_columns_to_show_or_hide", "database_no_columns_to_show_or_hide", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17218, 79))) }

@delegate:ResourceContentHash(-146245261)
internal val Res.string.database_no_options_saved_yet: StringResource by lazy { StringResource("string:database_no_options_saved_yet", "database_no_options_saved_yet", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17298, 65))) }

@delegate:ResourceContentHash(554032756)
internal val Res.string.database_no_people_added_yet: StringResource by lazy { StringResource("string:database_no_people_added_yet", "database_no_people_added_yet", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17364, 64))) }

@delegate:ResourceContentHash(-925645186)
internal val Res.string.database_no_templates_match: StringResource by lazy { StringResource("string:database_no_templates_match", "database_no_templates_match", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17429, 59))) }

@delegate:ResourceContentHash(485251527)
internal val Res.string.database_number_display_bar: StringResource by lazy { StringResource("string:database_number_display_bar", "database_number_display_bar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17489, 39))) }

@delegate:ResourceContentHash(-156973304)
internal val Res.string.database_number_display_number: StringResource by lazy { StringResource("string:database_number_display_number", "database_number_display_number", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17529, 46))) }

@delegate:ResourceContentHash(-1538677593)
internal val Res.string.database_number_display_ring: StringResource by lazy { StringResource("string:database_number_display_ring", "database_number_display_ring", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17576, 44))) }

@delegate:ResourceContentHash(-1380363274)
internal val Res.string.database_number_style_euro: StringResource by lazy { StringResource("string:database_number_style_euro", "database_number_style_euro", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17621, 42))) }

@delegate:ResourceContentHash(270318141)
internal val Res.string.database_number_style_number: StringResource by lazy { StringResource("string:database_number_style_number", "database_number_style_number", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17664, 44))) }

@delegate:ResourceContentHash(-1793723276)
internal val Res.string.database_number_style_number_with_commas: StringResource by lazy { StringResource("string:database_number_style_number_with_commas", "database_number_style_number_with_commas", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17709, 72))) }

@delegate:ResourceContentHash(1942040873)
internal val Res.string.database_number_style_percent: StringResource by lazy { StringResource("string:database_number_style_percent", "database_number_style_percent", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17782, 49))) }

@delegate:ResourceContentHash(-1015003690)
internal val Res.string.database_number_style_pound: StringResource by lazy { StringResource("string:database_number_style_pound", "database_number_style_pound", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17832, 43))) }

@delegate:ResourceContentHash(-1336992491)
internal val Res.string.database_number_style_rupee: StringResource by lazy { StringResource("string:database_number_style_rupee", "database_number_style_rupee", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17876, 43))) }

@delegate:ResourceContentHash(-166193534)
internal val Res.string.database_number_style_us_dollar: StringResource by lazy { StringResource("string:database_number_style_us_dollar", "database_number_style_us_dollar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17920, 51))) }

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
