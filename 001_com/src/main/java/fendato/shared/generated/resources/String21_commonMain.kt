package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(814411674)
internal val Res.string.selfhost_last_synced: StringResource by lazy { StringResource("string:selfhost_last_synced", "selfhost_last_synced", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60999, 52))) }

@delegate:ResourceContentHash(1448550667)
internal val Res.string.selfhost_never_synced: StringResource by lazy { StringResource("string:selfhost_never_synced", "selfhost_never_synced", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61052, 45))) }

@delegate:ResourceContentHash(-1397934020)
internal val Res.string.settings_color_theme_catppuccin_frappe: StringResource by lazy { StringResource("string:settings_color_theme_catppuccin_frappe", "settings_color_theme_catppuccin_frappe", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61098, 70))) }

@delegate:ResourceContentHash(-1102107311)
internal val Res.string.settings_color_theme_catppuccin_mocha: StringResource by lazy { StringResource("string:settings_color_theme_catppuccin_mocha", "settings_color_theme_catppuccin_mocha", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61169, 69))) }

@delegate:ResourceContentHash(-1205302738)
internal val Res.string.settings_color_theme_everforest: StringResource by lazy { StringResource("string:settings_color_theme_everforest", "settings_color_theme_everforest", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61239, 55))) }

@delegate:ResourceContentHash(1477106220)
internal val Res.string.settings_color_theme_fendato: StringResource by lazy { StringResource("string:settings_color_theme_fendato", "settings_color_theme_fendato", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61295, 48))) }

@delegate:ResourceContentHash(1019813424)
internal val Res.string.settings_color_theme_forest: StringResource by lazy { StringResource("string:settings_color_theme_forest", "settings_color_theme_forest", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61344, 43))) }

@delegate:ResourceContentHash(1937724847)
internal val Res.string.settings_color_theme_gruvbox: StringResource by lazy { StringResource("string:settings_color_theme_gruvbox", "settings_color_theme_gruvbox", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61388, 48))) }

@delegate:ResourceContentHash(-1963259230)
internal val Res.string.settings_color_theme_high_contrast: StringResource by lazy { StringResource("string:settings_color_theme_high_contrast", "settings_color_theme_high_contrast", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61437, 62))) }

@delegate:ResourceContentHash(-183881322)
internal val Res.string.settings_color_theme_nord: StringResource by lazy { StringResource("string:settings_color_theme_nord", "settings_color_theme_nord", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61500, 41))) }

@delegate:ResourceContentHash(-402973508)
internal val Res.string.settings_color_theme_paper: StringResource by lazy { StringResource("string:settings_color_theme_paper", "settings_color_theme_paper", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61542, 42))) }

@delegate:ResourceContentHash(982032042)
internal val Res.string.settings_color_theme_rose_pine: StringResource by lazy { StringResource("string:settings_color_theme_rose_pine", "settings_color_theme_rose_pine", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61585, 54))) }

@delegate:ResourceContentHash(-379242078)
internal val Res.string.settings_color_theme_soft: StringResource by lazy { StringResource("string:settings_color_theme_soft", "settings_color_theme_soft", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61640, 41))) }

@delegate:ResourceContentHash(-1697803348)
internal val Res.string.settings_color_theme_terracotta: StringResource by lazy { StringResource("string:settings_color_theme_terracotta", "settings_color_theme_terracotta", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61682, 55))) }

@delegate:ResourceContentHash(-1099826621)
internal val Res.string.settings_color_theme_tokyo_night: StringResource by lazy { StringResource("string:settings_color_theme_tokyo_night", "settings_color_theme_tokyo_night", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61738, 56))) }

@delegate:ResourceContentHash(1563132419)
internal val Res.string.settings_color_theme_wallpaper: StringResource by lazy { StringResource("string:settings_color_theme_wallpaper", "settings_color_theme_wallpaper", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61795, 50))) }

@delegate:ResourceContentHash(1647254431)
internal val Res.string.settings_export_backup: StringResource by lazy { StringResource("string:settings_export_backup", "settings_export_backup", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61846, 50))) }

@delegate:ResourceContentHash(2138564425)
internal val Res.string.settings_export_backup_calendar: StringResource by lazy { StringResource("string:settings_export_backup_calendar", "settings_export_backup_calendar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61897, 51))) }

@delegate:ResourceContentHash(-830487801)
internal val Res.string.settings_export_backup_daily_notes: StringResource by lazy { StringResource("string:settings_export_backup_daily_notes", "settings_export_backup_daily_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61949, 58))) }

@delegate:ResourceContentHash(-864282857)
internal val Res.string.settings_export_backup_export: StringResource by lazy { StringResource("string:settings_export_backup_export", "settings_export_backup_export", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62008, 45))) }

@delegate:ResourceContentHash(1123745501)
internal val Res.string.settings_export_backup_select_spaces: StringResource by lazy { StringResource("string:settings_export_backup_select_spaces", "settings_export_backup_select_spaces", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62054, 64))) }

@delegate:ResourceContentHash(-602904660)
internal val Res.string.settings_export_backup_subtitle: StringResource by lazy { StringResource("string:settings_export_backup_subtitle", "settings_export_backup_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62119, 83))) }

@delegate:ResourceContentHash(600212639)
internal val Res.string.settings_first_day_of_week_monday: StringResource by lazy { StringResource("string:settings_first_day_of_week_monday", "settings_first_day_of_week_monday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62203, 49))) }

@delegate:ResourceContentHash(1908500982)
internal val Res.string.settings_first_day_of_week_saturday: StringResource by lazy { StringResource("string:settings_first_day_of_week_saturday", "settings_first_day_of_week_saturday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62253, 55))) }

@delegate:ResourceContentHash(-1948954952)
internal val Res.string.settings_first_day_of_week_sunday: StringResource by lazy { StringResource("string:settings_first_day_of_week_sunday", "settings_first_day_of_week_sunday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62309, 49))) }

@delegate:ResourceContentHash(392027838)
internal val Res.string.settings_first_day_of_week_system: StringResource by lazy { StringResource("string:settings_first_day_of_week_system", "settings_first_day_of_week_system", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62359, 49))) }

@delegate:ResourceContentHash(-749210493)
internal val Res.string.settings_font_size: StringResource by lazy { StringResource("string:settings_font_size", "settings_font_size", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62409, 38))) }

@delegate:ResourceContentHash(749594755)
internal val Res.string.settings_font_size_default: StringResource by lazy { StringResource("string:settings_font_size_default", "settings_font_size_default", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62448, 46))) }

@delegate:ResourceContentHash(-636256822)
internal val Res.string.settings_font_style_system: StringResource by lazy { StringResource("string:settings_font_style_system", "settings_font_style_system", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62495, 50))) }

@delegate:ResourceContentHash(995869470)
internal val Res.string.settings_footer_support_us: StringResource by lazy { StringResource("string:settings_footer_support_us", "settings_footer_support_us", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62546, 50))) }

@delegate:ResourceContentHash(-638105982)
internal val Res.string.settings_group_appearance: StringResource by lazy { StringResource("string:settings_group_appearance", "settings_group_appearance", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62597, 49))) }

@delegate:ResourceContentHash(22507559)
internal val Res.string.settings_group_updates: StringResource by lazy { StringResource("string:settings_group_updates", "settings_group_updates", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62647, 42))) }

@delegate:ResourceContentHash(1998786816)
internal val Res.string.settings_import: StringResource by lazy { StringResource("string:settings_import", "settings_import", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62690, 31))) }

@delegate:ResourceContentHash(1629021346)
internal val Res.string.settings_interface_scale_toast: StringResource by lazy { StringResource("string:settings_interface_scale_toast", "settings_interface_scale_toast", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62722, 70))) }

@delegate:ResourceContentHash(1071329000)
internal val Res.string.settings_item_keyboard_toolbar: StringResource by lazy { StringResource("string:settings_item_keyboard_toolbar", "settings_item_keyboard_toolbar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62793, 62))) }

@delegate:ResourceContentHash(-2086976518)
internal val Res.string.settings_keyboard_toolbar: StringResource by lazy { StringResource("string:settings_keyboard_toolbar", "settings_keyboard_toolbar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62856, 57))) }

@delegate:ResourceContentHash(-628822249)
internal val Res.string.settings_language_system: StringResource by lazy { StringResource("string:settings_language_system", "settings_language_system", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62914, 52))) }

@delegate:ResourceContentHash(1469399173)
internal val Res.string.settings_paper_texture: StringResource by lazy { StringResource("string:settings_paper_texture", "settings_paper_texture", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62967, 50))) }

@delegate:ResourceContentHash(304759774)
internal val Res.string.settings_paper_texture_area_canvas: StringResource by lazy { StringResource("string:settings_paper_texture_area_canvas", "settings_paper_texture_area_canvas", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63018, 50))) }

@delegate:ResourceContentHash(1932638559)
internal val Res.string.settings_paper_texture_area_daily_notes: StringResource by lazy { StringResource("string:settings_paper_texture_area_daily_notes", "settings_paper_texture_area_daily_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63069, 63))) }

@delegate:ResourceContentHash(-1175785117)
internal val Res.string.settings_paper_texture_area_notes: StringResource by lazy { StringResource("string:settings_paper_texture_area_notes", "settings_paper_texture_area_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63133, 49))) }

@delegate:ResourceContentHash(-1871087187)
internal val Res.string.settings_paper_texture_area_whole_app: StringResource by lazy { StringResource("string:settings_paper_texture_area_whole_app", "settings_paper_texture_area_whole_app", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63183, 57))) }

@delegate:ResourceContentHash(1339903324)
internal val Res.string.settings_paper_texture_areas_none: StringResource by lazy { StringResource("string:settings_paper_texture_areas_none", "settings_paper_texture_areas_none", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63241, 53))) }

@delegate:ResourceContentHash(-809784543)
internal val Res.string.settings_paper_texture_hint: StringResource by lazy { StringResource("string:settings_paper_texture_hint", "settings_paper_texture_hint", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63295, 91))) }

@delegate:ResourceContentHash(114554620)
internal val Res.string.settings_plain_text_warning_message: StringResource by lazy { StringResource("string:settings_plain_text_warning_message", "settings_plain_text_warning_message", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63387, 55))) }

@delegate:ResourceContentHash(238651917)
internal val Res.string.settings_plain_text_warning_title: StringResource by lazy { StringResource("string:settings_plain_text_warning_title", "settings_plain_text_warning_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63443, 69))) }

@delegate:ResourceContentHash(1161980199)
internal val Res.string.settings_plain_text_warning_understood: StringResource by lazy { StringResource("string:settings_plain_text_warning_understood", "settings_plain_text_warning_understood", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63513, 62))) }

@delegate:ResourceContentHash(-511629487)
internal val Res.string.settings_play_testing_dialog_reason: StringResource by lazy { StringResource("string:settings_play_testing_dialog_reason", "settings_play_testing_dialog_reason", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63576, 155))) }

@delegate:ResourceContentHash(-244168609)
internal val Res.string.settings_play_testing_dialog_title: StringResource by lazy { StringResource("string:settings_play_testing_dialog_title", "settings_play_testing_dialog_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63732, 58))) }

@InternalResourceApi
internal fun _collectCommonMainString21Resources(map: MutableMap<String, StringResource>) {
  map.put("selfhost_last_synced", Res.string.selfhost_last_synced)
  map.put("selfhost_never_synced", Res.string.selfhost_never_synced)
  map.put("settings_color_theme_catppuccin_frappe", Res.string.settings_color_theme_catppuccin_frappe)
  map.put("settings_color_theme_catppuccin_mocha", Res.string.settings_color_theme_catppuccin_mocha)
  map.put("settings_color_theme_everforest", Res.string.settings_color_theme_everforest)
  map.put("settings_color_theme_fendato", Res.string.settings_color_theme_fendato)
  map.put("settings_color_theme_forest", Res.string.settings_color_theme_forest)
  map.put("settings_color_theme_gruvbox", Res.string.settings_color_theme_gruvbox)
  map.put("settings_color_theme_high_contrast", Res.string.settings_color_theme_high_contrast)
  map.put("settings_color_theme_nord", Res.string.settings_color_theme_nord)
  map.put("settings_color_theme_paper", Res.string.settings_color_theme_paper)
  map.put("settings_color_theme_rose_pine", Res.string.settings_color_theme_rose_pine)
  map.put("settings_color_theme_soft", Res.string.settings_color_theme_soft)
  map.put("settings_color_theme_terracotta", Res.string.settings_color_theme_terracotta)
  map.put("settings_color_theme_tokyo_night", Res.string.settings_color_theme_tokyo_night)
  map.put("settings_color_theme_wallpaper", Res.string.settings_color_theme_wallpaper)
  map.put("settings_export_backup", Res.string.settings_export_backup)
  map.put("settings_export_backup_calendar", Res.string.settings_export_backup_calendar)
  map.put("settings_export_backup_daily_notes", Res.string.settings_export_backup_daily_notes)
  map.put("settings_export_backup_export", Res.string.settings_export_backup_export)
  map.put("settings_export_backup_select_spaces", Res.string.settings_export_backup_select_spaces)
  map.put("settings_export_backup_subtitle", Res.string.settings_export_backup_subtitle)
  map.put("settings_first_day_of_week_monday", Res.string.settings_first_day_of_week_monday)
  map.put("settings_first_day_of_week_saturday", Res.string.settings_first_day_of_week_saturday)
  map.put("settings_first_day_of_week_sunday", Res.string.settings_first_day_of_week_sunday)
  map.put("settings_first_day_of_week_system", Res.string.settings_first_day_of_week_system)
  map.put("settings_font_size", Res.string.settings_font_size)
  map.put("settings_font_size_default", Res.string.settings_font_size_default)
  map.put("settings_font_style_system", Res.string.settings_font_style_system)
  map.put("settings_footer_support_us", Res.string.settings_footer_support_us)
  map.put("settings_group_appearance", Res.string.settings_group_appearance)
  map.put("settings_group_updates", Res.string.settings_group_updates)
  map.put("settings_import", Res.string.settings_import)
  map.put("settings_interface_scale_toast", Res.string.settings_interface_scale_toast)
  map.put("settings_item_keyboard_toolbar", Res.string.settings_item_keyboard_toolbar)
  map.put("settings_keyboard_toolbar", Res.string.settings_keyboard_toolbar)
  map.put("settings_language_system", Res.string.settings_language_system)
  map.put("settings_paper_texture", Res.string.settings_paper_texture)
  map.put("settings_paper_texture_area_canvas", Res.string.settings_paper_texture_area_canvas)
  map.put("settings_paper_texture_area_daily_notes", Res.string.settings_paper_texture_area_daily_notes)
  map.put("settings_paper_texture_area_notes", Res.string.settings_paper_texture_area_notes)
  map.put("settings_paper_texture_area_whole_app", Res.string.settings_paper_texture_area_whole_app)
  map.put("settings_paper_texture_areas_none", Res.string.settings_paper_texture_areas_none)
  map.put("settings_paper_texture_hint", Res.string.settings_paper_texture_hint)
  map.put("settings_plain_text_warning_message", Res.string.settings_plain_text_warning_message)
  map.put("settings_plain_text_warning_title", Res.string.settings_plain_text_warning_title)
  map.put("settings_plain_text_warning_understood", Res.string.settings_plain_text_warning_understood)
  map.put("settings_play_testing_dialog_reason", Res.string.settings_play_testing_dialog_reason)
  map.put("settings_play_testing_dialog_title", Res.string.settings_play_testing_dialog_title)
}
