package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(1598824087)
internal val Res.string.calendar_birthdays: StringResource by lazy { StringResource("string:calendar_birthdays", "calendar_birthdays", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5019, 38))) }

@delegate:ResourceContentHash(-1875443650)
internal val Res.string.calendar_categories: StringResource by lazy { StringResource("string:calendar_categories", "calendar_categories", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5058, 43))) }

@delegate:ResourceContentHash(-2102230083)
internal val Res.string.calendar_categories_title: StringResource by lazy { StringResource("string:calendar_categories_title", "calendar_categories_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5102, 49))) }

@delegate:ResourceContentHash(-36794915)
internal val Res.string.calendar_category_add_title: StringResource by lazy { StringResource("string:calendar_category_add_title", "calendar_category_add_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5152, 51))) }

@delegate:ResourceContentHash(-1791221603)
internal val Res.string.calendar_category_already_exists: StringResource by lazy { StringResource("string:calendar_category_already_exists", "calendar_category_already_exists", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5204, 72))) }

@delegate:ResourceContentHash(-2105979079)
internal val Res.string.calendar_category_exported: StringResource by lazy { StringResource("string:calendar_category_exported", "calendar_category_exported", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5277, 58))) }

@delegate:ResourceContentHash(-23083867)
internal val Res.string.calendar_category_name: StringResource by lazy { StringResource("string:calendar_category_name", "calendar_category_name", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5336, 50))) }

@delegate:ResourceContentHash(-169318022)
internal val Res.string.calendar_category_synced: StringResource by lazy { StringResource("string:calendar_category_synced", "calendar_category_synced", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5387, 52))) }

@delegate:ResourceContentHash(475679876)
internal val Res.string.calendar_color: StringResource by lazy { StringResource("string:calendar_color", "calendar_color", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5440, 30))) }

@delegate:ResourceContentHash(1296829263)
internal val Res.string.calendar_could_not_create_person: StringResource by lazy { StringResource("string:calendar_could_not_create_person", "calendar_could_not_create_person", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5471, 72))) }

@delegate:ResourceContentHash(-1493852466)
internal val Res.string.calendar_delete_category: StringResource by lazy { StringResource("string:calendar_delete_category", "calendar_delete_category", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5544, 52))) }

@delegate:ResourceContentHash(-400300369)
internal val Res.string.calendar_edit_category: StringResource by lazy { StringResource("string:calendar_edit_category", "calendar_edit_category", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5597, 50))) }

@delegate:ResourceContentHash(-260522254)
internal val Res.string.calendar_next_month: StringResource by lazy { StringResource("string:calendar_next_month", "calendar_next_month", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5689, 43))) }

@delegate:ResourceContentHash(1396442733)
internal val Res.string.calendar_no_category_title: StringResource by lazy { StringResource("string:calendar_no_category_title", "calendar_no_category_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5733, 50))) }

@delegate:ResourceContentHash(-846510396)
internal val Res.string.calendar_no_matching_events: StringResource by lazy { StringResource("string:calendar_no_matching_events", "calendar_no_matching_events", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5784, 59))) }

@delegate:ResourceContentHash(690187506)
internal val Res.string.calendar_previous_month: StringResource by lazy { StringResource("string:calendar_previous_month", "calendar_previous_month", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5844, 51))) }

@delegate:ResourceContentHash(1561615578)
internal val Res.string.calendar_repeats: StringResource by lazy { StringResource("string:calendar_repeats", "calendar_repeats", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5896, 36))) }

@delegate:ResourceContentHash(208792168)
internal val Res.string.calendar_spaces: StringResource by lazy { StringResource("string:calendar_spaces", "calendar_spaces", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5933, 31))) }

@delegate:ResourceContentHash(352306056)
internal val Res.string.calendar_spaces_title: StringResource by lazy { StringResource("string:calendar_spaces_title", "calendar_spaces_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5965, 37))) }

@delegate:ResourceContentHash(-1044704160)
internal val Res.string.calendar_untitled_event: StringResource by lazy { StringResource("string:calendar_untitled_event", "calendar_untitled_event", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6003, 51))) }

@delegate:ResourceContentHash(474334479)
internal val Res.string.calendar_untitled_space: StringResource by lazy { StringResource("string:calendar_untitled_space", "calendar_untitled_space", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6055, 51))) }

@delegate:ResourceContentHash(2026706796)
internal val Res.string.calendar_with: StringResource by lazy { StringResource("string:calendar_with", "calendar_with", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6107, 29))) }

@delegate:ResourceContentHash(-2068349147)
internal val Res.string.canvas_align: StringResource by lazy { StringResource("string:canvas_align", "canvas_align", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6137, 28))) }

@delegate:ResourceContentHash(-1804901766)
internal val Res.string.canvas_align_center: StringResource by lazy { StringResource("string:canvas_align_center", "canvas_align_center", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6166, 43))) }

@delegate:ResourceContentHash(-298493622)
internal val Res.string.canvas_align_left: StringResource by lazy { StringResource("string:canvas_align_left", "canvas_align_left", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6210, 41))) }

@delegate:ResourceContentHash(-1135052096)
internal val Res.string.canvas_align_right: StringResource by lazy { StringResource("string:canvas_align_right", "canvas_align_right", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6252, 42))) }

@delegate:ResourceContentHash(-1543645606)
internal val Res.string.canvas_background: StringResource by lazy { StringResource("string:canvas_background", "canvas_background", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6295, 41))) }

@delegate:ResourceContentHash(776440513)
internal val Res.string.canvas_color: StringResource by lazy { StringResource("string:canvas_color", "canvas_color", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6337, 28))) }

@delegate:ResourceContentHash(-1767477101)
internal val Res.string.canvas_downloading_image: StringResource by lazy { StringResource("string:canvas_downloading_image", "canvas_downloading_image", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6366, 56))) }

@delegate:ResourceContentHash(2138308988)
internal val Res.string.canvas_font: StringResource by lazy { StringResource("string:canvas_font", "canvas_font", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6423, 27))) }

@delegate:ResourceContentHash(673962528)
internal val Res.string.canvas_image: StringResource by lazy { StringResource("string:canvas_image", "canvas_image", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6451, 28))) }

@delegate:ResourceContentHash(1570210649)
internal val Res.string.canvas_image_failed_to_download: StringResource by lazy { StringResource("string:canvas_image_failed_to_download", "canvas_image_failed_to_download", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6480, 71))) }

@delegate:ResourceContentHash(-1821453399)
internal val Res.string.canvas_opacity: StringResource by lazy { StringResource("string:canvas_opacity", "canvas_opacity", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6552, 34))) }

@delegate:ResourceContentHash(-815017680)
internal val Res.string.canvas_pressure: StringResource by lazy { StringResource("string:canvas_pressure", "canvas_pressure", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6587, 35))) }

@delegate:ResourceContentHash(754300012)
internal val Res.string.canvas_size: StringResource by lazy { StringResource("string:canvas_size", "canvas_size", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6623, 27))) }

@delegate:ResourceContentHash(200391594)
internal val Res.string.canvas_stroke: StringResource by lazy { StringResource("string:canvas_stroke", "canvas_stroke", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6651, 29))) }

@delegate:ResourceContentHash(-2026004244)
internal val Res.string.canvas_stroke_width: StringResource by lazy { StringResource("string:canvas_stroke_width", "canvas_stroke_width", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6681, 43))) }

@delegate:ResourceContentHash(-2113295486)
internal val Res.string.canvas_weight: StringResource by lazy { StringResource("string:canvas_weight", "canvas_weight", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6725, 29))) }

@delegate:ResourceContentHash(-135650665)
internal val Res.string.cloud_account_deleted_notes_not_cleared: StringResource by lazy { StringResource("string:cloud_account_deleted_notes_not_cleared", "cloud_account_deleted_notes_not_cleared", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6755, 91))) }

@delegate:ResourceContentHash(2092468025)
internal val Res.string.cloud_copy_removed: StringResource by lazy { StringResource("string:cloud_copy_removed", "cloud_copy_removed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6847, 42))) }

@delegate:ResourceContentHash(-1322865583)
internal val Res.string.cloud_email_changed: StringResource by lazy { StringResource("string:cloud_email_changed", "cloud_email_changed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6890, 47))) }

@delegate:ResourceContentHash(1864091859)
internal val Res.string.cloud_error_device_already_signed_out: StringResource by lazy { StringResource("string:cloud_error_device_already_signed_out", "cloud_error_device_already_signed_out", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6938, 89))) }

@delegate:ResourceContentHash(-1325506238)
internal val Res.string.cloud_error_email_already_used: StringResource by lazy { StringResource("string:cloud_error_email_already_used", "cloud_error_email_already_used", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7028, 70))) }

@delegate:ResourceContentHash(-991248784)
internal val Res.string.cloud_error_expired_code: StringResource by lazy { StringResource("string:cloud_error_expired_code", "cloud_error_expired_code", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7099, 56))) }

@delegate:ResourceContentHash(1911215945)
internal val Res.string.cloud_error_incorrect_code: StringResource by lazy { StringResource("string:cloud_error_incorrect_code", "cloud_error_incorrect_code", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7156, 62))) }

@delegate:ResourceContentHash(-1193633716)
internal val Res.string.cloud_error_incorrect_password: StringResource by lazy { StringResource("string:cloud_error_incorrect_password", "cloud_error_incorrect_password", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7219, 70))) }

@delegate:ResourceContentHash(-1045766180)
internal val Res.string.cloud_error_invalid_email: StringResource by lazy { StringResource("string:cloud_error_invalid_email", "cloud_error_invalid_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7290, 61))) }

@delegate:ResourceContentHash(1253933257)
internal val Res.string.cloud_error_invalid_recovery_words: StringResource by lazy { StringResource("string:cloud_error_invalid_recovery_words", "cloud_error_invalid_recovery_words", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7352, 82))) }

@delegate:ResourceContentHash(-1398330275)
internal val Res.string.cloud_error_recovery_words_other_account: StringResource by lazy { StringResource("string:cloud_error_recovery_words_other_account", "cloud_error_recovery_words_other_account", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7435, 96))) }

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
