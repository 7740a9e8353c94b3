package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-1124910550)
internal val Res.string.components_show_sidebar: StringResource by lazy { StringResource("string:components_show_sidebar", "components_show_sidebar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10092, 47))) }

@delegate:ResourceContentHash(-307286199)
internal val Res.string.components_spaces_none: StringResource by lazy { StringResource("string:components_spaces_none", "components_spaces_none", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10182, 46))) }

@delegate:ResourceContentHash(706645519)
internal val Res.string.components_spaces_none_yet: StringResource by lazy { StringResource("string:components_spaces_none_yet", "components_spaces_none_yet", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10229, 54))) }

@delegate:ResourceContentHash(470816590)
internal val Res.string.credentials_add_a_note: StringResource by lazy { StringResource("string:credentials_add_a_note", "credentials_add_a_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10336, 46))) }

@delegate:ResourceContentHash(-133246980)
internal val Res.string.credentials_avoid_look_alike_characters: StringResource by lazy { StringResource("string:credentials_avoid_look_alike_characters", "credentials_avoid_look_alike_characters", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10383, 83))) }

@delegate:ResourceContentHash(-1690995117)
internal val Res.string.credentials_characters: StringResource by lazy { StringResource("string:credentials_characters", "credentials_characters", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10467, 46))) }

@delegate:ResourceContentHash(604759220)
internal val Res.string.credentials_copied_note: StringResource by lazy { StringResource("string:credentials_copied_note", "credentials_copied_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10514, 47))) }

@delegate:ResourceContentHash(-415858417)
internal val Res.string.credentials_copied_password: StringResource by lazy { StringResource("string:credentials_copied_password", "credentials_copied_password", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10562, 55))) }

@delegate:ResourceContentHash(-908287352)
internal val Res.string.credentials_copied_username: StringResource by lazy { StringResource("string:credentials_copied_username", "credentials_copied_username", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10618, 55))) }

@delegate:ResourceContentHash(1158149636)
internal val Res.string.credentials_copy_note: StringResource by lazy { StringResource("string:credentials_copy_note", "credentials_copy_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10674, 41))) }

@delegate:ResourceContentHash(-1279329933)
internal val Res.string.credentials_copy_password: StringResource by lazy { StringResource("string:credentials_copy_password", "credentials_copy_password", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10716, 53))) }

@delegate:ResourceContentHash(-1790586780)
internal val Res.string.credentials_copy_username: StringResource by lazy { StringResource("string:credentials_copy_username", "credentials_copy_username", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10770, 53))) }

@delegate:ResourceContentHash(175617329)
internal val Res.string.credentials_edit_fields: StringResource by lazy { StringResource("string:credentials_edit_fields", "credentials_edit_fields", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10824, 47))) }

@delegate:ResourceContentHash(787219169)
internal val Res.string.credentials_edited_just_now: StringResource by lazy { StringResource("string:credentials_edited_just_now", "credentials_edited_just_now", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10969, 55))) }

@delegate:ResourceContentHash(726931977)
internal val Res.string.credentials_edited_on_date: StringResource by lazy { StringResource("string:credentials_edited_on_date", "credentials_edited_on_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11076, 54))) }

@delegate:ResourceContentHash(432101680)
internal val Res.string.credentials_edited_yesterday: StringResource by lazy { StringResource("string:credentials_edited_yesterday", "credentials_edited_yesterday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11131, 60))) }

@delegate:ResourceContentHash(-536873440)
internal val Res.string.credentials_empty: StringResource by lazy { StringResource("string:credentials_empty", "credentials_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11192, 33))) }

@delegate:ResourceContentHash(495748540)
internal val Res.string.credentials_fewer: StringResource by lazy { StringResource("string:credentials_fewer", "credentials_fewer", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11226, 33))) }

@delegate:ResourceContentHash(-46482768)
internal val Res.string.credentials_field_note: StringResource by lazy { StringResource("string:credentials_field_note", "credentials_field_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11260, 46))) }

@delegate:ResourceContentHash(1949334646)
internal val Res.string.credentials_field_password: StringResource by lazy { StringResource("string:credentials_field_password", "credentials_field_password", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11307, 54))) }

@delegate:ResourceContentHash(1438107590)
internal val Res.string.credentials_field_username: StringResource by lazy { StringResource("string:credentials_field_username", "credentials_field_username", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11362, 54))) }

@delegate:ResourceContentHash(-1117528168)
internal val Res.string.credentials_generate_another: StringResource by lazy { StringResource("string:credentials_generate_another", "credentials_generate_another", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11417, 60))) }

@delegate:ResourceContentHash(-1313800904)
internal val Res.string.credentials_generate_password: StringResource by lazy { StringResource("string:credentials_generate_password", "credentials_generate_password", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11478, 61))) }

@delegate:ResourceContentHash(1902906875)
internal val Res.string.credentials_length: StringResource by lazy { StringResource("string:credentials_length", "credentials_length", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11540, 34))) }

@delegate:ResourceContentHash(-1091247305)
internal val Res.string.credentials_locked_until_key_arrives: StringResource by lazy { StringResource("string:credentials_locked_until_key_arrives", "credentials_locked_until_key_arrives", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11575, 76))) }

@delegate:ResourceContentHash(-986065045)
internal val Res.string.credentials_minimum_numbers: StringResource by lazy { StringResource("string:credentials_minimum_numbers", "credentials_minimum_numbers", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11652, 55))) }

@delegate:ResourceContentHash(1703295054)
internal val Res.string.credentials_minimum_symbols: StringResource by lazy { StringResource("string:credentials_minimum_symbols", "credentials_minimum_symbols", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11708, 55))) }

@delegate:ResourceContentHash(-266741914)
internal val Res.string.credentials_more: StringResource by lazy { StringResource("string:credentials_more", "credentials_more", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11764, 32))) }

@delegate:ResourceContentHash(-604695631)
internal val Res.string.credentials_open: StringResource by lazy { StringResource("string:credentials_open", "credentials_open", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11797, 32))) }

@delegate:ResourceContentHash(795591169)
internal val Res.string.credentials_open_sign_in_page: StringResource by lazy { StringResource("string:credentials_open_sign_in_page", "credentials_open_sign_in_page", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11830, 61))) }

@delegate:ResourceContentHash(-1966248050)
internal val Res.string.credentials_options: StringResource by lazy { StringResource("string:credentials_options", "credentials_options", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11892, 39))) }

@delegate:ResourceContentHash(1016426352)
internal val Res.string.credentials_untitled: StringResource by lazy { StringResource("string:credentials_untitled", "credentials_untitled", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11932, 40))) }

@delegate:ResourceContentHash(1703684525)
internal val Res.string.credentials_use_password: StringResource by lazy { StringResource("string:credentials_use_password", "credentials_use_password", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11973, 48))) }

@delegate:ResourceContentHash(-1591680678)
internal val Res.string.credentials_username_or_email: StringResource by lazy { StringResource("string:credentials_username_or_email", "credentials_username_or_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12022, 61))) }

@delegate:ResourceContentHash(1430876437)
internal val Res.string.credentials_waiting_for_key: StringResource by lazy { StringResource("string:credentials_waiting_for_key", "credentials_waiting_for_key", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12084, 55))) }

@delegate:ResourceContentHash(-2112953133)
internal val Res.string.daily_next: StringResource by lazy { StringResource("string:daily_next", "daily_next", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12140, 26))) }

@delegate:ResourceContentHash(1683364359)
internal val Res.string.daily_previous: StringResource by lazy { StringResource("string:daily_previous", "daily_previous", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12167, 34))) }

@delegate:ResourceContentHash(105773000)
internal val Res.string.database_add_a_property: StringResource by lazy { StringResource("string:database_add_a_property", "database_add_a_property", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12202, 51))) }

@delegate:ResourceContentHash(-804578551)
internal val Res.string.database_add_filter: StringResource by lazy { StringResource("string:database_add_filter", "database_add_filter", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12254, 43))) }

@delegate:ResourceContentHash(828539626)
internal val Res.string.database_add_rule: StringResource by lazy { StringResource("string:database_add_rule", "database_add_rule", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12298, 37))) }

@delegate:ResourceContentHash(-1060840093)
internal val Res.string.database_add_sort: StringResource by lazy { StringResource("string:database_add_sort", "database_add_sort", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12336, 37))) }

@delegate:ResourceContentHash(-1415920254)
internal val Res.string.database_add_view: StringResource by lazy { StringResource("string:database_add_view", "database_add_view", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12374, 37))) }

@delegate:ResourceContentHash(1380589369)
internal val Res.string.database_all_views: StringResource by lazy { StringResource("string:database_all_views", "database_all_views", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12412, 38))) }

@delegate:ResourceContentHash(2079938696)
internal val Res.string.database_calculate: StringResource by lazy { StringResource("string:database_calculate", "database_calculate", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12451, 38))) }

@delegate:ResourceContentHash(1334939435)
internal val Res.string.database_calculation_average: StringResource by lazy { StringResource("string:database_calculation_average", "database_calculation_average", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12490, 48))) }

@delegate:ResourceContentHash(1598692305)
internal val Res.string.database_calculation_checked: StringResource by lazy { StringResource("string:database_calculation_checked", "database_calculation_checked", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12539, 48))) }

@delegate:ResourceContentHash(1248509700)
internal val Res.string.database_calculation_count_all: StringResource by lazy { StringResource("string:database_calculation_count_all", "database_calculation_count_all", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12588, 50))) }

@delegate:ResourceContentHash(559884759)
internal val Res.string.database_calculation_count_empty: StringResource by lazy { StringResource("string:database_calculation_count_empty", "database_calculation_count_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12639, 56))) }

@delegate:ResourceContentHash(-1736566839)
internal val Res.string.database_calculation_count_not_empty: StringResource by lazy { StringResource("string:database_calculation_count_not_empty", "database_calculation_count_not_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12696, 64))) }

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
