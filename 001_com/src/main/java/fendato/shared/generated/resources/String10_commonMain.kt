package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(1411747180)
internal val Res.string.editor_format_strikethrough: StringResource by lazy { StringResource("string:editor_format_strikethrough", "editor_format_strikethrough", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27121, 55))) }

@delegate:ResourceContentHash(-148062825)
internal val Res.string.editor_format_strikethrough_text: StringResource by lazy { StringResource("string:editor_format_strikethrough_text", "editor_format_strikethrough_text", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27177, 64))) }

@delegate:ResourceContentHash(845812850)
internal val Res.string.editor_format_underline: StringResource by lazy { StringResource("string:editor_format_underline", "editor_format_underline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27242, 43))) }

@delegate:ResourceContentHash(-197652876)
internal val Res.string.editor_format_underline_text: StringResource by lazy { StringResource("string:editor_format_underline_text", "editor_format_underline_text", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27286, 56))) }

@delegate:ResourceContentHash(-563912147)
internal val Res.string.editor_formatting: StringResource by lazy { StringResource("string:editor_formatting", "editor_formatting", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27343, 41))) }

@delegate:ResourceContentHash(-1814128114)
internal val Res.string.editor_image_copied: StringResource by lazy { StringResource("string:editor_image_copied", "editor_image_copied", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27385, 43))) }

@delegate:ResourceContentHash(-1824294205)
internal val Res.string.editor_image_saved_to_downloads: StringResource by lazy { StringResource("string:editor_image_saved_to_downloads", "editor_image_saved_to_downloads", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27429, 71))) }

@delegate:ResourceContentHash(-1267888246)
internal val Res.string.editor_image_saved_to_photos: StringResource by lazy { StringResource("string:editor_image_saved_to_photos", "editor_image_saved_to_photos", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27501, 64))) }

@delegate:ResourceContentHash(1975297568)
internal val Res.string.editor_indent_decrease: StringResource by lazy { StringResource("string:editor_indent_decrease", "editor_indent_decrease", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27566, 50))) }

@delegate:ResourceContentHash(-123887499)
internal val Res.string.editor_indent_increase: StringResource by lazy { StringResource("string:editor_indent_increase", "editor_indent_increase", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27617, 50))) }

@delegate:ResourceContentHash(1686187304)
internal val Res.string.editor_load_more: StringResource by lazy { StringResource("string:editor_load_more", "editor_load_more", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27668, 36))) }

@delegate:ResourceContentHash(-2116159048)
internal val Res.string.editor_loading: StringResource by lazy { StringResource("string:editor_loading", "editor_loading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27705, 38))) }

@delegate:ResourceContentHash(163501730)
internal val Res.string.editor_mention_section_notes: StringResource by lazy { StringResource("string:editor_mention_section_notes", "editor_mention_section_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27744, 44))) }

@delegate:ResourceContentHash(1365584722)
internal val Res.string.editor_mention_section_people: StringResource by lazy { StringResource("string:editor_mention_section_people", "editor_mention_section_people", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27789, 45))) }

@delegate:ResourceContentHash(-960519052)
internal val Res.string.editor_more_details: StringResource by lazy { StringResource("string:editor_more_details", "editor_more_details", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27835, 43))) }

@delegate:ResourceContentHash(400935047)
internal val Res.string.editor_new_note_named: StringResource by lazy { StringResource("string:editor_new_note_named", "editor_new_note_named", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27879, 49))) }

@delegate:ResourceContentHash(713672428)
internal val Res.string.editor_no_results_found: StringResource by lazy { StringResource("string:editor_no_results_found", "editor_no_results_found", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27929, 55))) }

@delegate:ResourceContentHash(1517068361)
internal val Res.string.editor_open_link: StringResource by lazy { StringResource("string:editor_open_link", "editor_open_link", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27985, 36))) }

@delegate:ResourceContentHash(1316276952)
internal val Res.string.editor_open_note: StringResource by lazy { StringResource("string:editor_open_note", "editor_open_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28022, 36))) }

@delegate:ResourceContentHash(-328048501)
internal val Res.string.editor_paste: StringResource by lazy { StringResource("string:editor_paste", "editor_paste", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28059, 28))) }

@delegate:ResourceContentHash(1988427367)
internal val Res.string.editor_pin: StringResource by lazy { StringResource("string:editor_pin", "editor_pin", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28088, 22))) }

@delegate:ResourceContentHash(694784635)
internal val Res.string.editor_pin_block: StringResource by lazy { StringResource("string:editor_pin_block", "editor_pin_block", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28111, 36))) }

@delegate:ResourceContentHash(-1055969854)
internal val Res.string.editor_pinned: StringResource by lazy { StringResource("string:editor_pinned", "editor_pinned", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28148, 29))) }

@delegate:ResourceContentHash(-1778434605)
internal val Res.string.editor_preview: StringResource by lazy { StringResource("string:editor_preview", "editor_preview", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28178, 34))) }

@delegate:ResourceContentHash(-262203489)
internal val Res.string.editor_reminder_all_day: StringResource by lazy { StringResource("string:editor_reminder_all_day", "editor_reminder_all_day", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28213, 51))) }

@delegate:ResourceContentHash(-1646635573)
internal val Res.string.editor_reminder_all_day_range: StringResource by lazy { StringResource("string:editor_reminder_all_day_range", "editor_reminder_all_day_range", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28265, 69))) }

@delegate:ResourceContentHash(935535384)
internal val Res.string.editor_reminder_date_and_time: StringResource by lazy { StringResource("string:editor_reminder_date_and_time", "editor_reminder_date_and_time", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28335, 53))) }

@delegate:ResourceContentHash(-510046665)
internal val Res.string.editor_remove: StringResource by lazy { StringResource("string:editor_remove", "editor_remove", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28389, 29))) }

@delegate:ResourceContentHash(-232525842)
internal val Res.string.editor_search_canvases: StringResource by lazy { StringResource("string:editor_search_canvases", "editor_search_canvases", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28419, 50))) }

@delegate:ResourceContentHash(-721326214)
internal val Res.string.editor_search_databases: StringResource by lazy { StringResource("string:editor_search_databases", "editor_search_databases", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28470, 55))) }

@delegate:ResourceContentHash(955800804)
internal val Res.string.editor_search_notes: StringResource by lazy { StringResource("string:editor_search_notes", "editor_search_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28526, 43))) }

@delegate:ResourceContentHash(1800808377)
internal val Res.string.editor_select_all: StringResource by lazy { StringResource("string:editor_select_all", "editor_select_all", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28570, 41))) }

@delegate:ResourceContentHash(554759290)
internal val Res.string.editor_select_all_title_case: StringResource by lazy { StringResource("string:editor_select_all_title_case", "editor_select_all_title_case", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28612, 52))) }

@delegate:ResourceContentHash(-707733941)
internal val Res.string.editor_send_email: StringResource by lazy { StringResource("string:editor_send_email", "editor_send_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28665, 41))) }

@delegate:ResourceContentHash(337284047)
internal val Res.string.editor_show_cover_image_sentence_case: StringResource by lazy { StringResource("string:editor_show_cover_image_sentence_case", "editor_show_cover_image_sentence_case", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28707, 69))) }

@delegate:ResourceContentHash(-1991504547)
internal val Res.string.editor_show_icon: StringResource by lazy { StringResource("string:editor_show_icon", "editor_show_icon", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28777, 36))) }

@delegate:ResourceContentHash(-2023796984)
internal val Res.string.editor_slash_section_advanced_blocks: StringResource by lazy { StringResource("string:editor_slash_section_advanced_blocks", "editor_slash_section_advanced_blocks", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28814, 64))) }

@delegate:ResourceContentHash(1552221862)
internal val Res.string.editor_slash_section_alignment: StringResource by lazy { StringResource("string:editor_slash_section_alignment", "editor_slash_section_alignment", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28879, 50))) }

@delegate:ResourceContentHash(-1721344895)
internal val Res.string.editor_slash_section_basic_blocks: StringResource by lazy { StringResource("string:editor_slash_section_basic_blocks", "editor_slash_section_basic_blocks", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28930, 57))) }

@delegate:ResourceContentHash(-1251413516)
internal val Res.string.editor_slash_section_date_time: StringResource by lazy { StringResource("string:editor_slash_section_date_time", "editor_slash_section_date_time", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28988, 58))) }

@delegate:ResourceContentHash(-1651500347)
internal val Res.string.editor_slash_section_dividers: StringResource by lazy { StringResource("string:editor_slash_section_dividers", "editor_slash_section_dividers", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29047, 49))) }

@delegate:ResourceContentHash(130170515)
internal val Res.string.editor_slash_section_indentation: StringResource by lazy { StringResource("string:editor_slash_section_indentation", "editor_slash_section_indentation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29097, 56))) }

@delegate:ResourceContentHash(-1290274553)
internal val Res.string.editor_slash_section_inline_formatting: StringResource by lazy { StringResource("string:editor_slash_section_inline_formatting", "editor_slash_section_inline_formatting", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29154, 70))) }

@delegate:ResourceContentHash(-355676048)
internal val Res.string.editor_slash_section_media_links: StringResource by lazy { StringResource("string:editor_slash_section_media_links", "editor_slash_section_media_links", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29225, 60))) }

@delegate:ResourceContentHash(-862946134)
internal val Res.string.editor_slash_section_properties: StringResource by lazy { StringResource("string:editor_slash_section_properties", "editor_slash_section_properties", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29286, 55))) }

@delegate:ResourceContentHash(1207399181)
internal val Res.string.editor_style_bar_align_center: StringResource by lazy { StringResource("string:editor_style_bar_align_center", "editor_style_bar_align_center", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29342, 53))) }

@delegate:ResourceContentHash(-1225681638)
internal val Res.string.editor_style_bar_align_left: StringResource by lazy { StringResource("string:editor_style_bar_align_left", "editor_style_bar_align_left", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29396, 51))) }

@delegate:ResourceContentHash(-1848104630)
internal val Res.string.editor_style_bar_align_right: StringResource by lazy { StringResource("string:editor_style_bar_align_right", "editor_style_bar_align_right", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29448, 52))) }

@delegate:ResourceContentHash(-296061192)
internal val Res.string.editor_style_bar_bulleted_list: StringResource by lazy { StringResource("string:editor_style_bar_bulleted_list", "editor_style_bar_bulleted_list", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29501, 58))) }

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
