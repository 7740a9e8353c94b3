package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(532774037)
internal val Res.string.settings_play_testing_join: StringResource by lazy { StringResource("string:settings_play_testing_join", "settings_play_testing_join", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63791, 50))) }

@delegate:ResourceContentHash(1582876956)
internal val Res.string.settings_play_testing_no_data_lost: StringResource by lazy { StringResource("string:settings_play_testing_no_data_lost", "settings_play_testing_no_data_lost", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63842, 82))) }

@delegate:ResourceContentHash(1040200558)
internal val Res.string.settings_play_testing_not_now: StringResource by lazy { StringResource("string:settings_play_testing_not_now", "settings_play_testing_not_now", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63925, 49))) }

@delegate:ResourceContentHash(1692975763)
internal val Res.string.settings_play_testing_step_install: StringResource by lazy { StringResource("string:settings_play_testing_step_install", "settings_play_testing_step_install", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63975, 98))) }

@delegate:ResourceContentHash(-1002842848)
internal val Res.string.settings_play_testing_step_join: StringResource by lazy { StringResource("string:settings_play_testing_step_join", "settings_play_testing_step_join", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64074, 71))) }

@delegate:ResourceContentHash(1882182013)
internal val Res.string.settings_subnote_opening_center_dialog: StringResource by lazy { StringResource("string:settings_subnote_opening_center_dialog", "settings_subnote_opening_center_dialog", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64146, 66))) }

@delegate:ResourceContentHash(-403703975)
internal val Res.string.settings_subnote_opening_full_right_panel: StringResource by lazy { StringResource("string:settings_subnote_opening_full_right_panel", "settings_subnote_opening_full_right_panel", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64213, 73))) }

@delegate:ResourceContentHash(1229082841)
internal val Res.string.settings_subnote_opening_side_panel: StringResource by lazy { StringResource("string:settings_subnote_opening_side_panel", "settings_subnote_opening_side_panel", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64287, 59))) }

@delegate:ResourceContentHash(676694717)
internal val Res.string.settings_texture_strength: StringResource by lazy { StringResource("string:settings_texture_strength", "settings_texture_strength", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64347, 57))) }

@delegate:ResourceContentHash(-1393325399)
internal val Res.string.settings_theme: StringResource by lazy { StringResource("string:settings_theme", "settings_theme", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64405, 30))) }

@delegate:ResourceContentHash(272487062)
internal val Res.string.settings_theme_group_texture: StringResource by lazy { StringResource("string:settings_theme_group_texture", "settings_theme_group_texture", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64436, 48))) }

@delegate:ResourceContentHash(160596317)
internal val Res.string.settings_theme_mode_dark: StringResource by lazy { StringResource("string:settings_theme_mode_dark", "settings_theme_mode_dark", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64485, 40))) }

@delegate:ResourceContentHash(211887114)
internal val Res.string.settings_theme_mode_light: StringResource by lazy { StringResource("string:settings_theme_mode_light", "settings_theme_mode_light", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64526, 41))) }

@delegate:ResourceContentHash(-2028040192)
internal val Res.string.settings_theme_mode_system: StringResource by lazy { StringResource("string:settings_theme_mode_system", "settings_theme_mode_system", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64568, 42))) }

@delegate:ResourceContentHash(735018010)
internal val Res.string.settings_time_format_system: StringResource by lazy { StringResource("string:settings_time_format_system", "settings_time_format_system", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64611, 43))) }

@delegate:ResourceContentHash(540934817)
internal val Res.string.settings_time_format_twelve_hour: StringResource by lazy { StringResource("string:settings_time_format_twelve_hour", "settings_time_format_twelve_hour", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64655, 52))) }

@delegate:ResourceContentHash(1289399316)
internal val Res.string.settings_time_format_twenty_four_hour: StringResource by lazy { StringResource("string:settings_time_format_twenty_four_hour", "settings_time_format_twenty_four_hour", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64708, 57))) }

@delegate:ResourceContentHash(735974062)
internal val Res.string.settings_toolbar_add_button: StringResource by lazy { StringResource("string:settings_toolbar_add_button", "settings_toolbar_add_button", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64766, 47))) }

@delegate:ResourceContentHash(-1949272342)
internal val Res.string.settings_toolbar_empty: StringResource by lazy { StringResource("string:settings_toolbar_empty", "settings_toolbar_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64814, 66))) }

@delegate:ResourceContentHash(648050165)
internal val Res.string.settings_toolbar_group_available: StringResource by lazy { StringResource("string:settings_toolbar_group_available", "settings_toolbar_group_available", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64881, 52))) }

@delegate:ResourceContentHash(-578051982)
internal val Res.string.settings_toolbar_group_in_toolbar: StringResource by lazy { StringResource("string:settings_toolbar_group_in_toolbar", "settings_toolbar_group_in_toolbar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64934, 61))) }

@delegate:ResourceContentHash(574732510)
internal val Res.string.settings_toolbar_remove: StringResource by lazy { StringResource("string:settings_toolbar_remove", "settings_toolbar_remove", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64996, 39))) }

@delegate:ResourceContentHash(-135226670)
internal val Res.string.settings_toolbar_remove_button: StringResource by lazy { StringResource("string:settings_toolbar_remove_button", "settings_toolbar_remove_button", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65036, 54))) }

@delegate:ResourceContentHash(91997873)
internal val Res.string.settings_toolbar_reorder_button: StringResource by lazy { StringResource("string:settings_toolbar_reorder_button", "settings_toolbar_reorder_button", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65091, 51))) }

@delegate:ResourceContentHash(-54398592)
internal val Res.string.settings_toolbar_reorder_footnote: StringResource by lazy { StringResource("string:settings_toolbar_reorder_footnote", "settings_toolbar_reorder_footnote", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65143, 89))) }

@delegate:ResourceContentHash(-1968594125)
internal val Res.string.settings_toolbar_reset_to_default: StringResource by lazy { StringResource("string:settings_toolbar_reset_to_default", "settings_toolbar_reset_to_default", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65233, 65))) }

@delegate:ResourceContentHash(1853680692)
internal val Res.string.settings_top_bar_fade: StringResource by lazy { StringResource("string:settings_top_bar_fade", "settings_top_bar_fade", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65299, 45))) }

@delegate:ResourceContentHash(530012645)
internal val Res.string.settings_top_bar_fade_blur: StringResource by lazy { StringResource("string:settings_top_bar_fade_blur", "settings_top_bar_fade_blur", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65345, 42))) }

@delegate:ResourceContentHash(236097933)
internal val Res.string.settings_top_bar_fade_color: StringResource by lazy { StringResource("string:settings_top_bar_fade_color", "settings_top_bar_fade_color", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65388, 43))) }

@delegate:ResourceContentHash(636637895)
internal val Res.string.settings_top_bar_fade_fallback: StringResource by lazy { StringResource("string:settings_top_bar_fade_fallback", "settings_top_bar_fade_fallback", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65432, 82))) }

@delegate:ResourceContentHash(-300654353)
internal val Res.string.settings_top_bar_fade_none: StringResource by lazy { StringResource("string:settings_top_bar_fade_none", "settings_top_bar_fade_none", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65515, 42))) }

@delegate:ResourceContentHash(-680927256)
internal val Res.string.settings_top_bar_fade_progressive_blur: StringResource by lazy { StringResource("string:settings_top_bar_fade_progressive_blur", "settings_top_bar_fade_progressive_blur", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65558, 70))) }

@delegate:ResourceContentHash(-374367022)
internal val Res.string.settings_top_bar_fade_progressive_color: StringResource by lazy { StringResource("string:settings_top_bar_fade_progressive_color", "settings_top_bar_fade_progressive_color", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65629, 71))) }

@delegate:ResourceContentHash(1631866967)
internal val Res.string.settings_update_check_now: StringResource by lazy { StringResource("string:settings_update_check_now", "settings_update_check_now", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65701, 45))) }

@delegate:ResourceContentHash(-1271667307)
internal val Res.string.settings_update_check_on_launch: StringResource by lazy { StringResource("string:settings_update_check_on_launch", "settings_update_check_on_launch", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65747, 75))) }

@delegate:ResourceContentHash(-41598684)
internal val Res.string.settings_update_checking: StringResource by lazy { StringResource("string:settings_update_checking", "settings_update_checking", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65823, 64))) }

@delegate:ResourceContentHash(1122295714)
internal val Res.string.settings_update_download_version: StringResource by lazy { StringResource("string:settings_update_download_version", "settings_update_download_version", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65888, 68))) }

@delegate:ResourceContentHash(-506438091)
internal val Res.string.settings_update_downloading: StringResource by lazy { StringResource("string:settings_update_downloading", "settings_update_downloading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65957, 63))) }

@delegate:ResourceContentHash(1496998157)
internal val Res.string.settings_update_failed: StringResource by lazy { StringResource("string:settings_update_failed", "settings_update_failed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66021, 54))) }

@delegate:ResourceContentHash(1810872287)
internal val Res.string.settings_update_new: StringResource by lazy { StringResource("string:settings_update_new", "settings_update_new", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66076, 55))) }

@delegate:ResourceContentHash(533430528)
internal val Res.string.settings_update_restart_to_update: StringResource by lazy { StringResource("string:settings_update_restart_to_update", "settings_update_restart_to_update", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66132, 65))) }

@delegate:ResourceContentHash(-218765353)
internal val Res.string.settings_update_up_to_date: StringResource by lazy { StringResource("string:settings_update_up_to_date", "settings_update_up_to_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66198, 50))) }

@delegate:ResourceContentHash(-2019231504)
internal val Res.string.trash_delete_permanently: StringResource by lazy { StringResource("string:trash_delete_permanently", "trash_delete_permanently", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66249, 56))) }

@delegate:ResourceContentHash(-326032199)
internal val Res.string.trash_empty_trash: StringResource by lazy { StringResource("string:trash_empty_trash", "trash_empty_trash", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66306, 41))) }

@delegate:ResourceContentHash(1739557338)
internal val Res.string.trash_empty_trash_question: StringResource by lazy { StringResource("string:trash_empty_trash_question", "trash_empty_trash_question", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66348, 58))) }

@delegate:ResourceContentHash(847928466)
internal val Res.string.trash_empty_trash_subtitle: StringResource by lazy { StringResource("string:trash_empty_trash_subtitle", "trash_empty_trash_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66407, 102))) }

@delegate:ResourceContentHash(-856102910)
internal val Res.string.trash_empty_trash_tooltip: StringResource by lazy { StringResource("string:trash_empty_trash_tooltip", "trash_empty_trash_tooltip", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66510, 49))) }

@delegate:ResourceContentHash(-1726716696)
internal val Res.string.trash_is_empty: StringResource by lazy { StringResource("string:trash_is_empty", "trash_is_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66560, 46))) }

@delegate:ResourceContentHash(644328687)
internal val Res.string.trash_manage_note: StringResource by lazy { StringResource("string:trash_manage_note", "trash_manage_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66607, 41))) }

@InternalResourceApi
internal fun _collectCommonMainString22Resources(map: MutableMap<String, StringResource>) {
  map.put("settings_play_testing_join", Res.string.settings_play_testing_join)
  map.put("settings_play_testing_no_data_lost", Res.string.settings_play_testing_no_data_lost)
  map.put("settings_play_testing_not_now", Res.string.settings_play_testing_not_now)
  map.put("settings_play_testing_step_install", Res.string.settings_play_testing_step_install)
  map.put("settings_play_testing_step_join", Res.string.settings_play_testing_step_join)
  map.put("settings_subnote_opening_center_dialog", Res.string.settings_subnote_opening_center_dialog)
  map.put("settings_subnote_opening_full_right_panel", Res.string.settings_subnote_opening_full_right_panel)
  map.put("settings_subnote_opening_side_panel", Res.string.settings_subnote_opening_side_panel)
  map.put("settings_texture_strength", Res.string.settings_texture_strength)
  map.put("settings_theme", Res.string.settings_theme)
  map.put("settings_theme_group_texture", Res.string.settings_theme_group_texture)
  map.put("settings_theme_mode_dark", Res.string.settings_theme_mode_dark)
  map.put("settings_theme_mode_light", Res.string.settings_theme_mode_light)
  map.put("settings_theme_mode_system", Res.string.settings_theme_mode_system)
  map.put("settings_time_format_system", Res.string.settings_time_format_system)
  map.put("settings_time_format_twelve_hour", Res.string.settings_time_format_twelve_hour)
  map.put("settings_time_format_twenty_four_hour", Res.string.settings_time_format_twenty_four_hour)
  map.put("settings_toolbar_add_button", Res.string.settings_toolbar_add_button)
  map.put("settings_toolbar_empty", Res.string.settings_toolbar_empty)
  map.put("settings_toolbar_group_available", Res.string.settings_toolbar_group_available)
  map.put("settings_toolbar_group_in_toolbar", Res.string.settings_toolbar_group_in_toolbar)
  map.put("settings_toolbar_remove", Res.string.settings_toolbar_remove)
  map.put("settings_toolbar_remove_button", Res.string.settings_toolbar_remove_button)
  map.put("settings_toolbar_reorder_button", Res.string.settings_toolbar_reorder_button)
  map.put("settings_toolbar_reorder_footnote", Res.string.settings_toolbar_reorder_footnote)
  map.put("settings_toolbar_reset_to_default", Res.string.settings_toolbar_reset_to_default)
  map.put("settings_top_bar_fade", Res.string.settings_top_bar_fade)
  map.put("settings_top_bar_fade_blur", Res.string.settings_top_bar_fade_blur)
  map.put("settings_top_bar_fade_color", Res.string.settings_top_bar_fade_color)
  map.put("settings_top_bar_fade_fallback", Res.string.settings_top_bar_fade_fallback)
  map.put("settings_top_bar_fade_none", Res.string.settings_top_bar_fade_none)
  map.put("settings_top_bar_fade_progressive_blur", Res.string.settings_top_bar_fade_progressive_blur)
  map.put("settings_top_bar_fade_progressive_color", Res.string.settings_top_bar_fade_progressive_color)
  map.put("settings_update_check_now", Res.string.settings_update_check_now)
  map.put("settings_update_check_on_launch", Res.string.settings_update_check_on_launch)
  map.put("settings_update_checking", Res.string.settings_update_checking)
  map.put("settings_update_download_version", Res.string.settings_update_download_version)
  map.put("settings_update_downloading", Res.string.settings_update_downloading)
  map.put("settings_update_failed", Res.string.settings_update_failed)
  map.put("settings_update_new", Res.string.settings_update_new)
  map.put("settings_update_restart_to_update", Res.string.settings_update_restart_to_update)
  map.put("settings_update_up_to_date", Res.string.settings_update_up_to_date)
  map.put("trash_delete_permanently", Res.string.trash_delete_permanently)
  map.put("trash_empty_trash", Res.string.trash_empty_trash)
  map.put("trash_empty_trash_question", Res.string.trash_empty_trash_question)
  map.put("trash_empty_trash_subtitle", Res.string.trash_empty_trash_subtitle)
  map.put("trash_empty_trash_tooltip", Res.string.trash_empty_trash_tooltip)
  map.put("trash_is_empty", Res.string.trash_is_empty)
  map.put("trash_manage_note", Res.string.trash_manage_note)
}
