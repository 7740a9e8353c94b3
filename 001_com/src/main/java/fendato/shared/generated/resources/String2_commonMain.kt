package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(1691116605)
internal val Res.string.calendar_birthdays: StringResource by lazy { StringResource("string:calendar_birthdays", "calendar_birthdays", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5387, 38))) }

@delegate:ResourceContentHash(-1763757191)
internal val Res.string.calendar_categories: StringResource by lazy { StringResource("string:calendar_categories", "calendar_categories", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5426, 43))) }

@delegate:ResourceContentHash(-2009937565)
internal val Res.string.calendar_categories_title: StringResource by lazy { StringResource("string:calendar_categories_title", "calendar_categories_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5470, 49))) }

@delegate:ResourceContentHash(74891544)
internal val Res.string.calendar_category_add_title: StringResource by lazy { StringResource("string:calendar_category_add_title", "calendar_category_add_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5520, 51))) }

@delegate:ResourceContentHash(-1698929019)
internal val Res.string.calendar_category_already_exists: StringResource by lazy { StringResource("string:calendar_category_already_exists", "calendar_category_already_exists", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5572, 96))) }

@delegate:ResourceContentHash(-1992326352)
internal val Res.string.calendar_category_exported: StringResource by lazy { StringResource("string:calendar_category_exported", "calendar_category_exported", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5669, 78))) }

@delegate:ResourceContentHash(92415840)
internal val Res.string.calendar_category_name: StringResource by lazy { StringResource("string:calendar_category_name", "calendar_category_name", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5748, 50))) }

@delegate:ResourceContentHash(-53818249)
internal val Res.string.calendar_category_synced: StringResource by lazy { StringResource("string:calendar_category_synced", "calendar_category_synced", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5799, 76))) }

@delegate:ResourceContentHash(593145789)
internal val Res.string.calendar_color: StringResource by lazy { StringResource("string:calendar_color", "calendar_color", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5876, 30))) }

@delegate:ResourceContentHash(1433689117)
internal val Res.string.calendar_could_not_create_person: StringResource by lazy { StringResource("string:calendar_could_not_create_person", "calendar_could_not_create_person", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5907, 72))) }

@delegate:ResourceContentHash(-1375760942)
internal val Res.string.calendar_delete_category: StringResource by lazy { StringResource("string:calendar_delete_category", "calendar_delete_category", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5980, 52))) }

@delegate:ResourceContentHash(338397267)
internal val Res.string.calendar_edit_category: StringResource by lazy { StringResource("string:calendar_edit_category", "calendar_edit_category", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6033, 50))) }

@delegate:ResourceContentHash(480141588)
internal val Res.string.calendar_next_month: StringResource by lazy { StringResource("string:calendar_next_month", "calendar_next_month", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6149, 43))) }

@delegate:ResourceContentHash(2117712634)
internal val Res.string.calendar_no_category_title: StringResource by lazy { StringResource("string:calendar_no_category_title", "calendar_no_category_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6193, 50))) }

@delegate:ResourceContentHash(-105846554)
internal val Res.string.calendar_no_matching_events: StringResource by lazy { StringResource("string:calendar_no_matching_events", "calendar_no_matching_events", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6244, 59))) }

@delegate:ResourceContentHash(1430851348)
internal val Res.string.calendar_previous_month: StringResource by lazy { StringResource("string:calendar_previous_month", "calendar_previous_month", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6304, 51))) }

@delegate:ResourceContentHash(-1992687876)
internal val Res.string.calendar_repeats: StringResource by lazy { StringResource("string:calendar_repeats", "calendar_repeats", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6356, 36))) }

@delegate:ResourceContentHash(930062069)
internal val Res.string.calendar_spaces: StringResource by lazy { StringResource("string:calendar_spaces", "calendar_spaces", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6393, 31))) }

@delegate:ResourceContentHash(1092969898)
internal val Res.string.calendar_spaces_title: StringResource by lazy { StringResource("string:calendar_spaces_title", "calendar_spaces_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6425, 37))) }

@delegate:ResourceContentHash(-924646430)
internal val Res.string.calendar_untitled_event: StringResource by lazy { StringResource("string:calendar_untitled_event", "calendar_untitled_event", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6463, 51))) }

@delegate:ResourceContentHash(613786150)
internal val Res.string.calendar_untitled_space: StringResource by lazy { StringResource("string:calendar_untitled_space", "calendar_untitled_space", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6515, 51))) }

@delegate:ResourceContentHash(2146764526)
internal val Res.string.calendar_with: StringResource by lazy { StringResource("string:calendar_with", "calendar_with", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6567, 29))) }

@delegate:ResourceContentHash(-1948291417)
internal val Res.string.canvas_align: StringResource by lazy { StringResource("string:canvas_align", "canvas_align", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6597, 28))) }

@delegate:ResourceContentHash(-1665450124)
internal val Res.string.canvas_align_center: StringResource by lazy { StringResource("string:canvas_align_center", "canvas_align_center", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6626, 35))) }

@delegate:ResourceContentHash(-179299860)
internal val Res.string.canvas_align_left: StringResource by lazy { StringResource("string:canvas_align_left", "canvas_align_left", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6662, 33))) }

@delegate:ResourceContentHash(-1016722273)
internal val Res.string.canvas_align_right: StringResource by lazy { StringResource("string:canvas_align_right", "canvas_align_right", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6696, 34))) }

@delegate:ResourceContentHash(-1406160141)
internal val Res.string.canvas_background: StringResource by lazy { StringResource("string:canvas_background", "canvas_background", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6731, 41))) }

@delegate:ResourceContentHash(894532037)
internal val Res.string.canvas_color: StringResource by lazy { StringResource("string:canvas_color", "canvas_color", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6773, 28))) }

@delegate:ResourceContentHash(-1629991611)
internal val Res.string.canvas_downloading_image: StringResource by lazy { StringResource("string:canvas_downloading_image", "canvas_downloading_image", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6802, 60))) }

@delegate:ResourceContentHash(-2038447620)
internal val Res.string.canvas_font: StringResource by lazy { StringResource("string:canvas_font", "canvas_font", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6863, 27))) }

@delegate:ResourceContentHash(792173216)
internal val Res.string.canvas_image: StringResource by lazy { StringResource("string:canvas_image", "canvas_image", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6891, 28))) }

@delegate:ResourceContentHash(1707815311)
internal val Res.string.canvas_image_failed_to_download: StringResource by lazy { StringResource("string:canvas_image_failed_to_download", "canvas_image_failed_to_download", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6920, 83))) }

@delegate:ResourceContentHash(-1081653496)
internal val Res.string.canvas_opacity: StringResource by lazy { StringResource("string:canvas_opacity", "canvas_opacity", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7004, 34))) }

@delegate:ResourceContentHash(-75217777)
internal val Res.string.canvas_pressure: StringResource by lazy { StringResource("string:canvas_pressure", "canvas_pressure", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7039, 35))) }

@delegate:ResourceContentHash(1474705974)
internal val Res.string.canvas_size: StringResource by lazy { StringResource("string:canvas_size", "canvas_size", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7075, 27))) }

@delegate:ResourceContentHash(940191497)
internal val Res.string.canvas_stroke: StringResource by lazy { StringResource("string:canvas_stroke", "canvas_stroke", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7103, 29))) }

@delegate:ResourceContentHash(-1286204341)
internal val Res.string.canvas_stroke_width: StringResource by lazy { StringResource("string:canvas_stroke_width", "canvas_stroke_width", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7133, 43))) }

@delegate:ResourceContentHash(-1392889524)
internal val Res.string.canvas_weight: StringResource by lazy { StringResource("string:canvas_weight", "canvas_weight", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7177, 29))) }

@delegate:ResourceContentHash(1548749679)
internal val Res.string.cloud_account_deleted_notes_not_cleared: StringResource by lazy { StringResource("string:cloud_account_deleted_notes_not_cleared", "cloud_account_deleted_notes_not_cleared", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7207, 151))) }

@delegate:ResourceContentHash(-1457158147)
internal val Res.string.cloud_copy_removed: StringResource by lazy { StringResource("string:cloud_copy_removed", "cloud_copy_removed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7359, 74))) }

@delegate:ResourceContentHash(-555300435)
internal val Res.string.cloud_email_changed: StringResource by lazy { StringResource("string:cloud_email_changed", "cloud_email_changed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7434, 59))) }

@delegate:ResourceContentHash(-1681095524)
internal val Res.string.cloud_error_device_already_signed_out: StringResource by lazy { StringResource("string:cloud_error_device_already_signed_out", "cloud_error_device_already_signed_out", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7494, 93))) }

@delegate:ResourceContentHash(-2121667415)
internal val Res.string.cloud_error_email_already_used: StringResource by lazy { StringResource("string:cloud_error_email_already_used", "cloud_error_email_already_used", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7588, 102))) }

@delegate:ResourceContentHash(-819712111)
internal val Res.string.cloud_error_expired_code: StringResource by lazy { StringResource("string:cloud_error_expired_code", "cloud_error_expired_code", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7691, 88))) }

@delegate:ResourceContentHash(2085582672)
internal val Res.string.cloud_error_incorrect_code: StringResource by lazy { StringResource("string:cloud_error_incorrect_code", "cloud_error_incorrect_code", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7780, 66))) }

@delegate:ResourceContentHash(-1019147821)
internal val Res.string.cloud_error_incorrect_password: StringResource by lazy { StringResource("string:cloud_error_incorrect_password", "cloud_error_incorrect_password", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7847, 78))) }

@delegate:ResourceContentHash(-851647991)
internal val Res.string.cloud_error_invalid_email: StringResource by lazy { StringResource("string:cloud_error_invalid_email", "cloud_error_invalid_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7926, 73))) }

@delegate:ResourceContentHash(2050872327)
internal val Res.string.cloud_error_invalid_recovery_words: StringResource by lazy { StringResource("string:cloud_error_invalid_recovery_words", "cloud_error_invalid_recovery_words", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8000, 90))) }

@delegate:ResourceContentHash(-2037696925)
internal val Res.string.cloud_error_recovery_words_other_account: StringResource by lazy { StringResource("string:cloud_error_recovery_words_other_account", "cloud_error_recovery_words_other_account", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8091, 112))) }

@InternalResourceApi
internal fun _collectCommonMainString2Resources(map: MutableMap<String, StringResource>) {
  map.put("calendar_birthdays", Res.string.calendar_birthdays)
  map.put("calendar_categories", Res.string.calendar_categories)
  map.put("calendar_categories_title", Res.string.calendar_categories_title)
  map.put("calendar_category_add_title", Res.string.calendar_category_add_title)
  map.put("calendar_category_already_exists", Res.string.calendar_category_already_exists)
  map.put("calendar_category_exported", Res.string.calendar_category_exported)
  map.put("calendar_category_name", Res.string.calendar_category_name)
  map.put("calendar_category_synced", Res.string.calendar_category_synced)
  map.put("calendar_color", Res.string.calendar_color)
  map.put("calendar_could_not_create_person", Res.string.calendar_could_not_create_person)
  map.put("calendar_delete_category", Res.string.calendar_delete_category)
  map.put("calendar_edit_category", Res.string.calendar_edit_category)
  map.put("calendar_next_month", Res.string.calendar_next_month)
  map.put("calendar_no_category_title", Res.string.calendar_no_category_title)
  map.put("calendar_no_matching_events", Res.string.calendar_no_matching_events)
  map.put("calendar_previous_month", Res.string.calendar_previous_month)
  map.put("calendar_repeats", Res.string.calendar_repeats)
  map.put("calendar_spaces", Res.string.calendar_spaces)
  map.put("calendar_spaces_title", Res.string.calendar_spaces_title)
  map.put("calendar_untitled_event", Res.string.calendar_untitled_event)
  map.put("calendar_untitled_space", Res.string.calendar_untitled_space)
  map.put("calendar_with", Res.string.calendar_with)
  map.put("canvas_align", Res.string.canvas_align)
  map.put("canvas_align_center", Res.string.canvas_align_center)
  map.put("canvas_align_left", Res.string.canvas_align_left)
  map.put("canvas_align_right", Res.string.canvas_align_right)
  map.put("canvas_background", Res.string.canvas_background)
  map.put("canvas_color", Res.string.canvas_color)
  map.put("canvas_downloading_image", Res.string.canvas_downloading_image)
  map.put("canvas_font", Res.string.canvas_font)
  map.put("canvas_image", Res.string.canvas_image)
  map.put("canvas_image_failed_to_download", Res.string.canvas_image_failed_to_download)
  map.put("canvas_opacity", Res.string.canvas_opacity)
  map.put("canvas_pressure", Res.string.canvas_pressure)
  map.put("canvas_size", Res.string.canvas_size)
  map.put("canvas_stroke", Res.string.canvas_stroke)
  map.put("canvas_stroke_width", Res.string.canvas_stroke_width)
  map.put("canvas_weight", Res.string.canvas_weight)
  map.put("cloud_account_deleted_notes_not_cleared", Res.string.cloud_account_deleted_notes_not_cleared)
  map.put("cloud_copy_removed", Res.string.cloud_copy_removed)
  map.put("cloud_email_changed", Res.string.cloud_email_changed)
  map.put("cloud_error_device_already_signed_out", Res.string.cloud_error_device_already_signed_out)
  map.put("cloud_error_email_already_used", Res.string.cloud_error_email_already_used)
  map.put("cloud_error_expired_code", Res.string.cloud_error_expired_code)
  map.put("cloud_error_incorrect_code", Res.string.cloud_error_incorrect_code)
  map.put("cloud_error_incorrect_password", Res.string.cloud_error_incorrect_password)
  map.put("cloud_error_invalid_email", Res.string.cloud_error_invalid_email)
  map.put("cloud_error_invalid_recovery_words", Res.string.cloud_error_invalid_recovery_words)
  map.put("cloud_error_recovery_words_other_account", Res.string.cloud_error_recovery_words_other_account)
}
