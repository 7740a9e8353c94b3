package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(914729265)
internal val Res.string.trash_manage_note_subtitle: StringResource by lazy { StringResource("string:trash_manage_note_subtitle", "trash_manage_note_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64193, 62))) }

@delegate:ResourceContentHash(-1888948717)
internal val Res.string.trash_restore_note: StringResource by lazy { StringResource("string:trash_restore_note", "trash_restore_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64256, 42))) }

@delegate:ResourceContentHash(-1325490444)
internal val Res.string.trash_title: StringResource by lazy { StringResource("string:trash_title", "trash_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64299, 27))) }

@delegate:ResourceContentHash(389582598)
internal val Res.string.whatsnew_editor_description: StringResource by lazy { StringResource("string:whatsnew_editor_description", "whatsnew_editor_description", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64327, 59))) }

@delegate:ResourceContentHash(-1164617026)
internal val Res.string.whatsnew_editor_heading: StringResource by lazy { StringResource("string:whatsnew_editor_heading", "whatsnew_editor_heading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64387, 51))) }

@delegate:ResourceContentHash(-1550851530)
internal val Res.string.whatsnew_editor_where: StringResource by lazy { StringResource("string:whatsnew_editor_where", "whatsnew_editor_where", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64439, 45))) }

@delegate:ResourceContentHash(1735753016)
internal val Res.string.whatsnew_languages_description_desktop: StringResource by lazy { StringResource("string:whatsnew_languages_description_desktop", "whatsnew_languages_description_desktop", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64485, 86))) }

@delegate:ResourceContentHash(1453826024)
internal val Res.string.whatsnew_languages_description_mobile: StringResource by lazy { StringResource("string:whatsnew_languages_description_mobile", "whatsnew_languages_description_mobile", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64572, 85))) }

@delegate:ResourceContentHash(-267612500)
internal val Res.string.whatsnew_languages_heading: StringResource by lazy { StringResource("string:whatsnew_languages_heading", "whatsnew_languages_heading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64658, 58))) }

@delegate:ResourceContentHash(-2042559459)
internal val Res.string.whatsnew_languages_where: StringResource by lazy { StringResource("string:whatsnew_languages_where", "whatsnew_languages_where", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64717, 52))) }

@delegate:ResourceContentHash(-1642094614)
internal val Res.string.whatsnew_others_heading: StringResource by lazy { StringResource("string:whatsnew_others_heading", "whatsnew_others_heading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64770, 51))) }

@delegate:ResourceContentHash(1120651235)
internal val Res.string.whatsnew_others_linux_restart: StringResource by lazy { StringResource("string:whatsnew_others_linux_restart", "whatsnew_others_linux_restart", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64822, 65))) }

@delegate:ResourceContentHash(2102817618)
internal val Res.string.whatsnew_others_sliders: StringResource by lazy { StringResource("string:whatsnew_others_sliders", "whatsnew_others_sliders", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64888, 51))) }

@delegate:ResourceContentHash(642205060)
internal val Res.string.whatsnew_others_small_fixes: StringResource by lazy { StringResource("string:whatsnew_others_small_fixes", "whatsnew_others_small_fixes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64940, 59))) }

@delegate:ResourceContentHash(1380984137)
internal val Res.string.whatsnew_others_sync_network: StringResource by lazy { StringResource("string:whatsnew_others_sync_network", "whatsnew_others_sync_network", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65000, 64))) }

@delegate:ResourceContentHash(249682950)
internal val Res.string.whatsnew_others_title_time_desktop: StringResource by lazy { StringResource("string:whatsnew_others_title_time_desktop", "whatsnew_others_title_time_desktop", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65065, 78))) }

@delegate:ResourceContentHash(-2005131105)
internal val Res.string.whatsnew_others_title_time_mobile: StringResource by lazy { StringResource("string:whatsnew_others_title_time_mobile", "whatsnew_others_title_time_mobile", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65144, 73))) }

@delegate:ResourceContentHash(1314888738)
internal val Res.string.whatsnew_others_where: StringResource by lazy { StringResource("string:whatsnew_others_where", "whatsnew_others_where", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65218, 45))) }

@delegate:ResourceContentHash(-1301538710)
internal val Res.string.whatsnew_others_windows_startup: StringResource by lazy { StringResource("string:whatsnew_others_windows_startup", "whatsnew_others_windows_startup", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65264, 71))) }

@delegate:ResourceContentHash(-2100200264)
internal val Res.string.whatsnew_others_windows_update_restart: StringResource by lazy { StringResource("string:whatsnew_others_windows_update_restart", "whatsnew_others_windows_update_restart", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65336, 86))) }

@delegate:ResourceContentHash(-719077009)
internal val Res.string.whatsnew_preview_camera_charger: StringResource by lazy { StringResource("string:whatsnew_preview_camera_charger", "whatsnew_preview_camera_charger", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65423, 71))) }

@delegate:ResourceContentHash(-1266214600)
internal val Res.string.whatsnew_preview_jot_button: StringResource by lazy { StringResource("string:whatsnew_preview_jot_button", "whatsnew_preview_jot_button", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65495, 51))) }

@delegate:ResourceContentHash(1787792166)
internal val Res.string.whatsnew_preview_jot_prompt: StringResource by lazy { StringResource("string:whatsnew_preview_jot_prompt", "whatsnew_preview_jot_prompt", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65547, 59))) }

@delegate:ResourceContentHash(1757744730)
internal val Res.string.whatsnew_preview_options: StringResource by lazy { StringResource("string:whatsnew_preview_options", "whatsnew_preview_options", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65607, 52))) }

@delegate:ResourceContentHash(-1980507026)
internal val Res.string.whatsnew_preview_passport: StringResource by lazy { StringResource("string:whatsnew_preview_passport", "whatsnew_preview_passport", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65660, 57))) }

@delegate:ResourceContentHash(673559033)
internal val Res.string.whatsnew_preview_quote: StringResource by lazy { StringResource("string:whatsnew_preview_quote", "whatsnew_preview_quote", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65718, 50))) }

@delegate:ResourceContentHash(-796394622)
internal val Res.string.whatsnew_preview_reading_list: StringResource by lazy { StringResource("string:whatsnew_preview_reading_list", "whatsnew_preview_reading_list", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65769, 65))) }

@delegate:ResourceContentHash(-1105320070)
internal val Res.string.whatsnew_preview_reading_list_books: StringResource by lazy { StringResource("string:whatsnew_preview_reading_list_books", "whatsnew_preview_reading_list_books", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65835, 79))) }

@delegate:ResourceContentHash(1110065803)
internal val Res.string.whatsnew_preview_train_tickets: StringResource by lazy { StringResource("string:whatsnew_preview_train_tickets", "whatsnew_preview_train_tickets", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65915, 66))) }

@delegate:ResourceContentHash(-1083165471)
internal val Res.string.whatsnew_preview_trip_text: StringResource by lazy { StringResource("string:whatsnew_preview_trip_text", "whatsnew_preview_trip_text", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65982, 58))) }

@delegate:ResourceContentHash(935195232)
internal val Res.string.whatsnew_preview_trip_title: StringResource by lazy { StringResource("string:whatsnew_preview_trip_title", "whatsnew_preview_trip_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66041, 51))) }

@delegate:ResourceContentHash(-1695918059)
internal val Res.string.whatsnew_scale_description_desktop: StringResource by lazy { StringResource("string:whatsnew_scale_description_desktop", "whatsnew_scale_description_desktop", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66093, 78))) }

@delegate:ResourceContentHash(-1344941700)
internal val Res.string.whatsnew_scale_description_mobile: StringResource by lazy { StringResource("string:whatsnew_scale_description_mobile", "whatsnew_scale_description_mobile", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66172, 73))) }

@delegate:ResourceContentHash(-1175765988)
internal val Res.string.whatsnew_scale_heading: StringResource by lazy { StringResource("string:whatsnew_scale_heading", "whatsnew_scale_heading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66246, 50))) }

@delegate:ResourceContentHash(-906539680)
internal val Res.string.whatsnew_scale_where: StringResource by lazy { StringResource("string:whatsnew_scale_where", "whatsnew_scale_where", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66297, 44))) }

@delegate:ResourceContentHash(1904880247)
internal val Res.string.whatsnew_texture_description: StringResource by lazy { StringResource("string:whatsnew_texture_description", "whatsnew_texture_description", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66342, 64))) }

@delegate:ResourceContentHash(242102406)
internal val Res.string.whatsnew_texture_heading: StringResource by lazy { StringResource("string:whatsnew_texture_heading", "whatsnew_texture_heading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66407, 52))) }

@delegate:ResourceContentHash(-1892180436)
internal val Res.string.whatsnew_texture_where: StringResource by lazy { StringResource("string:whatsnew_texture_where", "whatsnew_texture_where", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66460, 50))) }

@delegate:ResourceContentHash(2088052175)
internal val Res.string.whatsnew_themes_description_desktop: StringResource by lazy { StringResource("string:whatsnew_themes_description_desktop", "whatsnew_themes_description_desktop", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66511, 79))) }

@delegate:ResourceContentHash(-2080752964)
internal val Res.string.whatsnew_themes_description_mobile: StringResource by lazy { StringResource("string:whatsnew_themes_description_mobile", "whatsnew_themes_description_mobile", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66591, 78))) }

@delegate:ResourceContentHash(-796436410)
internal val Res.string.whatsnew_themes_heading: StringResource by lazy { StringResource("string:whatsnew_themes_heading", "whatsnew_themes_heading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66670, 51))) }

@delegate:ResourceContentHash(-1842359170)
internal val Res.string.whatsnew_themes_where: StringResource by lazy { StringResource("string:whatsnew_themes_where", "whatsnew_themes_where", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66722, 45))) }

@delegate:ResourceContentHash(-1546362162)
internal val Res.string.whatsnew_title: StringResource by lazy { StringResource("string:whatsnew_title", "whatsnew_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66768, 30))) }

@delegate:ResourceContentHash(1735880630)
internal val Res.string.whatsnew_version: StringResource by lazy { StringResource("string:whatsnew_version", "whatsnew_version", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66799, 36))) }

@delegate:ResourceContentHash(-2048292231)
internal val Res.string.whatsnew_widgets_description: StringResource by lazy { StringResource("string:whatsnew_widgets_description", "whatsnew_widgets_description", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66836, 64))) }

@delegate:ResourceContentHash(-289836461)
internal val Res.string.whatsnew_widgets_heading: StringResource by lazy { StringResource("string:whatsnew_widgets_heading", "whatsnew_widgets_heading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66901, 52))) }

@delegate:ResourceContentHash(-2121490642)
internal val Res.string.whatsnew_widgets_where: StringResource by lazy { StringResource("string:whatsnew_widgets_where", "whatsnew_widgets_where", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66954, 50))) }

@InternalResourceApi
internal fun _collectCommonMainString23Resources(map: MutableMap<String, StringResource>) {
  map.put("trash_manage_note_subtitle", Res.string.trash_manage_note_subtitle)
  map.put("trash_restore_note", Res.string.trash_restore_note)
  map.put("trash_title", Res.string.trash_title)
  map.put("whatsnew_editor_description", Res.string.whatsnew_editor_description)
  map.put("whatsnew_editor_heading", Res.string.whatsnew_editor_heading)
  map.put("whatsnew_editor_where", Res.string.whatsnew_editor_where)
  map.put("whatsnew_languages_description_desktop", Res.string.whatsnew_languages_description_desktop)
  map.put("whatsnew_languages_description_mobile", Res.string.whatsnew_languages_description_mobile)
  map.put("whatsnew_languages_heading", Res.string.whatsnew_languages_heading)
  map.put("whatsnew_languages_where", Res.string.whatsnew_languages_where)
  map.put("whatsnew_others_heading", Res.string.whatsnew_others_heading)
  map.put("whatsnew_others_linux_restart", Res.string.whatsnew_others_linux_restart)
  map.put("whatsnew_others_sliders", Res.string.whatsnew_others_sliders)
  map.put("whatsnew_others_small_fixes", Res.string.whatsnew_others_small_fixes)
  map.put("whatsnew_others_sync_network", Res.string.whatsnew_others_sync_network)
  map.put("whatsnew_others_title_time_desktop", Res.string.whatsnew_others_title_time_desktop)
  map.put("whatsnew_others_title_time_mobile", Res.string.whatsnew_others_title_time_mobile)
  map.put("whatsnew_others_where", Res.string.whatsnew_others_where)
  map.put("whatsnew_others_windows_startup", Res.string.whatsnew_others_windows_startup)
  map.put("whatsnew_others_windows_update_restart", Res.string.whatsnew_others_windows_update_restart)
  map.put("whatsnew_preview_camera_charger", Res.string.whatsnew_preview_camera_charger)
  map.put("whatsnew_preview_jot_button", Res.string.whatsnew_preview_jot_button)
  map.put("whatsnew_preview_jot_prompt", Res.string.whatsnew_preview_jot_prompt)
  map.put("whatsnew_preview_options", Res.string.whatsnew_preview_options)
  map.put("whatsnew_preview_passport", Res.string.whatsnew_preview_passport)
  map.put("whatsnew_preview_quote", Res.string.whatsnew_preview_quote)
  map.put("whatsnew_preview_reading_list", Res.string.whatsnew_preview_reading_list)
  map.put("whatsnew_preview_reading_list_books", Res.string.whatsnew_preview_reading_list_books)
  map.put("whatsnew_preview_train_tickets", Res.string.whatsnew_preview_train_tickets)
  map.put("whatsnew_preview_trip_text", Res.string.whatsnew_preview_trip_text)
  map.put("whatsnew_preview_trip_title", Res.string.whatsnew_preview_trip_title)
  map.put("whatsnew_scale_description_desktop", Res.string.whatsnew_scale_description_desktop)
  map.put("whatsnew_scale_description_mobile", Res.string.whatsnew_scale_description_mobile)
  map.put("whatsnew_scale_heading", Res.string.whatsnew_scale_heading)
  map.put("whatsnew_scale_where", Res.string.whatsnew_scale_where)
  map.put("whatsnew_texture_description", Res.string.whatsnew_texture_description)
  map.put("whatsnew_texture_heading", Res.string.whatsnew_texture_heading)
  map.put("whatsnew_texture_where", Res.string.whatsnew_texture_where)
  map.put("whatsnew_themes_description_desktop", Res.string.whatsnew_themes_description_desktop)
  map.put("whatsnew_themes_description_mobile", Res.string.whatsnew_themes_description_mobile)
  map.put("whatsnew_themes_heading", Res.string.whatsnew_themes_heading)
  map.put("whatsnew_themes_where", Res.string.whatsnew_themes_where)
  map.put("whatsnew_title", Res.string.whatsnew_title)
  map.put("whatsnew_version", Res.string.whatsnew_version)
  map.put("whatsnew_widgets_description", Res.string.whatsnew_widgets_description)
  map.put("whatsnew_widgets_heading", Res.string.whatsnew_widgets_heading)
  map.put("whatsnew_widgets_where", Res.string.whatsnew_widgets_where)
}
