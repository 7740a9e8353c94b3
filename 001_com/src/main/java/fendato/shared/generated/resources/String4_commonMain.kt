package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-125720410)
internal val Res.string.components_show_sidebar: StringResource by lazy { StringResource("string:components_show_sidebar", "components_show_sidebar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11460, 47))) }

@delegate:ResourceContentHash(695598021)
internal val Res.string.components_spaces_none: StringResource by lazy { StringResource("string:components_spaces_none", "components_spaces_none", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11590, 42))) }

@delegate:ResourceContentHash(1709410579)
internal val Res.string.components_spaces_none_yet: StringResource by lazy { StringResource("string:components_spaces_none_yet", "components_spaces_none_yet", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11633, 54))) }

@delegate:ResourceContentHash(1478258837)
internal val Res.string.credentials_add_a_note: StringResource by lazy { StringResource("string:credentials_add_a_note", "credentials_add_a_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11792, 46))) }

@delegate:ResourceContentHash(892963597)
internal val Res.string.credentials_avoid_look_alike_characters: StringResource by lazy { StringResource("string:credentials_avoid_look_alike_characters", "credentials_avoid_look_alike_characters", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11839, 83))) }

@delegate:ResourceContentHash(-664158929)
internal val Res.string.credentials_characters: StringResource by lazy { StringResource("string:credentials_characters", "credentials_characters", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11923, 46))) }

@delegate:ResourceContentHash(1612201467)
internal val Res.string.credentials_copied_note: StringResource by lazy { StringResource("string:credentials_copied_note", "credentials_copied_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11970, 47))) }

@delegate:ResourceContentHash(1211564331)
internal val Res.string.credentials_copied_password: StringResource by lazy { StringResource("string:credentials_copied_password", "credentials_copied_password", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12018, 55))) }

@delegate:ResourceContentHash(700367066)
internal val Res.string.credentials_copied_username: StringResource by lazy { StringResource("string:credentials_copied_username", "credentials_copied_username", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12074, 55))) }

@delegate:ResourceContentHash(-1508769301)
internal val Res.string.credentials_copy_note: StringResource by lazy { StringResource("string:credentials_copy_note", "credentials_copy_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12130, 41))) }

@delegate:ResourceContentHash(329324485)
internal val Res.string.credentials_copy_password: StringResource by lazy { StringResource("string:credentials_copy_password", "credentials_copy_password", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12172, 53))) }

@delegate:ResourceContentHash(-163164032)
internal val Res.string.credentials_copy_username: StringResource by lazy { StringResource("string:credentials_copy_username", "credentials_copy_username", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12226, 53))) }

@delegate:ResourceContentHash(1784271747)
internal val Res.string.credentials_edit_fields: StringResource by lazy { StringResource("string:credentials_edit_fields", "credentials_edit_fields", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12280, 47))) }

@delegate:ResourceContentHash(-1850087514)
internal val Res.string.credentials_edited_just_now: StringResource by lazy { StringResource("string:credentials_edited_just_now", "credentials_edited_just_now", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12537, 55))) }

@delegate:ResourceContentHash(1808434646)
internal val Res.string.credentials_edited_on_date: StringResource by lazy { StringResource("string:credentials_edited_on_date", "credentials_edited_on_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12708, 50))) }

@delegate:ResourceContentHash(1493465637)
internal val Res.string.credentials_edited_yesterday: StringResource by lazy { StringResource("string:credentials_edited_yesterday", "credentials_edited_yesterday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12759, 60))) }

@delegate:ResourceContentHash(544510135)
internal val Res.string.credentials_empty: StringResource by lazy { StringResource("string:credentials_empty", "credentials_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12820, 57))) }

@delegate:ResourceContentHash(1559704314)
internal val Res.string.credentials_fewer: StringResource by lazy { StringResource("string:credentials_fewer", "credentials_fewer", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12878, 33))) }

@delegate:ResourceContentHash(1036866918)
internal val Res.string.credentials_field_note: StringResource by lazy { StringResource("string:credentials_field_note", "credentials_field_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12912, 38))) }

@delegate:ResourceContentHash(-1281915233)
internal val Res.string.credentials_field_password: StringResource by lazy { StringResource("string:credentials_field_password", "credentials_field_password", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12951, 46))) }

@delegate:ResourceContentHash(-1794631839)
internal val Res.string.credentials_field_username: StringResource by lazy { StringResource("string:credentials_field_username", "credentials_field_username", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12998, 46))) }

@delegate:ResourceContentHash(545673571)
internal val Res.string.credentials_generate_another: StringResource by lazy { StringResource("string:credentials_generate_another", "credentials_generate_another", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13045, 60))) }

@delegate:ResourceContentHash(368794776)
internal val Res.string.credentials_generate_password: StringResource by lazy { StringResource("string:credentials_generate_password", "credentials_generate_password", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13106, 61))) }

@delegate:ResourceContentHash(-729484293)
internal val Res.string.credentials_length: StringResource by lazy { StringResource("string:credentials_length", "credentials_length", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13168, 34))) }

@delegate:ResourceContentHash(1151924570)
internal val Res.string.credentials_locked_until_key_arrives: StringResource by lazy { StringResource("string:credentials_locked_until_key_arrives", "credentials_locked_until_key_arrives", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13203, 112))) }

@delegate:ResourceContentHash(699479944)
internal val Res.string.credentials_minimum_numbers: StringResource by lazy { StringResource("string:credentials_minimum_numbers", "credentials_minimum_numbers", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13316, 55))) }

@delegate:ResourceContentHash(-924895583)
internal val Res.string.credentials_minimum_symbols: StringResource by lazy { StringResource("string:credentials_minimum_symbols", "credentials_minimum_symbols", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13372, 55))) }

@delegate:ResourceContentHash(1418803075)
internal val Res.string.credentials_more: StringResource by lazy { StringResource("string:credentials_more", "credentials_more", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13428, 32))) }

@delegate:ResourceContentHash(1081474969)
internal val Res.string.credentials_open: StringResource by lazy { StringResource("string:credentials_open", "credentials_open", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13461, 32))) }

@delegate:ResourceContentHash(-1833225079)
internal val Res.string.credentials_open_sign_in_page: StringResource by lazy { StringResource("string:credentials_open_sign_in_page", "credentials_open_sign_in_page", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13494, 61))) }

@delegate:ResourceContentHash(-280703061)
internal val Res.string.credentials_options: StringResource by lazy { StringResource("string:credentials_options", "credentials_options", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13556, 39))) }

@delegate:ResourceContentHash(-1612389896)
internal val Res.string.credentials_untitled: StringResource by lazy { StringResource("string:credentials_untitled", "credentials_untitled", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13596, 40))) }

@delegate:ResourceContentHash(-905737782)
internal val Res.string.credentials_use_password: StringResource by lazy { StringResource("string:credentials_use_password", "credentials_use_password", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13637, 48))) }

@delegate:ResourceContentHash(-526741801)
internal val Res.string.credentials_username_or_email: StringResource by lazy { StringResource("string:credentials_username_or_email", "credentials_username_or_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13686, 61))) }

@delegate:ResourceContentHash(-1779758008)
internal val Res.string.credentials_waiting_for_key: StringResource by lazy { StringResource("string:credentials_waiting_for_key", "credentials_waiting_for_key", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13748, 67))) }

@delegate:ResourceContentHash(-1027637187)
internal val Res.string.daily_next: StringResource by lazy { StringResource("string:daily_next", "daily_next", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13816, 30))) }

@delegate:ResourceContentHash(-1525542237)
internal val Res.string.daily_previous: StringResource by lazy { StringResource("string:daily_previous", "daily_previous", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13847, 38))) }

@delegate:ResourceContentHash(1172558919)
internal val Res.string.database_add_a_property: StringResource by lazy { StringResource("string:database_add_a_property", "database_add_a_property", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13886, 51))) }

@delegate:ResourceContentHash(281601309)
internal val Res.string.database_add_filter: StringResource by lazy { StringResource("string:database_add_filter", "database_add_filter", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13938, 43))) }

@delegate:ResourceContentHash(1915345097)
internal val Res.string.database_add_rule: StringResource by lazy { StringResource("string:database_add_rule", "database_add_rule", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13982, 37))) }

@delegate:ResourceContentHash(627177549)
internal val Res.string.database_add_sort: StringResource by lazy { StringResource("string:database_add_sort", "database_add_sort", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14020, 37))) }

@delegate:ResourceContentHash(271471777)
internal val Res.string.database_add_view: StringResource by lazy { StringResource("string:database_add_view", "database_add_view", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14058, 37))) }

@delegate:ResourceContentHash(-1246379837)
internal val Res.string.database_all_views: StringResource by lazy { StringResource("string:database_all_views", "database_all_views", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14096, 38))) }

@delegate:ResourceContentHash(-527636569)
internal val Res.string.database_calculate: StringResource by lazy { StringResource("string:database_calculate", "database_calculate", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14135, 38))) }

@delegate:ResourceContentHash(-1272635830)
internal val Res.string.database_calculation_average: StringResource by lazy { StringResource("string:database_calculation_average", "database_calculation_average", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14174, 48))) }

@delegate:ResourceContentHash(-1008257349)
internal val Res.string.database_calculation_checked: StringResource by lazy { StringResource("string:database_calculation_checked", "database_calculation_checked", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14223, 48))) }

@delegate:ResourceContentHash(-1358439954)
internal val Res.string.database_calculation_count_all: StringResource by lazy { StringResource("string:database_calculation_count_all", "database_calculation_count_all", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14272, 50))) }

@delegate:ResourceContentHash(-2047064895)
internal val Res.string.database_calculation_count_empty: StringResource by lazy { StringResource("string:database_calculation_count_empty", "database_calculation_count_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14323, 56))) }

@delegate:ResourceContentHash(-48549197)
internal val Res.string.database_calculation_count_not_empty: StringResource by lazy { StringResource("string:database_calculation_count_not_empty", "database_calculation_count_not_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14380, 64))) }

@InternalResourceApi
internal fun _collectCommonMainString4Resources(map: MutableMap<String, StringResource>) {
  map.put("components_show_sidebar", Res.string.components_show_sidebar)
  map.put("components_spaces_none", Res.string.components_spaces_none)
  map.put("components_spaces_none_yet", Res.string.components_spaces_none_yet)
  map.put("credentials_add_a_note", Res.string.credentials_add_a_note)
  map.put("credentials_avoid_look_alike_characters", Res.string.credentials_avoid_look_alike_characters)
  map.put("credentials_characters", Res.string.credentials_characters)
  map.put("credentials_copied_note", Res.string.credentials_copied_note)
  map.put("credentials_copied_password", Res.string.credentials_copied_password)
  map.put("credentials_copied_username", Res.string.credentials_copied_username)
  map.put("credentials_copy_note", Res.string.credentials_copy_note)
  map.put("credentials_copy_password", Res.string.credentials_copy_password)
  map.put("credentials_copy_username", Res.string.credentials_copy_username)
  map.put("credentials_edit_fields", Res.string.credentials_edit_fields)
  map.put("credentials_edited_just_now", Res.string.credentials_edited_just_now)
  map.put("credentials_edited_on_date", Res.string.credentials_edited_on_date)
  map.put("credentials_edited_yesterday", Res.string.credentials_edited_yesterday)
  map.put("credentials_empty", Res.string.credentials_empty)
  map.put("credentials_fewer", Res.string.credentials_fewer)
  map.put("credentials_field_note", Res.string.credentials_field_note)
  map.put("credentials_field_password", Res.string.credentials_field_password)
  map.put("credentials_field_username", Res.string.credentials_field_username)
  map.put("credentials_generate_another", Res.string.credentials_generate_another)
  map.put("credentials_generate_password", Res.string.credentials_generate_password)
  map.put("credentials_length", Res.string.credentials_length)
  map.put("credentials_locked_until_key_arrives", Res.string.credentials_locked_until_key_arrives)
  map.put("credentials_minimum_numbers", Res.string.credentials_minimum_numbers)
  map.put("credentials_minimum_symbols", Res.string.credentials_minimum_symbols)
  map.put("credentials_more", Res.string.credentials_more)
  map.put("credentials_open", Res.string.credentials_open)
  map.put("credentials_open_sign_in_page", Res.string.credentials_open_sign_in_page)
  map.put("credentials_options", Res.string.credentials_options)
  map.put("credentials_untitled", Res.string.credentials_untitled)
  map.put("credentials_use_password", Res.string.credentials_use_password)
  map.put("credentials_username_or_email", Res.string.credentials_username_or_email)
  map.put("credentials_waiting_for_key", Res.string.credentials_waiting_for_key)
  map.put("daily_next", Res.string.daily_next)
  map.put("daily_previous", Res.string.daily_previous)
  map.put("database_add_a_property", Res.string.database_add_a_property)
  map.put("database_add_filter", Res.string.database_add_filter)
  map.put("database_add_rule", Res.string.database_add_rule)
  map.put("database_add_sort", Res.string.database_add_sort)
  map.put("database_add_view", Res.string.database_add_view)
  map.put("database_all_views", Res.string.database_all_views)
  map.put("database_calculate", Res.string.database_calculate)
  map.put("database_calculation_average", Res.string.database_calculation_average)
  map.put("database_calculation_checked", Res.string.database_calculation_checked)
  map.put("database_calculation_count_all", Res.string.database_calculation_count_all)
  map.put("database_calculation_count_empty", Res.string.database_calculation_count_empty)
  map.put("database_calculation_count_not_empty", Res.string.database_calculation_count_not_empty)
}
