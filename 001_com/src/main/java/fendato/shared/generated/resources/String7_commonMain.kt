package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(239811750)
internal val Res.string.database_number_style_yen: StringResource by lazy { StringResource("string:database_number_style_yen", "database_number_style_yen", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19624, 37))) }

@delegate:ResourceContentHash(-1122587421)
internal val Res.string.database_open: StringResource by lazy { StringResource("string:database_open", "database_open", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19662, 29))) }

@delegate:ResourceContentHash(1568878536)
internal val Res.string.database_open_row: StringResource by lazy { StringResource("string:database_open_row", "database_open_row", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19692, 37))) }

@delegate:ResourceContentHash(-926774750)
internal val Res.string.database_pick_a_date: StringResource by lazy { StringResource("string:database_pick_a_date", "database_pick_a_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19730, 44))) }

@delegate:ResourceContentHash(1706925141)
internal val Res.string.database_pick_a_person: StringResource by lazy { StringResource("string:database_pick_a_person", "database_pick_a_person", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19775, 50))) }

@delegate:ResourceContentHash(393407548)
internal val Res.string.database_pick_a_range: StringResource by lazy { StringResource("string:database_pick_a_range", "database_pick_a_range", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19826, 45))) }

@delegate:ResourceContentHash(657590776)
internal val Res.string.database_pick_an_option: StringResource by lazy { StringResource("string:database_pick_an_option", "database_pick_an_option", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19872, 51))) }

@delegate:ResourceContentHash(-1279666681)
internal val Res.string.database_quoted_value: StringResource by lazy { StringResource("string:database_quoted_value", "database_quoted_value", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19924, 37))) }

@delegate:ResourceContentHash(886389238)
internal val Res.string.database_relative_date_one_month_ago: StringResource by lazy { StringResource("string:database_relative_date_one_month_ago", "database_relative_date_one_month_ago", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19962, 64))) }

@delegate:ResourceContentHash(-1207619138)
internal val Res.string.database_relative_date_one_month_from_now: StringResource by lazy { StringResource("string:database_relative_date_one_month_from_now", "database_relative_date_one_month_from_now", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20027, 73))) }

@delegate:ResourceContentHash(1949704139)
internal val Res.string.database_relative_date_one_week_ago: StringResource by lazy { StringResource("string:database_relative_date_one_week_ago", "database_relative_date_one_week_ago", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20101, 59))) }

@delegate:ResourceContentHash(-1073046736)
internal val Res.string.database_relative_date_one_week_from_now: StringResource by lazy { StringResource("string:database_relative_date_one_week_from_now", "database_relative_date_one_week_from_now", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20161, 72))) }

@delegate:ResourceContentHash(131524640)
internal val Res.string.database_relative_date_today: StringResource by lazy { StringResource("string:database_relative_date_today", "database_relative_date_today", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20234, 44))) }

@delegate:ResourceContentHash(-1977982061)
internal val Res.string.database_relative_date_tomorrow: StringResource by lazy { StringResource("string:database_relative_date_tomorrow", "database_relative_date_tomorrow", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20279, 51))) }

@delegate:ResourceContentHash(-91185762)
internal val Res.string.database_relative_date_yesterday: StringResource by lazy { StringResource("string:database_relative_date_yesterday", "database_relative_date_yesterday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20331, 52))) }

@delegate:ResourceContentHash(-52716859)
internal val Res.string.database_remove_all_sorts: StringResource by lazy { StringResource("string:database_remove_all_sorts", "database_remove_all_sorts", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20384, 57))) }

@delegate:ResourceContentHash(-1464693038)
internal val Res.string.database_remove_calculation: StringResource by lazy { StringResource("string:database_remove_calculation", "database_remove_calculation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20442, 59))) }

@delegate:ResourceContentHash(-2010347287)
internal val Res.string.database_remove_column: StringResource by lazy { StringResource("string:database_remove_column", "database_remove_column", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20502, 50))) }

@delegate:ResourceContentHash(1830912235)
internal val Res.string.database_remove_filter: StringResource by lazy { StringResource("string:database_remove_filter", "database_remove_filter", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20553, 50))) }

@delegate:ResourceContentHash(320079651)
internal val Res.string.database_remove_sort: StringResource by lazy { StringResource("string:database_remove_sort", "database_remove_sort", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20604, 44))) }

@delegate:ResourceContentHash(806774451)
internal val Res.string.database_rename: StringResource by lazy { StringResource("string:database_rename", "database_rename", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20649, 31))) }

@delegate:ResourceContentHash(1799932449)
internal val Res.string.database_rename_view: StringResource by lazy { StringResource("string:database_rename_view", "database_rename_view", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20681, 44))) }

@delegate:ResourceContentHash(1494061925)
internal val Res.string.database_repeat_at_a_set_time: StringResource by lazy { StringResource("string:database_repeat_at_a_set_time", "database_repeat_at_a_set_time", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20726, 57))) }

@delegate:ResourceContentHash(-2020049172)
internal val Res.string.database_repeat_at_chosen_time: StringResource by lazy { StringResource("string:database_repeat_at_chosen_time", "database_repeat_at_chosen_time", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20784, 50))) }

@delegate:ResourceContentHash(107219829)
internal val Res.string.database_repeat_at_start_of_day: StringResource by lazy { StringResource("string:database_repeat_at_start_of_day", "database_repeat_at_start_of_day", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20835, 71))) }

@delegate:ResourceContentHash(-1591874980)
internal val Res.string.database_repeat_at_time: StringResource by lazy { StringResource("string:database_repeat_at_time", "database_repeat_at_time", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20907, 47))) }

@delegate:ResourceContentHash(962945676)
internal val Res.string.database_repeat_dont_repeat: StringResource by lazy { StringResource("string:database_repeat_dont_repeat", "database_repeat_dont_repeat", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20955, 51))) }

@delegate:ResourceContentHash(36688880)
internal val Res.string.database_repeat_explanation: StringResource by lazy { StringResource("string:database_repeat_explanation", "database_repeat_explanation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21007, 135))) }

@delegate:ResourceContentHash(912716720)
internal val Res.string.database_repeat_frequency_daily: StringResource by lazy { StringResource("string:database_repeat_frequency_daily", "database_repeat_frequency_daily", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21143, 47))) }

@delegate:ResourceContentHash(1012999262)
internal val Res.string.database_repeat_frequency_monthly: StringResource by lazy { StringResource("string:database_repeat_frequency_monthly", "database_repeat_frequency_monthly", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21191, 53))) }

@delegate:ResourceContentHash(-518562543)
internal val Res.string.database_repeat_frequency_weekdays: StringResource by lazy { StringResource("string:database_repeat_frequency_weekdays", "database_repeat_frequency_weekdays", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21245, 54))) }

@delegate:ResourceContentHash(-1643077760)
internal val Res.string.database_repeat_frequency_weekly: StringResource by lazy { StringResource("string:database_repeat_frequency_weekly", "database_repeat_frequency_weekly", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21300, 48))) }

@delegate:ResourceContentHash(824802493)
internal val Res.string.database_repeat_on_day_of_month: StringResource by lazy { StringResource("string:database_repeat_on_day_of_month", "database_repeat_on_day_of_month", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21349, 63))) }

@delegate:ResourceContentHash(962384617)
internal val Res.string.database_repeat_on_days: StringResource by lazy { StringResource("string:database_repeat_on_days", "database_repeat_on_days", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21413, 47))) }

@delegate:ResourceContentHash(-1621113069)
internal val Res.string.database_repeat_on_these_days: StringResource by lazy { StringResource("string:database_repeat_on_these_days", "database_repeat_on_these_days", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21461, 57))) }

@delegate:ResourceContentHash(-1682049374)
internal val Res.string.database_row: StringResource by lazy { StringResource("string:database_row", "database_row", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21519, 24))) }

@delegate:ResourceContentHash(-1752980983)
internal val Res.string.database_row_count_setting: StringResource by lazy { StringResource("string:database_row_count_setting", "database_row_count_setting", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21544, 46))) }

@delegate:ResourceContentHash(-1842924687)
internal val Res.string.database_row_options: StringResource by lazy { StringResource("string:database_row_options", "database_row_options", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21591, 44))) }

@delegate:ResourceContentHash(-190250762)
internal val Res.string.database_search_templates: StringResource by lazy { StringResource("string:database_search_templates", "database_search_templates", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21636, 57))) }

@delegate:ResourceContentHash(1136071378)
internal val Res.string.database_search_templates_with_dots: StringResource by lazy { StringResource("string:database_search_templates_with_dots", "database_search_templates_with_dots", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21694, 71))) }

@delegate:ResourceContentHash(640494048)
internal val Res.string.database_select_row: StringResource by lazy { StringResource("string:database_select_row", "database_select_row", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21766, 43))) }

@delegate:ResourceContentHash(-1087278277)
internal val Res.string.database_settings_title: StringResource by lazy { StringResource("string:database_settings_title", "database_settings_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21810, 43))) }

@delegate:ResourceContentHash(369264922)
internal val Res.string.database_show_hide_columns: StringResource by lazy { StringResource("string:database_show_hide_columns", "database_show_hide_columns", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21854, 62))) }

@delegate:ResourceContentHash(2119207193)
internal val Res.string.database_sort: StringResource by lazy { StringResource("string:database_sort", "database_sort", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21917, 29))) }

@delegate:ResourceContentHash(2030054683)
internal val Res.string.database_sort_ascending: StringResource by lazy { StringResource("string:database_sort_ascending", "database_sort_ascending", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21947, 43))) }

@delegate:ResourceContentHash(-677138095)
internal val Res.string.database_sort_by: StringResource by lazy { StringResource("string:database_sort_by", "database_sort_by", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21991, 36))) }

@delegate:ResourceContentHash(104352941)
internal val Res.string.database_sort_descending: StringResource by lazy { StringResource("string:database_sort_descending", "database_sort_descending", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22028, 48))) }

@delegate:ResourceContentHash(-112479214)
internal val Res.string.database_sort_order: StringResource by lazy { StringResource("string:database_sort_order", "database_sort_order", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22077, 43))) }

@delegate:ResourceContentHash(-1655708987)
internal val Res.string.database_template_default: StringResource by lazy { StringResource("string:database_template_default", "database_template_default", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22121, 45))) }

@InternalResourceApi
internal fun _collectCommonMainString7Resources(map: MutableMap<String, StringResource>) {
  map.put("database_number_style_yen", Res.string.database_number_style_yen)
  map.put("database_open", Res.string.database_open)
  map.put("database_open_row", Res.string.database_open_row)
  map.put("database_pick_a_date", Res.string.database_pick_a_date)
  map.put("database_pick_a_person", Res.string.database_pick_a_person)
  map.put("database_pick_a_range", Res.string.database_pick_a_range)
  map.put("database_pick_an_option", Res.string.database_pick_an_option)
  map.put("database_quoted_value", Res.string.database_quoted_value)
  map.put("database_relative_date_one_month_ago", Res.string.database_relative_date_one_month_ago)
  map.put("database_relative_date_one_month_from_now", Res.string.database_relative_date_one_month_from_now)
  map.put("database_relative_date_one_week_ago", Res.string.database_relative_date_one_week_ago)
  map.put("database_relative_date_one_week_from_now", Res.string.database_relative_date_one_week_from_now)
  map.put("database_relative_date_today", Res.string.database_relative_date_today)
  map.put("database_relative_date_tomorrow", Res.string.database_relative_date_tomorrow)
  map.put("database_relative_date_yesterday", Res.string.database_relative_date_yesterday)
  map.put("database_remove_all_sorts", Res.string.database_remove_all_sorts)
  map.put("database_remove_calculation", Res.string.database_remove_calculation)
  map.put("database_remove_column", Res.string.database_remove_column)
  map.put("database_remove_filter", Res.string.database_remove_filter)
  map.put("database_remove_sort", Res.string.database_remove_sort)
  map.put("database_rename", Res.string.database_rename)
  map.put("database_rename_view", Res.string.database_rename_view)
  map.put("database_repeat_at_a_set_time", Res.string.database_repeat_at_a_set_time)
  map.put("database_repeat_at_chosen_time", Res.string.database_repeat_at_chosen_time)
  map.put("database_repeat_at_start_of_day", Res.string.database_repeat_at_start_of_day)
  map.put("database_repeat_at_time", Res.string.database_repeat_at_time)
  map.put("database_repeat_dont_repeat", Res.string.database_repeat_dont_repeat)
  map.put("database_repeat_explanation", Res.string.database_repeat_explanation)
  map.put("database_repeat_frequency_daily", Res.string.database_repeat_frequency_daily)
  map.put("database_repeat_frequency_monthly", Res.string.database_repeat_frequency_monthly)
  map.put("database_repeat_frequency_weekdays", Res.string.database_repeat_frequency_weekdays)
  map.put("database_repeat_frequency_weekly", Res.string.database_repeat_frequency_weekly)
  map.put("database_repeat_on_day_of_month", Res.string.database_repeat_on_day_of_month)
  map.put("database_repeat_on_days", Res.string.database_repeat_on_days)
  map.put("database_repeat_on_these_days", Res.string.database_repeat_on_these_days)
  map.put("database_row", Res.string.database_row)
  map.put("database_row_count_setting", Res.string.database_row_count_setting)
  map.put("database_row_options", Res.string.database_row_options)
  map.put("database_search_templates", Res.string.database_search_templates)
  map.put("database_search_templates_with_dots", Res.string.database_search_templates_with_dots)
  map.put("database_select_row", Res.string.database_select_row)
  map.put("database_settings_title", Res.string.database_settings_title)
  map.put("database_show_hide_columns", Res.string.database_show_hide_columns)
  map.put("database_sort", Res.string.database_sort)
  map.put("database_sort_ascending", Res.string.database_sort_ascending)
  map.put("database_sort_by", Res.string.database_sort_by)
  map.put("database_sort_descending", Res.string.database_sort_descending)
  map.put("database_sort_order", Res.string.database_sort_order)
  map.put("database_template_default", Res.string.database_template_default)
}
