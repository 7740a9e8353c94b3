package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-1419430185)
internal val Res.string.settings_play_testing_join: StringResource by lazy { StringResource("string:settings_play_testing_join", "settings_play_testing_join", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61135, 58))) }

@delegate:ResourceContentHash(-387857301)
internal val Res.string.settings_play_testing_no_data_lost: StringResource by lazy { StringResource("string:settings_play_testing_no_data_lost", "settings_play_testing_no_data_lost", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61194, 78))) }

@delegate:ResourceContentHash(-930652780)
internal val Res.string.settings_play_testing_not_now: StringResource by lazy { StringResource("string:settings_play_testing_not_now", "settings_play_testing_not_now", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61273, 65))) }

@delegate:ResourceContentHash(-257381487)
internal val Res.string.settings_play_testing_step_install: StringResource by lazy { StringResource("string:settings_play_testing_step_install", "settings_play_testing_step_install", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61339, 78))) }

@delegate:ResourceContentHash(738708047)
internal val Res.string.settings_play_testing_step_join: StringResource by lazy { StringResource("string:settings_play_testing_step_join", "settings_play_testing_step_join", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61418, 71))) }

@delegate:ResourceContentHash(-690002656)
internal val Res.string.settings_subnote_opening_center_dialog: StringResource by lazy { StringResource("string:settings_subnote_opening_center_dialog", "settings_subnote_opening_center_dialog", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61490, 86))) }

@delegate:ResourceContentHash(1320300083)
internal val Res.string.settings_subnote_opening_full_right_panel: StringResource by lazy { StringResource("string:settings_subnote_opening_full_right_panel", "settings_subnote_opening_full_right_panel", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61577, 93))) }

@delegate:ResourceContentHash(-1320013803)
internal val Res.string.settings_subnote_opening_side_panel: StringResource by lazy { StringResource("string:settings_subnote_opening_side_panel", "settings_subnote_opening_side_panel", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61671, 79))) }

@delegate:ResourceContentHash(-1870554947)
internal val Res.string.settings_texture_strength: StringResource by lazy { StringResource("string:settings_texture_strength", "settings_texture_strength", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61751, 57))) }

@delegate:ResourceContentHash(353766622)
internal val Res.string.settings_theme: StringResource by lazy { StringResource("string:settings_theme", "settings_theme", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61809, 30))) }

@delegate:ResourceContentHash(2020204752)
internal val Res.string.settings_theme_group_texture: StringResource by lazy { StringResource("string:settings_theme_group_texture", "settings_theme_group_texture", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61840, 64))) }

@delegate:ResourceContentHash(1928810157)
internal val Res.string.settings_theme_mode_dark: StringResource by lazy { StringResource("string:settings_theme_mode_dark", "settings_theme_mode_dark", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61905, 40))) }

@delegate:ResourceContentHash(1960707013)
internal val Res.string.settings_theme_mode_light: StringResource by lazy { StringResource("string:settings_theme_mode_light", "settings_theme_mode_light", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61946, 41))) }

@delegate:ResourceContentHash(-279220293)
internal val Res.string.settings_theme_mode_system: StringResource by lazy { StringResource("string:settings_theme_mode_system", "settings_theme_mode_system", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61988, 42))) }

@delegate:ResourceContentHash(-1209917179)
internal val Res.string.settings_time_format_system: StringResource by lazy { StringResource("string:settings_time_format_system", "settings_time_format_system", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62031, 59))) }

@delegate:ResourceContentHash(-1402272469)
internal val Res.string.settings_time_format_twelve_hour: StringResource by lazy { StringResource("string:settings_time_format_twelve_hour", "settings_time_format_twelve_hour", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62091, 72))) }

@delegate:ResourceContentHash(-651960899)
internal val Res.string.settings_time_format_twenty_four_hour: StringResource by lazy { StringResource("string:settings_time_format_twenty_four_hour", "settings_time_format_twenty_four_hour", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62164, 85))) }

@delegate:ResourceContentHash(-1183281297)
internal val Res.string.settings_toolbar_add_button: StringResource by lazy { StringResource("string:settings_toolbar_add_button", "settings_toolbar_add_button", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62250, 51))) }

@delegate:ResourceContentHash(426558697)
internal val Res.string.settings_toolbar_empty: StringResource by lazy { StringResource("string:settings_toolbar_empty", "settings_toolbar_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62302, 50))) }

@delegate:ResourceContentHash(-1272813871)
internal val Res.string.settings_toolbar_group_available: StringResource by lazy { StringResource("string:settings_toolbar_group_available", "settings_toolbar_group_available", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62353, 72))) }

@delegate:ResourceContentHash(1797898291)
internal val Res.string.settings_toolbar_group_in_toolbar: StringResource by lazy { StringResource("string:settings_toolbar_group_in_toolbar", "settings_toolbar_group_in_toolbar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62426, 73))) }

@delegate:ResourceContentHash(-1323281837)
internal val Res.string.settings_toolbar_remove: StringResource by lazy { StringResource("string:settings_toolbar_remove", "settings_toolbar_remove", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62500, 51))) }

@delegate:ResourceContentHash(1642103220)
internal val Res.string.settings_toolbar_remove_button: StringResource by lazy { StringResource("string:settings_toolbar_remove_button", "settings_toolbar_remove_button", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62552, 58))) }

@delegate:ResourceContentHash(1888840872)
internal val Res.string.settings_toolbar_reorder_button: StringResource by lazy { StringResource("string:settings_toolbar_reorder_button", "settings_toolbar_reorder_button", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62611, 59))) }

@delegate:ResourceContentHash(1723914360)
internal val Res.string.settings_toolbar_reorder_footnote: StringResource by lazy { StringResource("string:settings_toolbar_reorder_footnote", "settings_toolbar_reorder_footnote", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62671, 73))) }

@delegate:ResourceContentHash(-192008985)
internal val Res.string.settings_toolbar_reset_to_default: StringResource by lazy { StringResource("string:settings_toolbar_reset_to_default", "settings_toolbar_reset_to_default", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62745, 73))) }

@delegate:ResourceContentHash(-644443613)
internal val Res.string.settings_top_bar_fade: StringResource by lazy { StringResource("string:settings_top_bar_fade", "settings_top_bar_fade", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62819, 45))) }

@delegate:ResourceContentHash(-1987505564)
internal val Res.string.settings_top_bar_fade_blur: StringResource by lazy { StringResource("string:settings_top_bar_fade_blur", "settings_top_bar_fade_blur", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62865, 58))) }

@delegate:ResourceContentHash(2034668839)
internal val Res.string.settings_top_bar_fade_color: StringResource by lazy { StringResource("string:settings_top_bar_fade_color", "settings_top_bar_fade_color", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62924, 59))) }

@delegate:ResourceContentHash(-1878050264)
internal val Res.string.settings_top_bar_fade_fallback: StringResource by lazy { StringResource("string:settings_top_bar_fade_fallback", "settings_top_bar_fade_fallback", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62984, 66))) }

@delegate:ResourceContentHash(2079734783)
internal val Res.string.settings_top_bar_fade_none: StringResource by lazy { StringResource("string:settings_top_bar_fade_none", "settings_top_bar_fade_none", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63051, 58))) }

@delegate:ResourceContentHash(1720583699)
internal val Res.string.settings_top_bar_fade_progressive_blur: StringResource by lazy { StringResource("string:settings_top_bar_fade_progressive_blur", "settings_top_bar_fade_progressive_blur", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63110, 86))) }

@delegate:ResourceContentHash(2008852259)
internal val Res.string.settings_top_bar_fade_progressive_color: StringResource by lazy { StringResource("string:settings_top_bar_fade_progressive_color", "settings_top_bar_fade_progressive_color", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63197, 87))) }

@delegate:ResourceContentHash(-278778785)
internal val Res.string.settings_update_check_now: StringResource by lazy { StringResource("string:settings_update_check_now", "settings_update_check_now", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63285, 57))) }

@delegate:ResourceContentHash(1133656855)
internal val Res.string.settings_update_check_on_launch: StringResource by lazy { StringResource("string:settings_update_check_on_launch", "settings_update_check_on_launch", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63343, 71))) }

@delegate:ResourceContentHash(-1931986622)
internal val Res.string.settings_update_checking: StringResource by lazy { StringResource("string:settings_update_checking", "settings_update_checking", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63415, 52))) }

@delegate:ResourceContentHash(-769075269)
internal val Res.string.settings_update_download_version: StringResource by lazy { StringResource("string:settings_update_download_version", "settings_update_download_version", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63468, 72))) }

@delegate:ResourceContentHash(1897902947)
internal val Res.string.settings_update_downloading: StringResource by lazy { StringResource("string:settings_update_downloading", "settings_update_downloading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63541, 59))) }

@delegate:ResourceContentHash(-995585026)
internal val Res.string.settings_update_failed: StringResource by lazy { StringResource("string:settings_update_failed", "settings_update_failed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63601, 50))) }

@delegate:ResourceContentHash(-681830089)
internal val Res.string.settings_update_new: StringResource by lazy { StringResource("string:settings_update_new", "settings_update_new", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63652, 43))) }

@delegate:ResourceContentHash(-1980274441)
internal val Res.string.settings_update_restart_to_update: StringResource by lazy { StringResource("string:settings_update_restart_to_update", "settings_update_restart_to_update", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63696, 73))) }

@delegate:ResourceContentHash(1583380444)
internal val Res.string.settings_update_up_to_date: StringResource by lazy { StringResource("string:settings_update_up_to_date", "settings_update_up_to_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63770, 58))) }

@delegate:ResourceContentHash(-216847387)
internal val Res.string.trash_delete_permanently: StringResource by lazy { StringResource("string:trash_delete_permanently", "trash_delete_permanently", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63829, 56))) }

@delegate:ResourceContentHash(1456957977)
internal val Res.string.trash_empty_trash: StringResource by lazy { StringResource("string:trash_empty_trash", "trash_empty_trash", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63886, 41))) }

@delegate:ResourceContentHash(-753025816)
internal val Res.string.trash_empty_trash_question: StringResource by lazy { StringResource("string:trash_empty_trash_question", "trash_empty_trash_question", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63928, 62))) }

@delegate:ResourceContentHash(148519652)
internal val Res.string.trash_empty_trash_subtitle: StringResource by lazy { StringResource("string:trash_empty_trash_subtitle", "trash_empty_trash_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63991, 62))) }

@delegate:ResourceContentHash(1524524571)
internal val Res.string.trash_empty_trash_tooltip: StringResource by lazy { StringResource("string:trash_empty_trash_tooltip", "trash_empty_trash_tooltip", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64054, 61))) }

@delegate:ResourceContentHash(674287742)
internal val Res.string.trash_is_empty: StringResource by lazy { StringResource("string:trash_is_empty", "trash_is_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64116, 34))) }

@delegate:ResourceContentHash(-1269385571)
internal val Res.string.trash_manage_note: StringResource by lazy { StringResource("string:trash_manage_note", "trash_manage_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64151, 41))) }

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
