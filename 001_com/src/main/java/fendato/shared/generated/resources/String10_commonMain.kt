package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-192349186)
internal val Res.string.editor_format_strikethrough: StringResource by lazy { StringResource("string:editor_format_strikethrough", "editor_format_strikethrough", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25713, 63))) }

@delegate:ResourceContentHash(-1751295248)
internal val Res.string.editor_format_strikethrough_text: StringResource by lazy { StringResource("string:editor_format_strikethrough_text", "editor_format_strikethrough_text", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25777, 76))) }

@delegate:ResourceContentHash(-756436470)
internal val Res.string.editor_format_underline: StringResource by lazy { StringResource("string:editor_format_underline", "editor_format_underline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25854, 55))) }

@delegate:ResourceContentHash(-1778899545)
internal val Res.string.editor_format_underline_text: StringResource by lazy { StringResource("string:editor_format_underline_text", "editor_format_underline_text", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25910, 64))) }

@delegate:ResourceContentHash(2130652838)
internal val Res.string.editor_formatting: StringResource by lazy { StringResource("string:editor_formatting", "editor_formatting", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25975, 41))) }

@delegate:ResourceContentHash(1501042983)
internal val Res.string.editor_image_copied: StringResource by lazy { StringResource("string:editor_image_copied", "editor_image_copied", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26017, 43))) }

@delegate:ResourceContentHash(1472108562)
internal val Res.string.editor_image_saved_to_downloads: StringResource by lazy { StringResource("string:editor_image_saved_to_downloads", "editor_image_saved_to_downloads", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26061, 71))) }

@delegate:ResourceContentHash(2027888910)
internal val Res.string.editor_image_saved_to_photos: StringResource by lazy { StringResource("string:editor_image_saved_to_photos", "editor_image_saved_to_photos", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26133, 64))) }

@delegate:ResourceContentHash(976107428)
internal val Res.string.editor_indent_decrease: StringResource by lazy { StringResource("string:editor_indent_decrease", "editor_indent_decrease", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26198, 50))) }

@delegate:ResourceContentHash(-1123077639)
internal val Res.string.editor_indent_increase: StringResource by lazy { StringResource("string:editor_indent_increase", "editor_indent_increase", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26249, 50))) }

@delegate:ResourceContentHash(707016716)
internal val Res.string.editor_load_more: StringResource by lazy { StringResource("string:editor_load_more", "editor_load_more", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26300, 36))) }

@delegate:ResourceContentHash(1179618104)
internal val Res.string.editor_loading: StringResource by lazy { StringResource("string:editor_loading", "editor_loading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26337, 34))) }

@delegate:ResourceContentHash(-835807512)
internal val Res.string.editor_mention_section_notes: StringResource by lazy { StringResource("string:editor_mention_section_notes", "editor_mention_section_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26372, 64))) }

@delegate:ResourceContentHash(387516467)
internal val Res.string.editor_mention_section_people: StringResource by lazy { StringResource("string:editor_mention_section_people", "editor_mention_section_people", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26437, 69))) }

@delegate:ResourceContentHash(-1936621167)
internal val Res.string.editor_more_details: StringResource by lazy { StringResource("string:editor_more_details", "editor_more_details", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26507, 43))) }

@delegate:ResourceContentHash(-574541457)
internal val Res.string.editor_new_note_named: StringResource by lazy { StringResource("string:editor_new_note_named", "editor_new_note_named", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26551, 49))) }

@delegate:ResourceContentHash(-261804076)
internal val Res.string.editor_no_results_found: StringResource by lazy { StringResource("string:editor_no_results_found", "editor_no_results_found", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26601, 55))) }

@delegate:ResourceContentHash(540966246)
internal val Res.string.editor_open_link: StringResource by lazy { StringResource("string:editor_open_link", "editor_open_link", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26657, 36))) }

@delegate:ResourceContentHash(-280431275)
internal val Res.string.editor_open_note: StringResource by lazy { StringResource("string:editor_open_note", "editor_open_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26694, 36))) }

@delegate:ResourceContentHash(-1904737176)
internal val Res.string.editor_paste: StringResource by lazy { StringResource("string:editor_paste", "editor_paste", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26731, 28))) }

@delegate:ResourceContentHash(411738692)
internal val Res.string.editor_pin: StringResource by lazy { StringResource("string:editor_pin", "editor_pin", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26760, 22))) }

@delegate:ResourceContentHash(-901923592)
internal val Res.string.editor_pin_block: StringResource by lazy { StringResource("string:editor_pin_block", "editor_pin_block", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26783, 36))) }

@delegate:ResourceContentHash(1662308767)
internal val Res.string.editor_pinned: StringResource by lazy { StringResource("string:editor_pinned", "editor_pinned", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26820, 29))) }

@delegate:ResourceContentHash(939844016)
internal val Res.string.editor_preview: StringResource by lazy { StringResource("string:editor_preview", "editor_preview", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26850, 34))) }

@delegate:ResourceContentHash(-1858911712)
internal val Res.string.editor_reminder_all_day: StringResource by lazy { StringResource("string:editor_reminder_all_day", "editor_reminder_all_day", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26885, 55))) }

@delegate:ResourceContentHash(1071762212)
internal val Res.string.editor_reminder_all_day_range: StringResource by lazy { StringResource("string:editor_reminder_all_day_range", "editor_reminder_all_day_range", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26941, 69))) }

@delegate:ResourceContentHash(-39821919)
internal val Res.string.editor_reminder_date_and_time: StringResource by lazy { StringResource("string:editor_reminder_date_and_time", "editor_reminder_date_and_time", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27011, 69))) }

@delegate:ResourceContentHash(-1483676127)
internal val Res.string.editor_remove: StringResource by lazy { StringResource("string:editor_remove", "editor_remove", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27081, 29))) }

@delegate:ResourceContentHash(-1206155304)
internal val Res.string.editor_search_canvases: StringResource by lazy { StringResource("string:editor_search_canvases", "editor_search_canvases", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27111, 50))) }

@delegate:ResourceContentHash(-1695581287)
internal val Res.string.editor_search_databases: StringResource by lazy { StringResource("string:editor_search_databases", "editor_search_databases", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27162, 55))) }

@delegate:ResourceContentHash(-18454269)
internal val Res.string.editor_search_notes: StringResource by lazy { StringResource("string:editor_search_notes", "editor_search_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27218, 43))) }

@delegate:ResourceContentHash(826553304)
internal val Res.string.editor_select_all: StringResource by lazy { StringResource("string:editor_select_all", "editor_select_all", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27262, 41))) }

@delegate:ResourceContentHash(-419495750)
internal val Res.string.editor_select_all_title_case: StringResource by lazy { StringResource("string:editor_select_all_title_case", "editor_select_all_title_case", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27304, 64))) }

@delegate:ResourceContentHash(-1681005911)
internal val Res.string.editor_send_email: StringResource by lazy { StringResource("string:editor_send_email", "editor_send_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27369, 41))) }

@delegate:ResourceContentHash(-635362312)
internal val Res.string.editor_show_cover_image_sentence_case: StringResource by lazy { StringResource("string:editor_show_cover_image_sentence_case", "editor_show_cover_image_sentence_case", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27411, 69))) }

@delegate:ResourceContentHash(1330816390)
internal val Res.string.editor_show_icon: StringResource by lazy { StringResource("string:editor_show_icon", "editor_show_icon", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27481, 36))) }

@delegate:ResourceContentHash(1297898404)
internal val Res.string.editor_slash_section_advanced_blocks: StringResource by lazy { StringResource("string:editor_slash_section_advanced_blocks", "editor_slash_section_advanced_blocks", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27518, 84))) }

@delegate:ResourceContentHash(600816548)
internal val Res.string.editor_slash_section_alignment: StringResource by lazy { StringResource("string:editor_slash_section_alignment", "editor_slash_section_alignment", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27603, 70))) }

@delegate:ResourceContentHash(1604044577)
internal val Res.string.editor_slash_section_basic_blocks: StringResource by lazy { StringResource("string:editor_slash_section_basic_blocks", "editor_slash_section_basic_blocks", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27674, 77))) }

@delegate:ResourceContentHash(2095842542)
internal val Res.string.editor_slash_section_date_time: StringResource by lazy { StringResource("string:editor_slash_section_date_time", "editor_slash_section_date_time", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27752, 70))) }

@delegate:ResourceContentHash(1095526651)
internal val Res.string.editor_slash_section_dividers: StringResource by lazy { StringResource("string:editor_slash_section_dividers", "editor_slash_section_dividers", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27823, 69))) }

@delegate:ResourceContentHash(-1415922741)
internal val Res.string.editor_slash_section_indentation: StringResource by lazy { StringResource("string:editor_slash_section_indentation", "editor_slash_section_indentation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27893, 76))) }

@delegate:ResourceContentHash(1460446529)
internal val Res.string.editor_slash_section_inline_formatting: StringResource by lazy { StringResource("string:editor_slash_section_inline_formatting", "editor_slash_section_inline_formatting", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27970, 90))) }

@delegate:ResourceContentHash(-1296863074)
internal val Res.string.editor_slash_section_media_links: StringResource by lazy { StringResource("string:editor_slash_section_media_links", "editor_slash_section_media_links", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28061, 76))) }

@delegate:ResourceContentHash(-1783636931)
internal val Res.string.editor_slash_section_properties: StringResource by lazy { StringResource("string:editor_slash_section_properties", "editor_slash_section_properties", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28138, 71))) }

@delegate:ResourceContentHash(288436241)
internal val Res.string.editor_style_bar_align_center: StringResource by lazy { StringResource("string:editor_style_bar_align_center", "editor_style_bar_align_center", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28210, 69))) }

@delegate:ResourceContentHash(-2142916704)
internal val Res.string.editor_style_bar_align_left: StringResource by lazy { StringResource("string:editor_style_bar_align_left", "editor_style_bar_align_left", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28280, 63))) }

@delegate:ResourceContentHash(1530610703)
internal val Res.string.editor_style_bar_align_right: StringResource by lazy { StringResource("string:editor_style_bar_align_right", "editor_style_bar_align_right", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28344, 64))) }

@delegate:ResourceContentHash(-1211955642)
internal val Res.string.editor_style_bar_bulleted_list: StringResource by lazy { StringResource("string:editor_style_bar_bulleted_list", "editor_style_bar_bulleted_list", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28409, 70))) }

@InternalResourceApi
internal fun _collectCommonMainString10Resources(map: MutableMap<String, StringResource>) {
  map.put("editor_format_strikethrough", Res.string.editor_format_strikethrough)
  map.put("editor_format_strikethrough_text", Res.string.editor_format_strikethrough_text)
  map.put("editor_format_underline", Res.string.editor_format_underline)
  map.put("editor_format_underline_text", Res.string.editor_format_underline_text)
  map.put("editor_formatting", Res.string.editor_formatting)
  map.put("editor_image_copied", Res.string.editor_image_copied)
  map.put("editor_image_saved_to_downloads", Res.string.editor_image_saved_to_downloads)
  map.put("editor_image_saved_to_photos", Res.string.editor_image_saved_to_photos)
  map.put("editor_indent_decrease", Res.string.editor_indent_decrease)
  map.put("editor_indent_increase", Res.string.editor_indent_increase)
  map.put("editor_load_more", Res.string.editor_load_more)
  map.put("editor_loading", Res.string.editor_loading)
  map.put("editor_mention_section_notes", Res.string.editor_mention_section_notes)
  map.put("editor_mention_section_people", Res.string.editor_mention_section_people)
  map.put("editor_more_details", Res.string.editor_more_details)
  map.put("editor_new_note_named", Res.string.editor_new_note_named)
  map.put("editor_no_results_found", Res.string.editor_no_results_found)
  map.put("editor_open_link", Res.string.editor_open_link)
  map.put("editor_open_note", Res.string.editor_open_note)
  map.put("editor_paste", Res.string.editor_paste)
  map.put("editor_pin", Res.string.editor_pin)
  map.put("editor_pin_block", Res.string.editor_pin_block)
  map.put("editor_pinned", Res.string.editor_pinned)
  map.put("editor_preview", Res.string.editor_preview)
  map.put("editor_reminder_all_day", Res.string.editor_reminder_all_day)
  map.put("editor_reminder_all_day_range", Res.string.editor_reminder_all_day_range)
  map.put("editor_reminder_date_and_time", Res.string.editor_reminder_date_and_time)
  map.put("editor_remove", Res.string.editor_remove)
  map.put("editor_search_canvases", Res.string.editor_search_canvases)
  map.put("editor_search_databases", Res.string.editor_search_databases)
  map.put("editor_search_notes", Res.string.editor_search_notes)
  map.put("editor_select_all", Res.string.editor_select_all)
  map.put("editor_select_all_title_case", Res.string.editor_select_all_title_case)
  map.put("editor_send_email", Res.string.editor_send_email)
  map.put("editor_show_cover_image_sentence_case", Res.string.editor_show_cover_image_sentence_case)
  map.put("editor_show_icon", Res.string.editor_show_icon)
  map.put("editor_slash_section_advanced_blocks", Res.string.editor_slash_section_advanced_blocks)
  map.put("editor_slash_section_alignment", Res.string.editor_slash_section_alignment)
  map.put("editor_slash_section_basic_blocks", Res.string.editor_slash_section_basic_blocks)
  map.put("editor_slash_section_date_time", Res.string.editor_slash_section_date_time)
  map.put("editor_slash_section_dividers", Res.string.editor_slash_section_dividers)
  map.put("editor_slash_section_indentation", Res.string.editor_slash_section_indentation)
  map.put("editor_slash_section_inline_formatting", Res.string.editor_slash_section_inline_formatting)
  map.put("editor_slash_section_media_links", Res.string.editor_slash_section_media_links)
  map.put("editor_slash_section_properties", Res.string.editor_slash_section_properties)
  map.put("editor_style_bar_align_center", Res.string.editor_style_bar_align_center)
  map.put("editor_style_bar_align_left", Res.string.editor_style_bar_align_left)
  map.put("editor_style_bar_align_right", Res.string.editor_style_bar_align_right)
  map.put("editor_style_bar_bulleted_list", Res.string.editor_style_bar_bulleted_list)
}
