package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-1466523736)
internal val Res.string.trash_manage_note_subtitle: StringResource by lazy { StringResource("string:trash_manage_note_subtitle", "trash_manage_note_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66649, 78))) }

@delegate:ResourceContentHash(26493419)
internal val Res.string.trash_restore_note: StringResource by lazy { StringResource("string:trash_restore_note", "trash_restore_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66728, 42))) }

@delegate:ResourceContentHash(590577303)
internal val Res.string.trash_title: StringResource by lazy { StringResource("string:trash_title", "trash_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66771, 27))) }

@delegate:ResourceContentHash(2135073837)
internal val Res.string.whatsnew_editor_description: StringResource by lazy { StringResource("string:whatsnew_editor_description", "whatsnew_editor_description", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66799, 123))) }

@delegate:ResourceContentHash(776504956)
internal val Res.string.whatsnew_editor_heading: StringResource by lazy { StringResource("string:whatsnew_editor_heading", "whatsnew_editor_heading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66923, 55))) }

@delegate:ResourceContentHash(370995675)
internal val Res.string.whatsnew_editor_where: StringResource by lazy { StringResource("string:whatsnew_editor_where", "whatsnew_editor_where", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66979, 49))) }

@delegate:ResourceContentHash(-515902632)
internal val Res.string.whatsnew_languages_description_desktop: StringResource by lazy { StringResource("string:whatsnew_languages_description_desktop", "whatsnew_languages_description_desktop", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 67029, 142))) }

@delegate:ResourceContentHash(-497623969)
internal val Res.string.whatsnew_languages_description_mobile: StringResource by lazy { StringResource("string:whatsnew_languages_description_mobile", "whatsnew_languages_description_mobile", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 67172, 133))) }

@delegate:ResourceContentHash(-1990633397)
internal val Res.string.whatsnew_languages_heading: StringResource by lazy { StringResource("string:whatsnew_languages_heading", "whatsnew_languages_heading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 67306, 54))) }

@delegate:ResourceContentHash(509873868)
internal val Res.string.whatsnew_languages_where: StringResource by lazy { StringResource("string:whatsnew_languages_where", "whatsnew_languages_where", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 67361, 60))) }

@delegate:ResourceContentHash(929970924)
internal val Res.string.whatsnew_others_heading: StringResource by lazy { StringResource("string:whatsnew_others_heading", "whatsnew_others_heading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 67422, 43))) }

@delegate:ResourceContentHash(-2117895313)
internal val Res.string.whatsnew_others_linux_restart: StringResource by lazy { StringResource("string:whatsnew_others_linux_restart", "whatsnew_others_linux_restart", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 67466, 109))) }

@delegate:ResourceContentHash(383490846)
internal val Res.string.whatsnew_others_sliders: StringResource by lazy { StringResource("string:whatsnew_others_sliders", "whatsnew_others_sliders", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 67576, 67))) }

@delegate:ResourceContentHash(-1076019482)
internal val Res.string.whatsnew_others_small_fixes: StringResource by lazy { StringResource("string:whatsnew_others_small_fixes", "whatsnew_others_small_fixes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 67644, 59))) }

@delegate:ResourceContentHash(972736368)
internal val Res.string.whatsnew_others_sync_network: StringResource by lazy { StringResource("string:whatsnew_others_sync_network", "whatsnew_others_sync_network", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 67704, 112))) }

@delegate:ResourceContentHash(1004647736)
internal val Res.string.whatsnew_others_title_time_desktop: StringResource by lazy { StringResource("string:whatsnew_others_title_time_desktop", "whatsnew_others_title_time_desktop", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 67817, 110))) }

@delegate:ResourceContentHash(-87376613)
internal val Res.string.whatsnew_others_title_time_mobile: StringResource by lazy { StringResource("string:whatsnew_others_title_time_mobile", "whatsnew_others_title_time_mobile", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 67928, 101))) }

@delegate:ResourceContentHash(-373217099)
internal val Res.string.whatsnew_others_where: StringResource by lazy { StringResource("string:whatsnew_others_where", "whatsnew_others_where", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68030, 49))) }

@delegate:ResourceContentHash(1305441942)
internal val Res.string.whatsnew_others_windows_startup: StringResource by lazy { StringResource("string:whatsnew_others_windows_startup", "whatsnew_others_windows_startup", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68080, 83))) }

@delegate:ResourceContentHash(-1439208845)
internal val Res.string.whatsnew_others_windows_update_restart: StringResource by lazy { StringResource("string:whatsnew_others_windows_update_restart", "whatsnew_others_windows_update_restart", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68164, 106))) }

@delegate:ResourceContentHash(1890733701)
internal val Res.string.whatsnew_preview_camera_charger: StringResource by lazy { StringResource("string:whatsnew_preview_camera_charger", "whatsnew_preview_camera_charger", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68271, 59))) }

@delegate:ResourceContentHash(1362006948)
internal val Res.string.whatsnew_preview_jot_button: StringResource by lazy { StringResource("string:whatsnew_preview_jot_button", "whatsnew_preview_jot_button", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68331, 39))) }

@delegate:ResourceContentHash(100669453)
internal val Res.string.whatsnew_preview_jot_prompt: StringResource by lazy { StringResource("string:whatsnew_preview_jot_prompt", "whatsnew_preview_jot_prompt", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68371, 63))) }

@delegate:ResourceContentHash(70741127)
internal val Res.string.whatsnew_preview_options: StringResource by lazy { StringResource("string:whatsnew_preview_options", "whatsnew_preview_options", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68435, 44))) }

@delegate:ResourceContentHash(626592724)
internal val Res.string.whatsnew_preview_passport: StringResource by lazy { StringResource("string:whatsnew_preview_passport", "whatsnew_preview_passport", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68480, 45))) }

@delegate:ResourceContentHash(-1015291579)
internal val Res.string.whatsnew_preview_quote: StringResource by lazy { StringResource("string:whatsnew_preview_quote", "whatsnew_preview_quote", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68526, 54))) }

@delegate:ResourceContentHash(1810466800)
internal val Res.string.whatsnew_preview_reading_list: StringResource by lazy { StringResource("string:whatsnew_preview_reading_list", "whatsnew_preview_reading_list", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68581, 53))) }

@delegate:ResourceContentHash(1499932671)
internal val Res.string.whatsnew_preview_reading_list_books: StringResource by lazy { StringResource("string:whatsnew_preview_reading_list_books", "whatsnew_preview_reading_list_books", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68635, 79))) }

@delegate:ResourceContentHash(-579648781)
internal val Res.string.whatsnew_preview_train_tickets: StringResource by lazy { StringResource("string:whatsnew_preview_train_tickets", "whatsnew_preview_train_tickets", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68715, 58))) }

@delegate:ResourceContentHash(1521223418)
internal val Res.string.whatsnew_preview_trip_text: StringResource by lazy { StringResource("string:whatsnew_preview_trip_text", "whatsnew_preview_trip_text", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68774, 82))) }

@delegate:ResourceContentHash(-1354629227)
internal val Res.string.whatsnew_preview_trip_title: StringResource by lazy { StringResource("string:whatsnew_preview_trip_title", "whatsnew_preview_trip_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68857, 51))) }

@delegate:ResourceContentHash(1597239799)
internal val Res.string.whatsnew_scale_description_desktop: StringResource by lazy { StringResource("string:whatsnew_scale_description_desktop", "whatsnew_scale_description_desktop", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68909, 126))) }

@delegate:ResourceContentHash(1191611962)
internal val Res.string.whatsnew_scale_description_mobile: StringResource by lazy { StringResource("string:whatsnew_scale_description_mobile", "whatsnew_scale_description_mobile", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69036, 105))) }

@delegate:ResourceContentHash(1457996715)
internal val Res.string.whatsnew_scale_heading: StringResource by lazy { StringResource("string:whatsnew_scale_heading", "whatsnew_scale_heading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69142, 46))) }

@delegate:ResourceContentHash(1726478306)
internal val Res.string.whatsnew_scale_where: StringResource by lazy { StringResource("string:whatsnew_scale_where", "whatsnew_scale_where", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69189, 56))) }

@delegate:ResourceContentHash(243914073)
internal val Res.string.whatsnew_texture_description: StringResource by lazy { StringResource("string:whatsnew_texture_description", "whatsnew_texture_description", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69246, 88))) }

@delegate:ResourceContentHash(-1416272017)
internal val Res.string.whatsnew_texture_heading: StringResource by lazy { StringResource("string:whatsnew_texture_heading", "whatsnew_texture_heading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69335, 52))) }

@delegate:ResourceContentHash(743786830)
internal val Res.string.whatsnew_texture_where: StringResource by lazy { StringResource("string:whatsnew_texture_where", "whatsnew_texture_where", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69388, 54))) }

@delegate:ResourceContentHash(429796974)
internal val Res.string.whatsnew_themes_description_desktop: StringResource by lazy { StringResource("string:whatsnew_themes_description_desktop", "whatsnew_themes_description_desktop", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69443, 95))) }

@delegate:ResourceContentHash(690238658)
internal val Res.string.whatsnew_themes_description_mobile: StringResource by lazy { StringResource("string:whatsnew_themes_description_mobile", "whatsnew_themes_description_mobile", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69539, 134))) }

@delegate:ResourceContentHash(1866193772)
internal val Res.string.whatsnew_themes_heading: StringResource by lazy { StringResource("string:whatsnew_themes_heading", "whatsnew_themes_heading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69674, 47))) }

@delegate:ResourceContentHash(820151902)
internal val Res.string.whatsnew_themes_where: StringResource by lazy { StringResource("string:whatsnew_themes_where", "whatsnew_themes_where", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69722, 53))) }

@delegate:ResourceContentHash(1117012828)
internal val Res.string.whatsnew_title: StringResource by lazy { StringResource("string:whatsnew_title", "whatsnew_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69776, 38))) }

@delegate:ResourceContentHash(124546221)
internal val Res.string.whatsnew_version: StringResource by lazy { StringResource("string:whatsnew_version", "whatsnew_version", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69815, 40))) }

@delegate:ResourceContentHash(616065949)
internal val Res.string.whatsnew_widgets_description: StringResource by lazy { StringResource("string:whatsnew_widgets_description", "whatsnew_widgets_description", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69856, 96))) }

@delegate:ResourceContentHash(-1917615556)
internal val Res.string.whatsnew_widgets_heading: StringResource by lazy { StringResource("string:whatsnew_widgets_heading", "whatsnew_widgets_heading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69953, 44))) }

@delegate:ResourceContentHash(544833657)
internal val Res.string.whatsnew_widgets_where: StringResource by lazy { StringResource("string:whatsnew_widgets_where", "whatsnew_widgets_where", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69998, 58))) }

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
