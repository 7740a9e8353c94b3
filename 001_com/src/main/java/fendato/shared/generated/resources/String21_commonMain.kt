package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(1645664048)
internal val Res.string.selfhost_last_synced: StringResource by lazy { StringResource("string:selfhost_last_synced", "selfhost_last_synced", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58175, 44))) }

@delegate:ResourceContentHash(1677726960)
internal val Res.string.selfhost_never_synced: StringResource by lazy { StringResource("string:selfhost_never_synced", "selfhost_never_synced", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58220, 45))) }

@delegate:ResourceContentHash(-1168757727)
internal val Res.string.settings_color_theme_catppuccin_frappe: StringResource by lazy { StringResource("string:settings_color_theme_catppuccin_frappe", "settings_color_theme_catppuccin_frappe", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58266, 70))) }

@delegate:ResourceContentHash(-872931018)
internal val Res.string.settings_color_theme_catppuccin_mocha: StringResource by lazy { StringResource("string:settings_color_theme_catppuccin_mocha", "settings_color_theme_catppuccin_mocha", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58337, 69))) }

@delegate:ResourceContentHash(-976126445)
internal val Res.string.settings_color_theme_everforest: StringResource by lazy { StringResource("string:settings_color_theme_everforest", "settings_color_theme_everforest", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58407, 55))) }

@delegate:ResourceContentHash(1706282513)
internal val Res.string.settings_color_theme_fendato: StringResource by lazy { StringResource("string:settings_color_theme_fendato", "settings_color_theme_fendato", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58463, 48))) }

@delegate:ResourceContentHash(1248989717)
internal val Res.string.settings_color_theme_forest: StringResource by lazy { StringResource("string:settings_color_theme_forest", "settings_color_theme_forest", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58512, 43))) }

@delegate:ResourceContentHash(-2128066156)
internal val Res.string.settings_color_theme_gruvbox: StringResource by lazy { StringResource("string:settings_color_theme_gruvbox", "settings_color_theme_gruvbox", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58556, 48))) }

@delegate:ResourceContentHash(-1734082937)
internal val Res.string.settings_color_theme_high_contrast: StringResource by lazy { StringResource("string:settings_color_theme_high_contrast", "settings_color_theme_high_contrast", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58605, 62))) }

@delegate:ResourceContentHash(25275419)
internal val Res.string.settings_color_theme_nord: StringResource by lazy { StringResource("string:settings_color_theme_nord", "settings_color_theme_nord", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58668, 41))) }

@delegate:ResourceContentHash(-173797215)
internal val Res.string.settings_color_theme_paper: StringResource by lazy { StringResource("string:settings_color_theme_paper", "settings_color_theme_paper", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58710, 42))) }

@delegate:ResourceContentHash(1211208331)
internal val Res.string.settings_color_theme_rose_pine: StringResource by lazy { StringResource("string:settings_color_theme_rose_pine", "settings_color_theme_rose_pine", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58753, 50))) }

@delegate:ResourceContentHash(-150810560)
internal val Res.string.settings_color_theme_soft: StringResource by lazy { StringResource("string:settings_color_theme_soft", "settings_color_theme_soft", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58804, 41))) }

@delegate:ResourceContentHash(-1469371830)
internal val Res.string.settings_color_theme_terracotta: StringResource by lazy { StringResource("string:settings_color_theme_terracotta", "settings_color_theme_terracotta", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58846, 55))) }

@delegate:ResourceContentHash(-870769492)
internal val Res.string.settings_color_theme_tokyo_night: StringResource by lazy { StringResource("string:settings_color_theme_tokyo_night", "settings_color_theme_tokyo_night", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58902, 56))) }

@delegate:ResourceContentHash(1791563937)
internal val Res.string.settings_color_theme_wallpaper: StringResource by lazy { StringResource("string:settings_color_theme_wallpaper", "settings_color_theme_wallpaper", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58959, 50))) }

@delegate:ResourceContentHash(-1817443565)
internal val Res.string.settings_export_backup: StringResource by lazy { StringResource("string:settings_export_backup", "settings_export_backup", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59010, 50))) }

@delegate:ResourceContentHash(-1326133509)
internal val Res.string.settings_export_backup_calendar: StringResource by lazy { StringResource("string:settings_export_backup_calendar", "settings_export_backup_calendar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59061, 71))) }

@delegate:ResourceContentHash(1628603)
internal val Res.string.settings_export_backup_daily_notes: StringResource by lazy { StringResource("string:settings_export_backup_daily_notes", "settings_export_backup_daily_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59133, 78))) }

@delegate:ResourceContentHash(-631531582)
internal val Res.string.settings_export_backup_export: StringResource by lazy { StringResource("string:settings_export_backup_export", "settings_export_backup_export", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59212, 65))) }

@delegate:ResourceContentHash(1357718203)
internal val Res.string.settings_export_backup_select_spaces: StringResource by lazy { StringResource("string:settings_export_backup_select_spaces", "settings_export_backup_select_spaces", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59278, 80))) }

@delegate:ResourceContentHash(-367204171)
internal val Res.string.settings_export_backup_subtitle: StringResource by lazy { StringResource("string:settings_export_backup_subtitle", "settings_export_backup_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59359, 71))) }

@delegate:ResourceContentHash(834930058)
internal val Res.string.settings_first_day_of_week_monday: StringResource by lazy { StringResource("string:settings_first_day_of_week_monday", "settings_first_day_of_week_monday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59431, 49))) }

@delegate:ResourceContentHash(2143218401)
internal val Res.string.settings_first_day_of_week_saturday: StringResource by lazy { StringResource("string:settings_first_day_of_week_saturday", "settings_first_day_of_week_saturday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59481, 55))) }

@delegate:ResourceContentHash(-1714237533)
internal val Res.string.settings_first_day_of_week_sunday: StringResource by lazy { StringResource("string:settings_first_day_of_week_sunday", "settings_first_day_of_week_sunday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59537, 49))) }

@delegate:ResourceContentHash(626745257)
internal val Res.string.settings_first_day_of_week_system: StringResource by lazy { StringResource("string:settings_first_day_of_week_system", "settings_first_day_of_week_system", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59587, 49))) }

@delegate:ResourceContentHash(-514493074)
internal val Res.string.settings_font_size: StringResource by lazy { StringResource("string:settings_font_size", "settings_font_size", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59637, 38))) }

@delegate:ResourceContentHash(984312207)
internal val Res.string.settings_font_size_default: StringResource by lazy { StringResource("string:settings_font_size_default", "settings_font_size_default", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59676, 58))) }

@delegate:ResourceContentHash(-381162351)
internal val Res.string.settings_font_style_system: StringResource by lazy { StringResource("string:settings_font_style_system", "settings_font_style_system", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59735, 58))) }

@delegate:ResourceContentHash(1232433939)
internal val Res.string.settings_footer_support_us: StringResource by lazy { StringResource("string:settings_footer_support_us", "settings_footer_support_us", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59794, 58))) }

@delegate:ResourceContentHash(-381283612)
internal val Res.string.settings_group_appearance: StringResource by lazy { StringResource("string:settings_group_appearance", "settings_group_appearance", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59853, 57))) }

@delegate:ResourceContentHash(280193868)
internal val Res.string.settings_group_updates: StringResource by lazy { StringResource("string:settings_group_updates", "settings_group_updates", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59911, 50))) }

@delegate:ResourceContentHash(-2038255872)
internal val Res.string.settings_import: StringResource by lazy { StringResource("string:settings_import", "settings_import", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59962, 31))) }

@delegate:ResourceContentHash(1867551988)
internal val Res.string.settings_interface_scale_toast: StringResource by lazy { StringResource("string:settings_interface_scale_toast", "settings_interface_scale_toast", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59994, 66))) }

@delegate:ResourceContentHash(-906912560)
internal val Res.string.settings_item_keyboard_toolbar: StringResource by lazy { StringResource("string:settings_item_keyboard_toolbar", "settings_item_keyboard_toolbar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60061, 66))) }

@delegate:ResourceContentHash(229868378)
internal val Res.string.settings_keyboard_toolbar: StringResource by lazy { StringResource("string:settings_keyboard_toolbar", "settings_keyboard_toolbar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60128, 57))) }

@delegate:ResourceContentHash(1668628706)
internal val Res.string.settings_language_system: StringResource by lazy { StringResource("string:settings_language_system", "settings_language_system", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60186, 52))) }

@delegate:ResourceContentHash(-508723227)
internal val Res.string.settings_paper_texture: StringResource by lazy { StringResource("string:settings_paper_texture", "settings_paper_texture", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60239, 50))) }

@delegate:ResourceContentHash(2001624239)
internal val Res.string.settings_paper_texture_area_canvas: StringResource by lazy { StringResource("string:settings_paper_texture_area_canvas", "settings_paper_texture_area_canvas", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60290, 78))) }

@delegate:ResourceContentHash(-643984965)
internal val Res.string.settings_paper_texture_area_daily_notes: StringResource by lazy { StringResource("string:settings_paper_texture_area_daily_notes", "settings_paper_texture_area_daily_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60369, 87))) }

@delegate:ResourceContentHash(544524882)
internal val Res.string.settings_paper_texture_area_notes: StringResource by lazy { StringResource("string:settings_paper_texture_area_notes", "settings_paper_texture_area_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60457, 73))) }

@delegate:ResourceContentHash(-128791426)
internal val Res.string.settings_paper_texture_area_whole_app: StringResource by lazy { StringResource("string:settings_paper_texture_area_whole_app", "settings_paper_texture_area_whole_app", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60531, 85))) }

@delegate:ResourceContentHash(-1210682870)
internal val Res.string.settings_paper_texture_areas_none: StringResource by lazy { StringResource("string:settings_paper_texture_areas_none", "settings_paper_texture_areas_none", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60617, 73))) }

@delegate:ResourceContentHash(937069034)
internal val Res.string.settings_paper_texture_hint: StringResource by lazy { StringResource("string:settings_paper_texture_hint", "settings_paper_texture_hint", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60691, 59))) }

@delegate:ResourceContentHash(1858578234)
internal val Res.string.settings_plain_text_warning_message: StringResource by lazy { StringResource("string:settings_plain_text_warning_message", "settings_plain_text_warning_message", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60751, 79))) }

@delegate:ResourceContentHash(1984641667)
internal val Res.string.settings_plain_text_warning_title: StringResource by lazy { StringResource("string:settings_plain_text_warning_title", "settings_plain_text_warning_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60831, 65))) }

@delegate:ResourceContentHash(-1407135993)
internal val Res.string.settings_plain_text_warning_understood: StringResource by lazy { StringResource("string:settings_plain_text_warning_understood", "settings_plain_text_warning_understood", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60897, 86))) }

@delegate:ResourceContentHash(345859486)
internal val Res.string.settings_play_testing_dialog_reason: StringResource by lazy { StringResource("string:settings_play_testing_dialog_reason", "settings_play_testing_dialog_reason", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60984, 79))) }

@delegate:ResourceContentHash(2078217467)
internal val Res.string.settings_play_testing_dialog_title: StringResource by lazy { StringResource("string:settings_play_testing_dialog_title", "settings_play_testing_dialog_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61064, 70))) }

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
