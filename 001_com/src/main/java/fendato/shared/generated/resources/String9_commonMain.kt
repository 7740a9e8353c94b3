package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-228676819)
internal val Res.string.editor_block_database: StringResource by lazy { StringResource("string:editor_block_database", "editor_block_database", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23064, 49))) }

@delegate:ResourceContentHash(1405315329)
internal val Res.string.editor_block_document_file: StringResource by lazy { StringResource("string:editor_block_document_file", "editor_block_document_file", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23114, 62))) }

@delegate:ResourceContentHash(-1473433489)
internal val Res.string.editor_block_heading_1: StringResource by lazy { StringResource("string:editor_block_heading_1", "editor_block_heading_1", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23177, 50))) }

@delegate:ResourceContentHash(-1645905657)
internal val Res.string.editor_block_heading_2: StringResource by lazy { StringResource("string:editor_block_heading_2", "editor_block_heading_2", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23228, 50))) }

@delegate:ResourceContentHash(608040808)
internal val Res.string.editor_block_image: StringResource by lazy { StringResource("string:editor_block_image", "editor_block_image", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23279, 42))) }

@delegate:ResourceContentHash(-1912978204)
internal val Res.string.editor_block_link_to_canvas: StringResource by lazy { StringResource("string:editor_block_link_to_canvas", "editor_block_link_to_canvas", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23322, 63))) }

@delegate:ResourceContentHash(-282522775)
internal val Res.string.editor_block_link_to_database: StringResource by lazy { StringResource("string:editor_block_link_to_database", "editor_block_link_to_database", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23386, 69))) }

@delegate:ResourceContentHash(1315441485)
internal val Res.string.editor_block_link_to_note: StringResource by lazy { StringResource("string:editor_block_link_to_note", "editor_block_link_to_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23456, 57))) }

@delegate:ResourceContentHash(-932237549)
internal val Res.string.editor_block_movie_or_show: StringResource by lazy { StringResource("string:editor_block_movie_or_show", "editor_block_movie_or_show", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23514, 62))) }

@delegate:ResourceContentHash(306400907)
internal val Res.string.editor_block_numbered_list: StringResource by lazy { StringResource("string:editor_block_numbered_list", "editor_block_numbered_list", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23577, 62))) }

@delegate:ResourceContentHash(-1455580151)
internal val Res.string.editor_block_quote: StringResource by lazy { StringResource("string:editor_block_quote", "editor_block_quote", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23640, 42))) }

@delegate:ResourceContentHash(1444233441)
internal val Res.string.editor_block_simple_table: StringResource by lazy { StringResource("string:editor_block_simple_table", "editor_block_simple_table", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23683, 57))) }

@delegate:ResourceContentHash(-523158035)
internal val Res.string.editor_block_text: StringResource by lazy { StringResource("string:editor_block_text", "editor_block_text", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23741, 41))) }

@delegate:ResourceContentHash(-2116228661)
internal val Res.string.editor_block_todo_list: StringResource by lazy { StringResource("string:editor_block_todo_list", "editor_block_todo_list", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23783, 50))) }

@delegate:ResourceContentHash(-1053699368)
internal val Res.string.editor_block_toggle_list: StringResource by lazy { StringResource("string:editor_block_toggle_list", "editor_block_toggle_list", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23834, 56))) }

@delegate:ResourceContentHash(-242633278)
internal val Res.string.editor_block_voice_note: StringResource by lazy { StringResource("string:editor_block_voice_note", "editor_block_voice_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23891, 55))) }

@delegate:ResourceContentHash(1025280587)
internal val Res.string.editor_block_watchlist: StringResource by lazy { StringResource("string:editor_block_watchlist", "editor_block_watchlist", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23947, 50))) }

@delegate:ResourceContentHash(-1096779430)
internal val Res.string.editor_block_web_bookmark: StringResource by lazy { StringResource("string:editor_block_web_bookmark", "editor_block_web_bookmark", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23998, 57))) }

@delegate:ResourceContentHash(2084373835)
internal val Res.string.editor_call_number: StringResource by lazy { StringResource("string:editor_call_number", "editor_call_number", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24056, 42))) }

@delegate:ResourceContentHash(843017450)
internal val Res.string.editor_callout_foldable: StringResource by lazy { StringResource("string:editor_callout_foldable", "editor_callout_foldable", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24099, 55))) }

@delegate:ResourceContentHash(-1362405117)
internal val Res.string.editor_callout_options: StringResource by lazy { StringResource("string:editor_callout_options", "editor_callout_options", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24155, 50))) }

@delegate:ResourceContentHash(-885343353)
internal val Res.string.editor_clear_selection_sentence_case: StringResource by lazy { StringResource("string:editor_clear_selection_sentence_case", "editor_clear_selection_sentence_case", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24206, 64))) }

@delegate:ResourceContentHash(-601892000)
internal val Res.string.editor_close_colours: StringResource by lazy { StringResource("string:editor_close_colours", "editor_close_colours", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24271, 48))) }

@delegate:ResourceContentHash(268864650)
internal val Res.string.editor_close_keyboard: StringResource by lazy { StringResource("string:editor_close_keyboard", "editor_close_keyboard", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24320, 49))) }

@delegate:ResourceContentHash(1619373971)
internal val Res.string.editor_close_keyboard_title_case: StringResource by lazy { StringResource("string:editor_close_keyboard_title_case", "editor_close_keyboard_title_case", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24370, 76))) }

@delegate:ResourceContentHash(-1293816131)
internal val Res.string.editor_copy: StringResource by lazy { StringResource("string:editor_copy", "editor_copy", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24447, 27))) }

@delegate:ResourceContentHash(-197920771)
internal val Res.string.editor_copy_email: StringResource by lazy { StringResource("string:editor_copy_email", "editor_copy_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24475, 41))) }

@delegate:ResourceContentHash(1427766007)
internal val Res.string.editor_copy_link_sentence_case: StringResource by lazy { StringResource("string:editor_copy_link_sentence_case", "editor_copy_link_sentence_case", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24517, 50))) }

@delegate:ResourceContentHash(-284334148)
internal val Res.string.editor_copy_number: StringResource by lazy { StringResource("string:editor_copy_number", "editor_copy_number", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24568, 42))) }

@delegate:ResourceContentHash(1040956911)
internal val Res.string.editor_could_not_load_image_from_link: StringResource by lazy { StringResource("string:editor_could_not_load_image_from_link", "editor_could_not_load_image_from_link", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24611, 85))) }

@delegate:ResourceContentHash(-1709195525)
internal val Res.string.editor_create_new_note: StringResource by lazy { StringResource("string:editor_create_new_note", "editor_create_new_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24697, 50))) }

@delegate:ResourceContentHash(1528190676)
internal val Res.string.editor_current_date: StringResource by lazy { StringResource("string:editor_current_date", "editor_current_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24748, 43))) }

@delegate:ResourceContentHash(1859568096)
internal val Res.string.editor_current_time: StringResource by lazy { StringResource("string:editor_current_time", "editor_current_time", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24792, 43))) }

@delegate:ResourceContentHash(11999755)
internal val Res.string.editor_cut: StringResource by lazy { StringResource("string:editor_cut", "editor_cut", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24836, 22))) }

@delegate:ResourceContentHash(1395100064)
internal val Res.string.editor_database_in_note: StringResource by lazy { StringResource("string:editor_database_in_note", "editor_database_in_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24859, 55))) }

@delegate:ResourceContentHash(2078337662)
internal val Res.string.editor_date: StringResource by lazy { StringResource("string:editor_date", "editor_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24915, 27))) }

@delegate:ResourceContentHash(-159776606)
internal val Res.string.editor_divider_solid_line: StringResource by lazy { StringResource("string:editor_divider_solid_line", "editor_divider_solid_line", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24985, 57))) }

@delegate:ResourceContentHash(-730219097)
internal val Res.string.editor_divider_three_dots: StringResource by lazy { StringResource("string:editor_divider_three_dots", "editor_divider_three_dots", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25043, 57))) }

@delegate:ResourceContentHash(1884246526)
internal val Res.string.editor_downloading_progress: StringResource by lazy { StringResource("string:editor_downloading_progress", "editor_downloading_progress", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25101, 63))) }

@delegate:ResourceContentHash(-251574524)
internal val Res.string.editor_event_options: StringResource by lazy { StringResource("string:editor_event_options", "editor_event_options", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25165, 48))) }

@delegate:ResourceContentHash(-734580998)
internal val Res.string.editor_failed_to_copy_image: StringResource by lazy { StringResource("string:editor_failed_to_copy_image", "editor_failed_to_copy_image", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25214, 63))) }

@delegate:ResourceContentHash(869214836)
internal val Res.string.editor_failed_to_save_image: StringResource by lazy { StringResource("string:editor_failed_to_save_image", "editor_failed_to_save_image", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25278, 63))) }

@delegate:ResourceContentHash(-1410738207)
internal val Res.string.editor_fold_callout: StringResource by lazy { StringResource("string:editor_fold_callout", "editor_fold_callout", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25342, 43))) }

@delegate:ResourceContentHash(-393097527)
internal val Res.string.editor_format_bold: StringResource by lazy { StringResource("string:editor_format_bold", "editor_format_bold", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25386, 42))) }

@delegate:ResourceContentHash(-342872725)
internal val Res.string.editor_format_bold_text: StringResource by lazy { StringResource("string:editor_format_bold_text", "editor_format_bold_text", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25429, 55))) }

@delegate:ResourceContentHash(-1667143288)
internal val Res.string.editor_format_highlight: StringResource by lazy { StringResource("string:editor_format_highlight", "editor_format_highlight", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25485, 55))) }

@delegate:ResourceContentHash(1078382069)
internal val Res.string.editor_format_highlight_text: StringResource by lazy { StringResource("string:editor_format_highlight_text", "editor_format_highlight_text", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25541, 64))) }

@delegate:ResourceContentHash(-572792103)
internal val Res.string.editor_format_italic: StringResource by lazy { StringResource("string:editor_format_italic", "editor_format_italic", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25606, 48))) }

@delegate:ResourceContentHash(-843929955)
internal val Res.string.editor_format_italic_text: StringResource by lazy { StringResource("string:editor_format_italic_text", "editor_format_italic_text", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25655, 57))) }

@InternalResourceApi
internal fun _collectCommonMainString9Resources(map: MutableMap<String, StringResource>) {
  map.put("editor_block_database", Res.string.editor_block_database)
  map.put("editor_block_document_file", Res.string.editor_block_document_file)
  map.put("editor_block_heading_1", Res.string.editor_block_heading_1)
  map.put("editor_block_heading_2", Res.string.editor_block_heading_2)
  map.put("editor_block_image", Res.string.editor_block_image)
  map.put("editor_block_link_to_canvas", Res.string.editor_block_link_to_canvas)
  map.put("editor_block_link_to_database", Res.string.editor_block_link_to_database)
  map.put("editor_block_link_to_note", Res.string.editor_block_link_to_note)
  map.put("editor_block_movie_or_show", Res.string.editor_block_movie_or_show)
  map.put("editor_block_numbered_list", Res.string.editor_block_numbered_list)
  map.put("editor_block_quote", Res.string.editor_block_quote)
  map.put("editor_block_simple_table", Res.string.editor_block_simple_table)
  map.put("editor_block_text", Res.string.editor_block_text)
  map.put("editor_block_todo_list", Res.string.editor_block_todo_list)
  map.put("editor_block_toggle_list", Res.string.editor_block_toggle_list)
  map.put("editor_block_voice_note", Res.string.editor_block_voice_note)
  map.put("editor_block_watchlist", Res.string.editor_block_watchlist)
  map.put("editor_block_web_bookmark", Res.string.editor_block_web_bookmark)
  map.put("editor_call_number", Res.string.editor_call_number)
  map.put("editor_callout_foldable", Res.string.editor_callout_foldable)
  map.put("editor_callout_options", Res.string.editor_callout_options)
  map.put("editor_clear_selection_sentence_case", Res.string.editor_clear_selection_sentence_case)
  map.put("editor_close_colours", Res.string.editor_close_colours)
  map.put("editor_close_keyboard", Res.string.editor_close_keyboard)
  map.put("editor_close_keyboard_title_case", Res.string.editor_close_keyboard_title_case)
  map.put("editor_copy", Res.string.editor_copy)
  map.put("editor_copy_email", Res.string.editor_copy_email)
  map.put("editor_copy_link_sentence_case", Res.string.editor_copy_link_sentence_case)
  map.put("editor_copy_number", Res.string.editor_copy_number)
  map.put("editor_could_not_load_image_from_link", Res.string.editor_could_not_load_image_from_link)
  map.put("editor_create_new_note", Res.string.editor_create_new_note)
  map.put("editor_current_date", Res.string.editor_current_date)
  map.put("editor_current_time", Res.string.editor_current_time)
  map.put("editor_cut", Res.string.editor_cut)
  map.put("editor_database_in_note", Res.string.editor_database_in_note)
  map.put("editor_date", Res.string.editor_date)
  map.put("editor_divider_solid_line", Res.string.editor_divider_solid_line)
  map.put("editor_divider_three_dots", Res.string.editor_divider_three_dots)
  map.put("editor_downloading_progress", Res.string.editor_downloading_progress)
  map.put("editor_event_options", Res.string.editor_event_options)
  map.put("editor_failed_to_copy_image", Res.string.editor_failed_to_copy_image)
  map.put("editor_failed_to_save_image", Res.string.editor_failed_to_save_image)
  map.put("editor_fold_callout", Res.string.editor_fold_callout)
  map.put("editor_format_bold", Res.string.editor_format_bold)
  map.put("editor_format_bold_text", Res.string.editor_format_bold_text)
  map.put("editor_format_highlight", Res.string.editor_format_highlight)
  map.put("editor_format_highlight_text", Res.string.editor_format_highlight_text)
  map.put("editor_format_italic", Res.string.editor_format_italic)
  map.put("editor_format_italic_text", Res.string.editor_format_italic_text)
}
