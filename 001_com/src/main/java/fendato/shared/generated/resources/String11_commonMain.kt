package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-1522119508)
internal val Res.string.editor_style_bar_decrease_indent: StringResource by lazy { StringResource("string:editor_style_bar_decrease_indent", "editor_style_bar_decrease_indent", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28480, 76))) }

@delegate:ResourceContentHash(781859589)
internal val Res.string.editor_style_bar_increase_indent: StringResource by lazy { StringResource("string:editor_style_bar_increase_indent", "editor_style_bar_increase_indent", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28557, 76))) }

@delegate:ResourceContentHash(1195360371)
internal val Res.string.editor_style_bar_numbered_list: StringResource by lazy { StringResource("string:editor_style_bar_numbered_list", "editor_style_bar_numbered_list", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28634, 70))) }

@delegate:ResourceContentHash(1207950975)
internal val Res.string.editor_style_bar_toggle_list: StringResource by lazy { StringResource("string:editor_style_bar_toggle_list", "editor_style_bar_toggle_list", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28705, 64))) }

@delegate:ResourceContentHash(1934165571)
internal val Res.string.editor_style_blocks: StringResource by lazy { StringResource("string:editor_style_blocks", "editor_style_blocks", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28770, 43))) }

@delegate:ResourceContentHash(1925370291)
internal val Res.string.editor_style_selected_blocks: StringResource by lazy { StringResource("string:editor_style_selected_blocks", "editor_style_selected_blocks", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28814, 64))) }

@delegate:ResourceContentHash(-257702775)
internal val Res.string.editor_table_add_column: StringResource by lazy { StringResource("string:editor_table_add_column", "editor_table_add_column", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28879, 55))) }

@delegate:ResourceContentHash(1853307245)
internal val Res.string.editor_table_background_color: StringResource by lazy { StringResource("string:editor_table_background_color", "editor_table_background_color", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28935, 69))) }

@delegate:ResourceContentHash(1622340556)
internal val Res.string.editor_table_decrease_column_width: StringResource by lazy { StringResource("string:editor_table_decrease_column_width", "editor_table_decrease_column_width", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29005, 78))) }

@delegate:ResourceContentHash(-665739751)
internal val Res.string.editor_table_increase_column_width: StringResource by lazy { StringResource("string:editor_table_increase_column_width", "editor_table_increase_column_width", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29084, 78))) }

@delegate:ResourceContentHash(1935753529)
internal val Res.string.editor_table_text_color: StringResource by lazy { StringResource("string:editor_table_text_color", "editor_table_text_color", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29163, 55))) }

@delegate:ResourceContentHash(-1947424857)
internal val Res.string.editor_time: StringResource by lazy { StringResource("string:editor_time", "editor_time", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29219, 27))) }

@delegate:ResourceContentHash(1128732270)
internal val Res.string.editor_toolbar_mention_a_note: StringResource by lazy { StringResource("string:editor_toolbar_mention_a_note", "editor_toolbar_mention_a_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29247, 69))) }

@delegate:ResourceContentHash(453667748)
internal val Res.string.editor_toolbar_more_blocks: StringResource by lazy { StringResource("string:editor_toolbar_more_blocks", "editor_toolbar_more_blocks", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29317, 62))) }

@delegate:ResourceContentHash(223422939)
internal val Res.string.editor_toolbar_redo: StringResource by lazy { StringResource("string:editor_toolbar_redo", "editor_toolbar_redo", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29380, 43))) }

@delegate:ResourceContentHash(-865802974)
internal val Res.string.editor_toolbar_select_block: StringResource by lazy { StringResource("string:editor_toolbar_select_block", "editor_toolbar_select_block", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29424, 63))) }

@delegate:ResourceContentHash(1189452025)
internal val Res.string.editor_toolbar_separator: StringResource by lazy { StringResource("string:editor_toolbar_separator", "editor_toolbar_separator", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29488, 56))) }

@delegate:ResourceContentHash(513217901)
internal val Res.string.editor_toolbar_solid_line_divider: StringResource by lazy { StringResource("string:editor_toolbar_solid_line_divider", "editor_toolbar_solid_line_divider", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29545, 77))) }

@delegate:ResourceContentHash(1524092777)
internal val Res.string.editor_toolbar_three_dots_divider: StringResource by lazy { StringResource("string:editor_toolbar_three_dots_divider", "editor_toolbar_three_dots_divider", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29623, 77))) }

@delegate:ResourceContentHash(612116616)
internal val Res.string.editor_toolbar_undo: StringResource by lazy { StringResource("string:editor_toolbar_undo", "editor_toolbar_undo", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29701, 43))) }

@delegate:ResourceContentHash(966761633)
internal val Res.string.editor_type_something: StringResource by lazy { StringResource("string:editor_type_something", "editor_type_something", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29745, 49))) }

@delegate:ResourceContentHash(1230061968)
internal val Res.string.editor_unfold_callout: StringResource by lazy { StringResource("string:editor_unfold_callout", "editor_unfold_callout", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29795, 49))) }

@delegate:ResourceContentHash(-828893154)
internal val Res.string.editor_unpin: StringResource by lazy { StringResource("string:editor_unpin", "editor_unpin", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29845, 28))) }

@delegate:ResourceContentHash(1002562092)
internal val Res.string.editor_unpin_block: StringResource by lazy { StringResource("string:editor_unpin_block", "editor_unpin_block", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29874, 42))) }

@delegate:ResourceContentHash(-1950103561)
internal val Res.string.editor_untitled_canvas: StringResource by lazy { StringResource("string:editor_untitled_canvas", "editor_untitled_canvas", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29917, 50))) }

@delegate:ResourceContentHash(732045086)
internal val Res.string.editor_untitled_database: StringResource by lazy { StringResource("string:editor_untitled_database", "editor_untitled_database", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29968, 56))) }

@delegate:ResourceContentHash(1944907825)
internal val Res.string.editor_untitled_event: StringResource by lazy { StringResource("string:editor_untitled_event", "editor_untitled_event", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30025, 49))) }

@delegate:ResourceContentHash(-547759081)
internal val Res.string.editor_uploading: StringResource by lazy { StringResource("string:editor_uploading", "editor_uploading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30075, 36))) }

@delegate:ResourceContentHash(-1107147260)
internal val Res.string.editor_uploading_progress: StringResource by lazy { StringResource("string:editor_uploading_progress", "editor_uploading_progress", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30112, 57))) }

@delegate:ResourceContentHash(2119040989)
internal val Res.string.editor_waiting_for_other_device_upload: StringResource by lazy { StringResource("string:editor_waiting_for_other_device_upload", "editor_waiting_for_other_device_upload", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30170, 90))) }

@delegate:ResourceContentHash(-1458971407)
internal val Res.string.home_add_to_favorites: StringResource by lazy { StringResource("string:home_add_to_favorites", "home_add_to_favorites", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30261, 53))) }

@delegate:ResourceContentHash(2112219775)
internal val Res.string.home_remove_from_favorites: StringResource by lazy { StringResource("string:home_remove_from_favorites", "home_remove_from_favorites", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30353, 62))) }

@delegate:ResourceContentHash(536775326)
internal val Res.string.import_button: StringResource by lazy { StringResource("string:import_button", "import_button", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30460, 29))) }

@delegate:ResourceContentHash(-1022360460)
internal val Res.string.import_choose_again_hint_desktop: StringResource by lazy { StringResource("string:import_choose_again_hint_desktop", "import_choose_again_hint_desktop", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30490, 76))) }

@delegate:ResourceContentHash(543310880)
internal val Res.string.import_choose_again_hint_touch: StringResource by lazy { StringResource("string:import_choose_again_hint_touch", "import_choose_again_hint_touch", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30567, 70))) }

@delegate:ResourceContentHash(-132114561)
internal val Res.string.import_done: StringResource by lazy { StringResource("string:import_done", "import_done", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30638, 27))) }

@delegate:ResourceContentHash(-2021529073)
internal val Res.string.import_fendato_added_calendar: StringResource by lazy { StringResource("string:import_fendato_added_calendar", "import_fendato_added_calendar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30666, 69))) }

@delegate:ResourceContentHash(728631756)
internal val Res.string.import_fendato_added_daily_notes: StringResource by lazy { StringResource("string:import_fendato_added_daily_notes", "import_fendato_added_daily_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30736, 76))) }

@delegate:ResourceContentHash(-1484626406)
internal val Res.string.import_fendato_added_daily_notes_and_calendar: StringResource by lazy { StringResource("string:import_fendato_added_daily_notes_and_calendar", "import_fendato_added_daily_notes_and_calendar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30813, 105))) }

@delegate:ResourceContentHash(905059168)
internal val Res.string.import_fendato_calendar: StringResource by lazy { StringResource("string:import_fendato_calendar", "import_fendato_calendar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30919, 55))) }

@delegate:ResourceContentHash(-1962719593)
internal val Res.string.import_fendato_choose_backup_file: StringResource by lazy { StringResource("string:import_fendato_choose_backup_file", "import_fendato_choose_backup_file", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30975, 77))) }

@delegate:ResourceContentHash(319846972)
internal val Res.string.import_fendato_choose_backup_first: StringResource by lazy { StringResource("string:import_fendato_choose_backup_first", "import_fendato_choose_backup_first", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31053, 78))) }

@delegate:ResourceContentHash(153490708)
internal val Res.string.import_fendato_choose_backup_hint: StringResource by lazy { StringResource("string:import_fendato_choose_backup_hint", "import_fendato_choose_backup_hint", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31132, 77))) }

@delegate:ResourceContentHash(-1560133883)
internal val Res.string.import_fendato_choose_different_file: StringResource by lazy { StringResource("string:import_fendato_choose_different_file", "import_fendato_choose_different_file", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31210, 84))) }

@delegate:ResourceContentHash(2067509026)
internal val Res.string.import_fendato_copying_media: StringResource by lazy { StringResource("string:import_fendato_copying_media", "import_fendato_copying_media", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31295, 64))) }

@delegate:ResourceContentHash(-173598986)
internal val Res.string.import_fendato_could_not_read: StringResource by lazy { StringResource("string:import_fendato_could_not_read", "import_fendato_could_not_read", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31360, 69))) }

@delegate:ResourceContentHash(-1725707148)
internal val Res.string.import_fendato_daily_notes: StringResource by lazy { StringResource("string:import_fendato_daily_notes", "import_fendato_daily_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31430, 62))) }

@delegate:ResourceContentHash(-334711142)
internal val Res.string.import_fendato_failed: StringResource by lazy { StringResource("string:import_fendato_failed", "import_fendato_failed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31493, 49))) }

@delegate:ResourceContentHash(1556829626)
internal val Res.string.import_fendato_finished: StringResource by lazy { StringResource("string:import_fendato_finished", "import_fendato_finished", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31543, 55))) }

@InternalResourceApi
internal fun _collectCommonMainString11Resources(map: MutableMap<String, StringResource>) {
  map.put("editor_style_bar_decrease_indent", Res.string.editor_style_bar_decrease_indent)
  map.put("editor_style_bar_increase_indent", Res.string.editor_style_bar_increase_indent)
  map.put("editor_style_bar_numbered_list", Res.string.editor_style_bar_numbered_list)
  map.put("editor_style_bar_toggle_list", Res.string.editor_style_bar_toggle_list)
  map.put("editor_style_blocks", Res.string.editor_style_blocks)
  map.put("editor_style_selected_blocks", Res.string.editor_style_selected_blocks)
  map.put("editor_table_add_column", Res.string.editor_table_add_column)
  map.put("editor_table_background_color", Res.string.editor_table_background_color)
  map.put("editor_table_decrease_column_width", Res.string.editor_table_decrease_column_width)
  map.put("editor_table_increase_column_width", Res.string.editor_table_increase_column_width)
  map.put("editor_table_text_color", Res.string.editor_table_text_color)
  map.put("editor_time", Res.string.editor_time)
  map.put("editor_toolbar_mention_a_note", Res.string.editor_toolbar_mention_a_note)
  map.put("editor_toolbar_more_blocks", Res.string.editor_toolbar_more_blocks)
  map.put("editor_toolbar_redo", Res.string.editor_toolbar_redo)
  map.put("editor_toolbar_select_block", Res.string.editor_toolbar_select_block)
  map.put("editor_toolbar_separator", Res.string.editor_toolbar_separator)
  map.put("editor_toolbar_solid_line_divider", Res.string.editor_toolbar_solid_line_divider)
  map.put("editor_toolbar_three_dots_divider", Res.string.editor_toolbar_three_dots_divider)
  map.put("editor_toolbar_undo", Res.string.editor_toolbar_undo)
  map.put("editor_type_something", Res.string.editor_type_something)
  map.put("editor_unfold_callout", Res.string.editor_unfold_callout)
  map.put("editor_unpin", Res.string.editor_unpin)
  map.put("editor_unpin_block", Res.string.editor_unpin_block)
  map.put("editor_untitled_canvas", Res.string.editor_untitled_canvas)
  map.put("editor_untitled_database", Res.string.editor_untitled_database)
  map.put("editor_untitled_event", Res.string.editor_untitled_event)
  map.put("editor_uploading", Res.string.editor_uploading)
  map.put("editor_uploading_progress", Res.string.editor_uploading_progress)
  map.put("editor_waiting_for_other_device_upload", Res.string.editor_waiting_for_other_device_upload)
  map.put("home_add_to_favorites", Res.string.home_add_to_favorites)
  map.put("home_remove_from_favorites", Res.string.home_remove_from_favorites)
  map.put("import_button", Res.string.import_button)
  map.put("import_choose_again_hint_desktop", Res.string.import_choose_again_hint_desktop)
  map.put("import_choose_again_hint_touch", Res.string.import_choose_again_hint_touch)
  map.put("import_done", Res.string.import_done)
  map.put("import_fendato_added_calendar", Res.string.import_fendato_added_calendar)
  map.put("import_fendato_added_daily_notes", Res.string.import_fendato_added_daily_notes)
  map.put("import_fendato_added_daily_notes_and_calendar", Res.string.import_fendato_added_daily_notes_and_calendar)
  map.put("import_fendato_calendar", Res.string.import_fendato_calendar)
  map.put("import_fendato_choose_backup_file", Res.string.import_fendato_choose_backup_file)
  map.put("import_fendato_choose_backup_first", Res.string.import_fendato_choose_backup_first)
  map.put("import_fendato_choose_backup_hint", Res.string.import_fendato_choose_backup_hint)
  map.put("import_fendato_choose_different_file", Res.string.import_fendato_choose_different_file)
  map.put("import_fendato_copying_media", Res.string.import_fendato_copying_media)
  map.put("import_fendato_could_not_read", Res.string.import_fendato_could_not_read)
  map.put("import_fendato_daily_notes", Res.string.import_fendato_daily_notes)
  map.put("import_fendato_failed", Res.string.import_fendato_failed)
  map.put("import_fendato_finished", Res.string.import_fendato_finished)
}
