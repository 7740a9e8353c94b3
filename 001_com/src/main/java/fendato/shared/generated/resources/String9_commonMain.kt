package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(827771615)
internal val Res.string.editor_block_database: StringResource by lazy { StringResource("string:editor_block_database", "editor_block_database", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24632, 41))) }

@delegate:ResourceContentHash(-1853461434)
internal val Res.string.editor_block_document_file: StringResource by lazy { StringResource("string:editor_block_document_file", "editor_block_document_file", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24674, 54))) }

@delegate:ResourceContentHash(-418712954)
internal val Res.string.editor_block_heading_1: StringResource by lazy { StringResource("string:editor_block_heading_1", "editor_block_heading_1", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24729, 42))) }

@delegate:ResourceContentHash(-610817391)
internal val Res.string.editor_block_heading_2: StringResource by lazy { StringResource("string:editor_block_heading_2", "editor_block_heading_2", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24772, 42))) }

@delegate:ResourceContentHash(1661659076)
internal val Res.string.editor_block_image: StringResource by lazy { StringResource("string:editor_block_image", "editor_block_image", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24815, 34))) }

@delegate:ResourceContentHash(-879617816)
internal val Res.string.editor_block_link_to_canvas: StringResource by lazy { StringResource("string:editor_block_link_to_canvas", "editor_block_link_to_canvas", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24850, 55))) }

@delegate:ResourceContentHash(769367636)
internal val Res.string.editor_block_link_to_database: StringResource by lazy { StringResource("string:editor_block_link_to_database", "editor_block_link_to_database", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24906, 61))) }

@delegate:ResourceContentHash(-1947893301)
internal val Res.string.editor_block_link_to_note: StringResource by lazy { StringResource("string:editor_block_link_to_note", "editor_block_link_to_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24968, 49))) }

@delegate:ResourceContentHash(699743193)
internal val Res.string.editor_block_movie_or_show: StringResource by lazy { StringResource("string:editor_block_movie_or_show", "editor_block_movie_or_show", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25018, 54))) }

@delegate:ResourceContentHash(1938143321)
internal val Res.string.editor_block_numbered_list: StringResource by lazy { StringResource("string:editor_block_numbered_list", "editor_block_numbered_list", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25073, 54))) }

@delegate:ResourceContentHash(174672713)
internal val Res.string.editor_block_quote: StringResource by lazy { StringResource("string:editor_block_quote", "editor_block_quote", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25128, 34))) }

@delegate:ResourceContentHash(-1220719319)
internal val Res.string.editor_block_simple_table: StringResource by lazy { StringResource("string:editor_block_simple_table", "editor_block_simple_table", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25163, 49))) }

@delegate:ResourceContentHash(1105992562)
internal val Res.string.editor_block_text: StringResource by lazy { StringResource("string:editor_block_text", "editor_block_text", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25213, 33))) }

@delegate:ResourceContentHash(-487941999)
internal val Res.string.editor_block_todo_list: StringResource by lazy { StringResource("string:editor_block_todo_list", "editor_block_todo_list", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25247, 46))) }

@delegate:ResourceContentHash(555074185)
internal val Res.string.editor_block_toggle_list: StringResource by lazy { StringResource("string:editor_block_toggle_list", "editor_block_toggle_list", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25294, 48))) }

@delegate:ResourceContentHash(1384670277)
internal val Res.string.editor_block_voice_note: StringResource by lazy { StringResource("string:editor_block_voice_note", "editor_block_voice_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25343, 47))) }

@delegate:ResourceContentHash(-1662015423)
internal val Res.string.editor_block_watchlist: StringResource by lazy { StringResource("string:editor_block_watchlist", "editor_block_watchlist", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25391, 42))) }

@delegate:ResourceContentHash(529421858)
internal val Res.string.editor_block_web_bookmark: StringResource by lazy { StringResource("string:editor_block_web_bookmark", "editor_block_web_bookmark", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25434, 49))) }

@delegate:ResourceContentHash(-1205862195)
internal val Res.string.editor_call_number: StringResource by lazy { StringResource("string:editor_call_number", "editor_call_number", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25484, 42))) }

@delegate:ResourceContentHash(1867142624)
internal val Res.string.editor_callout_foldable: StringResource by lazy { StringResource("string:editor_callout_foldable", "editor_callout_foldable", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25527, 43))) }

@delegate:ResourceContentHash(-358656954)
internal val Res.string.editor_callout_options: StringResource by lazy { StringResource("string:editor_callout_options", "editor_callout_options", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25571, 50))) }

@delegate:ResourceContentHash(118404810)
internal val Res.string.editor_clear_selection_sentence_case: StringResource by lazy { StringResource("string:editor_clear_selection_sentence_case", "editor_clear_selection_sentence_case", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25622, 64))) }

@delegate:ResourceContentHash(401230552)
internal val Res.string.editor_close_colours: StringResource by lazy { StringResource("string:editor_close_colours", "editor_close_colours", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25687, 48))) }

@delegate:ResourceContentHash(1271987202)
internal val Res.string.editor_close_keyboard: StringResource by lazy { StringResource("string:editor_close_keyboard", "editor_close_keyboard", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25736, 49))) }

@delegate:ResourceContentHash(-1672470810)
internal val Res.string.editor_close_keyboard_title_case: StringResource by lazy { StringResource("string:editor_close_keyboard_title_case", "editor_close_keyboard_title_case", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25786, 60))) }

@delegate:ResourceContentHash(-291795846)
internal val Res.string.editor_copy: StringResource by lazy { StringResource("string:editor_copy", "editor_copy", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25847, 27))) }

@delegate:ResourceContentHash(804099514)
internal val Res.string.editor_copy_email: StringResource by lazy { StringResource("string:editor_copy_email", "editor_copy_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25875, 41))) }

@delegate:ResourceContentHash(-1865181004)
internal val Res.string.editor_copy_link_sentence_case: StringResource by lazy { StringResource("string:editor_copy_link_sentence_case", "editor_copy_link_sentence_case", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25917, 50))) }

@delegate:ResourceContentHash(717686137)
internal val Res.string.editor_copy_number: StringResource by lazy { StringResource("string:editor_copy_number", "editor_copy_number", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25968, 42))) }

@delegate:ResourceContentHash(-1650777896)
internal val Res.string.editor_could_not_load_image_from_link: StringResource by lazy { StringResource("string:editor_could_not_load_image_from_link", "editor_could_not_load_image_from_link", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26011, 97))) }

@delegate:ResourceContentHash(-85586025)
internal val Res.string.editor_create_new_note: StringResource by lazy { StringResource("string:editor_create_new_note", "editor_create_new_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26109, 50))) }

@delegate:ResourceContentHash(-1161935450)
internal val Res.string.editor_current_date: StringResource by lazy { StringResource("string:editor_current_date", "editor_current_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26160, 43))) }

@delegate:ResourceContentHash(-811789700)
internal val Res.string.editor_current_time: StringResource by lazy { StringResource("string:editor_current_time", "editor_current_time", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26204, 43))) }

@delegate:ResourceContentHash(1616215314)
internal val Res.string.editor_cut: StringResource by lazy { StringResource("string:editor_cut", "editor_cut", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26248, 22))) }

@delegate:ResourceContentHash(-1295026091)
internal val Res.string.editor_database_in_note: StringResource by lazy { StringResource("string:editor_database_in_note", "editor_database_in_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26271, 47))) }

@delegate:ResourceContentHash(-613278014)
internal val Res.string.editor_date: StringResource by lazy { StringResource("string:editor_date", "editor_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26319, 27))) }

@delegate:ResourceContentHash(1468271724)
internal val Res.string.editor_divider_solid_line: StringResource by lazy { StringResource("string:editor_divider_solid_line", "editor_divider_solid_line", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26441, 49))) }

@delegate:ResourceContentHash(276359182)
internal val Res.string.editor_divider_three_dots: StringResource by lazy { StringResource("string:editor_divider_three_dots", "editor_divider_three_dots", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26491, 49))) }

@delegate:ResourceContentHash(-1405006339)
internal val Res.string.editor_downloading_progress: StringResource by lazy { StringResource("string:editor_downloading_progress", "editor_downloading_progress", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26541, 83))) }

@delegate:ResourceContentHash(775380828)
internal val Res.string.editor_event_options: StringResource by lazy { StringResource("string:editor_event_options", "editor_event_options", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26625, 48))) }

@delegate:ResourceContentHash(272980417)
internal val Res.string.editor_failed_to_copy_image: StringResource by lazy { StringResource("string:editor_failed_to_copy_image", "editor_failed_to_copy_image", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26674, 67))) }

@delegate:ResourceContentHash(1896914967)
internal val Res.string.editor_failed_to_save_image: StringResource by lazy { StringResource("string:editor_failed_to_save_image", "editor_failed_to_save_image", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26742, 67))) }

@delegate:ResourceContentHash(-382918916)
internal val Res.string.editor_fold_callout: StringResource by lazy { StringResource("string:editor_fold_callout", "editor_fold_callout", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26810, 43))) }

@delegate:ResourceContentHash(634721735)
internal val Res.string.editor_format_bold: StringResource by lazy { StringResource("string:editor_format_bold", "editor_format_bold", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26854, 34))) }

@delegate:ResourceContentHash(664688653)
internal val Res.string.editor_format_bold_text: StringResource by lazy { StringResource("string:editor_format_bold_text", "editor_format_bold_text", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26889, 43))) }

@delegate:ResourceContentHash(-641171072)
internal val Res.string.editor_format_highlight: StringResource by lazy { StringResource("string:editor_format_highlight", "editor_format_highlight", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26933, 43))) }

@delegate:ResourceContentHash(2083351634)
internal val Res.string.editor_format_highlight_text: StringResource by lazy { StringResource("string:editor_format_highlight_text", "editor_format_highlight_text", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26977, 56))) }

@delegate:ResourceContentHash(1033151301)
internal val Res.string.editor_format_italic: StringResource by lazy { StringResource("string:editor_format_italic", "editor_format_italic", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27034, 36))) }

@delegate:ResourceContentHash(761030350)
internal val Res.string.editor_format_italic_text: StringResource by lazy { StringResource("string:editor_format_italic_text", "editor_format_italic_text", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27071, 49))) }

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
