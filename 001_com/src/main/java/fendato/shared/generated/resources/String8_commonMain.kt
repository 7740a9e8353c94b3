package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(171138002)
internal val Res.string.database_template_default_for_new_rows: StringResource by lazy { StringResource("string:database_template_default_for_new_rows", "database_template_default_for_new_rows", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22167, 74))) }

@delegate:ResourceContentHash(-1981333129)
internal val Res.string.database_template_empty: StringResource by lazy { StringResource("string:database_template_empty", "database_template_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22242, 43))) }

@delegate:ResourceContentHash(43841193)
internal val Res.string.database_template_options: StringResource by lazy { StringResource("string:database_template_options", "database_template_options", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22286, 57))) }

@delegate:ResourceContentHash(-997630175)
internal val Res.string.database_template_repeat: StringResource by lazy { StringResource("string:database_template_repeat", "database_template_repeat", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22344, 40))) }

@delegate:ResourceContentHash(1622358508)
internal val Res.string.database_template_set_as_default: StringResource by lazy { StringResource("string:database_template_set_as_default", "database_template_set_as_default", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22385, 60))) }

@delegate:ResourceContentHash(-1438903986)
internal val Res.string.database_templates: StringResource by lazy { StringResource("string:database_templates", "database_templates", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22446, 38))) }

@delegate:ResourceContentHash(1780745590)
internal val Res.string.database_type_a_number: StringResource by lazy { StringResource("string:database_type_a_number", "database_type_a_number", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22485, 50))) }

@delegate:ResourceContentHash(659198027)
internal val Res.string.database_type_a_value: StringResource by lazy { StringResource("string:database_type_a_value", "database_type_a_value", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22536, 45))) }

@delegate:ResourceContentHash(1035592521)
internal val Res.string.database_view_name: StringResource by lazy { StringResource("string:database_view_name", "database_view_name", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22582, 38))) }

@delegate:ResourceContentHash(1723873476)
internal val Res.string.database_view_type_board: StringResource by lazy { StringResource("string:database_view_type_board", "database_view_type_board", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22621, 40))) }

@delegate:ResourceContentHash(-1209457535)
internal val Res.string.database_view_type_gallery: StringResource by lazy { StringResource("string:database_view_type_gallery", "database_view_type_gallery", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22662, 46))) }

@delegate:ResourceContentHash(-1117176463)
internal val Res.string.database_view_type_table: StringResource by lazy { StringResource("string:database_view_type_table", "database_view_type_table", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22709, 40))) }

@delegate:ResourceContentHash(-354608021)
internal val Res.string.database_when: StringResource by lazy { StringResource("string:database_when", "database_when", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22750, 29))) }

@delegate:ResourceContentHash(-1150739170)
internal val Res.string.database_when_this_property_matches: StringResource by lazy { StringResource("string:database_when_this_property_matches", "database_when_this_property_matches", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22780, 79))) }

@delegate:ResourceContentHash(1023512389)
internal val Res.string.database_wrap_cell_text: StringResource by lazy { StringResource("string:database_wrap_cell_text", "database_wrap_cell_text", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22860, 51))) }

@delegate:ResourceContentHash(1370455247)
internal val Res.string.delete: StringResource by lazy { StringResource("string:delete", "delete", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22912, 22))) }

@delegate:ResourceContentHash(-1782618712)
internal val Res.string.desktop_backup_only_on_android_message: StringResource by lazy { StringResource("string:desktop_backup_only_on_android_message", "desktop_backup_only_on_android_message", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22935, 122))) }

@delegate:ResourceContentHash(242266303)
internal val Res.string.desktop_backup_only_on_android_title: StringResource by lazy { StringResource("string:desktop_backup_only_on_android_title", "desktop_backup_only_on_android_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23058, 64))) }

@delegate:ResourceContentHash(-1453483153)
internal val Res.string.desktop_close_pane: StringResource by lazy { StringResource("string:desktop_close_pane", "desktop_close_pane", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23123, 42))) }

@delegate:ResourceContentHash(-1623666909)
internal val Res.string.desktop_close_this_screen: StringResource by lazy { StringResource("string:desktop_close_this_screen", "desktop_close_this_screen", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23166, 57))) }

@delegate:ResourceContentHash(1347537333)
internal val Res.string.desktop_collapse_sidebar: StringResource by lazy { StringResource("string:desktop_collapse_sidebar", "desktop_collapse_sidebar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23224, 56))) }

@delegate:ResourceContentHash(1733695025)
internal val Res.string.desktop_drag_to_swap_screens: StringResource by lazy { StringResource("string:desktop_drag_to_swap_screens", "desktop_drag_to_swap_screens", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23281, 64))) }

@delegate:ResourceContentHash(2041129762)
internal val Res.string.desktop_error: StringResource by lazy { StringResource("string:desktop_error", "desktop_error", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23346, 29))) }

@delegate:ResourceContentHash(1159278374)
internal val Res.string.desktop_file_not_found_message: StringResource by lazy { StringResource("string:desktop_file_not_found_message", "desktop_file_not_found_message", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23376, 78))) }

@delegate:ResourceContentHash(409688883)
internal val Res.string.desktop_file_not_found_title: StringResource by lazy { StringResource("string:desktop_file_not_found_title", "desktop_file_not_found_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23455, 56))) }

@delegate:ResourceContentHash(1260209036)
internal val Res.string.desktop_open_file_failed: StringResource by lazy { StringResource("string:desktop_open_file_failed", "desktop_open_file_failed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23512, 72))) }

@delegate:ResourceContentHash(447700072)
internal val Res.string.desktop_select_document: StringResource by lazy { StringResource("string:desktop_select_document", "desktop_select_document", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23585, 55))) }

@delegate:ResourceContentHash(-2088257365)
internal val Res.string.desktop_select_image: StringResource by lazy { StringResource("string:desktop_select_image", "desktop_select_image", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23641, 48))) }

@delegate:ResourceContentHash(-1090624574)
internal val Res.string.desktop_sticky_note: StringResource by lazy { StringResource("string:desktop_sticky_note", "desktop_sticky_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23690, 43))) }

@delegate:ResourceContentHash(1580931269)
internal val Res.string.desktop_sync: StringResource by lazy { StringResource("string:desktop_sync", "desktop_sync", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23734, 28))) }

@delegate:ResourceContentHash(-507291191)
internal val Res.string.desktop_tray_close_window: StringResource by lazy { StringResource("string:desktop_tray_close_window", "desktop_tray_close_window", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23763, 49))) }

@delegate:ResourceContentHash(1984263304)
internal val Res.string.desktop_tray_open_fendato: StringResource by lazy { StringResource("string:desktop_tray_open_fendato", "desktop_tray_open_fendato", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23813, 49))) }

@delegate:ResourceContentHash(1215347979)
internal val Res.string.desktop_tray_quit: StringResource by lazy { StringResource("string:desktop_tray_quit", "desktop_tray_quit", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23863, 33))) }

@delegate:ResourceContentHash(1711546165)
internal val Res.string.editor_add_above: StringResource by lazy { StringResource("string:editor_add_above", "editor_add_above", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23897, 36))) }

@delegate:ResourceContentHash(413010845)
internal val Res.string.editor_add_below: StringResource by lazy { StringResource("string:editor_add_below", "editor_add_below", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23934, 36))) }

@delegate:ResourceContentHash(850574648)
internal val Res.string.editor_add_block_above_sentence_case: StringResource by lazy { StringResource("string:editor_add_block_above_sentence_case", "editor_add_block_above_sentence_case", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23971, 64))) }

@delegate:ResourceContentHash(168391589)
internal val Res.string.editor_add_block_below_sentence_case: StringResource by lazy { StringResource("string:editor_add_block_below_sentence_case", "editor_add_block_below_sentence_case", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24036, 64))) }

@delegate:ResourceContentHash(-383229758)
internal val Res.string.editor_align_center: StringResource by lazy { StringResource("string:editor_align_center", "editor_align_center", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24101, 43))) }

@delegate:ResourceContentHash(587081724)
internal val Res.string.editor_align_justify: StringResource by lazy { StringResource("string:editor_align_justify", "editor_align_justify", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24145, 40))) }

@delegate:ResourceContentHash(29123633)
internal val Res.string.editor_align_left: StringResource by lazy { StringResource("string:editor_align_left", "editor_align_left", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24186, 41))) }

@delegate:ResourceContentHash(122251180)
internal val Res.string.editor_align_right: StringResource by lazy { StringResource("string:editor_align_right", "editor_align_right", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24228, 42))) }

@delegate:ResourceContentHash(1131154180)
internal val Res.string.editor_back_to_commands: StringResource by lazy { StringResource("string:editor_back_to_commands", "editor_back_to_commands", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24271, 55))) }

@delegate:ResourceContentHash(-1215407451)
internal val Res.string.editor_block_bulleted_list: StringResource by lazy { StringResource("string:editor_block_bulleted_list", "editor_block_bulleted_list", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24327, 54))) }

@delegate:ResourceContentHash(-412648455)
internal val Res.string.editor_block_callout: StringResource by lazy { StringResource("string:editor_block_callout", "editor_block_callout", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24382, 40))) }

@delegate:ResourceContentHash(-245831129)
internal val Res.string.editor_block_canvas: StringResource by lazy { StringResource("string:editor_block_canvas", "editor_block_canvas", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24423, 35))) }

@delegate:ResourceContentHash(-1066566156)
internal val Res.string.editor_block_checkbox: StringResource by lazy { StringResource("string:editor_block_checkbox", "editor_block_checkbox", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24459, 41))) }

@delegate:ResourceContentHash(-1775838961)
internal val Res.string.editor_block_code: StringResource by lazy { StringResource("string:editor_block_code", "editor_block_code", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24501, 33))) }

@delegate:ResourceContentHash(-1859950045)
internal val Res.string.editor_block_code_block: StringResource by lazy { StringResource("string:editor_block_code_block", "editor_block_code_block", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24535, 47))) }

@delegate:ResourceContentHash(-223825326)
internal val Res.string.editor_block_credentials: StringResource by lazy { StringResource("string:editor_block_credentials", "editor_block_credentials", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24583, 48))) }

@InternalResourceApi
internal fun _collectCommonMainString8Resources(map: MutableMap<String, StringResource>) {
  map.put("database_template_default_for_new_rows", Res.string.database_template_default_for_new_rows)
  map.put("database_template_empty", Res.string.database_template_empty)
  map.put("database_template_options", Res.string.database_template_options)
  map.put("database_template_repeat", Res.string.database_template_repeat)
  map.put("database_template_set_as_default", Res.string.database_template_set_as_default)
  map.put("database_templates", Res.string.database_templates)
  map.put("database_type_a_number", Res.string.database_type_a_number)
  map.put("database_type_a_value", Res.string.database_type_a_value)
  map.put("database_view_name", Res.string.database_view_name)
  map.put("database_view_type_board", Res.string.database_view_type_board)
  map.put("database_view_type_gallery", Res.string.database_view_type_gallery)
  map.put("database_view_type_table", Res.string.database_view_type_table)
  map.put("database_when", Res.string.database_when)
  map.put("database_when_this_property_matches", Res.string.database_when_this_property_matches)
  map.put("database_wrap_cell_text", Res.string.database_wrap_cell_text)
  map.put("delete", Res.string.delete)
  map.put("desktop_backup_only_on_android_message", Res.string.desktop_backup_only_on_android_message)
  map.put("desktop_backup_only_on_android_title", Res.string.desktop_backup_only_on_android_title)
  map.put("desktop_close_pane", Res.string.desktop_close_pane)
  map.put("desktop_close_this_screen", Res.string.desktop_close_this_screen)
  map.put("desktop_collapse_sidebar", Res.string.desktop_collapse_sidebar)
  map.put("desktop_drag_to_swap_screens", Res.string.desktop_drag_to_swap_screens)
  map.put("desktop_error", Res.string.desktop_error)
  map.put("desktop_file_not_found_message", Res.string.desktop_file_not_found_message)
  map.put("desktop_file_not_found_title", Res.string.desktop_file_not_found_title)
  map.put("desktop_open_file_failed", Res.string.desktop_open_file_failed)
  map.put("desktop_select_document", Res.string.desktop_select_document)
  map.put("desktop_select_image", Res.string.desktop_select_image)
  map.put("desktop_sticky_note", Res.string.desktop_sticky_note)
  map.put("desktop_sync", Res.string.desktop_sync)
  map.put("desktop_tray_close_window", Res.string.desktop_tray_close_window)
  map.put("desktop_tray_open_fendato", Res.string.desktop_tray_open_fendato)
  map.put("desktop_tray_quit", Res.string.desktop_tray_quit)
  map.put("editor_add_above", Res.string.editor_add_above)
  map.put("editor_add_below", Res.string.editor_add_below)
  map.put("editor_add_block_above_sentence_case", Res.string.editor_add_block_above_sentence_case)
  map.put("editor_add_block_below_sentence_case", Res.string.editor_add_block_below_sentence_case)
  map.put("editor_align_center", Res.string.editor_align_center)
  map.put("editor_align_justify", Res.string.editor_align_justify)
  map.put("editor_align_left", Res.string.editor_align_left)
  map.put("editor_align_right", Res.string.editor_align_right)
  map.put("editor_back_to_commands", Res.string.editor_back_to_commands)
  map.put("editor_block_bulleted_list", Res.string.editor_block_bulleted_list)
  map.put("editor_block_callout", Res.string.editor_block_callout)
  map.put("editor_block_canvas", Res.string.editor_block_canvas)
  map.put("editor_block_checkbox", Res.string.editor_block_checkbox)
  map.put("editor_block_code", Res.string.editor_block_code)
  map.put("editor_block_code_block", Res.string.editor_block_code_block)
  map.put("editor_block_credentials", Res.string.editor_block_credentials)
}
